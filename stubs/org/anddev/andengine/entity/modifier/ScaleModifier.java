// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends EntityModifier {

    private final float from;
    private final float to;

    public ScaleModifier(final float duration, final float from, final float to, final IEaseFunction easeFunction) {
        super(duration, null, easeFunction);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValues(final Entity entity, final float percentage) {
        entity.setScale(value(from, to, percentage));
    }
}
