/*
 * Starts the Scoreloop client when the process is created, using the game id, secret and mode
 * range declared here.
 */
package de.peldalor.beta.fluxforest;

import android.app.Application;

public class FluxForestApplication extends Application {
    static final int GAME_MODE_MIN   = 0;
    static final int GAME_MODE_COUNT = 250;
    
    private static final String GAME_ID = "YOUR_GAME_ID";
    private static final String GAME_SECRET = "YOUR_GAME_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        ScoreloopManager.init(this, GAME_ID, GAME_SECRET);
    }
    
}
