/*
 * Keeps one Score per level id in a map and stores them through Persistable as one JSON object,
 * keyed by the id written as a decimal string. Each setScore writes the whole map back, so
 * Persistable.load(Context) must have run first to supply the context that saving uses. Loading
 * clears the map and builds each Score again from four stored fields. The rank is never written,
 * and every loaded Score gets ScoreloopManager.NO_RANK. getScore never returns null.
 */
package de.peldalor.beta.fluxforest.entity;

import de.peldalor.beta.fluxforest.ScoreloopManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scores of all levels, one Score per level id, kept in highscore.dat. Ranks come from the
 * score service and are not kept.
 */
public class HighScore extends Persistable {

    private static final HighScore INSTANCE = new HighScore();

    private static final String FILE_NAME = "highscore.dat";

    /**
     * A concurrent map, keyed by level id: level 3 is written as "3" and read back with
     * Integer.valueOf.
     */
    private final Map<Integer, Score> scores = new ConcurrentHashMap<Integer, Score>();

    public static HighScore getInstance() {
        return INSTANCE;
    }

    private HighScore() {
    }

    /**
     * The stored score of the level, or a new empty one that is not stored.
     */
    public Score getScore(final int id) {
        final Score score = scores.get(id);
        // The fallback is not put into the map, so changes to it are kept only once they are
        // passed to setScore.
        return score != null ? score : new Score();
    }

    public void setScore(final int id, final Score score) {
        scores.put(id, score);
        save();
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    @Override
    public void load(final JSONObject json) throws JSONException {
        // Clearing first means a level absent from the file has no score afterwards, instead of
        // keeping one from before.
        scores.clear();
        for (final Iterator<?> keys = json.keys(); keys.hasNext();) {
            final String id = (String) keys.next();
            final JSONObject score = json.getJSONObject(id);
            // A non-numeric key throws NumberFormatException. A missing field makes the getter
            // throw JSONException, which Persistable logs, and the levels read up to that point
            // stay in the map.
            scores.put(Integer.valueOf(id), new Score(score.getDouble("bestTime"), score.getLong("bestTimeDate"),
                    ScoreloopManager.NO_RANK, score.getDouble("lastTime"), score.getBoolean("lastWon")));
        }
    }

    @Override
    protected void save(final JSONObject json) throws JSONException {
        for (final Map.Entry<Integer, Score> entry : scores.entrySet()) {
            final Score score = entry.getValue();
            final JSONObject object = new JSONObject();
            object.put("bestTime", score.getBestTime());
            object.put("bestTimeDate", score.getBestTimeDate());
            object.put("lastTime", score.getLastTime());
            object.put("lastWon", score.isLastWon());
            json.put(String.valueOf(entry.getKey()), object);
        }
    }
}
