/*
 * Notification that a unit was removed, with a reason: merged, starved or killed. The constructor
 * sets both as public fields.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Unit;

public class RemoveUnitNotification implements INotification {
	
	public Unit unit;
	public Reason reason;
	
	public enum Reason {
		MERGED,
		STARVED,
		KILLED
	}

	public RemoveUnitNotification(Unit unit, Reason reason) {
		super();
		this.unit = unit;
		this.reason = reason;
	}
}
