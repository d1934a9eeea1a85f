/*
 * Feeds player commands into the AI step loop. addCommand puts them on a concurrent queue, and
 * since the time skip is zero, each step with positive elapsed time polls and runs one of them.
 */
package de.peldalor.beta.fluxforest.ai;

import de.peldalor.beta.fluxforest.entity.Level;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AiHuman extends AbstractAi {

    private Queue<ICommand> commands;
    
    public AiHuman() {
        commands = new ConcurrentLinkedQueue<ICommand>();
    }

    @Override
    protected ICommand getCommand(Level level) {
        return commands.poll();
    }

    public void addCommand(ICommand command) {
        commands.offer(command);
    }

    @Override
    protected float getTimeSkip() {
        return 0.f;
    }

}
