/*
 * Draws a fixed-width decimal number as a row of digit assets inside one child entity, so moving,
 * rotating, scaling or hiding the number acts on that entity rather than on each digit. The
 * constructor lays out the high digits, then the low digits shifted right by a separator gap.
 * setValue then picks each digit's index from the value.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import org.anddev.andengine.entity.Entity;

public class NumberAsset {
    
    public static final int DIGIT_WIDTH = 32;
    public static final int SEPARATOR_WIDTH = 15;
    /**
     * Room for at most seven digits; a larger high plus low count overruns this array in the
     * constructor.
     */
    private final DigitAsset[] digits = new DigitAsset[7];
    private final Entity entity = new Entity();
    private final int highDigitCount;
    private final int digitCount;

    public NumberAsset(Entity parent, float x, float y, int highDigitCount, int lowDigitCount) {
        parent.attachChild(entity);
        
        this.highDigitCount = highDigitCount;
        this.digitCount = highDigitCount + lowDigitCount;
        for (int i = 0; i < digitCount; i++) {
            digits[i] = new DigitAsset(entity);
        }
        for (int i = 0; i < highDigitCount; i++) {
            digits[i].setPosition(i * DIGIT_WIDTH + x, y);
        }
        // shift the low digits to add some space for the decimal separator
        for (int i = highDigitCount; i < digitCount; i++) {
            // E.g. 2 high digits and 1 low digit at x=0 place the digits at 0, 32 and 79.
            digits[i].setPosition(i * DIGIT_WIDTH + x + SEPARATOR_WIDTH, y);
        }
        
    }
    
    public void setValue(int value) {
        for (int i = 0;i < digitCount; i ++) {
            // The full quotient, not the single digit, is tested for zero, so only true leading
            // zeros are hidden and the last high digit always shows. With 3 high digits, 42 hides
            // the first digit and shows 4 and 2, while 0 shows only the last digit. For 1234 the
            // first quotient is 12, which modulo 10 shows as 2, so the number reads 234.
            int digit = value / (int)Math.pow(10, digitCount - i - 1);
            // hide the leading 0s
            if (digit == 0 && i < highDigitCount-1) {
                digits[i].setVisible(false);
            } else {
                digits[i].setVisible(true);
                digit %= 10;
                digits[i].setIndex(digit);
            }
        }
    }
    
    public void setPosition(float x, float y) {
        entity.setPosition(x, y);
    }
    
    public void setRotation(float rotation) {
        entity.setRotation(rotation);
    }

    public void setVisible(boolean visible) {
        entity.setVisible(visible);
    }

    public void setScale(float scale) {
        entity.setScale(scale);
    }

    public float getWidth() {
        // E.g. 3 high, 0 low, scale 0.5: 0.5*96 = 48; the separator width is scaled too.
        return entity.getScaleX() * (digitCount * DIGIT_WIDTH + (highDigitCount< digitCount ? SEPARATOR_WIDTH : 0));
    }

    public float getHeight() {
        // Each digit is taken as 64 units tall, scaled like the width.
        return entity.getScaleY() * 64f;
    }

}
