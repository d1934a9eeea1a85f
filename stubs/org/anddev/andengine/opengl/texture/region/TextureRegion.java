// Stand-in for the 2D engine's texture region (the engine is not served by any registry).
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * A part of a texture, which may be shown flipped.
 */
public class TextureRegion {

    private final Texture texture;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private boolean flippedHorizontal;

    public TextureRegion(final Texture texture, final int x, final int y, final int width, final int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFlippedHorizontal(final boolean flippedHorizontal) {
        this.flippedHorizontal = flippedHorizontal;
    }

    public TextureRegion deepCopy() {
        final TextureRegion copy = new TextureRegion(texture, x, y, width, height);
        copy.flippedHorizontal = flippedHorizontal;
        return copy;
    }
}
