// Stand-in for the 2D engine's shape (the engine is not served by any registry).
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;

/**
 * An entity with a width and a height, turning and scaling about its center by default.
 */
public abstract class Shape extends Entity {

    private float width;
    private float height;

    public Shape(final float x, final float y, final float width, final float height) {
        super(x, y);
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getWidthScaled() {
        return width * getScaleX();
    }

    public float getHeightScaled() {
        return height * getScaleY();
    }

    public void setWidth(final float width) {
        this.width = width;
    }

    public void setHeight(final float height) {
        this.height = height;
    }

    public void setSize(final float width, final float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected float getCenterX() {
        return width / 2;
    }

    @Override
    protected float getCenterY() {
        return height / 2;
    }

    /**
     * Whether the scene point lies on the shape where it stands, through all its parents.
     */
    public boolean contains(final float sceneX, final float sceneY) {
        final float[] local = convertSceneToLocalCoordinates(sceneX, sceneY);
        return local[0] >= 0 && local[0] <= width && local[1] >= 0 && local[1] <= height;
    }
}
