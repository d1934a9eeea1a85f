// Stand-in for the 2D engine (the engine is not served by any registry): a game loop on the main
// looper that draws nothing, but updates the scene, the HUD and their entities for real.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {

    /**
     * About 30 updates a second.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 33;

    private final ZoomCamera camera;
    private final TextureManager textureManager = new TextureManager();
    private final FontManager fontManager = new FontManager();
    private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
    private final Queue<Runnable> runnables = new ConcurrentLinkedQueue<Runnable>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Scene scene;
    private boolean running;
    private long lastUpdateMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            // Elapsed seconds come from the uptime clock, which under Robolectric moves only when
            // the test runs the looper on, so idle decides how much game time passes; the real
            // engine updates on its own thread instead.
            final float secondsElapsed = (now - lastUpdateMillis) / 1000f;
            lastUpdateMillis = now;
            onUpdate(secondsElapsed);
            if (running) {
                handler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
            }
        }
    };

    public Engine(final EngineOptions engineOptions) {
        this.camera = engineOptions.getCamera();
    }

    public void start() {
        if (!running) {
            running = true;
            lastUpdateMillis = SystemClock.uptimeMillis();
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Queued runnables first, then the engine's update handlers, then the scene and the HUD.
     */
    public void onUpdate(final float secondsElapsed) {
        for (int count = runnables.size(); count > 0; count--) {
            runnables.poll().run();
        }
        for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(updateHandlers)) {
            updateHandler.onUpdate(secondsElapsed);
        }
        if (scene != null) {
            scene.onUpdate(secondsElapsed);
        }
        if (camera.getHUD() != null) {
            camera.getHUD().onUpdate(secondsElapsed);
        }
    }

    /**
     * A touch in camera coordinates goes to the HUD's listener first and, when that does not
     * consume it, to the scene's listener in scene coordinates.
     */
    public boolean onTouch(final MotionEvent event) {
        final HUD hud = camera.getHUD();
        if (hud != null && hud.getOnSceneTouchListener() != null
                && hud.getOnSceneTouchListener().onSceneTouchEvent(hud,
                        new TouchEvent(event.getActionMasked(), event.getX(), event.getY()))) {
            return true;
        }
        if (scene == null || scene.getOnSceneTouchListener() == null) {
            return false;
        }
        final float[] sceneCoordinates = camera.getSceneCoordinatesFromCameraCoordinates(event.getX(), event.getY());
        return scene.getOnSceneTouchListener().onSceneTouchEvent(scene,
                new TouchEvent(event.getActionMasked(), sceneCoordinates[0], sceneCoordinates[1]));
    }

    public void runOnUpdateThread(final Runnable runnable) {
        runnables.add(runnable);
    }

    public void registerUpdateHandler(final IUpdateHandler updateHandler) {
        updateHandlers.add(updateHandler);
    }

    public ZoomCamera getCamera() {
        return camera;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(final Scene scene) {
        this.scene = scene;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }
}
