/*
 * Holds the log tag that the game's Log calls share.
 */
package de.peldalor.beta.fluxforest;

public interface Constants {
    public static final String TAG = "FluxForest";
}
