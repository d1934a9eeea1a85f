// Stand-in for the score service client (not served by any registry): the service itself is not
// rebuilt; this client keeps every submitted score in memory instead.
package com.scoreloop.client.android.core.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the session of this device's user; the game id, the secret and the observer are not used.
 */
public class Client {

    private final List<Score> scores = new ArrayList<Score>();
    private Range gameModes;

    public Client(final Context context, final String gameId, final String gameSecret, final Object observer) {
        Session.open(this, new User("player"));
    }

    public void setGameModes(final Range gameModes) {
        this.gameModes = gameModes;
    }

    public Range getGameModes() {
        return gameModes;
    }

    /**
     * All scores submitted so far, of every user and mode.
     */
    public List<Score> getScores() {
        return scores;
    }
}
