/*
 * One level frame read from the drawing: its id, corner, size and rotation, plus the bases inside
 * it.
 */
package de.peldalor.beta.fluxforest.levelloader.vo;

import android.graphics.PointF;

import java.util.HashSet;
import java.util.Set;

public class LevelVo {
    public int id;
	public PointF position;
	public PointF size;
	public int rotation;

	/**
	 * Created with the object, so it is never null after construction. toString prints only its
	 * size.
	 */
	public Set<BaseVo> bases = new HashSet<BaseVo>();

	@Override
	public String toString() {
        return "LevelVo [id=" + id + ", position=" + (position != null ? position.x + "/" + position.y : "null")
                + ", rotation=" + rotation + ", maxSize=" + (size != null ? size.x + "/" + size.y : "null")
                + ", bases=" + (bases != null ? bases.size() : "null") + "]";
	}
}
