/*
 * Runs an AI on a fixed interval: step adds elapsed seconds, and once they pass the subclass's
 * time skip it asks for at most one command. A command runs only if its unit's team uses this AI;
 * otherwise it is logged and dropped.
 */
package de.peldalor.beta.fluxforest.ai;

import android.util.Log;

import de.peldalor.beta.fluxforest.entity.Level;

public abstract class AbstractAi implements IAi {
    
    private float time = 0;
    
    @Override
    public final void step(Level level, float secondsElapsed) {
        time += secondsElapsed;
        
        float timeSkip = getTimeSkip();
        
        if (time > timeSkip) {
            // Subtracting keeps the leftover time; with a skip of 3 and a total of 3.5, the next
            // interval starts at 0.5.
            time -= timeSkip;
            ICommand command = getCommand(level);
            if (command != null) {
                if (command.getUnit().getTeam().getAi() == this) {
                    command.execute();
                } else {
                    Log.e(AbstractAi.class.getName(), "Command given for wrong team!");                    
                }
            }
        }
    }

    protected abstract ICommand getCommand(Level level);

    protected abstract float getTimeSkip();
}
