/*
 * Contract for loading levels once, then reading them by index and count.
 */
package de.peldalor.beta.fluxforest.levelloader;

import de.peldalor.beta.fluxforest.levelloader.vo.LevelVo;

public interface ILevelLoader {
    public LevelVo getLevel(int id);
	public int getLevelCount();
	public void loadLevels();
}
