/*
 * Defines the game's audio operations: setting up with an Android context, playing or stopping
 * background tracks by resource id, and playing or stopping short effects.
 */
package de.peldalor.beta.fluxforest.sound;

import android.content.Context;

public interface ISoundSystem {

	public abstract void setVolume();

	public abstract void init(Context context);

	public abstract void stopFx(int soundId);

	public abstract void stopBg();

	public abstract void playBg(int resId, boolean looping);

	public abstract void playBg(int resId);

	public abstract void playFx(int resId);

}
