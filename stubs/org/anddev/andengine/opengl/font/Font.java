// Stand-in for the 2D engine's font (the engine is not served by any registry).
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Nothing is drawn, so a font keeps nothing.
 */
public class Font {

    public Font(final Texture texture, final Typeface typeface, final float size, final boolean antiAlias,
            final int color) {
    }
}
