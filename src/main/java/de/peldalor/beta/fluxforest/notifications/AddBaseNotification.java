/*
 * Notification carrying a level and a base added to it, both fixed at construction and read
 * through getters.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.Level;

public class AddBaseNotification extends LevelNotification {
	private Base base;

	public AddBaseNotification(Level level, Base base) {
		super(level);
		this.base = base;
	}
	
	public Base getBase(){
		return this.base;
	}

}
