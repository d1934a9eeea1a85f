/*
 * Contract for anything that advances a team's decisions by a time step.
 */
package de.peldalor.beta.fluxforest.ai;

import de.peldalor.beta.fluxforest.entity.Level;

public interface IAi {
    public void step(Level level, float secondsElapsed);
}
