/*
 * Holds the AI type string a team is played by; toString prints it.
 */
package de.peldalor.beta.fluxforest.levelloader.vo;

public class AiVo {
	public String type;

	@Override
	public String toString() {
		return "AiVo [type=" + type + "]";
	}
}
