// Stand-in for the 2D engine's resolution policy (the engine is not served by any registry).
package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Would keep the ratio of the given size on screen; nothing is drawn, so it keeps nothing.
 */
public class RatioResolutionPolicy {

    public RatioResolutionPolicy(final float width, final float height) {
    }
}
