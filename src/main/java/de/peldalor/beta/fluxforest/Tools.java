/*
 * Rotates a point about the origin by an angle in degrees, then shifts it by an optional offset.
 */
package de.peldalor.beta.fluxforest;

import android.graphics.PointF;

public class Tools {
	
	public static PointF transform(PointF pIn, float rotation, PointF offset) {
		PointF pOut = new PointF();
		if (offset != null)
			pOut.set(offset);

		double r = rotation * Math.PI / 180d;

		float x = (float) (pIn.x * Math.cos(r) - pIn.y * Math.sin(r));
		float y = (float) (pIn.x * Math.sin(r) + pIn.y * Math.cos(r));

		// For example (1,0) rotated by 90 with offset (2,2) gives about (2,3).
		pOut.offset(x, y);

		return pOut;
	}
}
