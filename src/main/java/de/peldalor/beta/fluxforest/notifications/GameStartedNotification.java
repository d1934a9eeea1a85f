/*
 * Notification that a game started on a level, carrying only that level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class GameStartedNotification extends LevelNotification {

	public GameStartedNotification(Level level) {
		super(level);
	}
}
