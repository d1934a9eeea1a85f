/*
 * Notification of a new highscore on a level, carrying only that level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class NewHighscoreNotification extends LevelNotification {

	public NewHighscoreNotification(Level level) {
		super(level);
	}

}
