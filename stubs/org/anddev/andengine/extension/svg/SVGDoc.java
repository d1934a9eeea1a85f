// Stand-in for the 2D engine's SVG extension (the extension is not served by any registry).
package org.anddev.andengine.extension.svg;

import java.util.HashMap;
import java.util.Map;

/**
 * The elements of a loaded SVG by their ids. The three arguments, which the game passes null,
 * are not used.
 */
public class SVGDoc {

    private final Map<String, SVGElement> elements = new HashMap<String, SVGElement>();

    public SVGDoc(final Object context, final Object scene, final Object textureAtlas) {
    }

    public Map<String, SVGElement> getElements() {
        return elements;
    }
}
