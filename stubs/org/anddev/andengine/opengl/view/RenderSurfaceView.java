// Stand-in for the 2D engine's render view (the engine is not served by any registry): a plain view
// that draws nothing and hands its touches, in view pixels, to the engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {

    private Engine engine;

    public RenderSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(final Engine engine) {
        this.engine = engine;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return engine != null && engine.onTouch(event);
    }
}
