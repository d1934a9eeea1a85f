// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.model;

import java.util.Map;

/**
 * A result of a user in a game mode; lower results are better.
 */
public class Score {

    private final Double result;
    private Integer mode;
    private User user;

    public Score(final Double result, final Map<String, Object> context) {
        this.result = result;
    }

    public Double getResult() {
        return result;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(final Integer mode) {
        this.mode = mode;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }
}
