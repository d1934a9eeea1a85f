/*
 * Keeps separate pools of friendly and hostile unit assets, so a recycled asset is only handed out
 * again for units of the same side, whose textures it was built with. obtain returns a reused
 * asset or a new one, and recycle resets an asset before pooling it.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import de.peldalor.beta.fluxforest.view.Start;

import org.anddev.andengine.util.pool.GenericPool;

public class UnitAssetPool {
    
    private GenericPool<UnitAsset> friendlyUnitAssetPool = new GenericPool<UnitAsset>() {
        @Override
        protected UnitAsset onAllocatePoolItem() {
            // game is read only when an item is allocated, which is after the constructor has set
            // it, even though these field initializers run before the constructor body.
            return new UnitAsset(game, true);
        }
    };
    
    private GenericPool<UnitAsset> hostileUnitAssetPool = new GenericPool<UnitAsset>() {
        @Override
        protected UnitAsset onAllocatePoolItem() {
            return new UnitAsset(game, false);
        }
    };
    
    
    private Start game;

    public UnitAssetPool(Start game) {
        super();
        this.game = game;
    }

    public UnitAsset obtain(boolean friendly) {
        UnitAsset unitAsset;
        if (friendly) {
            unitAsset = friendlyUnitAssetPool.obtainPoolItem(); 
        } else {
            unitAsset = hostileUnitAssetPool.obtainPoolItem(); 
        }
        return unitAsset;
    }

    public synchronized void recycle(UnitAsset unitAsset) {
        unitAsset.reset();
        if (unitAsset.isFriendly()) {
            friendlyUnitAssetPool.recyclePoolItem(unitAsset);
        } else {
            hostileUnitAssetPool.recyclePoolItem(unitAsset);
        }

    }
}
