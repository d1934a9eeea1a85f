// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public class ColorModifier extends EntityModifier {

    private final float fromRed;
    private final float toRed;
    private final float fromGreen;
    private final float toGreen;
    private final float fromBlue;
    private final float toBlue;

    /**
     * This stub has only this linear, listener-free constructor, while the engine's ColorModifier
     * also has overloads taking an ease function or a listener.
     */
    public ColorModifier(final float duration, final float fromRed, final float toRed, final float fromGreen,
            final float toGreen, final float fromBlue, final float toBlue) {
        super(duration, null, null);
        this.fromRed = fromRed;
        this.toRed = toRed;
        this.fromGreen = fromGreen;
        this.toGreen = toGreen;
        this.fromBlue = fromBlue;
        this.toBlue = toBlue;
    }

    @Override
    protected void onSetValues(final Entity entity, final float percentage) {
        entity.setColor(value(fromRed, toRed, percentage), value(fromGreen, toGreen, percentage),
                value(fromBlue, toBlue, percentage));
    }
}
