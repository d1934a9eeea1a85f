// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class AlphaModifier extends EntityModifier {

    private final float from;
    private final float to;

    public AlphaModifier(final float duration, final float from, final float to) {
        this(duration, from, to, null);
    }

    public AlphaModifier(final float duration, final float from, final float to,
            final IEntityModifierListener listener) {
        super(duration, listener, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValues(final Entity entity, final float percentage) {
        entity.setAlpha(value(from, to, percentage));
    }
}
