// Stand-in for the 2D engine's sprite (the engine is not served by any registry).
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A shape as large as its texture region.
 */
public class Sprite extends Shape {

    private final TextureRegion textureRegion;

    public Sprite(final float x, final float y, final TextureRegion textureRegion) {
        super(x, y, textureRegion.getWidth(), textureRegion.getHeight());
        this.textureRegion = textureRegion;
    }

    public TextureRegion getTextureRegion() {
        return textureRegion;
    }
}
