// Stand-in for the 2D engine's ease functions (the engine is not served by any registry).
package org.anddev.andengine.util.modifier.ease;

/**
 * Quadratic in the first half, mirrored in the second: starts and ends slowly.
 */
public class EaseQuadInOut implements IEaseFunction {

    private static final EaseQuadInOut INSTANCE = new EaseQuadInOut();

    public static EaseQuadInOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float secondsElapsed, final float duration) {
        final float t = secondsElapsed / duration;
        return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
    }
}
