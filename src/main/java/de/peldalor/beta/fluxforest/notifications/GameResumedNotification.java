/*
 * Notification that play resumed on a level, carrying only that level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class GameResumedNotification extends LevelNotification {

	public GameResumedNotification(Level level) {
		super(level);
	}

}
