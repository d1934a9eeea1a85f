// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Turns about the given local point.
 */
public class RotationAtModifier extends RotationModifier {

    private final float rotationCenterX;
    private final float rotationCenterY;

    public RotationAtModifier(final float duration, final float from, final float to, final float rotationCenterX,
            final float rotationCenterY) {
        this(duration, from, to, rotationCenterX, rotationCenterY, null);
    }

    /**
     * The engine's class also takes a modifier listener; this stub never accepts one.
     */
    public RotationAtModifier(final float duration, final float from, final float to, final float rotationCenterX,
            final float rotationCenterY, final IEaseFunction easeFunction) {
        super(duration, from, to, easeFunction);
        this.rotationCenterX = rotationCenterX;
        this.rotationCenterY = rotationCenterY;
    }

    @Override
    protected void onSetValues(final Entity entity, final float percentage) {
        entity.setRotationCenter(rotationCenterX, rotationCenterY);
        super.onSetValues(entity, percentage);
    }
}
