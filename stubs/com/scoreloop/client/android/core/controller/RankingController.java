// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

import java.util.HashMap;
import java.util.Map;

public class RankingController extends RequestController {

    private SearchList searchList;
    private Ranking ranking;

    public RankingController(final RequestControllerObserver observer) {
        super(observer);
    }

    public void setSearchList(final SearchList searchList) {
        this.searchList = searchList;
    }

    /**
     * The user's best (lowest) score in the mode, ranked 1 + the number of users with a better
     * one; fails when the user has no score there.
     */
    public void loadRankingForUserInGameMode(final User user, final int mode) {
        final Map<User, Score> bestScores = new HashMap<User, Score>();
        for (final Score score : getClient().getScores()) {
            final Score best = bestScores.get(score.getUser());
            if (score.getMode() == mode && (best == null || score.getResult() < best.getResult())) {
                bestScores.put(score.getUser(), score);
            }
        }
        final Score own = bestScores.get(user);
        if (own == null) {
            fail("no score of " + user + " in mode " + mode);
            return;
        }
        int rank = 1;
        for (final Score best : bestScores.values()) {
            if (best.getResult() < own.getResult()) {
                rank++;
            }
        }
        ranking = new Ranking(own, rank);
        answer();
    }

    public Ranking getRanking() {
        return ranking;
    }
}
