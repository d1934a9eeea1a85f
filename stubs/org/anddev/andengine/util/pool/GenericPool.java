// Stand-in for the 2D engine's object pool (the engine is not served by any registry).
package org.anddev.andengine.util.pool;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Hands out recycled items first and allocates a new one when none is left.
 */
public abstract class GenericPool<T> {

    private final Deque<T> availableItems = new ArrayDeque<T>();

    protected abstract T onAllocatePoolItem();

    public synchronized T obtainPoolItem() {
        final T item = availableItems.poll();
        return item != null ? item : onAllocatePoolItem();
    }

    public synchronized void recyclePoolItem(final T item) {
        availableItems.push(item);
    }
}
