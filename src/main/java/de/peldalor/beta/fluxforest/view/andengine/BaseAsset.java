/*
 * Draws one Base as a tree on the trees layer, choosing among five growth-stage images loaded once
 * into static texture regions. Each instance observes its Base and, on every notification, picks
 * the image from the ratio of current size to maximum size. setReflectState can force the final
 * image. loadResources must run before any instance is constructed.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.view.Start;

import java.util.Observable;
import java.util.Observer;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * class BaseAsset looks like a Tree & represents a given Base
 * max 5 images are loaded showing different Growing Stages
 */
public class BaseAsset implements Observer {

    // ===========================================================
    // Fields
    // ===========================================================

    private static TextureRegion[] textureRegionsLayer;

    /**
     * Holds the five stage sprites, one per texture region in order, and shows one at a time by
     * index with a 2-second transition.
     */
    private MultiSpriteAsset multiSprite;

    private Base base;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * initialize a new BaseAsset summing max 5 images on given game Layer x,y Position
     */
    public BaseAsset(Start game, Base base) {

        // set Data
        this.base = base;
        // Depends on the scene having a layer at LAYER_TREES, as created in Start.onLoadScene.
        final Entity layer = (Entity) game.getEngine().getScene().getChild(Start.LAYER_TREES);
        base.addObserver(this);
        final float x = base.getPosition().x;
        final float y = base.getPosition().y;
        final float maxSize = base.getMaxSize();

        // create sprites and view
        this.multiSprite = new MultiSpriteAsset(layer);
        this.multiSprite.setTransitionTime(2f);
        // Half the width of the first region is used as the offset on both axes, so each sprite's
        // centre sits on the base position; this assumes square images.
        final float centerOffset = textureRegionsLayer[0].getWidth() / 2;

        for( int i = 0; i < 5; i++ ) {
            this.multiSprite.addSprite(new Sprite(x - centerOffset, y - centerOffset, textureRegionsLayer[i]));
        }
        this.multiSprite.setPosition(x - centerOffset, y - centerOffset);
        // Scaling by maxSize over the half-width makes the drawn half-width equal maxSize. For
        // example, a region 64 wide gives centerOffset 32, and a maxSize of 16 gives scale 0.5.
        this.multiSprite.setScale(maxSize / centerOffset);
        this.multiSprite.addToScene();

        // Synchronises the shown stage with the base's current size straight after construction,
        // without waiting for the first notification.
        update(base, null);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void update(Observable observable, Object data) {
        updateView();
    }

    private void updateView() {
        final float size = this.base.getSize();
        final float maxSize = this.base.getMaxSize();
        // Integer truncation maps size to stages 0 to 4 while size stays between 0 and maxSize.
        // size = maxSize gives 4.5, so 4; half of maxSize gives 2.0, so 2; zero gives -0.5, which
        // truncates toward zero to 0.
        final int index = (int) ((size * 5f) / maxSize - 0.5f);
        this.multiSprite.setIndex(index);
    }

    public void removeFromScene() {
        this.multiSprite.removeFromScene();
    }

    public void setVisible(boolean visible) {
        this.multiSprite.setVisible(visible);
    }

    /**
     * When reflected, the image follows the base's growth; otherwise it is fixed at index 4, the
     * last stage.
     */
    public void setReflectState(boolean isReflected) {
        if( isReflected ) {
            updateView();
        } else {
            this.multiSprite.setIndex(4);
        }
    }

    public static void loadResources(final Start game) {
        // Regions share one 256×128 atlas of 64-pixel cells: four across the top row at x 0, 64,
        // 128 and 192, and the fifth at the start of the second row.
        textureRegionsLayer = new TextureRegion[5];
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/trees/");
        final BitmapTextureAtlas texture = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        BaseAsset.textureRegionsLayer[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "tree0.png", 0, 0);
        BaseAsset.textureRegionsLayer[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "tree1.png", 64, 0);
        BaseAsset.textureRegionsLayer[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "tree2.png", 128, 0);
        BaseAsset.textureRegionsLayer[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "tree3.png", 192, 0);
        BaseAsset.textureRegionsLayer[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "tree4.png", 0, 64);
        game.getEngine().getTextureManager().loadTexture(texture);
    }
}
