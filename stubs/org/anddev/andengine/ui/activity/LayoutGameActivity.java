// Stand-in for the 2D engine's game activity (the engine is not served by any registry).
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * An activity that shows the game in its layout's RenderSurfaceView. The first resume loads the
 * resources, the scene and the rest; every resume then starts the game loop and every pause stops
 * it.
 */
public abstract class LayoutGameActivity extends Activity {

    protected Engine mEngine;
    private boolean gameLoaded;

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    protected abstract int getLayoutID();

    protected abstract int getRenderSurfaceViewID();

    public void onResumeGame() {
    }

    public void onPauseGame() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEngine = onLoadEngine();
        setContentView(getLayoutID());
        ((RenderSurfaceView) findViewById(getRenderSurfaceViewID())).setRenderer(mEngine);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!gameLoaded) {
            gameLoaded = true;
            onLoadResources();
            mEngine.setScene(onLoadScene());
            onLoadComplete();
        }
        onResumeGame();
        mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseGame();
        mEngine.stop();
    }

    public Engine getEngine() {
        return mEngine;
    }

    public void runOnUpdateThread(final Runnable runnable) {
        mEngine.runOnUpdateThread(runnable);
    }
}
