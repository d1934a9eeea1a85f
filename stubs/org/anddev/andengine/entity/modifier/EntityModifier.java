// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Runs for its duration, handing the eased part done (exactly 1 at the end) to onSetValues, and
 * tells its listeners when it starts and finishes.
 */
public abstract class EntityModifier implements IEntityModifier {

    private final float duration;
    private final IEaseFunction easeFunction;
    private final List<IModifierListener<IEntity>> listeners = new ArrayList<IModifierListener<IEntity>>();
    private float secondsElapsed;
    private boolean started;
    private boolean finished;
    private boolean removeWhenFinished = true;

    protected EntityModifier(final float duration, final IEntityModifierListener listener,
            final IEaseFunction easeFunction) {
        this.duration = duration;
        this.easeFunction = easeFunction != null ? easeFunction : IEaseFunction.LINEAR;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Sets the values for the eased part done; nothing by default.
     */
    protected void onSetValues(final Entity entity, final float percentage) {
    }

    /**
     * A value from from to to; the target itself once the modifier is done.
     */
    protected static float value(final float from, final float to, final float percentage) {
        return percentage >= 1 ? to : from + (to - from) * percentage;
    }

    @Override
    public float onUpdate(final float seconds, final IEntity item) {
        if (finished) {
            return 0;
        }
        if (!started) {
            started = true;
            for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(listeners)) {
                listener.onModifierStarted(this, item);
            }
        }
        final float used = step(seconds, (Entity) item);
        if (finished) {
            for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(listeners)) {
                listener.onModifierFinished(this, item);
            }
        }
        return used;
    }

    /**
     * Moves on by up to seconds, finishing at the end of the duration; returns the seconds used.
     */
    protected float step(final float seconds, final Entity entity) {
        final float used = Math.min(seconds, duration - secondsElapsed);
        secondsElapsed += used;
        finished = secondsElapsed >= duration;
        onSetValues(entity, finished ? 1 : easeFunction.getPercentage(secondsElapsed, duration));
        return used;
    }

    protected void setFinished() {
        finished = true;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isRemoveWhenFinished() {
        return removeWhenFinished;
    }

    @Override
    public void setRemoveWhenFinished(final boolean removeWhenFinished) {
        this.removeWhenFinished = removeWhenFinished;
    }

    @Override
    public void addModifierListener(final IModifier.IModifierListener<IEntity> listener) {
        listeners.add(listener);
    }
}
