/*
 * Singleton list of all levels, shared by everyone who calls getInstance. Levels are wrapped from
 * their LevelVo as they are added, and observers hear about added and focused levels. step
 * forwards the frame time to every level, which ignores it unless that level is playing.
 */
package de.peldalor.beta.fluxforest.entity;

import de.peldalor.beta.fluxforest.levelloader.vo.LevelVo;
import de.peldalor.beta.fluxforest.notifications.AddLevelNotification;
import de.peldalor.beta.fluxforest.notifications.FocusLevelNotification;

import java.util.Observable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Jungle extends Observable {

    private static final Jungle INSTANCE = new Jungle();

    private Queue<Level> levels = new ConcurrentLinkedQueue<Level>();

    private Level selectedLevel;

    private Jungle() {
    }

    public static Jungle getInstance() {
        return INSTANCE;
    }

    public void addLevel(final LevelVo levelVo) {
        final Level level = new Level(levelVo);
        levels.add(level);
        setChanged();
        notifyObservers(new AddLevelNotification(level));
    }

    public void setSelectedLevel(final Level level) {
        // Reference comparison, so re-selecting the current level sends no FocusLevelNotification.
        if (level != selectedLevel) {
            selectedLevel = level;
            setChanged();
            notifyObservers(new FocusLevelNotification(level));
        }
    }

    public Level getSelectedLevel() {
        return selectedLevel;
    }

    public Queue<Level> getLevels() {
        return levels;
    }

    /**
     * Each level checks its own playing flag, so only running levels advance.
     */
    public void step(final float secondsElapsed) {
        for (final Level level : levels) {
            level.step(secondsElapsed);
        }
    }
}
