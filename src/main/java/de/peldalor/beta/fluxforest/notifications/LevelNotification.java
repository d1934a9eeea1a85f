/*
 * Base for notifications about one level, which is stored once in a final field and read through
 * getLevel.
 */
package de.peldalor.beta.fluxforest.notifications;

import de.peldalor.beta.fluxforest.entity.Level;

public abstract class LevelNotification implements INotification{
	
	private final Level level;

	public LevelNotification(Level level){
		this.level = level;
	}
	
	public Level getLevel(){
		return this.level;
	}
}
