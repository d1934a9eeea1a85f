/*
 * Notification that the human team lost on the given level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class TeamHumanLostNotification extends LevelNotification {

	public TeamHumanLostNotification(Level level) {
		super(level);
	}

}
