// Stand-in for the 2D engine's SVG extension (the extension is not served by any registry).
package org.anddev.andengine.extension.svg;

import org.anddev.andengine.entity.shape.Shape;

/**
 * The shape made of one element of an SVG.
 */
public class SVGElement {

    private final Shape shape;

    public SVGElement(final Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }
}
