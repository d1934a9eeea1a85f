// Stand-in for the 2D engine's frame rate logger (the engine is not served by any registry).
package org.anddev.andengine.entity.util;

import android.util.Log;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Logs the updates per second, averaged over each ten seconds.
 */
public class FPSLogger implements IUpdateHandler {

    private static final float INTERVAL = 10;

    private float seconds;
    private int frames;

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        seconds += pSecondsElapsed;
        frames++;
        if (seconds >= INTERVAL) {
            Log.d("AndEngine", String.format("FPS: %.2f", frames / seconds));
            reset();
        }
    }

    @Override
    public void reset() {
        seconds = 0;
        frames = 0;
    }
}
