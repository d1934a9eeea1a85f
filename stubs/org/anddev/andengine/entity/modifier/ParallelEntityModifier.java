// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

/**
 * Runs its modifiers side by side until the last of them finishes.
 */
public class ParallelEntityModifier extends EntityModifier {

    private final IEntityModifier[] modifiers;

    public ParallelEntityModifier(final IEntityModifier... modifiers) {
        this(null, modifiers);
    }

    public ParallelEntityModifier(final IEntityModifierListener listener, final IEntityModifier... modifiers) {
        super(longestDuration(modifiers), listener, null);
        this.modifiers = modifiers;
    }

    private static float longestDuration(final IEntityModifier[] modifiers) {
        float duration = 0;
        for (final IEntityModifier modifier : modifiers) {
            duration = Math.max(duration, modifier.getDuration());
        }
        return duration;
    }

    @Override
    protected float step(final float seconds, final Entity entity) {
        float used = 0;
        boolean finished = true;
        for (final IEntityModifier modifier : modifiers) {
            used = Math.max(used, modifier.onUpdate(seconds, entity));
            finished &= modifier.isFinished();
        }
        if (finished) {
            setFinished();
        }
        return used;
    }
}
