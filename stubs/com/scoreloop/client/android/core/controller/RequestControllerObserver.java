// Stand-in for the score service client (not served by any registry).
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
    void requestControllerDidFail(RequestController requestController, Exception exception);

    void requestControllerDidReceiveResponse(RequestController requestController);
}
