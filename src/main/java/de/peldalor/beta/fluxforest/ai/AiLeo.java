/*
 * Computer opponent that, each interval, takes its starving units that stand on a base, pairs each
 * with the most attractive base its team does not hold, and runs only the single highest-scoring
 * move. Bases are rated by growth plus size minus distance, so a near base usually beats a large
 * far one. The interval shrinks as the level id grows.
 */
package de.peldalor.beta.fluxforest.ai;

import android.graphics.PointF;

import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Team;
import de.peldalor.beta.fluxforest.entity.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AiLeo extends AbstractAi {
    
    public static final String TYPE = "LEO";
    private float moveDelay;
    
    public AiLeo() {
        this.moveDelay = 3.f;
    }
    
    @Override
    protected ICommand getCommand(Level level) {
        ICommand bestCommand = null;
        // the AI acts faster in later levels
        this.moveDelay = 3.f - 2.5f * level.getId() / 17;
        List<ICommand> commands = new ArrayList<ICommand>();
        for (Unit unit : level.getUnits()) {
            if (unit.getTeam().getAi() == this) {
                Base unitBase = unit.getBase();
                // Skipping these also keeps MoveCommand.getScore, which reads the unit's base
                // size, from seeing a null base.
                if (unitBase == null) { continue; }
                
                if (unit.isStarving()) {
                    Base targetBase = findBestBase(unit);
                    if (targetBase != null) {
                        ICommand command = new MoveCommand(level, unit, targetBase);
                        commands.add(command);
                    }
                }
            }
        }
        
        if (commands.size() > 0) {
            // MoveCommand.compareTo orders higher scores first, so index 0 holds the best move.
            Collections.sort(commands);
            bestCommand = commands.get(0);
        }
        
        return bestCommand;
    }

    /**
     * Returns null when the unit's team holds every base; a distance of 1e9 or more never wins.
     */
    protected Base findClosestBase(Unit unit) {
        PointF unitPos = unit.getPosition();
        Set<Base> otherBases = getOtherBases(unit.getTeam());
        
        Base closestBase = null;
        float shortestDistance = 1000000000;
        for (Base base : otherBases) {
            PointF basePos = base.getPosition();
            float distance = PointF.length(basePos.x - unitPos.x, basePos.y - unitPos.y);
            if (distance < shortestDistance) {
                shortestDistance = distance;
                closestBase = base;
            }
        }
        
        return closestBase;
    }

    protected Base findBestBase(Unit unit) {
        PointF unitPos = unit.getPosition();
        Set<Base> otherBases = getOtherBases(unit.getTeam());
        
        Base bestBase = null;
        // Starts far below the usual values so that the first base is normally taken; the result
        // is null only when no other base exists. For example growth 2, size 10 and distance 30
        // give -18.
        float captureValue = -100000000000.f;
        for (Base base : otherBases) {
            float value = 0;
            value += base.getGrowth();
            value += base.getSize();
            PointF basePos = base.getPosition();
            float distance = PointF.length(basePos.x - unitPos.x, basePos.y - unitPos.y);
            value -= distance;
            if (value > captureValue) {
                captureValue = value;
                bestBase = base;
            }
        }
        
        return bestBase;
    }
    
    protected Set<Base> getOtherBases(Team ownTeam) {
        Level level = ownTeam.getLevel();
        // Works on a copy, so removing owned bases leaves the level's list untouched; teams are
        // matched by name, not by identity.
        Set<Base> otherBases = new HashSet<Base>(level.getBases());
        for (Unit unit : level.getUnits()) {
            Base base = unit.getBase();
            if (base != null && unit.getTeam().getName().equals(ownTeam.getName())) {
                otherBases.remove(base);
            }
        }
        
        return otherBases;
    }

    @Override
    protected float getTimeSkip() {
        return this.moveDelay;
    }
}
