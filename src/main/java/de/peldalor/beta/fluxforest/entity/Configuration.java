/*
 * Singleton holding the player's settings, currently only the sound switch. It is read from and
 * written to config.dat through Persistable's load and save hooks.
 */
package de.peldalor.beta.fluxforest.entity;

import android.util.Log;

import de.peldalor.beta.fluxforest.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration extends Persistable {

    private static final Configuration INSTANCE = new Configuration();

    private static final String FILE_NAME = "config.dat";

    private boolean sound;

    public static Configuration getInstance() {
        return INSTANCE;
    }

    private Configuration() {
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(final boolean sound) {
        Log.d(Constants.TAG, "switching sound " + (sound ? "on" : "off"));
        this.sound = sound;
        // Every switch is written to storage at once, so the setting survives a restart without a
        // separate save call.
        save();
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    @Override
    public void load(final JSONObject json) throws JSONException {
        // sound is on by default
        sound = json.optBoolean("sound", true);
    }

    @Override
    protected void save(final JSONObject json) throws JSONException {
        json.put("sound", sound);
    }
}
