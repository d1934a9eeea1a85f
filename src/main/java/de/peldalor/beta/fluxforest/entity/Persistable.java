package de.peldalor.beta.fluxforest.entity;

import android.content.Context;
import android.util.Log;

import de.peldalor.beta.fluxforest.Constants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps an object as JSON in a file of the app's private files. load(Context) must run before
 * save(), since the file is written through the context it was given.
 */
public abstract class Persistable {

    private Context context;

    /**
     * Reads getFileName() and hands its JSON to load(JSONObject); with no file yet, an empty
     * object is handed on, so the defaults apply.
     */
    public void load(final Context context) {
        this.context = context;
        JSONObject json = new JSONObject();
        try {
            final FileInputStream in = context.openFileInput(getFileName());
            try {
                json = new JSONObject(readAll(new InputStreamReader(in, "UTF-8")));
            } finally {
                in.close();
            }
        } catch (final FileNotFoundException e) {
            Log.d(Constants.TAG, getFileName() + " not written yet");
        } catch (final IOException e) {
            Log.e(Constants.TAG, "Can't read " + getFileName(), e);
        } catch (final JSONException e) {
            Log.e(Constants.TAG, "Can't parse " + getFileName(), e);
        }
        try {
            load(json);
        } catch (final JSONException e) {
            Log.e(Constants.TAG, "Can't load " + getFileName(), e);
        }
    }

    /**
     * Writes what save(JSONObject) puts into a new object to getFileName().
     */
    public void save() {
        try {
            final JSONObject json = new JSONObject();
            save(json);
            final FileOutputStream out = context.openFileOutput(getFileName(), Context.MODE_PRIVATE);
            final Writer writer = new OutputStreamWriter(out, "UTF-8");
            try {
                writer.write(json.toString());
            } finally {
                writer.close();
            }
        } catch (final IOException e) {
            Log.e(Constants.TAG, "Can't write " + getFileName(), e);
        } catch (final JSONException e) {
            Log.e(Constants.TAG, "Can't save " + getFileName(), e);
        }
    }

    private static String readAll(final Reader reader) throws IOException {
        final StringBuilder text = new StringBuilder();
        final char[] buffer = new char[1024];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            text.append(buffer, 0, read);
        }
        return text.toString();
    }

    protected abstract String getFileName();

    public abstract void load(JSONObject json) throws JSONException;

    protected abstract void save(JSONObject json) throws JSONException;
}
