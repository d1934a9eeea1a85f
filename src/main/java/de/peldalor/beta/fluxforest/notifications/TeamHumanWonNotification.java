/*
 * Notification that the human team won on the given level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class TeamHumanWonNotification extends LevelNotification {

	public TeamHumanWonNotification(Level level) {
		super(level);
	}

}
