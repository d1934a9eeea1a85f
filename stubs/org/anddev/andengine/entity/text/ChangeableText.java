// Stand-in for the 2D engine's text (the engine is not served by any registry).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * A text whose characters can be replaced; it is not drawn, only kept.
 */
public class ChangeableText extends Entity {

    private String text;

    public ChangeableText(final float x, final float y, final Font font, final String text,
            final HorizontalAlign horizontalAlign, final int maximumCharacters) {
        super(x, y);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
