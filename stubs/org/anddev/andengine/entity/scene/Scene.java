// Stand-in for the 2D engine's scene (the engine is not served by any registry).
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The root of an entity tree, with one child entity per layer and one touch listener.
 */
public class Scene extends Entity {

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    private IOnSceneTouchListener onSceneTouchListener;

    public Scene(final int layerCount) {
        for (int i = 0; i < layerCount; i++) {
            attachChild(new Entity());
        }
    }

    public IOnSceneTouchListener getOnSceneTouchListener() {
        return onSceneTouchListener;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener onSceneTouchListener) {
        this.onSceneTouchListener = onSceneTouchListener;
    }
}
