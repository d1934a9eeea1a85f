/*
 * Submits scores to Scoreloop and fetches the player's global rank, reporting progress to one
 * IRankReceiver. The static init builds the shared Client only on its first call; later calls are
 * ignored. submitScore reports SUBMITTING_SCORE, and when the score observer gets a reply it
 * starts a ranking load for the same mode, so every successful submit leads to a rank request. The
 * negative constants are passed through setRank in place of a rank to report progress and
 * failures.
 */
package de.peldalor.beta.fluxforest;

import android.content.Context;
import android.util.Log;

import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;

public class ScoreloopManager {
    public static final int NO_RANK           = -5;
    public static final int SUBMIT_FAILED     = -4;
    public static final int SUBMITTING_SCORE  = -3;
    public static final int REQUEST_FAILED    = -2;
    public static final int REQUESTING_RANK   = -1;
    
    /**
     * Shared by all managers; assigned only on the first init and never replaced.
     */
    private static Client client;
        
    private final ScoreControllerObserver scoreControllerObserver;
    private final RankingControllerObserver rankingControllerObserver;
    private final ScoreController scoreController;
    private final RankingController rankingController;
    
    private IRankReceiver rankReceiver;
    /**
     * The mode of the last rank request, told to the receiver when that request fails.
     */
    private int rankingMode;

    public ScoreloopManager(IRankReceiver rankReceiver) {
        this.scoreControllerObserver = new ScoreControllerObserver();
        this.rankingControllerObserver = new RankingControllerObserver();
        // Each manager owns one score controller and one ranking controller, and each reports to
        // its own observer.
        this.scoreController = new ScoreController(this.scoreControllerObserver);
        this.rankingController = new RankingController(this.rankingControllerObserver);

        this.rankReceiver = rankReceiver;

        // Ranks are looked up against the global score list.
        this.rankingController.setSearchList(SearchList.getGlobalScoreSearchList());
    }

    public static void init(Context context, String aGameId, String aGameSecret) {
        if (client == null) {
            client = new Client(context, aGameId, aGameSecret, null);
            // The second argument is MIN + COUNT, here 0 + 250 = 250.
            client.setGameModes(new Range(FluxForestApplication.GAME_MODE_MIN,
                    FluxForestApplication.GAME_MODE_MIN + FluxForestApplication.GAME_MODE_COUNT));
        }
    }
    
    /**
     * The receiver sees SUBMITTING_SCORE at once, then REQUESTING_RANK after a successful submit,
     * then the rank itself; a failed submit or request ends in SUBMIT_FAILED or REQUEST_FAILED.
     */
    public void submitScore(double time, int mode) {
        Log.d(Constants.TAG, "ScoreloopManager.uploadScore mode=" + mode + ", score=" + time);
        rankReceiver.setRank(mode, SUBMITTING_SCORE);
        Score score = new Score(time, null);
        // The mode is stored on the score so the observer can read it back from
        // scoreController.getScore() when the reply arrives.
        score.setMode(mode);
        
        scoreController.submitScore(score);
    }

    public void loadRanking(int mode) {
        Log.d(Constants.TAG, "ScoreloopManager.requestRank mode=" + mode);
        rankReceiver.setRank(mode, REQUESTING_RANK);
        // Set before the request starts so a failure arriving later reports this mode.
        rankingMode = mode;
        rankingController.loadRankingForUserInGameMode(Session.getCurrentSession().getUser(), mode);
    }

    /**
     * Turns the outcome of a submit into either SUBMIT_FAILED or a follow-up ranking load.
     */
    private class ScoreControllerObserver implements RequestControllerObserver {
        
        @Override
        public void requestControllerDidFail(RequestController requestController, Exception exception) {
            Log.e(Constants.TAG, "ScoreloopManager.ScoreControllerObserver.requestControllerDidFail " + exception.getMessage());
            // The mode comes from the score last submitted on this controller, so it matches the
            // submit that failed.
            rankReceiver.setRank(scoreController.getScore().getMode(), SUBMIT_FAILED);
        }

        @Override
        public void requestControllerDidReceiveResponse(RequestController requestController) {
            Integer level = scoreController.getScore().getMode();
            Log.d(Constants.TAG, "ScoreloopManager.ScoreControllerObserver.requestControllerDidReceiveResponse level=" + level);
            rankReceiver.setRank(level, REQUESTING_RANK);
            // Also updates rankingMode, so if this follow-up request fails the receiver gets the
            // submitted mode rather than one left by an earlier loadRanking.
            rankingMode = level;
            rankingController.loadRankingForUserInGameMode(Session.getCurrentSession().getUser(), level);
        }
    }
    
    private class RankingControllerObserver implements RequestControllerObserver {
        
        @Override
        public void requestControllerDidFail(RequestController requestController, Exception exception) {
            Log.e(Constants.TAG, "ScoreloopManager.RankingControllerObserver.requestControllerDidFail " + exception.getMessage());
            rankReceiver.setRank(rankingMode, REQUEST_FAILED);
        }

        @Override
        public void requestControllerDidReceiveResponse(RequestController requestController) {
            // On success the mode is read from the returned ranking's score, not from rankingMode.
            Integer level = rankingController.getRanking().getScore().getMode();
            Integer rank = rankingController.getRanking().getRank();
            Log.d(Constants.TAG, "ScoreloopManager.RankingControllerObserver.requestControllerDidReceiveResponse mode=" + level + ", rank=" + rank);
            rankReceiver.setRank(level, rank);
        }
    }
}
