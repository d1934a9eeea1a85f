package de.peldalor.beta.fluxforest;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import de.peldalor.beta.fluxforest.entity.Jungle;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.levelloader.SvgLevelLoader;
import de.peldalor.beta.fluxforest.view.Start;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as the launcher does and plays it with touches on the render surface view while
 * the main looper's clock runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /** Levels 0, 1 and 2 of svglevels.svg and the hidden level of the decoration bases. */
    protected static final int LEVEL_COUNT = 4;

    protected ActivityController<Start> controller;
    protected Start start;
    protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void forgetThePreviousGame() {
        // the singletons outlive a test as they outlive an activity; a new process starts empty
        ((SvgLevelLoader) BeanFactory.getLevelLoader()).deleteObservers();
        final Jungle jungle = BeanFactory.getJungle();
        jungle.deleteObservers();
        jungle.setSelectedLevel(null);
        jungle.getLevels().clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Starts the game and runs it until the jungle holds every level of the file. */
    protected Start launch() {
        controller = Robolectric.buildActivity(Start.class).setup();
        start = controller.get();
        final long until = System.currentTimeMillis() + 20000;
        while (levelsInJungle() < LEVEL_COUNT && System.currentTimeMillis() < until) {
            idle(0.1);
            SystemClock.sleep(5);
        }
        idle(0.2);
        return start;
    }

    private int levelsInJungle() {
        int ready = 0;
        for (final Level level : BeanFactory.getJungle().getLevels()) {
            ready += level.getBases().isEmpty() ? 0 : 1;
        }
        return ready == BeanFactory.getJungle().getLevels().size() ? ready : 0;
    }

    /** Starts the game and runs it past the splash and the tutorial. */
    protected Start launchPastTutorial() {
        launch();
        idle(6.5);
        tap(10, 400);
        idle(2);
        return start;
    }

    protected void idle(final double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    protected void touch(final int action, final float x, final float y) {
        final View view = start.findViewById(R.id.rendersurfaceview);
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected void tap(final float x, final float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The screen point where the camera shows the scene point. */
    protected float[] onScreen(final float sceneX, final float sceneY) {
        final ZoomCamera camera = start.getEngine().getCamera();
        final double r = Math.toRadians(camera.getRotation());
        final float dx = (sceneX - camera.getCenterX()) * camera.getZoomFactor();
        final float dy = (sceneY - camera.getCenterY()) * camera.getZoomFactor();
        return new float[] { (float) (camera.getWidth() / 2 + dx * Math.cos(r) - dy * Math.sin(r)),
                (float) (camera.getHeight() / 2 + dx * Math.sin(r) + dy * Math.cos(r)) };
    }

    protected Level level(final int id) {
        for (final Level level : BeanFactory.getJungle().getLevels()) {
            if (level.getId() == id) {
                return level;
            }
        }
        throw new AssertionError("no level " + id);
    }

    /** The HUD layer that holds the tutorial and the menu panels. */
    protected Entity menuLayer() {
        return start.getEngine().getCamera().getHUD().getFirstChild();
    }
}
