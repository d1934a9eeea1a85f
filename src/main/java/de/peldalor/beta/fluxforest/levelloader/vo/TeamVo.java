/*
 * A team's colour key, name and optional AI; toString leaves out the colour.
 */
package de.peldalor.beta.fluxforest.levelloader.vo;

public class TeamVo {
	public int color;
	public String name;
	public AiVo ai;
	@Override
	public String toString() {
		return "TeamVo [name=" + name + ", ai=" + ai + "]";
	}
	
	
}
