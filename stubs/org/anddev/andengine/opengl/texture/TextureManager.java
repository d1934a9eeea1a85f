// Stand-in for the 2D engine's texture manager (the engine is not served by any registry).
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the textures it is given; nothing is uploaded.
 */
public class TextureManager {

    private final List<Texture> textures = new ArrayList<Texture>();

    public void loadTexture(final Texture texture) {
        textures.add(texture);
    }
}
