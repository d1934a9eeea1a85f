// Stand-in for the 2D engine's ease functions (the engine is not served by any registry).
package org.anddev.andengine.util.modifier.ease;

/**
 * t * t: starts slowly.
 */
public class EaseQuadIn implements IEaseFunction {

    private static final EaseQuadIn INSTANCE = new EaseQuadIn();

    public static EaseQuadIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float secondsElapsed, final float duration) {
        final float t = secondsElapsed / duration;
        return t * t;
    }
}
