// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class ScoreController extends RequestController {

    private Score score;

    public ScoreController(final RequestControllerObserver observer) {
        super(observer);
    }

    /**
     * Keeps the score as the session user's; a mode outside the client's game modes fails.
     */
    public void submitScore(final Score score) {
        this.score = score;
        if (score.getMode() == null || !getClient().getGameModes().contains(score.getMode())) {
            fail("mode " + score.getMode() + " is not a game mode");
            return;
        }
        score.setUser(Session.getCurrentSession().getUser());
        getClient().getScores().add(score);
        answer();
    }

    public Score getScore() {
        return score;
    }
}
