// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends EntityModifier {

    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    /**
     * Unlike the engine's MoveModifier, this stub has no overload without an ease function and
     * none with a listener.
     */
    public MoveModifier(final float duration, final float fromX, final float toX, final float fromY,
            final float toY, final IEaseFunction easeFunction) {
        super(duration, null, easeFunction);
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    protected void onSetValues(final Entity entity, final float percentage) {
        entity.setPosition(value(fromX, toX, percentage), value(fromY, toY, percentage));
    }
}
