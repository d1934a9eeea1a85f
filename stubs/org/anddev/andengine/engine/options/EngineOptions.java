// Stand-in for the 2D engine's options (the engine is not served by any registry).
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

/**
 * Nothing is drawn, so only the camera is kept.
 */
public class EngineOptions {

    public enum ScreenOrientation {
        LANDSCAPE, PORTRAIT
    }

    private final ZoomCamera camera;

    public EngineOptions(final boolean fullscreen, final ScreenOrientation screenOrientation,
            final RatioResolutionPolicy resolutionPolicy, final ZoomCamera camera) {
        this.camera = camera;
    }

    public ZoomCamera getCamera() {
        return camera;
    }
}
