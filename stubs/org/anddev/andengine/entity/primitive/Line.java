// Stand-in for the 2D engine's line (the engine is not served by any registry).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/**
 * A line from its position to (x2, y2).
 */
public class Line extends Shape {

    private float x2;
    private float y2;

    public Line(final float x1, final float y1, final float x2, final float y2, final float lineWidth) {
        super(x1, y1, x2 - x1, y2 - y1);
        this.x2 = x2;
        this.y2 = y2;
    }

    public void setPosition(final float x1, final float y1, final float x2, final float y2) {
        setPosition(x1, y1);
        setSize(x2 - x1, y2 - y1);
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }
}
