// Stand-in for the 2D engine's touch event (the engine is not served by any registry).
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/**
 * A touch at a point in the coordinates of the scene that receives it.
 */
public class TouchEvent {

    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

    private final int action;
    private final float x;
    private final float y;

    public TouchEvent(final int action, final float x, final float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
