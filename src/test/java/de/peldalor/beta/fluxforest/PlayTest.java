/*
 * Drives the game activity under Robolectric with GameTestBase's helpers. Every test launches it,
 * some after loading and seeding HighScore so that the launch starts from a stored result. Each
 * test then selects a level, taps PAUSE to toggle play, and touches or drags across the surface.
 * Between steps, idle runs the main looper's clock on, and the tests then read the level's units
 * and bases, the camera, the menu texts, the sounds played and the stored scores. The unit and
 * units helpers split a level's units into the human's side and the AI's side by whether the
 * team's AI is an AiHuman.
 */
package de.peldalor.beta.fluxforest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import de.peldalor.beta.fluxforest.ai.AiHuman;
import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.HighScore;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Score;
import de.peldalor.beta.fluxforest.entity.Unit;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.primitive.Line;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J3 to J7: a level is selected, played and won or lost with touches on the render surface view.
 */
public class PlayTest extends GameTestBase {

    private static final PointF HUMAN_BASE = new PointF(500, 1250);
    private static final PointF AI_BASE = new PointF(700, 1100);
    private static final PointF EMPTY_BASE = new PointF(500, 700);

    /**
     * Gives the first unit in the level's list on the chosen side, or null when that side has
     * none; the tests call it right after selection, when each side has one unit.
     */
    private Unit unit(final Level level, final boolean human) {
        for (final Unit unit : level.getUnits()) {
            if ((unit.getTeam().getAi() instanceof AiHuman) == human) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Counts one side's units by the same AiHuman test; a count going from 1 to 2 is how the tests
     * see that a unit has split off a part.
     */
    private int units(final Level level, final boolean human) {
        int count = 0;
        for (final Unit unit : level.getUnits()) {
            count += (unit.getTeam().getAi() instanceof AiHuman) == human ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aTouchInTheOverviewSelectsTheNearestAvailableLevel() {
        launchPastTutorial();
        // level 2 is nearer to this touch, but locked
        final float[] nearLevelTwo = onScreen(level(2).getCenter().x, level(2).getCenter().y);
        tap(nearLevelTwo);
        idle(3.5);

        assertSame(level(0), BeanFactory.getJungle().getSelectedLevel());
        final ZoomCamera camera = start.getEngine().getCamera();
        assertEquals(750, camera.getCenterX(), 0.01);
        assertEquals(900, camera.getCenterY(), 0.01);
        // The expected zoom is the smaller of width over 900 and height less 128 over 1200, so the
        // tighter screen side decides.
        assertEquals(Math.min(start.WIDTH / 900, (start.HEIGHT - 128) / 1200), camera.getZoomFactor(), 1e-6);
        assertTrue(menuText().startsWith("Level: 1"));
        assertFalse(level(0).isPlaying());
        // the clock's first value shows its zeros
        assertEquals("0.00", clock());
    }

    @Test
    public void aRotatedLevelTurnsUprightAndItsBasesAreHitWhereTheyStand() {
        // The store is loaded and changed before the launch, so the game starts as if level 1
        // already had that stored score.
        HighScore.getInstance().load(RuntimeEnvironment.getApplication());
        HighScore.getInstance().setScore(1, new Score(20, 1, ScoreloopManager.NO_RANK, 20, true));
        launchPastTutorial();
        // a best time of level 1 opens level 2 and counts level 0 as done, even without one
        assertTrue(level(0).isAvailable() && level(0).isCompleted());
        assertTrue(level(2).isAvailable());
        final Level level = select(1);
        assertEquals(-60, start.getEngine().getCamera().getRotation(), 0);
        assertTrue(menuText().startsWith("Level: 2"));

        tap(PAUSE);
        idle(0.1);
        final Unit human = unit(level, true);
        final Base target = level.getBaseAt(new PointF(1815, 2767));
        // drag is given scene points while the camera is turned, so the target is only hit if the
        // touch is mapped back through the rotation.
        drag(human.getPosition(), target.getPosition());
        idle(0.2);
        assertSame(target, human.getTargetBase());
    }

    @Test
    public void thePauseIconResumesAndPausesTheLevel() {
        launchPastTutorial();
        final Level level = select(0);
        final Base humanBase = level.getBaseAt(HUMAN_BASE);

        // The first PAUSE tap starts play, which selection alone did not; the second tap below
        // stops it again.
        tap(PAUSE);
        assertTrue(level.isPlaying());
        idle(3);
        // playing, the menu panel stands upright
        assertEquals(0, menuPanel().getRotation(), 0);
        assertTrue(unit(level, false).getSize() > 2);
        assertTrue(humanBase.getSize() < 60);

        tap(PAUSE);
        assertFalse(level.isPlaying());
        final double time = level.getTime();
        assertEquals(3, time, 0.1);
        // Two more seconds of idle while paused must leave the level's time unchanged.
        idle(2);
        assertEquals(time, level.getTime(), 0);
        // The clock truncates to hundredths rather than rounding: a time of 3.0166 gives
        // floor(301.66) / 100 = 3.01 and shows 3.01, where %.2f alone would show 3.02.
        assertEquals(String.format("%.2f", Math.floor(time * 100) / 100), clock());

        // a tap on empty space spins the restart and pause icons
        tap(start.WIDTH / 2, start.HEIGHT / 2);
        idle(1);
        // One second in, child 3 is still turning.
        assertNotEquals(0, menuPanel().getChild(3).getRotation(), 0);
        idle(2);
        // After three seconds both spins have stopped on whole turns, 1800 degrees being five and
        // 1440 being four, so the icons stand as before.
        assertEquals(1800, menuPanel().getChild(3).getRotation(), 0);
        assertEquals(1440, menuPanel().getChild(5).getRotation(), 0);
    }

    @Test
    public void aDragFromTheHumansUnitToABaseSendsHalfOfItThere() {
        launchPastTutorial();
        final Level level = select(0);
        tap(PAUSE);
        final Unit unit = unit(level, true);
        final Base target = level.getBaseAt(EMPTY_BASE);

        final float[] down = onScreen(HUMAN_BASE.x, HUMAN_BASE.y);
        // The finger ends 20 units to the right of and below the empty base, not on it.
        final float[] near = onScreen(EMPTY_BASE.x + 20, EMPTY_BASE.y + 20);
        touch(android.view.MotionEvent.ACTION_DOWN, down[0], down[1]);
        touch(android.view.MotionEvent.ACTION_MOVE, near[0], near[1]);
        // level 0 came last, so its command line is the last on the touch layer
        final Line line = (Line) start.getEngine().getScene().getChild(3).getLastChild();
        assertTrue(line.isVisible());
        // Even so the command line ends exactly on EMPTY_BASE, so the line snaps to the base the
        // finger is near.
        assertEquals(EMPTY_BASE.x, line.getX2(), 0.01);
        assertEquals(EMPTY_BASE.y, line.getY2(), 0.01);
        touch(android.view.MotionEvent.ACTION_UP, near[0], near[1]);
        // Lifting the finger hides the line again.
        assertFalse(line.isVisible());

        final float size = unit.getSize();
        idle(0.1);
        assertEquals(2, units(level, true));
        assertSame(target, unit.getTargetBase());
        // Half the size with a 5 % margin: a unit of 40 must come to 20 ± 2.
        assertEquals(size / 2, unit.getSize(), size / 20);
        assertTrue(played(R.raw.leaving_tree));

        // 550 is the distance from (500, 1250) down to (500, 700), so dividing it by the speed
        // gives the travel seconds; one more second leaves room for arrival.
        idle(550 / Unit.SPEED + 1);
        assertSame(target, unit.getBase());
        assertTrue(played(R.raw.entering_tree));
    }

    @Test
    public void theAiMovesItsStarvingUnitByItself() {
        launchPastTutorial();
        final Level level = select(0);
        tap(PAUSE);
        final Unit ai = unit(level, false);
        // Waits at most 30 s, stopping as soon as the AI's unit has a target or a second AI unit
        // exists.
        for (int second = 0; second < 30 && ai.getTargetBase() == null && units(level, false) == 1; second++) {
            idle(1);
        }
        assertTrue(ai.isStarving());
        assertEquals(2, units(level, false));
    }

    @Test
    public void winningStoresTheScoreAndOpensTheNextLevelAlsoAfterARestart() {
        launchPastTutorial();
        final Level level = select(0);
        tap(PAUSE);
        drag(HUMAN_BASE, AI_BASE);
        // Twelve seconds must be enough for the attack and the win that the checks below expect.
        idle(12);

        assertTrue(played(R.raw.attack_2));
        assertTrue(played(R.raw.player_won));
        // After a win no level is selected any more.
        assertNull(BeanFactory.getJungle().getSelectedLevel());
        final Score score = HighScore.getInstance().getScore(0);
        assertTrue(score.isLastWon());
        assertTrue(score.getBestTime() > 0);
        assertEquals(score.getBestTime(), score.getLastTime(), 0);
        assertTrue(score.getBestTimeDate() > 0);
        // the level starts again, paused
        assertEquals(2, level.getUnits().size());
        assertEquals(0, level.getTime(), 0);
        assertFalse(level.isPlaying());
        // Availability is checked only after another 2.5 s; only the next level opens, and level 2
        // stays locked.
        idle(2.5);
        assertTrue(level(1).isAvailable());
        assertFalse(level(2).isAvailable());

        select(0);
        // menuText() is the failure message, so a mismatch shows the whole text; the times are
        // formatted with %.2f as the menu shows them.
        assertTrue(menuText(), menuText().contains("You won the last game\nin "
                + String.format("%.2f", score.getLastTime()) + "s."));
        assertTrue(menuText().contains("Best time was " + String.format("%.2f", score.getBestTime()) + "s"));

        // a new process: the activity is created again and reads the scores back
        controller.pause().stop().destroy();
        forgetThePreviousGame();
        launch();
        // The values after the relaunch are compared with those taken before the destroy.
        assertEquals(score.getBestTime(), HighScore.getInstance().getScore(0).getBestTime(), 0);
        assertTrue(level(1).isAvailable());
        assertFalse(level(2).isAvailable());
    }

    @Test
    public void losingTheLastUnitIsALostGame() {
        launchPastTutorial();
        final Level level = select(0);
        tap(PAUSE);
        idle(1);
        // Shrinking the human's single unit to 0.5 is enough for the game to count a loss within
        // 0.1 s, without any fight.
        unit(level, true).setSize(0.5f);
        idle(0.1);

        assertTrue(played(R.raw.player_lost2));
        assertFalse(HighScore.getInstance().getScore(0).isLastWon());
        assertNull(BeanFactory.getJungle().getSelectedLevel());
        idle(2.5);
        select(0);
        assertTrue(menuText(), menuText().contains("You lost the last game"));
        // A lost game with no earlier win shows no best time.
        assertFalse(menuText().contains("Best time"));
    }

    @Test
    public void aSlowerWinKeepsTheBestTime() {
        HighScore.getInstance().load(RuntimeEnvironment.getApplication());
        // A best time of 1 is stored first, and the win below must be slower than that.
        HighScore.getInstance().setScore(0, new Score(1, 1, ScoreloopManager.NO_RANK, 1, true));
        launchPastTutorial();
        select(0);
        tap(PAUSE);
        drag(HUMAN_BASE, AI_BASE);
        idle(12);

        assertTrue(played(R.raw.player_won));
        final Score score = HighScore.getInstance().getScore(0);
        assertTrue(score.isLastWon());
        assertTrue(score.getLastTime() > 1);
        // The slower win updates the last time but leaves the best time and its date at the stored
        // 1.
        assertEquals(1, score.getBestTime(), 0);
        assertEquals(1, score.getBestTimeDate());
        assertNull(BeanFactory.getJungle().getSelectedLevel());
    }
}
