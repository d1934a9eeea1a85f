// Stand-in for the 2D engine's modifier (the engine is not served by any registry).
package org.anddev.andengine.util.modifier;

/**
 * Changes an item over a duration and tells its listeners when it starts and finishes.
 */
public interface IModifier<T> {

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }

    /**
     * Returns the seconds used of secondsElapsed; less once the modifier finishes.
     */
    float onUpdate(float secondsElapsed, T item);

    float getDuration();

    boolean isFinished();

    boolean isRemoveWhenFinished();

    void setRemoveWhenFinished(boolean removeWhenFinished);

    void addModifierListener(IModifierListener<T> listener);
}
