/*
 * Shows a full-screen black rectangle with a centred splash sprite on the topmost HUD layer and
 * starts the splash sound. Both are faded by an eased one-second blend driven by the class's own
 * update handler. loadResources must run first, because it fills the static texture region that
 * the constructor's sprite uses. setVisibility starts a new blend from the current alpha to fully
 * shown or fully hidden. removeFromScene detaches everything, stops the updates and marks the
 * splash done, which is what isRunning reports.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.util.Log;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.R;
import de.peldalor.beta.fluxforest.view.Start;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseQuadInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class SplashAsset implements IUpdateHandler {
    
    private final IEaseFunction easer = EaseQuadInOut.getInstance();

    /**
     * Seconds since the current blend began; once it reaches 1, onUpdate stops updating the view.
     */
    private float timeSinceEasing;

    /**
     * Target alpha of the current blend; oldAlpha is where that blend started.
     */
    private float alpha=1;
    private float oldAlpha=1;
    private final HUD hud;
    private STATE state = STATE.RUNNING;
    private final Entity layer;
    private final Rectangle background;
    private final Sprite droidwaveSprite;
    private static TextureRegion textureRegion;

    public SplashAsset(final Start game) {

        Log.d(Constants.TAG, "SplashAsset.SplashAsset ");


        hud = game.getEngine().getCamera().getHUD();
        // The last HUD child is drawn after the others, so the splash covers them. The cast
        // requires that child to be an Entity.
        layer = (Entity) hud.getLastChild();
        background = new Rectangle(0, 0, game.WIDTH, game.HEIGHT);
        droidwaveSprite = new Sprite(0, 0, textureRegion);


        background.setColor(0, 0, 0);
        // The factor that fits the sprite inside the screen on both axes is enlarged by 1.4, so
        // the image can overflow the tighter axis. E.g. a 1024x512 image on an 800x480 screen
        // gives min(0.78, 0.94) = 0.78, for a scale of about 1.09.
        float scale = Math.min(game.WIDTH / droidwaveSprite.getWidth(), game.HEIGHT / droidwaveSprite.getHeight());
        droidwaveSprite.setScale(1.4f * scale);
        droidwaveSprite.setPosition((game.WIDTH - droidwaveSprite.getWidth()) / 2,
                (game.HEIGHT - droidwaveSprite.getHeight()) / 2);


        BeanFactory.getSoundsystem().playBg(R.raw.splash, false);
        // Detaches before attaching so repeated calls never add the children twice; the splash
        // then runs until removeFromScene.
        reset();
        // removeFromScene, called inside reset, unregisters this handler, so registering it must
        // come after reset.
        hud.registerUpdateHandler(this);
    }

    public static void loadResources(Start game) {
        // The asset base path is shared by all asset loads, so each loader sets its own path
        // before creating regions.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        BitmapTextureAtlas texture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "splash.png", 0, 0);

        game.getEngine().getTextureManager().loadTexture(texture);
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        // The step that crosses 1 still calls updateView, and getAlpha then returns the exact
        // target, so each blend ends on its final value.
        if (timeSinceEasing < 1) {
            timeSinceEasing += pSecondsElapsed;
            updateView();
        }
    }

    private void updateView() {
        float a = getAlpha();
        background.setAlpha(a);
        // Colour is scaled along with alpha, which matches the premultiplied-alpha texture option
        // used for the splash.
        droidwaveSprite.setColor(a, a, a, a);
    }

    public void reset() {
        removeFromScene();
        layer.attachChild(background);
        layer.attachChild(droidwaveSprite);
        state = STATE.RUNNING;
    }

    public void removeFromScene() {
        layer.detachChild(droidwaveSprite);
        layer.detachChild(background);
        hud.unregisterUpdateHandler(this);
        state = STATE.DONE;
    }

    private float getAlpha() {
        final float alpha;
        if (timeSinceEasing >= 1) {
            alpha = this.alpha;
        } else {
            final float p = easer.getPercentage(timeSinceEasing, 1);
            // E.g. when fading from 1 to 0, halfway through (timeSinceEasing 0.5) EaseQuadInOut
            // gives 0.5, so alpha is 0.5.
            alpha = (1 - p) * oldAlpha + this.alpha * p;
        }
        return alpha;
    }

    public void setVisibility(
            boolean pSet
    ){
        // Starting from the blended value rather than the old target keeps a reversal in the
        // middle of a fade from jumping.
        oldAlpha = getAlpha();
        if(pSet) {
            alpha = 1;
        } else {
            // Fading out neither detaches nor ends the splash; isRunning stays true until
            // removeFromScene is called.
            state = STATE.FADING_OUT;
            alpha = 0;
        }
        easeNow();
    }

    private void easeNow() {
        timeSinceEasing = 0;
    }

    public boolean isRunning() {
        return state !=  STATE.DONE;
        
    }
    

    
    private enum STATE {
        RUNNING,
        FADING_OUT,
        DONE
    }


}
