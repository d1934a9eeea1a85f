/*
 * Plain data for one parsed base: position, full size and start percentage, plus the unit count
 * and team assigned later.
 */
package de.peldalor.beta.fluxforest.levelloader.vo;

import android.graphics.PointF;

public class BaseVo {
	public TeamVo team;
	
	public PointF position;
	public float sizePercentage;
	public float maxSize;
	public int size;
	
	@Override
	public String toString() {
        return "BaseVo [sizePercentage=" + sizePercentage + ", position="
                + (position != null ? position.x + "/" + position.y : "null") + ", maxSize=" + maxSize
                + ", team=" + team + ", size=" + size + "]";
	}

}
