// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.model;

/**
 * A user's best score in a mode and its place among all users.
 */
public class Ranking {

    private final Score score;
    private final Integer rank;

    public Ranking(final Score score, final Integer rank) {
        this.score = score;
        this.rank = rank;
    }

    public Score getScore() {
        return score;
    }

    public Integer getRank() {
        return rank;
    }
}
