/*
 * Covers the screen with a tutorial image on the first HUD layer as soon as the asset is built. It
 * removes the image with a 1.5-second animation that shrinks it to nothing while spinning it a
 * full turn around the screen centre. loadResources must run before the constructor, since the
 * sprite uses the static region it loads. isRunning turns false as soon as removal starts, while
 * the image itself is detached only when the animation's listener fires.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.util.Log;

import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.view.Start;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBackIn;
import org.anddev.andengine.util.modifier.ease.EaseQuadIn;

public class TutorialAsset {

    private static TextureRegion trBackground;
    private final Sprite background;

    // =============== Controlling stuff ===================

    private final HUD hud;
    private final Entity layer;
    private boolean isRunning = true;
    private final Start start;
    /**
     * Runs when the removal animation ends. The detach is handed to start.runOnUpdateThread rather
     * than done here, because this callback fires while the background's modifiers are being
     * updated.
     */
    private IEntityModifier.IEntityModifierListener entityModifierListener = new IEntityModifier.IEntityModifierListener() {
        
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
        
        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            start.runOnUpdateThread(new Runnable() {
                
                @Override
                public void run() {
                    layer.detachChild(background);
                }
            });

        } 
    };

    // =============== Basic methods ===================

    public TutorialAsset(final Start start) {
        this.start = start;
        Log.d(Constants.TAG, "TutorialAsset.TutorialAsset ");

        hud = start.getEngine().getCamera().getHUD();
        // The first HUD child is drawn before the others, so later HUD layers stay on top of the
        // tutorial image.
        layer = (Entity) hud.getFirstChild();

        background = new Sprite(0, 0, trBackground);
        background.setSize(start.WIDTH, start.HEIGHT);
        // Putting the rotation point at the screen centre makes the closing spin turn about the
        // middle of the image.
        background.setRotationCenter(start.WIDTH / 2f, start.HEIGHT / 2f);

        layer.attachChild(background);


    }

    /**
     * loads the graphics of this asset
     */
    public static void loadResources(Start game) {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/tutorial/");
        BitmapTextureAtlas texture = new BitmapTextureAtlas(512, 1024,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        trBackground =
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture,
                        game, "tutorial.jpg", 0, 0);

        // load the texture right now
        game.getEngine().getTextureManager().loadTexture(texture);
    }


    public void removeFromScene() {
        IEntityModifier scaleModifier = new ScaleModifier(1.5f, 1.0f, 0f, EaseBackIn.getInstance());
        IEntityModifier rotationModifier = new RotationModifier(1.5f, 0, 360, EaseQuadIn.getInstance());
        // The listener is attached to the parallel modifier, so it fires once, after both parts
        // end. The back-in ease makes the image swell slightly before it shrinks to zero.
        IEntityModifier parallelEntityModifier = new ParallelEntityModifier(entityModifierListener, scaleModifier, rotationModifier);
        background.registerEntityModifier(parallelEntityModifier);
        // This flag is set before the animation ends, so callers can move on while the image is
        // still closing.
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

}
