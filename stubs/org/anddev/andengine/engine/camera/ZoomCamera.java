// Stand-in for the 2D engine's zooming camera (the engine is not served by any registry).
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;

/**
 * A camera of a fixed size in pixels, looking at its center in the scene, zoomed and rotated.
 */
public class ZoomCamera {

    private final float width;
    private final float height;
    private float centerX;
    private float centerY;
    private float zoomFactor = 1;
    private float rotation;
    private HUD hud;

    public ZoomCamera(final float x, final float y, final float width, final float height) {
        this.width = width;
        this.height = height;
        this.centerX = x + width / 2;
        this.centerY = y + height / 2;
    }

    /**
     * center + R(-rotation)((camera point - camera middle) / zoom)
     */
    public float[] getSceneCoordinatesFromCameraCoordinates(final float x, final float y) {
        final float dx = (x - width / 2) / zoomFactor;
        final float dy = (y - height / 2) / zoomFactor;
        final double r = Math.toRadians(-rotation);
        final float cos = (float) Math.cos(r);
        final float sin = (float) Math.sin(r);
        return new float[] { centerX + dx * cos - dy * sin, centerY + dx * sin + dy * cos };
    }

    public void setCenter(final float centerX, final float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setZoomFactor(final float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public void setRotation(final float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public HUD getHUD() {
        return hud;
    }

    public void setHUD(final HUD hud) {
        this.hud = hud;
    }
}
