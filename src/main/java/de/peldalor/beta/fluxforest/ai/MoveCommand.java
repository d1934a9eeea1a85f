/*
 * Moves a unit to a target base through the level when executed. The score is the unit's size
 * minus the size of its current base, cut to an int: a unit of size 12.7 on a base of size 5
 * scores 7. compareTo puts higher scores first, so sorting brings the best move to the front. The
 * unit must have a base when it is scored.
 */
package de.peldalor.beta.fluxforest.ai;

import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Unit;

public class MoveCommand implements ICommand {
    
    private Level level;
    private Unit unit;
    private Base base;

    public MoveCommand(Level level, Unit unit, Base newTargetBase) {
        this.level = level;
        this.unit  = unit;
        this.base  = newTargetBase;
    }
    
    @Override
    public void execute() {
        this.level.move(this.unit, this.base);
    }
    
    @Override
    public int getScore() {
        return (int) (unit.getSize() - unit.getBase().getSize());
    }
    
    @Override
    public int compareTo(ICommand otherCommand) {
        return otherCommand.getScore() - this.getScore();
    }

    @Override
    public Unit getUnit() {
        return this.unit;
    }
    
}
