// Stand-in for the 2D engine's texture (the engine is not served by any registry).
package org.anddev.andengine.opengl.texture;

/**
 * Nothing is uploaded or drawn, so a texture keeps nothing.
 */
public abstract class Texture {
}
