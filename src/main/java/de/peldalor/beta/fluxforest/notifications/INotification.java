package de.peldalor.beta.fluxforest.notifications;

/**
 * Common type for every notification; it declares no methods.
 */
public interface INotification {
    // marker interface
}
