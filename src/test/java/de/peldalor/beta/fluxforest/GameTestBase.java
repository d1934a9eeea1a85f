package de.peldalor.beta.fluxforest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.MediaPlayer;
import android.media.SoundPool;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as the launcher does and plays it with touches on the render surface view while
 * the main looper's clock runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Screen points of the menu icons. Paused, the panel hangs turned by 90 degrees about the
     * pause icon in the top left corner; playing, it is upright; in the overview it is turned away
     * about the options icon in the top right corner. The options panel slides in below them.
     */
    protected static final float[] PAUSE = { 32, 32 };
    protected static final float[] RESTART = { 32 + 114, 32 };
    protected static final float[] QUIT = { 32 + 2 * 114, 32 };
    protected static final float[] SOUND = { 50 + 32, 64 + 50 + 32 };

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

    /**
     * Starts the game and waits, with the clock held, until its loader has read the level file;
     * the jungle takes the levels on the next updates.
     */
    protected Start launch() {
        final CountDownLatch loaded = new CountDownLatch(1);
        ((SvgLevelLoader) BeanFactory.getLevelLoader()).addObserver((loader, data) -> loaded.countDown());
        controller = Robolectric.buildActivity(Start.class).setup();
        start = controller.get();
        try {
            assertTrue(loaded.await(20, TimeUnit.SECONDS));
        } catch (final InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(0.2);
        return start;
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

    protected void tap(final float[] point) {
        tap(point[0], point[1]);
    }

    /** The options icon: in the top right corner, or below the pause icon while paused. */
    protected float[] options(final boolean paused) {
        return paused ? new float[] { 32, start.WIDTH - 32 } : new float[] { start.WIDTH - 32, 32 };
    }

    /** Taps the level's center in the overview and waits until the menu has swung to PAUSED. */
    protected Level select(final int id) {
        final Level level = level(id);
        tap(onScreen(level.getCenter().x, level.getCenter().y));
        idle(3.5);
        return level;
    }

    /** The drag of a finger from one scene point to another. */
    protected void drag(final PointF from, final PointF to) {
        final float[] down = onScreen(from.x, from.y);
        final float[] up = onScreen(to.x, to.y);
        touch(MotionEvent.ACTION_DOWN, down[0], down[1]);
        touch(MotionEvent.ACTION_MOVE, (down[0] + up[0]) / 2, (down[1] + up[1]) / 2);
        touch(MotionEvent.ACTION_MOVE, up[0], up[1]);
        touch(MotionEvent.ACTION_UP, up[0], up[1]);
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

    /** The panel with the level's text, clock, options, pause, quit and restart icons. */
    protected Entity menuPanel() {
        return menuLayer().getLastChild();
    }

    /** The level time the menu's clock shows, as its digits read. */
    protected String clock() {
        final Entity digits = menuPanel().getChild(0);
        final StringBuilder time = new StringBuilder();
        for (int digit = 0; digit < 7; digit++) {
            for (int value = 0; value < 10; value++) {
                if (digits.getChild(10 * digit + value).isVisible()) {
                    time.append(value);
                }
            }
            if (digit == 4) {
                time.append('.');
            }
        }
        return time.toString();
    }

    /** Whether the effect was played since the game started. */
    protected boolean played(final int resId) {
        final SoundPool soundPool = ReflectionHelpers.getField(BeanFactory.getSoundsystem(), "soundPool");
        return shadowOf(soundPool).wasResourcePlayed(resId);
    }

    protected String menuText() {
        return ((ChangeableText) menuPanel().getChild(1)).getText();
    }
}
