/*
 * Starts the real activity and checks the start-up sequence: the splash and its sound, the
 * tutorial, the music, the levels read from the file, and the camera framing the scene. A third
 * test pauses the activity during the splash to check what happens to the splash and the music.
 */
package de.peldalor.beta.fluxforest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.peldalor.beta.fluxforest.entity.Level;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class LaunchTest extends GameTestBase {

    @Test
    public void theSplashPlaysThenTheMusicStartsAndATouchRemovesTheTutorial() {
        launch();
        // The splash is the HUD's last child and has two entities while it shows.
        final Entity splashLayer = start.getEngine().getCamera().getHUD().getLastChild();
        assertEquals(2, splashLayer.getChildCount());
        // players grows by one each time a MediaPlayer is created; the first is the splash sound,
        // which does not loop.
        assertEquals(1, players.size());
        assertFalse(players.get(0).isLooping());

        // a touch during the splash is swallowed by it
        tap(10, 400);
        idle(3);
        // The tutorial, the menu layer's first child, is still there, so the tap was swallowed.
        assertTrue(menuLayer().getChild(0) instanceof Sprite);

        idle(2);
        // About five seconds in, a second, looping player starts the music while the splash still
        // shows.
        assertEquals(2, players.size());
        assertTrue(players.get(1).isLooping());
        assertTrue(players.get(1).isPlaying());
        assertEquals(2, splashLayer.getChildCount());

        idle(1.2);
        // Within another 1.2 seconds the splash has removed its entities.
        assertEquals(0, splashLayer.getChildCount());

        tap(10, 400);
        idle(2);
        // Once the splash is gone, a tap removes the tutorial sprite.
        assertFalse(menuLayer().getChild(0) instanceof Sprite);
    }

    @Test
    public void everyLevelOfTheFileIsInTheJungleAndOnlyLevelZeroIsAvailable() {
        launch();
        // levels 0, 1 and 2 of svglevels.svg and the hidden level of the decoration bases
        assertEquals(4, BeanFactory.getJungle().getLevels().size());
        assertTrue(level(0).isAvailable());
        assertFalse(level(1).isAvailable());
        assertFalse(level(2).isAvailable());
        assertFalse(level(1000000000).isAvailable());

        assertEquals(4, level(0).getBases().size());
        // one of level 1's bases lies inside it only once it is turned
        assertEquals(60, level(1).getRotation(), 0);
        assertEquals(5, level(1).getBases().size());
        assertEquals(2, level(1000000000).getBases().size());
        final Level first = level(0);
        assertEquals(2, first.getUnits().size());

        idle(2);
        final ZoomCamera camera = start.getEngine().getCamera();
        assertEquals(1380, camera.getCenterX(), 0.01);
        assertEquals(2300, camera.getCenterY(), 0.01);
        // The zoom is the smaller of the two ratios, so the whole scene fits on screen.
        assertEquals(Math.min(camera.getWidth() / 2760, camera.getHeight() / 4600), camera.getZoomFactor(), 1e-6);
    }

    @Test
    public void leavingDuringTheSplashHoldsItAndItsMusicUntilTheGameIsBack() {
        launch();
        idle(2);
        controller.pause();
        idle(6);
        // Paused for six seconds, longer than the splash lasts, no music player is created.
        assertEquals(1, players.size());
        controller.resume();
        idle(4.5);
        // 4.5 seconds after resuming, with more than the splash's time gone in all, there is still
        // no music, so the paused time did not count.
        assertEquals(1, players.size());
        idle(0.7);
        assertTrue(players.get(1).isLooping());
        assertTrue(players.get(1).isPlaying());
        idle(1.2);
        assertEquals(0, start.getEngine().getCamera().getHUD().getLastChild().getChildCount());
    }
}
