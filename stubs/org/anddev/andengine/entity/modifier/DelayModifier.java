// Stand-in for the 2D engine's entity modifiers (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

/**
 * Only lets its duration pass.
 */
public class DelayModifier extends EntityModifier {

    public DelayModifier(final float duration) {
        super(duration, null, null);
    }
}
