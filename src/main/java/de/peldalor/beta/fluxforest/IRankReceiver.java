/*
 * Callback through which ScoreloopManager reports a rank or a status code for a mode.
 */
package de.peldalor.beta.fluxforest;

public interface IRankReceiver {
    void setRank(int mode, int rank);
}
