/*
 * Notification without any data, signalling a level reset to listeners.
 */
package de.peldalor.beta.fluxforest.notifications;

public class LevelResetNotification implements INotification {

}
