// Stand-in for the 2D engine's entity type (the engine is not served by any registry).
package org.anddev.andengine.entity;

/**
 * What modifiers act on; Entity is the one implementation.
 */
public interface IEntity {
}
