/*
 * Plays background music through a MediaPlayer and effects through a SoundPool, at volume 1 with
 * sound on and 0 with it off. init makes the pool with one stream per effect, loads every effect
 * of FX and maps each resource id to its sound id. playFx looks up that sound id and records the
 * stream it plays in, so setVolume and stopFx can reach that stream later. playBg replaces any
 * running player, and setVolume applies the current setting to the music and to every recorded
 * stream. init must run before any other call, since playBg uses its context and the effect
 * methods use its pool.
 */
package de.peldalor.beta.fluxforest.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Background music through MediaPlayer, effects through SoundPool; both play at full volume with
 * sound on and at 0 with sound off.
 */
public class SoundSystem implements ISoundSystem {

    private static final SoundSystem INSTANCE = new SoundSystem();

    /**
     * The effects init loads; their count is also the most streams the pool plays at once.
     */
    private static final int[] FX = { R.raw.attack_2, R.raw.changing_target, R.raw.entering_tree,
            R.raw.leaving_tree, R.raw.player_lost2, R.raw.player_won };

    private Context context;
    private MediaPlayer bgPlayer;
    private SoundPool soundPool;
    /**
     * Resource id to sound id, and sound id to the stream it last played in.
     */
    private final Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * One stream per sound: playing a sound again overwrites its entry, so from then on setVolume
     * and stopFx act only on the latest stream.
     */
    private final Map<Integer, Integer> streamIds = new HashMap<Integer, Integer>();

    public static SoundSystem getInstance() {
        return INSTANCE;
    }

    private SoundSystem() {
    }

    private float getVolume() {
        // Read from the configuration on every call, so a change of setting applies to the next
        // play.
        return BeanFactory.getConfiguration().isSound() ? 1f : 0f;
    }

    @Override
    public void setVolume() {
        final float volume = getVolume();
        if (bgPlayer != null) {
            bgPlayer.setVolume(volume, volume);
        }
        for (final int streamId : streamIds.values()) {
            soundPool.setVolume(streamId, volume, volume);
        }
    }

    @Override
    public void init(final Context context) {
        this.context = context;
        // A second init releases the old pool, and the maps are emptied because their ids belong
        // to it.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(FX.length, AudioManager.STREAM_MUSIC, 0);
        soundIds.clear();
        streamIds.clear();
        for (final int resId : FX) {
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    @Override
    public void stopFx(final int soundId) {
        // Removing the entry keeps setVolume from touching the stream again. A sound with no
        // recorded stream is a no-op.
        final Integer streamId = streamIds.remove(soundId);
        if (streamId != null) {
            soundPool.stop(streamId);
        }
    }

    @Override
    public void stopBg() {
        if (bgPlayer != null) {
            bgPlayer.stop();
            bgPlayer.release();
            bgPlayer = null;
        }
    }

    @Override
    public void playBg(final int resId, final boolean looping) {
        // At most one background player exists at a time; the old one is stopped and released
        // first.
        stopBg();
        bgPlayer = MediaPlayer.create(context, resId);
        // MediaPlayer.create returns null when it cannot make a player; then bgPlayer stays null
        // and nothing plays.
        if (bgPlayer == null) {
            Log.e(Constants.TAG, "Can't play background sound " + resId);
            return;
        }
        Log.d(Constants.TAG, "SoundSystem.playBg " + context.getResources().getResourceEntryName(resId));
        bgPlayer.setLooping(looping);
        // The volume is set before start, so muted music never plays audibly.
        setVolume();
        bgPlayer.start();
    }

    @Override
    public void playBg(final int resId) {
        playBg(resId, true);
    }

    @Override
    public void playFx(final int resId) {
        // resId must be one of FX and init must have run; otherwise get returns null and the
        // unboxing throws NullPointerException.
        final int soundId = soundIds.get(resId);
        final float volume = getVolume();
        // SoundPool.play returns the stream id, or 0 if it fails. Here it plays with priority 1,
        // no loop and rate 1.
        streamIds.put(soundId, soundPool.play(soundId, volume, volume, 1, 0, 1f));
    }
}
