// Stand-in for the 2D engine's entity modifier (the engine is not served by any registry).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {

    interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
    }
}
