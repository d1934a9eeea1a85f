// Stand-in for the 2D engine's update handler (the engine is not served by any registry).
package org.anddev.andengine.engine.handler;

/**
 * Called by the game loop with the seconds since the last update.
 */
public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
