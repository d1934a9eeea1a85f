/*
 * Shows at most one of a list of overlaid sprites at a time, and switches between them with a
 * cross-fade. The outgoing sprite fades its alpha and colour to zero and is hidden when that fade
 * ends, while the incoming one is made visible and fades in. Sprites are added hidden and are
 * attached to the given parent entity only by addToScene. Every transform setter is applied to
 * each sprite alike. The current index starts at -1, meaning nothing is shown, and the last shown
 * index is remembered so setVisible(true) can bring it back.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class MultiSpriteAsset {
    
    /**
     * The order of addition fixes each sprite's index for setIndex. getWidth and getHeight read
     * the first sprite, so they need at least one sprite in the list.
     */
    private List<Sprite> sprites = new ArrayList<Sprite>();
    /**
     * Index of the sprite currently shown or fading in; -1 means none.
     */
    private int id = -1;
    /**
     * Last non-negative index passed to setIndex, which setVisible(true) restores. It starts at
     * -1, and restoring -1 does nothing.
     */
    private int oldId = id;
    private float transitionTime = 1f;
    private boolean visible = true;
    
    private Entity entity;

    public MultiSpriteAsset(Entity entity) {
        super();
        this.entity = entity;
    }

    public void setIndex(int id) {
        // Negative ids pass this test and only fade out the current sprite. Ids at or past the
        // list size, and repeats of the current id, are ignored. E.g. with 2 shown, setIndex(5)
        // fades 2 out and 5 in; setIndex(-1) then fades 5 out and leaves nothing shown.
        if (id != this.id && id < sprites.size()) {
    
            // overlay similar to an ImageSwitcher
            IEntityModifier alphaOut = new AlphaModifier(transitionTime, 1, 0);
            // ColorModifier takes from/to pairs for red, green and blue, so the sprite darkens to
            // black as it turns transparent. The fade-in modifiers run the same pairs backwards.
            IEntityModifier colorOut = new ColorModifier(transitionTime, 1,0,1,0,1,0);
            IEntityModifier bothOut = new ParallelEntityModifier(alphaOut, colorOut);
            
            IEntityModifier alphaIn = new AlphaModifier(transitionTime, 0, 1);
            IEntityModifier colorIn = new ColorModifier(transitionTime, 0,1,0,1,0,1);
            IEntityModifier bothIn = new ParallelEntityModifier(alphaIn, colorIn);
            
            if (this.id >= 0) {
                final Sprite spriteToRemove = sprites.get(this.id);
                IEntityModifier.IEntityModifierListener eml = new IEntityModifier.IEntityModifierListener() {
                    
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier,
                            IEntity pItem) {
                    }
                    
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier,
                            IEntity pItem) {
                        // Hiding the sprite once it is fully transparent stops it from being drawn
                        // at all.
                        spriteToRemove.setVisible(false);
                    }
                };
                // Drops any fade still running on this sprite, such as its own fade-in, so that
                // fade and the new fade-out do not fight over alpha.
                spriteToRemove.clearEntityModifiers();

                bothOut.addModifierListener(eml);
                // The finished modifier unregisters itself, so repeated switches do not pile up
                // modifiers on the sprite.
                bothOut.setRemoveWhenFinished(true);
                spriteToRemove.registerEntityModifier(bothOut);
            }
            
            if (id >= 0) {
                oldId = id;
                Sprite spriteToAdd = sprites.get(id);
                // The sprite is made visible explicitly because a fade-out cleared on the next
                // line never reaches its listener. Clearing also stops that pending fade-out from
                // hiding the sprite in the middle of its fade-in.
                spriteToAdd.setVisible(true);
                spriteToAdd.clearEntityModifiers();
                spriteToAdd.registerEntityModifier(bothIn);
            }     
            
            this.id = id;
        }
    }

    public int getIndex() {
        return id;
    }
    
    public void addSprite(Sprite sprite) {
        sprite.setVisible(false);
        sprites.add(sprite);
    }
    
    public void setRotation(float rotation) {
        
        for (Sprite sprite : sprites) {
            sprite.setRotation(rotation);
        }

    }

    public float getWidth() {
        return sprites.get(0).getWidth();
    }

    public float getHeight() {
        return sprites.get(0).getHeight();
    }

    public void setPosition(float x, float y) {
        for (Sprite sprite : sprites) {
            sprite.setPosition(x, y);
        }
    }

    public void removeFromScene() {
        for (Sprite sprite : sprites) {
            entity.detachChild(sprite);
        }        
    }

    public void addToScene() {
        for (Sprite sprite : sprites) {
            entity.attachChild(sprite);
        }        
    }

    public void setScale(float scale) {
        for (Sprite sprite : sprites) {
            sprite.setScale(scale);
        }        
    }

    public void setFlippedHorizontal(boolean flipped) {
        for (Sprite sprite : sprites) {
            // Flipping changes the texture region, not the sprite, so any sprites that share a
            // region flip together.
            sprite.getTextureRegion().setFlippedHorizontal(flipped);
        }                
    }

    public void setTransitionTime(float transitionTime) {
        this.transitionTime = transitionTime;
    }

    /**
     * Switches the shown sprite rather than the sprites' own visibility. Hiding fades out the
     * current sprite via setIndex(-1) while oldId keeps its index, and showing fades that index
     * back in.
     */
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            if (visible) {
                setIndex(oldId);
            } else {
                setIndex(-1);
            }
            this.visible = visible;
        }
    }

}
