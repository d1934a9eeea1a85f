// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.model;

/**
 * The game modes from location on, length of them.
 */
public class Range {

    private final int location;
    private final int length;

    public Range(final int location, final int length) {
        this.location = location;
        this.length = length;
    }

    public boolean contains(final int mode) {
        return mode >= location && mode < location + length;
    }
}
