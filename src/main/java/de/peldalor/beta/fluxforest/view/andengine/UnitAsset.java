/*
 * Draws one game unit as a set of size-step sprites plus a small number showing its size, and
 * keeps both in step with the unit by observing it. The sprites and number are built and attached
 * to the units layer once, in the constructor. init binds a unit, draws it and starts listening,
 * and reset hides everything and unbinds the unit so the asset can be reused. Position and sprite
 * choice come from the unit's position, its size and whether it has a base. Rotation comes from
 * the direction to its target base.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.graphics.PointF;
import android.util.Log;

import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.Unit;
import de.peldalor.beta.fluxforest.view.Start;

import java.util.Observable;
import java.util.Observer;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class UnitAsset implements Observer {

    /**
     * Filled by onLoadResources, which must run before any constructor. Entries 0 to 6 are the
     * idle size steps and entries 7 to 13 the matching moving steps.
     */
    private static TextureRegion[] hostileUnitTextureRegions;
    private static TextureRegion[] friendlyUnitTextureRegions;

    private static final int MOVING_OFFSET = 7;

    private MultiSpriteAsset unitSprites;

    private NumberAsset number;
    private Unit unit;
    private Entity layer;
    private float levelRotation;
    private boolean friendly;

    public UnitAsset(Start game, boolean friendly) {
        // Units go on the scene's units layer.
        layer = (Entity) game.getEngine().getScene().getChild(Start.LAYER_UNITS);
        this.friendly = friendly;
        
        TextureRegion[] textureRegions;
        if (friendly) {
            textureRegions = friendlyUnitTextureRegions;
        } else {
            textureRegions = hostileUnitTextureRegions;
        }
        
        unitSprites = new MultiSpriteAsset(layer);
        unitSprites.setTransitionTime(0.3f);
        // Extra sprite at index 0, a copy of the first; real sprites are at 1 to 14.
        unitSprites.addSprite(new Sprite(0, 0, textureRegions[0].deepCopy()));
        // Each sprite gets its own copy of its region because MultiSpriteAsset flips the region,
        // not the sprite, and the static regions are shared by every asset.
        for (int i = 0; i < 14; ++i) {
            unitSprites.addSprite(new Sprite(0, 0, textureRegions[i].deepCopy()));
        }
        
        unitSprites.addToScene();
        
        
        
        
        // Three high digits and no low ones at half scale make the number 48 wide and 32 tall.
        number = new NumberAsset(layer, 0, 0, 3, 0);
        number.setScale(0.5f);
    }

    
    public void init(Unit unit, float levelRotation) {
        this.unit = unit;
        this.levelRotation = levelRotation;
        // The first draw happens here because the observer only reacts to later changes.
        unit.addObserver(this);
        updateRotation();
        updateView();
    }



    public static void onLoadResources(Start game) {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/units/");
        BitmapTextureAtlas texture = new BitmapTextureAtlas(1024, 512,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        hostileUnitTextureRegions = new TextureRegion[14];
        friendlyUnitTextureRegions = new TextureRegion[14];
        
        // Seven 128-pixel columns per row, with rows at y 0, 128, 256 and 384 for friendly idle,
        // friendly moving, hostile idle and hostile moving, fill the 1024x512 atlas.
        for (int i = 0; i < 7; i ++) {
            
            friendlyUnitTextureRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture,
                    game, "friendly_idle_" + i + ".png", i * 128, 0);
            friendlyUnitTextureRegions[i + MOVING_OFFSET]  = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture,
                    game, "friendly_move_" + i + ".png", i * 128, 128);

            hostileUnitTextureRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture,
                    game, "hostile_idle_" + i + ".png", i * 128, 256);
            hostileUnitTextureRegions[i + MOVING_OFFSET]  = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture,
                    game, "hostile_move_" + i + ".png", i * 128, 384);

        }
        


        game.getEngine().getTextureManager().loadTexture(texture);
    }

    private void updateView() {
        updatePosition();
        updateSpriteIndex();
    }

    private void updatePosition() {
        // Centres the sprites on the unit using the first sprite's size, then places the number,
        // by its scaled width, to the left at the same top edge. E.g. a sprite 128 wide on a unit
        // at x=300 starts at 236, and the number starts at 188.
        float x = unit.getPosition().x - unitSprites.getWidth() / 2f;
        float y = unit.getPosition().y - unitSprites.getHeight() / 2f;
        unitSprites.setPosition(x, y);
        x -= number.getWidth();
        number.setPosition(x, y);
    }

    private void updateSpriteIndex() {
        // size step between 0 and 6, moving units use the sprites after MOVING_OFFSET
        int offset = (unit.getBase() == null) ? MOVING_OFFSET : 0;
        // The int cast truncates toward zero after the cap. E.g. size 20 gives a log2 of about
        // 4.32, so step 4, plus 7 when moving; the +1 below for the extra sprite then selects
        // sprite 12. Size 0 gives negative infinity, which casts to Integer.MIN_VALUE, so setIndex
        // receives a negative id and only fades out the shown sprite.
        final int index = (int)Math.min(log2(unit.getSize()), 6) + offset;
        unitSprites.setIndex(index + 1);
        // The number has three digits, so sizes of 1000 or more lose their leading digits.
        number.setValue((int)unit.getSize());

    }

    private static float log2(float in) {
        return (float) (Math.log(in) / Math.log(2));
    }
    
    @Override
    public void update(Observable observable, Object data) {
        if (observable == unit) {
            // Base and target changes only turn the sprites; any other notification moves them and
            // picks the sprite again.
            if (Unit.NEW_BASE_SET.equals(data) || Unit.NEW_TARGET_SET.equals(data)) {
                updateRotation();
            } else {
                updateView();
            }
        } else {
            Log.e(Constants.TAG, "Who is triggering this update if it is not my unit? (" + observable + ")");
        }
    }

    private void updateRotation() {

        float rotation;
        Base targetBase = unit.getTargetBase();
        boolean flipHorizontal = false;
        if (targetBase != null) {
            PointF tPos = targetBase.getPosition();
            PointF aPos = unit.getPosition();
            float dx = tPos.x - aPos.x;
            float dy = tPos.y - aPos.y;
            // Converts the atan2 result to degrees and adds 90, so a target straight up the screen
            // (dy negative, dx zero) gives 0. The result lies in (-90, 270].
            rotation = (float) (180 / Math.PI * Math.atan2(
                            dy,
                            dx)
                            + 90);
             // Adding 3600 keeps the left operand of % positive, since Java's % keeps the sign.
             // Angles more than 180 past the level rotation face left and flip the art. With a
             // level rotation of 0, a target due left gives 270 and flips, and one due right gives
             // 90 and does not.
             flipHorizontal = ((int)(rotation - levelRotation + 3600) % 360 > 180);
        } else {
            rotation = levelRotation;
        }

        unitSprites.setFlippedHorizontal(flipHorizontal);
        unitSprites.setRotation(rotation);
        // The number follows the level's rotation rather than the travel direction, so it stays
        // aligned with the level.
        number.setRotation(levelRotation);
    }

    public void reset() {
        // Requires a prior init, because unit is dereferenced here. Clearing unit lets the pool
        // bind this asset to another unit.
        setVisible(false, false);
        unit.deleteObserver(this);
        unit = null;
    }

    public void setVisible(boolean unitVisible, boolean numberVisible) {
        unitSprites.setVisible(unitVisible);
        number.setVisible(numberVisible);
    }
    
    public boolean isFriendly() {
        return this.friendly;
    }
}
