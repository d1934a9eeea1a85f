// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.model;

/**
 * A player of the score service.
 */
public class User {

    private final String login;

    public User(final String login) {
        this.login = login;
    }

    @Override
    public String toString() {
        return login;
    }
}
