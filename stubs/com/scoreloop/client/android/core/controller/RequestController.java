// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Session;

/**
 * A request to the score service, answered later on the main looper.
 */
public abstract class RequestController {

    private final RequestControllerObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected RequestController(final RequestControllerObserver observer) {
        this.observer = observer;
    }

    protected Client getClient() {
        return Session.getCurrentSession().getClient();
    }

    /**
     * Nothing goes over the network: the answer is only posted, so the observer gets it when the
     * main looper next runs.
     */
    protected void answer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.requestControllerDidReceiveResponse(RequestController.this);
            }
        });
    }

    protected void fail(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.requestControllerDidFail(RequestController.this, new IllegalStateException(message));
            }
        });
    }
}
