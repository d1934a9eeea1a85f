/*
 * Notification that play paused on a level, carrying only that level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class GamePausedNotification extends LevelNotification {

	public GamePausedNotification(Level level) {
		super(level);
	}

}
