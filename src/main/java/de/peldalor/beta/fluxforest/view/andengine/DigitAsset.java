/*
 * Shows a single decimal digit by keeping ten digit sprites in a MultiSpriteAsset and switching
 * between them, with the ten textures loaded once into a static array that the constructor reads.
 * onLoadResources must therefore run before any DigitAsset is created.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import de.peldalor.beta.fluxforest.view.Start;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class DigitAsset extends MultiSpriteAsset {

    // ===========================================================
    // Fields
    // ===========================================================

    private static TextureRegion[] digitTextureRegions;

    // ===========================================================
    // Constructors
    // ===========================================================

    public DigitAsset(Entity entity) {
        
        super(entity);
        
        // create Digit Sprites
        for( int i = 0; i < 10; i++ ) {
            super.addSprite(new Sprite(0, 0, digitTextureRegions[i]));
        }
        
        // A 0.3-second switch, much quicker than the trees' 2 seconds.
        super.setTransitionTime(0.3f);
        super.addToScene();
    }

    public static void onLoadResources(Start game) {
        // create Textures
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/digits/");
        // One 1024×64 atlas row holds all ten 64-pixel cells, 640 pixels in total.
        final BitmapTextureAtlas texture = new BitmapTextureAtlas(1024, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        DigitAsset.digitTextureRegions = new TextureRegion[10];
        for( int i = 0; i < 10; i++ ) {
            // The file for digit i is placed at x = i × 64, for example digit_3.png at x 192.
            DigitAsset.digitTextureRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, "digit_" + i + ".png", i * 64, 0);
        }
        game.getEngine().getTextureManager().loadTexture(texture);
    }
}
