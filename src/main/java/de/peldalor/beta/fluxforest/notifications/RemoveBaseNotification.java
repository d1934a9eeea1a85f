/*
 * Notification that a base was removed; the base is a public, mutable field.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Base;

public class RemoveBaseNotification implements INotification {
	public RemoveBaseNotification(Base base) {
		super();
		this.base = base;
	}

	public Base base;
}
