// Stand-in for the 2D engine's entity (the engine is not served by any registry): nothing is drawn,
// but the tree, the transformations, colour, visibility, modifiers and update handlers are real.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Position is the top left corner in the parent's coordinates; a local point is scaled about the
 * scale center, then rotated (clockwise in degrees, y pointing down) about the rotation center,
 * then moved by the position. Both centers default to the entity's center.
 */
public class Entity implements IEntity {

    private Entity parent;
    private final List<Entity> children = new ArrayList<Entity>();
    private final List<IEntityModifier> entityModifiers = new ArrayList<IEntityModifier>();
    private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
    private float x;
    private float y;
    private float rotation;
    private float rotationCenterX = Float.NaN;
    private float rotationCenterY = Float.NaN;
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleCenterX = Float.NaN;
    private float scaleCenterY = Float.NaN;
    private float red = 1;
    private float green = 1;
    private float blue = 1;
    private float alpha = 1;
    private boolean visible = true;

    public Entity() {
        this(0, 0);
    }

    public Entity(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    // ===========================================================
    // Tree
    // ===========================================================

    public void attachChild(final Entity child) {
        child.parent = this;
        children.add(child);
    }

    public boolean detachChild(final Entity child) {
        final boolean removed = children.remove(child);
        if (removed) {
            child.parent = null;
        }
        return removed;
    }

    public Entity getChild(final int index) {
        return children.get(index);
    }

    public Entity getFirstChild() {
        return children.get(0);
    }

    public Entity getLastChild() {
        return children.get(children.size() - 1);
    }

    public int getChildCount() {
        return children.size();
    }

    // ===========================================================
    // Update
    // ===========================================================

    public void registerUpdateHandler(final IUpdateHandler updateHandler) {
        updateHandlers.add(updateHandler);
    }

    public boolean unregisterUpdateHandler(final IUpdateHandler updateHandler) {
        return updateHandlers.remove(updateHandler);
    }

    public void registerEntityModifier(final IEntityModifier entityModifier) {
        entityModifiers.add(entityModifier);
    }

    public void clearEntityModifiers() {
        entityModifiers.clear();
    }

    /**
     * Update handlers first, then the modifiers of this entity and of every entity below it.
     */
    public void onUpdate(final float secondsElapsed) {
        // Update handlers run before this entity's modifiers in this stub, unlike AndEngine, which
        // updates an entity's modifiers before its update handlers; in both, the children are
        // updated last.
        if (!updateHandlers.isEmpty()) {
            for (final IUpdateHandler updateHandler : updateHandlers.toArray(new IUpdateHandler[0])) {
                updateHandler.onUpdate(secondsElapsed);
            }
        }
        if (!entityModifiers.isEmpty()) {
            for (final IEntityModifier entityModifier : entityModifiers.toArray(new IEntityModifier[0])) {
                entityModifier.onUpdate(secondsElapsed, this);
                if (entityModifier.isFinished() && entityModifier.isRemoveWhenFinished()) {
                    entityModifiers.remove(entityModifier);
                }
            }
        }
        if (!children.isEmpty()) {
            for (final Entity child : children.toArray(new Entity[0])) {
                child.onUpdate(secondsElapsed);
            }
        }
    }

    // ===========================================================
    // Transformation
    // ===========================================================

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(final float rotation) {
        this.rotation = rotation;
    }

    public void setRotationCenter(final float rotationCenterX, final float rotationCenterY) {
        this.rotationCenterX = rotationCenterX;
        this.rotationCenterY = rotationCenterY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(final float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public void setScaleCenter(final float scaleCenterX, final float scaleCenterY) {
        this.scaleCenterX = scaleCenterX;
        this.scaleCenterY = scaleCenterY;
    }

    /**
     * The local point that rotation and scale default to.
     */
    protected float getCenterX() {
        return 0;
    }

    protected float getCenterY() {
        return 0;
    }

    /**
     * The scene point converted through every parent down to this entity's local coordinates.
     */
    public float[] convertSceneToLocalCoordinates(final float sceneX, final float sceneY) {
        final float[] point = parent == null ? new float[] { sceneX, sceneY }
                : parent.convertSceneToLocalCoordinates(sceneX, sceneY);
        final float rcx = Float.isNaN(rotationCenterX) ? getCenterX() : rotationCenterX;
        final float rcy = Float.isNaN(rotationCenterY) ? getCenterY() : rotationCenterY;
        final float scx = Float.isNaN(scaleCenterX) ? getCenterX() : scaleCenterX;
        final float scy = Float.isNaN(scaleCenterY) ? getCenterY() : scaleCenterY;
        final float dx = point[0] - x - rcx;
        final float dy = point[1] - y - rcy;
        final double r = Math.toRadians(rotation);
        final float cos = (float) Math.cos(r);
        final float sin = (float) Math.sin(r);
        final float unrotatedX = rcx + dx * cos + dy * sin;
        final float unrotatedY = rcy - dx * sin + dy * cos;
        return new float[] { scx + (unrotatedX - scx) / scaleX, scy + (unrotatedY - scy) / scaleY };
    }

    // ===========================================================
    // Colour and visibility
    // ===========================================================

    public void setColor(final float red, final float green, final float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setColor(final float red, final float green, final float blue, final float alpha) {
        setColor(red, green, blue);
        this.alpha = alpha;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
