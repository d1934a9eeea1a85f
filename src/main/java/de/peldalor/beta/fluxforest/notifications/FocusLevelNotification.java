/*
 * Notification of focusing a level, carrying only that level.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public class FocusLevelNotification extends LevelNotification {

	public FocusLevelNotification(Level level) {
		super(level);
	}
	
}
