// Stand-in for the 2D engine's texture options (the engine is not served by any registry).
package org.anddev.andengine.opengl.texture;

/**
 * How a texture is filtered and blended; nothing is drawn.
 */
public class TextureOptions {

    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
