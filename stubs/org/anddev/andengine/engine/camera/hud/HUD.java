// Stand-in for the 2D engine's heads-up display (the engine is not served by any registry).
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

/**
 * A scene in camera coordinates, updated and touched before the camera's scene.
 */
public class HUD extends Scene {

    public HUD() {
        super(0);
    }
}
