/*
 * Shows a time as a five-digit number with two decimals, built on a NumberAsset attached to the
 * given entity.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.util.Log;

import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.view.Start;

import org.anddev.andengine.entity.Entity;

public class ClockAsset {

    private final NumberAsset number;

    public ClockAsset(Entity entity, float x, float y) {
        Log.d(Constants.TAG, "ClockAsset.ClockAsset ");
        final int maxDigits = 5;
        final int decimals = 2;
        this.number = new NumberAsset(entity, x, y, maxDigits, decimals);
    }

    public void setTime(int timeInMillis) {
        // Integer division turns milliseconds into hundredths, so 12345 ms becomes 1234 and any
        // remainder is dropped.
        int value = timeInMillis / 10;
        this.number.setValue(value);
    }

    /**
     * Empty; Start calls it along with the other asset loaders.
     */
    public static void onLoadResources(Start game) {
    }
}
