/*
 * Holds a tree's resource pool, clamped between 0 and maxSize, which regrows by growth per second.
 * An empty base therefore refills in SECONDS_TO_REGENERATE seconds; for example, maxSize 50 gives
 * growth 5.
 */
package de.peldalor.beta.fluxforest.entity;

import android.graphics.PointF;

import java.util.Observable;

public class Base extends Observable {

	private PointF position;
	private float size;

	public Base(float maxSize, float sizePercentage, PointF position) {
		this.maxSize = maxSize;
		setSize(maxSize * sizePercentage);
		this.growth = maxSize / SECONDS_TO_REGENERATE;
		this.position = position;
	}

	private float maxSize;

	private float growth;

	public float getGrowth() {
		return growth;
	}

	private static final long SECONDS_TO_REGENERATE = 10;

	public void setSize(float newSize) {
		int oldSize = (int) size;
		size = Math.max(0, Math.min(newSize, maxSize));
		// Only a change in the whole-number part counts, so 4.7 to 4.9 marks nothing while 4.9 to
		// 5.1 marks the base changed.
		if ((int) size != oldSize) {
			setChanged();
			// observers are notified in the level step after the units are updated
		}
	}

	public float getSize() {
		return size;
	}

	public float getMaxSize() {
		return maxSize;
	}

	public PointF getPosition() {
		return position;
	}

}
