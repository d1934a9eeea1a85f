// Stand-in for the 2D engine's rectangle (the engine is not served by any registry).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Rectangle extends Shape {

    public Rectangle(final float x, final float y, final float width, final float height) {
        super(x, y, width, height);
    }
}
