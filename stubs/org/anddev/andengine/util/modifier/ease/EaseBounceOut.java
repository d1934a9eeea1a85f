// Stand-in for the 2D engine's ease functions (the engine is not served by any registry).
package org.anddev.andengine.util.modifier.ease;

/**
 * Arrives like a ball that bounces three times, each lower: parabolas through 1 at 4/11, 8/11,
 * 10/11 and 1.
 */
public class EaseBounceOut implements IEaseFunction {

    private static final EaseBounceOut INSTANCE = new EaseBounceOut();

    public static EaseBounceOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float secondsElapsed, final float duration) {
        final float t = secondsElapsed / duration;
        final float k = 121f / 16f;
        if (t < 4f / 11f) {
            return k * t * t;
        } else if (t < 8f / 11f) {
            final float u = t - 6f / 11f;
            return k * u * u + 0.75f;
        } else if (t < 10f / 11f) {
            final float u = t - 9f / 11f;
            return k * u * u + 0.9375f;
        }
        final float u = t - 21f / 22f;
        return k * u * u + 0.984375f;
    }
}
