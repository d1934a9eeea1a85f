/*
 * An action one unit can take, ordered by score to choose among several.
 */
package de.peldalor.beta.fluxforest.ai;

import de.peldalor.beta.fluxforest.entity.Unit;

public interface ICommand extends Comparable<ICommand> {
    public void execute();
    public int getScore();
    public Unit getUnit();
}
