// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.model;

/**
 * The client and user of the session a Client opened.
 */
public class Session {

    private static Session currentSession;

    private final Client client;
    private final User user;

    private Session(final Client client, final User user) {
        this.client = client;
        this.user = user;
    }

    static void open(final Client client, final User user) {
        currentSession = new Session(client, user);
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public Client getClient() {
        return client;
    }

    public User getUser() {
        return user;
    }
}
