// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

/**
 * Runs its modifiers one after the other, handing on the time the one before did not use.
 */
public class SequenceEntityModifier extends EntityModifier {

    private final IEntityModifier[] modifiers;
    private int current;

    public SequenceEntityModifier(final IEntityModifier... modifiers) {
        super(totalDuration(modifiers), null, null);
        this.modifiers = modifiers;
    }

    private static float totalDuration(final IEntityModifier[] modifiers) {
        float duration = 0;
        for (final IEntityModifier modifier : modifiers) {
            duration += modifier.getDuration();
        }
        return duration;
    }

    @Override
    protected float step(final float seconds, final Entity entity) {
        float left = seconds;
        while (current < modifiers.length) {
            left -= modifiers[current].onUpdate(left, entity);
            if (!modifiers[current].isFinished()) {
                break;
            }
            current++;
        }
        if (current == modifiers.length) {
            setFinished();
        }
        return seconds - left;
    }
}
