/*
 * Notification that a level was added, carrying only that level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class AddLevelNotification extends LevelNotification {

	public AddLevelNotification(Level level) {
		super(level);
	}
}
