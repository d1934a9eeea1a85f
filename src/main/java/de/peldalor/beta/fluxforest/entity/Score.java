/*
 * Per-level record of the best and last completion time, whether the last game was won, when the
 * best time was set, and a rank. Level's win/loss check updates it and stores it back in
 * HighScore. All times are level-clock seconds, and the best-time date is epoch milliseconds from
 * System.currentTimeMillis.
 */
package de.peldalor.beta.fluxforest.entity;

import de.peldalor.beta.fluxforest.ScoreloopManager;

public class Score {

    /**
     * Marker for no recorded time; Level treats any best time of 0 or less as unset.
     */
    private static final double NO_TIME = -1;

    private double bestTime;
    private double lastTime;
    private boolean lastWon;
    private long bestTimeDate;
    private int rank;

    /**
     * Fresh score: no times, no date, lost, and ScoreloopManager.NO_RANK as the rank.
     */
    public Score() {
        this(NO_TIME, 0, ScoreloopManager.NO_RANK, NO_TIME, false);
    }

    public Score(final double bestTime, final long bestTimeDate, final int rank, final double lastTime,
            final boolean lastWon) {
        this.bestTime = bestTime;
        this.bestTimeDate = bestTimeDate;
        setRank(rank);
        this.lastTime = lastTime;
        this.lastWon = lastWon;
    }

    public double getBestTime() {
        return bestTime;
    }

    public void setBestTime(final double bestTime) {
        this.bestTime = bestTime;
    }

    public double getLastTime() {
        return lastTime;
    }

    public void setLastTime(final double lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isLastWon() {
        return lastWon;
    }

    public void setLastWon(final boolean lastWon) {
        this.lastWon = lastWon;
    }

    public long getBestTimeDate() {
        return bestTimeDate;
    }

    public void setBestTimeDate(final long bestTimeDate) {
        this.bestTimeDate = bestTimeDate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(final int rank) {
        this.rank = rank;
    }

}
