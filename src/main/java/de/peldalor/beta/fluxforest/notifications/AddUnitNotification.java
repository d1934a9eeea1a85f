/*
 * Notification carrying a level and a unit added to it, both set once and read through getters.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Unit;

public class AddUnitNotification extends LevelNotification {
	private Unit unit;

	public AddUnitNotification(Level level, Unit unit) {
		super(level);
		this.unit = unit;
	}
	
	public Unit getUnit(){
		return this.unit;
	}
}
