// Stand-in for the 2D engine's ease functions (the engine is not served by any registry).
package org.anddev.andengine.util.modifier.ease;

/**
 * Cubic in the first half, mirrored in the second.
 */
public class EaseCubicInOut implements IEaseFunction {

    private static final EaseCubicInOut INSTANCE = new EaseCubicInOut();

    public static EaseCubicInOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float secondsElapsed, final float duration) {
        final float t = secondsElapsed / duration;
        return t < 0.5f ? 4 * t * t * t : 1 - 4 * (1 - t) * (1 - t) * (1 - t);
    }
}
