/*
 * Runs one map. It builds bases, teams, AIs and starting units from its LevelVo, then advances
 * them each step while playing. A step grows the bases, lets each unit feed or starve, move and
 * arrive, lets each AI act, and only then sends the deferred base and unit notifications. Moving a
 * unit splits it. Arriving merges with or fights the unit already at that base. Removing a unit
 * checks whether its team died, which ends the game for the human team and records the score in
 * HighScore.
 */
package de.peldalor.beta.fluxforest.entity;

import android.graphics.PointF;
import android.util.Log;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.R;
import de.peldalor.beta.fluxforest.Tools;
import de.peldalor.beta.fluxforest.ai.AiHuman;
import de.peldalor.beta.fluxforest.ai.IAi;
import de.peldalor.beta.fluxforest.ai.ICommand;
import de.peldalor.beta.fluxforest.levelloader.vo.AiVo;
import de.peldalor.beta.fluxforest.levelloader.vo.BaseVo;
import de.peldalor.beta.fluxforest.levelloader.vo.LevelVo;
import de.peldalor.beta.fluxforest.levelloader.vo.TeamVo;
import de.peldalor.beta.fluxforest.notifications.AddBaseNotification;
import de.peldalor.beta.fluxforest.notifications.AddUnitNotification;
import de.peldalor.beta.fluxforest.notifications.GamePausedNotification;
import de.peldalor.beta.fluxforest.notifications.GameResumedNotification;
import de.peldalor.beta.fluxforest.notifications.GameStartedNotification;
import de.peldalor.beta.fluxforest.notifications.INotification;
import de.peldalor.beta.fluxforest.notifications.LevelResetNotification;
import de.peldalor.beta.fluxforest.notifications.NewHighscoreNotification;
import de.peldalor.beta.fluxforest.notifications.RemoveUnitNotification;
import de.peldalor.beta.fluxforest.notifications.TeamHumanLostNotification;
import de.peldalor.beta.fluxforest.notifications.TeamHumanWonNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Level extends Observable {

    private PointF position;
    private PointF center;
    private float rotation;
    private float width;
    private float height;
    /**
     * ConcurrentLinkedQueue iterators tolerate removal while looping, which enterBase and unitStep
     * rely on when removeUnit runs inside a loop over units.
     */
    private Queue<Base> bases = new ConcurrentLinkedQueue<Base>();
    private Queue<Unit> units = new ConcurrentLinkedQueue<Unit>();

    /**
     * The team driven by AiHuman, set in getTeam; addPlayerCommand and the win/loss checks depend
     * on it.
     */
    private Team localTeam;
    private Set<Team> teams = new HashSet<Team>();
    private Set<Team> deadTeams = new HashSet<Team>();
    private Set<IAi> ais = new HashSet<IAi>();
    /**
     * Level clock in seconds, advanced only by step while playing and reset to 0. Arrival times
     * and scores are measured against it.
     */
    private double time;
    private boolean playing = false;
    private LevelVo levelVo;
    private int id;
    private boolean available;
    private boolean completed;

    public Level(final LevelVo levelVo) {
        this.levelVo = levelVo;
        id = levelVo.id;
        position = levelVo.position;
        rotation = levelVo.rotation;
        width = levelVo.size.x;
        height = levelVo.size.y;
        updateCenter();
    }

    public void step(final float secondsElapsed) {
        if (! playing) {
            return;
        }

        time += secondsElapsed;

        // Bases grow before units eat, so a unit feeds from this step's regrowth.
        for (final Base base : bases) {
            baseStep(base, secondsElapsed);
        }

        for (final Unit unit : units) {
            unitStep(unit, secondsElapsed);
        }

        for (final IAi ai : ais) {
            ai.step(this, secondsElapsed);
        }

        // a base can be changed mutliple times
        // so notify after all unit's have done their job
        for (final Base base : bases) {
            base.notifyObservers();
        }

        // notifiy after step
        for (final Unit unit : units) {
            unit.notifyObservers();
        }
    }

    private void reset() {
        ais.clear();
        bases.clear();
        units.clear();
        time = 0;
        setChanged();
        notifyObservers(new LevelResetNotification());
    }

    /**
     * startLevel leaves playing false without telling observers, so pause() here adds the
     * GamePausedNotification.
     */
    public void restart() {
        startLevel();
        pause();
    }

    /**
     * Each second a unit at a base eats its own size from the base. For example, a unit of 5 over
     * 0.5 s takes 2.5. A unit on the road, or at an emptied base, starves instead of growing.
     */
    private void unitStep(final Unit unit, final float secondsElapsed) {
        Base base = unit.getBase();
        if (base != null) {
            base.setSize(base.getSize() - unit.getSize() * secondsElapsed);
        }

        // unit in base ? then it will not shrink but get bigger
        if ((base == null) || (base.getSize() <= 0)) {
            unit.setStarving(true);
        } else {
            unit.setStarving(false);
        }

        unit.update(secondsElapsed);

        // A dying unit is removed before it can move. A travelling unit enters its target once the
        // level clock passes its arrival time.
        if (unit.isDying()) {
            removeUnit(unit, RemoveUnitNotification.Reason.STARVED);
        } else if (unit.getTargetBase() != null) {
            unit.move(secondsElapsed);

            if (unit.timeToEnterBase < time) {
                enterBase(unit);
            }
        }
    }

    /**
     * The arriving unit is placed in its target base, then compared with every other unit there. A
     * teammate absorbs it, while an enemy fights it and the smaller side is removed.
     */
    private void enterBase(final Unit unit) {
        boolean didFight = false;
        unit.enterTargetBase();

        for (final Unit otherUnit : units) {
            // check if another unit is at the same base
            if ((otherUnit.getBase() == unit.getBase()) && (otherUnit != unit)) {
                if (otherUnit.getTeam() == unit.getTeam()) {
                    otherUnit.addSize(unit.getSize());
                    removeUnit(unit, RemoveUnitNotification.Reason.MERGED);
                } else {
                    didFight = true;
                    Unit biggerUnit;
                    Unit smallerUnit;
                    // On equal sizes the resident unit counts as bigger; it ends at size 0, is
                    // marked dying and is removed as starved in a later unitStep.
                    if (unit.getSize() > otherUnit.getSize()) {
                        biggerUnit = unit;
                        smallerUnit = otherUnit;
                    } else {
                        biggerUnit = otherUnit;
                        smallerUnit = unit;
                    }
                    // Example: an arriving 8 against a resident 5 leaves the arriving unit with 3
                    // and removes the resident as KILLED.
                    biggerUnit.removeSize(smallerUnit.getSize());
                    removeUnit(smallerUnit, RemoveUnitNotification.Reason.KILLED);
                }
            }
        }
        if (didFight) {
            playFx(R.raw.attack_2);
        } else {
            playFx(R.raw.entering_tree);
        }
    }

    /**
     * Can be called while unitStep or enterBase is iterating units; the concurrent queue keeps
     * that iteration going.
     */
    private void removeUnit(final Unit unit, final RemoveUnitNotification.Reason reason) {
        units.remove(unit);
        setChanged();
        notifyObservers(new RemoveUnitNotification(unit, reason));

        checkIfAlive(unit.getTeam());

    }

    /**
     * A team is dead when no remaining unit belongs to it; teams is then replaced by the set of
     * teams that still have units.
     */
    private void checkIfAlive(final Team team) {
        final Set<Team> survivers = new HashSet<Team>();
        for (final Unit unit : units) {
            survivers.add(unit.getTeam());
        }
        if (! survivers.contains(team)) {
            deadTeams.add(team);
            teams = survivers;

            INotification notification = null;

            final HighScore highScore = BeanFactory.getHighScore();
            final Score score = highScore.getScore(id);
            // The human losing ends the game with a loss; if only the human's team survives, it is
            // a win.
            if (team == localTeam) {
                notification = new TeamHumanLostNotification(this);
                playFx(R.raw.player_lost2);
                score.setLastTime(time);
                score.setLastWon(false);
            } else if ((teams.size() == 1) && teams.contains(localTeam)) {
                notification = new TeamHumanWonNotification(this);
                score.setLastTime(time);
                score.setLastWon(true);
                // A best time of 0 or less, such as Score's NO_TIME, means none yet, so any win
                // sets it; otherwise only a faster time replaces it.
                if ((score.getBestTime() <= 0) || (time < score.getBestTime())) {
                    score.setBestTime(time);
                    score.setBestTimeDate(System.currentTimeMillis());
                    notification = new NewHighscoreNotification(this);
                }
                playFx(R.raw.player_won);
            }

            // The score is stored even when neither case applied, and notification then stays
            // null, so observers receive null.
            highScore.setScore(id, score);

            setChanged();
            notifyObservers(notification);
        }

    }

    private static void playFx(final int id) {
        BeanFactory.getSoundsystem().playFx(id);
    }

    private void baseStep(final Base base, final float secondsElapsed) {
        // Example: growth 5 over 0.2 s adds 1, clamped by Base.setSize at maxSize.
        base.setSize(base.getSize() + (base.getGrowth() * secondsElapsed));
    }

    private Base addBase(final PointF position, final float size, final float sizePercentage) {
        final Base base = new Base(size, sizePercentage, position);
        bases.add(base);
        setChanged();
        notifyObservers(new AddBaseNotification(this, base));
        return base;
    }

    private float distanceSquare(final PointF a, final PointF b) {
        final float dx = a.x - b.x;
        final float dy = a.y - b.y;
        return (dx * dx) + (dy * dy);
    }

    /**
     * Returns the nearest unit of the given team that sits at a base, or null; units on the road
     * cannot be picked.
     */
    public Unit getUnitAt(final PointF coordinates, final Team team) {
        Unit selectedUnit = null;
        // Squared-distance start value, so units farther than about 31623 from the touch point are
        // never chosen.
        float closestBaseDistSquare = 1e9f;
        for (final Unit unit : units) {
            // only units that are at a base can be selected
            if ((unit.getBase() != null) && (unit.getTeam() == team)) {
                final float distSquare = distanceSquare(coordinates, unit.getPosition());
                if (distSquare < closestBaseDistSquare) {
                    selectedUnit = unit;
                    closestBaseDistSquare = distSquare;
                }
            }
        }
        return selectedUnit;
    }

    /**
     * Nearest base of any owner, or null only when the level has no bases.
     */
    public Base getBaseAt(final PointF coordinates) {
        Base selectedBase = null;
        float closestBaseDistSquare = 1e9f;
        for (final Base base : bases) {
            final float distSquare = distanceSquare(coordinates, base.getPosition());
            if (distSquare < closestBaseDistSquare) {
                selectedBase = base;
                closestBaseDistSquare = distSquare;
            }
        }
        return selectedBase;

    }

    /**
     * Sends a unit toward targetBase and records its arrival time on the level clock. A unit
     * sitting at a base is split first: the returned half stays behind and the original travels.
     */
    public void move(final Unit unit, final Base targetBase) {

        if (unit == null) {
            Log.e(Constants.TAG, "Can't move unit! It is null.");
            return;
        }
        if (targetBase == null) {
            Log.e(Constants.TAG, "Can't move to targetBase! It is null.");
            return;
        }
        if (unit.getBase() == targetBase) {
            Log.e(Constants.TAG, "Can't move from one base to the same base!");
            return;
        }
        // With fewer than 2 the split would leave halves under 1, which Unit marks as dying.
        if (unit.getSize() < 2) {
            BeanFactory.getSoundsystem().playFx(R.raw.changing_target);
            Log.d(Constants.TAG, "Can't move away from this base. Too few units. At least one must stay behind.");
            return;
        }

        // split the unit

        if (unit.getBase() != null) {
            BeanFactory.getSoundsystem().playFx(R.raw.leaving_tree);
            final Unit half = unit.getHalf();
            units.add(half);
            setChanged();
            notifyObservers(new AddUnitNotification(this, half));
        }

        final float dist = PointF.length(unit.getPosition().x - targetBase.getPosition().x, unit.getPosition().y
                - targetBase.getPosition().y);

        // Example: a distance of 60 at SPEED 30 arrives 2 s after the current level time.
        final float timeToEnterBase = dist / Unit.SPEED;

        unit.setTargetBase(targetBase, time + timeToEnterBase);
    }

    /**
     * Rebuilds the level from its LevelVo. Every base is created, and a base with a positive
     * starting size gets a unit.
     */
    public void startLevel() {
        reset();

        final Map<TeamVo, Team> teamMapper = new HashMap<TeamVo, Team>();
        final Map<AiVo, IAi> aiMapper = new HashMap<AiVo, IAi>();

        for (final BaseVo baseVo : levelVo.bases) {
            final Base base = addBase(baseVo.position, baseVo.maxSize, baseVo.sizePercentage);

            if (baseVo.size > 0) {
                final Unit unit = new Unit();
                unit.setSize(baseVo.size);
                unit.setBase(base);
                final TeamVo teamVo = baseVo.team;
                final AiVo aiVo = teamVo.ai;

                // Bases that share a TeamVo or AiVo share one Team and one IAi instance, created
                // on first use.
                IAi ai = aiMapper.get(aiVo);
                if (ai == null) {
                    ai = getAi(aiVo);
                    aiMapper.put(aiVo, ai);
                }

                Team team = teamMapper.get(teamVo);
                if (team == null) {
                    team = getTeam(teamVo, ai);
                    teamMapper.put(teamVo, team);
                }

                unit.setTeam(team);

                units.add(unit);
                setChanged();
                notifyObservers(new AddUnitNotification(this, unit));
            }

        }
        setChanged();
        notifyObservers(new GameStartedNotification(this));
        // The level starts paused; resume() sets playing and lets step advance it.
        playing = false;
    }

    private void updateCenter() {
        center = Tools.transform(new PointF(width / 2, height / 2), 0, position);
    }

    /**
     * A null AiVo means the player's team, driven by AiHuman; otherwise the type comes from
     * BeanFactory. Each AI is added to ais so step drives it.
     */
    private IAi getAi(final AiVo aiVo) {
        IAi ai;
        if (aiVo != null) {
            ai = BeanFactory.getAiPrototype(aiVo.type);
        } else {
            ai = new AiHuman();
        }
        ais.add(ai);
        return ai;
    }

    private Team getTeam(final TeamVo teamVo, final IAi ai) {
        final Team team = new Team();
        team.setColor(teamVo.color);
        team.setName(teamVo.name);
        team.setAi(ai);
        team.setLevel(this);

        if (ai instanceof AiHuman) {
            localTeam = team;
        }

        teams.add(team);

        return team;
    }

    public PointF getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Queue<Base> getBases() {
        return bases;
    }

    public Queue<Unit> getUnits() {
        return units;
    }

    public void addPlayerCommand(final ICommand command) {
        // Requires startLevel to have set localTeam to a team whose AI is an AiHuman; the command
        // is queued there for that AI's step.
        final AiHuman aiHuman = (AiHuman) localTeam.getAi();
        aiHuman.addCommand(command);
    }

    public void pause() {
        playing = false;
        setChanged();
        notifyObservers(new GamePausedNotification(this));
    }

    public void resume() {
        playing = true;
        setChanged();
        notifyObservers(new GameResumedNotification(this));
    }

    public PointF getCenter() {
        return center;
    }

    public int getId() {
        return id;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public void setCompleted(final boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public double getTime() {
        return time;
    }

}
