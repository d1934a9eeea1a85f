// Stand-in for the 2D engine's ease functions (the engine is not served by any registry).
package org.anddev.andengine.util.modifier.ease;

/**
 * Maps the time passed of a duration to the part of the change done, 0 at the start and 1 at the
 * end.
 */
public interface IEaseFunction {

    IEaseFunction LINEAR = new IEaseFunction() {
        @Override
        public float getPercentage(final float secondsElapsed, final float duration) {
            return secondsElapsed / duration;
        }
    };

    float getPercentage(float secondsElapsed, float duration);
}
