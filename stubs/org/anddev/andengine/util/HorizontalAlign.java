// Stand-in for the 2D engine's text alignment (the engine is not served by any registry).
package org.anddev.andengine.util;

public enum HorizontalAlign {
    LEFT, CENTER, RIGHT
}
