/*
 * Builds levels from value objects, with no game showing them, and drives them directly with move
 * and step. The assertions read the removals the level reports to its observer and the effects the
 * shadow SoundPool has played. Every base stands at the same point, so a sent unit reaches its
 * target within one step of 0.01 seconds.
 */
package de.peldalor.beta.fluxforest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.PointF;

import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.HighScore;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Unit;
import de.peldalor.beta.fluxforest.levelloader.vo.AiVo;
import de.peldalor.beta.fluxforest.levelloader.vo.BaseVo;
import de.peldalor.beta.fluxforest.levelloader.vo.LevelVo;
import de.peldalor.beta.fluxforest.levelloader.vo.TeamVo;
import de.peldalor.beta.fluxforest.notifications.RemoveUnitNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * What happens when a unit is sent from one base to another, in a level of its own that no game
 * shows. Bases of one test stand on one point, so a unit arrives on the step after it was sent.
 */
public class LevelRulesTest extends GameTestBase {

    /**
     * The human team has no AiVo; the other team gets one of type "LEO".
     */
    private final TeamVo human = team("human", Color.BLUE, null);
    private final TeamVo ai = team("ai", Color.RED, "LEO");
    /**
     * Every notification any level of the test sent, in order; removed returns the reason of the
     * first removal found for a unit.
     */
    private final List<Object> notifications = new ArrayList<Object>();

    private static TeamVo team(final String name, final int color, final String aiType) {
        final TeamVo team = new TeamVo();
        team.name = name;
        team.color = color;
        if (aiType != null) {
            team.ai = new AiVo();
            team.ai.type = aiType;
        }
        return team;
    }

    @Before
    public void startTheSoundsAndScores() {
        final Application application = RuntimeEnvironment.getApplication();
        // Levels play effects through the sound system and can save scores, so the pool has to be
        // loaded and HighScore given a context before anything plays.
        BeanFactory.getSoundsystem().init(application);
        HighScore.getInstance().load(application);
    }

    /** A playing level with one base per team and size given, in that order. */
    private Level level(final Object... teamsAndSizes) {
        final LevelVo levelVo = new LevelVo();
        levelVo.position = new PointF(0, 0);
        levelVo.size = new PointF(100, 100);
        // Arguments come in pairs: level(human, 20, ai, 6) makes two bases. An argument of the
        // wrong type in a pair throws ClassCastException.
        for (int i = 0; i < teamsAndSizes.length; i += 2) {
            final BaseVo base = new BaseVo();
            base.position = new PointF(50, 50);
            base.maxSize = 50;
            base.sizePercentage = 1;
            base.team = (TeamVo) teamsAndSizes[i];
            base.size = (Integer) teamsAndSizes[i + 1];
            levelVo.bases.add(base);
        }
        final Level level = new Level(levelVo);
        // The observer is added before startLevel, so notifications sent while the level starts
        // are recorded too.
        level.addObserver((observable, notification) -> notifications.add(notification));
        level.startLevel();
        level.resume();
        return level;
    }

    private static Unit unit(final Level level, final TeamVo team, final float size) {
        for (final Unit unit : level.getUnits()) {
            // Takes the first unit of the team whose size is within 0.5 of the given one, so one
            // team's units in a test need sizes further apart than that.
            if (unit.getTeam().getName().equals(team.name) && Math.abs(unit.getSize() - size) < 0.5f) {
                return unit;
            }
        }
        throw new AssertionError("no unit of " + size);
    }

    private RemoveUnitNotification.Reason removed(final Unit unit) {
        for (final Object notification : notifications) {
            // Units are compared by identity, not by equals.
            if (notification instanceof RemoveUnitNotification && ((RemoveUnitNotification) notification).unit == unit) {
                return ((RemoveUnitNotification) notification).reason;
            }
        }
        return null;
    }

    @Test
    public void aUnitMergesWithItsOwnTeamAndTheBiggerOneWinsAFight() {
        final Level level = level(human, 20, human, 8, ai, 6);
        final Unit big = unit(level, human, 20);
        final Unit small = unit(level, human, 8);
        final Unit enemy = unit(level, ai, 6);

        level.move(small, big.getBase());
        level.step(0.01f);
        // The small unit is reported as merged, not killed, and the sound is the one for entering
        // a tree, not the attack.
        assertEquals(RemoveUnitNotification.Reason.MERGED, removed(small));
        assertEquals(24, big.getSize(), 0.1);
        assertTrue(played(R.raw.entering_tree));
        assertFalse(played(R.raw.attack_2));

        level.move(big, enemy.getBase());
        level.step(0.01f);
        assertEquals(RemoveUnitNotification.Reason.KILLED, removed(enemy));
        assertSame(enemy.getBase(), big.getBase());
        // The winner carries on with its size less the loser's, here 12 against 6.
        assertEquals(12 - 6, big.getSize(), 0.1);
        assertTrue(played(R.raw.attack_2));
        // The ai's only unit is gone, so the sound for a won level plays as well.
        assertTrue(played(R.raw.player_won));
    }

    @Test
    public void onATieTheUnitAtTheBaseStaysWithNothingAndStarves() {
        final Level level = level(human, 20, ai, 10);
        final Unit attacker = unit(level, human, 20);
        final Unit defender = unit(level, ai, 10);
        // both bases are empty and regrow slower than they are eaten, so both units starve alike
        attacker.getBase().setSize(0);
        defender.getBase().setSize(0);

        level.move(attacker, defender.getBase());
        // last in the step, the attacker meets a defender that has starved alike already
        level.getUnits().remove(attacker);
        level.getUnits().add(attacker);
        // In this one step the defender has shrunk to 0 and meets the attacker, who has shrunk to
        // the same size, so the tie goes against the attacker.
        level.step(0.01f);
        assertEquals(RemoveUnitNotification.Reason.KILLED, removed(attacker));
        assertEquals(0, defender.getSize(), 0);
        assertTrue(level.getUnits().contains(defender));

        // The defender of size 0 is removed as starved on the next step.
        level.step(0.01f);
        assertEquals(RemoveUnitNotification.Reason.STARVED, removed(defender));
    }

    @Test
    public void aUnitBelowTwoStaysWhereItIs() {
        final Level level = level(human, 1, human, 5, ai, 5);
        final Unit unit = unit(level, human, 1);
        // 1.9 lies below the limit of 2, whereas the starting size of 1 would be too far from it
        // to test the edge.
        unit.setSize(1.9f);
        final Base target = unit(level, human, 5).getBase();

        level.move(unit, target);
        // The sound for changing target still plays, but nothing leaves the tree.
        assertTrue(played(R.raw.changing_target));
        assertFalse(played(R.raw.leaving_tree));
        assertNull(unit.getTargetBase());
        // Nothing split off: the unit count is unchanged and the unit keeps its whole size.
        assertEquals(3, level.getUnits().size());
        assertEquals(1.9f, unit.getSize(), 0);
    }
}
