// Stand-in for the 2D engine's ease functions (the engine is not served by any registry).
package org.anddev.andengine.util.modifier.ease;

/**
 * Goes a little backwards before it starts: t * t * ((s + 1) * t - s).
 */
public class EaseBackIn implements IEaseFunction {

    private static final float OVERSHOOT = 1.70158f;
    private static final EaseBackIn INSTANCE = new EaseBackIn();

    public static EaseBackIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float secondsElapsed, final float duration) {
        final float t = secondsElapsed / duration;
        return t * t * ((OVERSHOOT + 1) * t - OVERSHOOT);
    }
}
