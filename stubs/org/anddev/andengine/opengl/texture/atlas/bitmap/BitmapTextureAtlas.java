// Stand-in for the 2D engine's texture atlas (the engine is not served by any registry).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;

/**
 * A texture that images from the assets are placed on; nothing is drawn.
 */
public class BitmapTextureAtlas extends Texture {

    public BitmapTextureAtlas(final int width, final int height, final TextureOptions textureOptions) {
    }
}
