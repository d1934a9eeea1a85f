package de.peldalor.beta.fluxforest;

import de.peldalor.beta.fluxforest.entity.Level;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric as the launcher does, with the app's log on stdout, and runs
 * the main looper's clock on for -Dseconds (10 by default):
 * mvn -q test -Dtest=RunGame
 */
public class RunGame extends GameTestBase {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        launch();
        for (int second = 1; second <= Integer.getInteger("seconds", 10); second++) {
            idle(1);
            System.out.println("-- " + second + " s");
        }
        for (final Level level : BeanFactory.getJungle().getLevels()) {
            System.out.println("level " + level.getId() + ": " + level.getBases().size() + " bases, "
                    + level.getUnits().size() + " units, " + (level.isAvailable() ? "available" : "locked"));
        }
        controller.pause().stop().destroy();
    }
}
