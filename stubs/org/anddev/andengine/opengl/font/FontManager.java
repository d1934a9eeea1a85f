// Stand-in for the 2D engine's font manager (the engine is not served by any registry).
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fonts it is given.
 */
public class FontManager {

    private final List<Font> fonts = new ArrayList<Font>();

    public void loadFont(final Font font) {
        fonts.add(font);
    }
}
