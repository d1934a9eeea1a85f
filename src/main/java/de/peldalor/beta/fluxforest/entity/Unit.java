/*
 * Models a group of one team's creatures that either sits at a base or travels to a target base.
 * Its size grows or shrinks exponentially in update and it moves at a fixed SPEED; Level drives
 * these calls and handles merging, splitting and removal. Size and position changes only mark it
 * changed for Level's end-of-step notification, while base and target changes notify at once with
 * the string tags.
 */
package de.peldalor.beta.fluxforest.entity;

import android.graphics.PointF;

import java.util.Observable;

public class Unit extends Observable {

    public static final String NEW_TARGET_SET = "NEW_TARGET_SET";

    public static final String NEW_BASE_SET = "NEW_BASE_SET";

    /**
     * Distance covered per second; Level divides path length by it for the arrival time.
     */
    public static final float SPEED = 30;

    /**
     * The birth and death rates are per-second factors raised to the elapsed seconds. A fed unit
     * of 10 reaches 11 after 1 s; a starving one drops to 9.9.
     */
    public static final float BIRTH_RATE_PER_SECOND = 1.1f;

    public static final float DEATH_RATE_PER_SECOND = .99f;

    private float size = 0;

    private PointF position = new PointF();

    private Base targetBase;

    private Team team;

    private Base base;

    /**
     * Level-clock time at which Level makes this unit enter its target base.
     */
    public double timeToEnterBase;

    private boolean starving = false;
    private boolean isDying = false;

    public Base getTargetBase() {
        return targetBase;
    }

    public void setSize(final float size) {
        this.size = Math.max(0, size);
        // Tested on the raw argument, so any size under 1, including negatives, marks the unit as
        // dying for Level to remove.
        isDying = size < 1;
        setChanged();
    }

    public boolean isDying() {
        return isDying;
    }

    public float getSize() {
        return size;
    }

    public Base getBase() {
        return base;
    }

    public void setBase(final Base base) {
        this.base = base;
        // PointF.set copies the coordinates, so later moves change this unit's own point, not the
        // base's.
        position.set(base.getPosition());
        setChanged();
        notifyObservers(NEW_BASE_SET);
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(final Team team) {
        this.team = team;
    }

    public void setTargetBase(final Base targetBase, final double timeToEnterBase) {
        this.targetBase = targetBase;
        this.timeToEnterBase = timeToEnterBase;
        setChanged();
        notifyObservers(NEW_TARGET_SET);
    }

    public void enterTargetBase() {
        base = targetBase;
        targetBase = null;
        // Far-future arrival time, so Level's arrival check cannot fire again until a new target
        // is set.
        timeToEnterBase = 1e11;
        setBase(base);
    }

    public void setPosition(final PointF position) {
        this.position.set(position);
        setChanged();
        // observers are notified in the level step
    }

    public PointF getPosition() {
        return position;
    }

    /**
     * Clearing base marks the unit as travelling, so it eats from no base and starves while
     * underway.
     */
    public void move(final float secondsElapsed) {
        if (base == targetBase) {
            throw new Error("base is targetBase!");
        }
        base = null;
        final float dx = targetBase.getPosition().x - position.x;
        final float dy = targetBase.getPosition().y - position.y;
        final float d = distance(targetBase.getPosition());

        // Fraction of the remaining path covered this frame. For example, 60 away with 0.1 s gives
        // relation 0.05, so it moves 3 units along the line.
        final float relation = (SPEED * secondsElapsed) / d;

        position.offset(dx * relation, dy * relation);

        setChanged();
    }

    public float distance(final PointF target) {
        return PointF.length(position.x - target.x, position.y - target.y);
    }

    public void addSize(final float size) {
        setSize(this.size + size);
    }

    public void removeSize(final float size) {
        setSize(this.size - size);
    }

    /**
     * Halves this unit in place and returns an equal twin at the same base. For example, 10
     * becomes 5 here and 5 in the copy.
     */
    public Unit getHalf() {
        final float halfTheSize = getSize() / 2;
        setSize(halfTheSize);
        final Unit unit = new Unit();
        unit.setSize(halfTheSize);
        unit.setPosition(getPosition());
        unit.setTeam(getTeam());
        unit.setBase(getBase());
        return unit;
    }

    @Override
    public String toString() {
        return "Unit [size=" + size + ", position=" + position + ", targetBase=" + targetBase + ", team=" + team
                + ", base=" + base + "]";
    }

    public boolean isStarving() {
        return starving;
    }

    public void setStarving(final boolean starving) {
        this.starving = starving;
    }

    public void update(final float secondsElapsed) {
        double multiplier = BIRTH_RATE_PER_SECOND;
        if (starving) {
            multiplier = DEATH_RATE_PER_SECOND;
        }
        // Example: size 20, fed, over 0.5 s becomes 20 × 1.1^0.5, about 20.98.
        setSize((float) Math.pow(multiplier, secondsElapsed) * size);

    }
}
