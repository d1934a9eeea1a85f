/*
 * Plays the real activity through GameTestBase to test the menu: a best time ranked by the score
 * service, restart and quit while paused, and the sound switch and its file. Further tests cover
 * the back and menu keys, pausing the activity, and the texts shown when submitting a score or
 * asking for a rank fails. winLevelZero selects level 0, starts it and drags a unit for the win,
 * and several tests build on it. Some tests destroy the activity and call forgetThePreviousGame
 * again by hand, so the second launch starts from emptied singletons while files such as
 * config.dat and highscore.dat remain.
 */
package de.peldalor.beta.fluxforest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.google.ads.AdView;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Session;

import de.peldalor.beta.fluxforest.entity.Configuration;
import de.peldalor.beta.fluxforest.entity.HighScore;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Score;
import de.peldalor.beta.fluxforest.entity.Unit;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * J8 to J11: rank, restart and quit, options and sound, keys and the app's lifecycle.
 */
public class MenuTest extends GameTestBase {

    /**
     * Selecting leaves the menu paused, so tapping PAUSE starts play. The drag is given in scene
     * points, and the 12 seconds leave time for the level to end in a win.
     */
    private void winLevelZero() {
        select(0);
        tap(PAUSE);
        drag(new PointF(500, 1250), new PointF(700, 1100));
        idle(12);
    }

    private boolean key(final int keyCode) {
        // The result is whether the activity handled the key.
        return start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private float musicVolume() {
        // The newest player is the music now playing, and ShadowMediaPlayer records the volume it
        // was given.
        return ((ShadowMediaPlayer) shadowOf(players.get(players.size() - 1))).getLeftVolume();
    }

    @Test
    public void aNewBestTimeIsRankedByTheScoreService() {
        launchPastTutorial();
        winLevelZero();
        idle(2.5);
        select(0);
        // The menu text is passed as the assertion message, so a failure shows what was displayed.
        assertTrue(menuText(), menuText().endsWith("\nRank: #1"));

        // after a restart the rank is not known yet and is asked for
        controller.pause().stop().destroy();
        // The singletons outlive the destroyed activity, so the reset of @Before runs again before
        // the second launch.
        forgetThePreviousGame();
        launchPastTutorial();
        idle(2);
        tap(onScreen(750, 900));
        // The rank is not kept in highscore.dat, so right after the tap the menu is still asking
        // the service for it.
        assertTrue(menuText(), menuText().endsWith("\nRequesting rank ..."));
        idle(3.5);
        assertTrue(menuText(), menuText().endsWith("\nRank: #1"));
    }

    @Test
    public void whilePausedRestartResumesTheLevelFromItsStartAndQuitLeavesIt() {
        launchPastTutorial();
        final Level level = select(0);
        tap(PAUSE);
        idle(4);
        // neither acts while playing
        tap(RESTART);
        tap(QUIT);
        idle(0.1);
        assertSame(level, BeanFactory.getJungle().getSelectedLevel());
        // Neither icon acted: the level is still selected and its clock ran through the four
        // seconds.
        assertTrue(level.getTime() > 4);

        tap(PAUSE);
        idle(2);
        tap(RESTART);
        idle(0.1);
        assertTrue(level.isPlaying());
        // Restart sets the clock back near 0 and leaves the two starting units, the bigger of size
        // about 40.
        assertTrue(level.getTime() < 0.2);
        assertEquals(2, level.getUnits().size());
        float biggest = 0;
        for (final Unit unit : level.getUnits()) {
            biggest = Math.max(biggest, unit.getSize());
        }
        assertEquals(40, biggest, 1);

        tap(PAUSE);
        idle(2);
        tap(QUIT);
        // Quit clears the selection at once, without any idle.
        assertNull(BeanFactory.getJungle().getSelectedLevel());
    }

    @Test
    public void theSoundIconOnTheOptionsPanelSwitchesTheSoundOffAndOn() throws Exception {
        launchPastTutorial();
        assertEquals(1, musicVolume(), 0);
        tap(options(false));
        idle(1.5);
        tap(SOUND);
        assertFalse(Configuration.getInstance().isSound());
        // The music volume follows at once, through setVolume.
        assertEquals(0, musicVolume(), 0);
        final File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.dat");
        // The setting is written straight away as a JSON object with only the sound flag.
        assertEquals("{\"sound\":false}", new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        tap(options(false));
        idle(1.5);

        // paused, the options icon hangs below the pause icon; opened, the panel stands upright
        select(0);
        tap(options(true));
        idle(2.5);
        tap(SOUND);
        assertTrue(Configuration.getInstance().isSound());
        tap(SOUND);
        assertFalse(Configuration.getInstance().isSound());
        tap(options(false));
        idle(2.5);
        tap(PAUSE);
        drag(new PointF(500, 1250), new PointF(700, 1100));
        idle(0.1);
        final SoundPool soundPool = ReflectionHelpers.getField(BeanFactory.getSoundsystem(), "soundPool");
        // The effect of the unit leaving its tree played at volume 0, so effects are muted as well
        // as music.
        assertEquals(0, shadowOf(soundPool).getResourcePlaybacks(R.raw.leaving_tree).get(0).leftVolume, 0);

        // the setting is kept when the activity is created again
        controller.pause().stop().destroy();
        forgetThePreviousGame();
        launchPastTutorial();
        // The new launch reads config.dat, so sound stays off and the new music starts at volume
        // 0.
        assertFalse(Configuration.getInstance().isSound());
        assertEquals(0, musicVolume(), 0);

        tap(options(false));
        idle(1.5);
        tap(SOUND);
        assertTrue(Configuration.getInstance().isSound());
        assertEquals(1, musicVolume(), 0);
        tap(options(false));
        idle(1.5);
        // the panel is gone, so the level below is selected
        tap(SOUND);
        assertTrue(Configuration.getInstance().isSound());
        idle(3.5);
        // The tap that fell through to the overview selected level 0.
        assertSame(level(0), BeanFactory.getJungle().getSelectedLevel());
    }

    @Test
    public void backPausesLeavesAndHidesTheGameAndTheAppsPauseStopsTheMusic() {
        launchPastTutorial();
        final Level level = select(0);
        tap(PAUSE);
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertFalse(level.isPlaying());
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertNull(BeanFactory.getJungle().getSelectedLevel());
        // The second press only left the level; the third moves the task to the back instead of
        // finishing the activity.
        assertFalse(shadowOf(start).isTaskMovedToBack());
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(start).isTaskMovedToBack());
        // The menu key is left unhandled.
        assertFalse(start.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

        idle(3);
        select(0);
        tap(PAUSE);
        final int music = players.size();
        controller.pause();
        assertFalse(level.isPlaying());
        assertFalse(players.get(music - 1).isPlaying());
        controller.resume();
        idle(0.1);
        // Resuming creates a new music player instead of restarting the old one.
        assertEquals(music + 1, players.size());
        assertTrue(players.get(music).isPlaying());
        final AdView adView = (AdView) start.findViewById(R.id.ad);
        assertEquals(1, adView.getRequests().size());
        assertFalse(adView.getRequests().get(0).isTesting());
        // Level 0 was left without winning, so its score does not record a win.
        assertFalse(HighScore.getInstance().getScore(0).isLastWon());
    }

    @Test
    public void aFailedSubmitOrRankRequestShowsItsFailure() {
        // a best time the score service never got
        HighScore.getInstance().load(RuntimeEnvironment.getApplication());
        // Best time 30 at time 1, no rank, last time 30 and won: with no rank, the menu asks the
        // service for one when level 1 is selected.
        HighScore.getInstance().setScore(1, new Score(30, 1, ScoreloopManager.NO_RANK, 30, true));
        launchPastTutorial();
        select(1);
        assertTrue(menuText(), menuText().endsWith("Best time was 30.00s\nRequest failed :("));
        tap(QUIT);
        idle(3);

        // the service takes no score of level 0
        final Client client = Session.getCurrentSession().getClient();
        // With game modes 1 to 249, a score for level 0 fails to submit; finally restores 0 to 250
        // even if winLevelZero throws.
        client.setGameModes(new Range(1, 249));
        try {
            winLevelZero();
        } finally {
            client.setGameModes(new Range(0, 250));
        }
        idle(2.5);
        select(0);
        // The failure to submit is what the menu of level 0 shows afterwards.
        assertTrue(menuText(), menuText().endsWith("\nSubmitting score failed :("));
    }
}
