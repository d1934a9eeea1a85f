/*
 * Draws one level: a frame rectangle, an asset per unit and base, and a line that shows a unit
 * being dragged to a base. It observes the level. Unit and base notifications are queued and
 * applied in onUpdate, which first redraws if dirty and then drains the queue. Flag changes and
 * notifications set dirty, so updateView refreshes the frame fade and the unit and base visibility
 * once per change. A press selects a human-team unit, a drag moves the line, and a release over
 * another base adds a MoveCommand. reset rebuilds the line and frame and drops all unit and base
 * assets.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.ai.AiHuman;
import de.peldalor.beta.fluxforest.ai.MoveCommand;
import de.peldalor.beta.fluxforest.entity.Base;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Team;
import de.peldalor.beta.fluxforest.entity.Unit;
import de.peldalor.beta.fluxforest.notifications.AddBaseNotification;
import de.peldalor.beta.fluxforest.notifications.AddUnitNotification;
import de.peldalor.beta.fluxforest.notifications.GamePausedNotification;
import de.peldalor.beta.fluxforest.notifications.GameResumedNotification;
import de.peldalor.beta.fluxforest.notifications.GameStartedNotification;
import de.peldalor.beta.fluxforest.notifications.LevelResetNotification;
import de.peldalor.beta.fluxforest.notifications.NewHighscoreNotification;
import de.peldalor.beta.fluxforest.notifications.RemoveUnitNotification;
import de.peldalor.beta.fluxforest.notifications.TeamHumanLostNotification;
import de.peldalor.beta.fluxforest.notifications.TeamHumanWonNotification;
import de.peldalor.beta.fluxforest.view.Start;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelAsset implements Observer, Scene.IOnSceneTouchListener, IUpdateHandler {
    private Level level; 
    private Start game;
    
    /**
     * Written by queued runnables and cleared in removeFromScene. It holds pooled assets that must
     * go back to the pool, not be dropped.
     */
    private Map<Unit, UnitAsset> unitAssetMap = new HashMap<Unit, UnitAsset>();
    private Map<Base, BaseAsset> baseAssetMap = new HashMap<Base, BaseAsset>();
    private Queue<Runnable> runnables = new ConcurrentLinkedQueue<Runnable>();

    private UnitAssetPool unitAssetPool;
    /**
     * Set by changed flags, added units and some notifications. updateView clears it and redraws
     * once.
     */
    private boolean dirty = false;
    private Scene scene;
    private Line commandLine;
    /**
     * Set on GameStartedNotification from the first unit whose team is controlled by AiHuman.
     */
    private Team humanTeam;
    private Unit selectedUnit;
    private Entity layer;
    private Rectangle rectangle;
    /**
     * True while this level is focused. Units are then shown and the frame fades out.
     */
    private boolean big;
    private boolean visible;
    
    
    
	/**
	 * The fields start false, so setBig(false) leaves dirty unchanged. setVisible(true) flips
	 * visible and sets dirty, so the first onUpdate draws the level.
	 */
	public LevelAsset(Start game, Level level) {
	    super();
	    this.level = level;	    
	    this.game = game;
        this.unitAssetPool = BeanFactory.getUnitAssetPool();
	    scene = game.getEngine().getScene();
	    level.addObserver(this);
        // The background layer holds the frame. The controls layer holds the command line.
        this.layer = (Entity) scene.getChild(Start.LAYER_BACKGROUND);
        reset();
        scene.registerUpdateHandler(this);
        setBig(false);
        setVisible(true);
    }

	private void addCommandLine() {
	    // Placeholder endpoints with width 20. touchDown moves the line and shows it.
	    commandLine = new Line(0, 0, 1, 1, 20);
        commandLine.setColor(0.4f, 0.4f, 0.8f, 0.6f);
        commandLine.setVisible(false); 
        ((Entity) scene.getChild(Start.LAYER_CONTROLS)).attachChild(commandLine);
	}

	private void addFrame() {
	    // Hidden when created. updateRectangle colours it and fades it in or out once the level is
	    // available.
	    rectangle = new Rectangle(level.getPosition().x, level.getPosition().y, level.getWidth(), level.getHeight());
        rectangle.setColor(0.2f, 0.2f, 0.2f, 0.2f);
        rectangle.setVisible(false);
        rectangle.setRotation(level.getRotation());
        layer.attachChild(rectangle);
    }
	
	/**
	 * Keeps the previous team if no unit belongs to an AiHuman team.
	 */
	private void setHumanTeam() {
	    for (Unit unit : level.getUnits()) {
            if (unit.getTeam().getAi() instanceof AiHuman) {
                humanTeam = unit.getTeam();
                break;
            }
        }
	}
	
    /**
     * Queued like units, so the BaseAsset is built on the update thread during processRunnables.
     */
    private void addBase(final Base base) {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                BaseAsset baseAsset = new BaseAsset(game, base);
                baseAssetMap.put(base, baseAsset);
            }
        });
    }
    
    private void runOnUpdateThread(Runnable runnable) {
        runnables.add(runnable);
    }
    
    private void addUnit(final Unit unit) {
        runOnUpdateThread(new Runnable() {
            public void run() {
                int color = unit.getTeam().getColor();
                // A red channel below half selects the friendly pool variant. For example, red 100
                // gives 0.39, which is friendly.
                boolean friendly = (Color.red(color) / 255.f) < 0.5;
                UnitAsset unitAsset = unitAssetPool.obtain(friendly);
                // Passes the level rotation so the pooled asset matches the level's orientation.
                unitAsset.init(unit, level.getRotation());
                unitAssetMap.put(unit, unitAsset);
                // Marks dirty so the next updateView applies the current big flag to the new
                // asset.
                dirty = true;
            }
        });
    }
    
    /**
     * Only units of humanTeam at the point can be picked. The line starts at the unit and ends at
     * the finger.
     */
    private void touchDown(PointF point) {
        selectedUnit = level.getUnitAt(point, humanTeam);
        if (selectedUnit != null) {
            PointF pos = selectedUnit.getPosition();
            commandLine.setPosition(pos.x, pos.y, point.x, point.y);
            commandLine.setVisible(true);
        }
    }
    
    /**
     * A command is added only when the finger is released over a base other than the unit's
     * current one. The line is hidden in every case.
     */
    private void touchUp(PointF point) {
        if (selectedUnit != null) {
            Base newBase = level.getBaseAt(point);
            if ((newBase != null) && (newBase != selectedUnit.getBase())) {
                level.addPlayerCommand(new MoveCommand(level, selectedUnit, newBase));
            }
            selectedUnit = null;
        }
        commandLine.setVisible(false);
    }
    
    /**
     * Over another base, the line snaps to that base's position to show where the unit would go.
     */
    private void touchMove(PointF point) {
        if (selectedUnit != null) {
            PointF commandPos = point;
            Base base = level.getBaseAt(commandPos);
            if ((base != null) && (base != selectedUnit.getBase())) {
                commandPos = base.getPosition();
            }
            PointF pos = selectedUnit.getPosition();
            commandLine.setPosition(pos.x, pos.y, commandPos.x, commandPos.y);
        }
    }
    
    /**
     * Returns true for every action, so the scene treats each touch as handled.
     */
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        PointF point = new PointF(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        switch (pSceneTouchEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(point);
            break;
        case MotionEvent.ACTION_UP:
            touchUp(point);
            break;
        case MotionEvent.ACTION_MOVE:
            touchMove(point);
            break;
        }
        return true;
    }
    
    public void update(Observable observable, Object o) {
        if (observable == level) {
            if ((o instanceof TeamHumanLostNotification) 
                    || (o instanceof TeamHumanWonNotification)
                    || (o instanceof NewHighscoreNotification)) {
                // Level is restarted on game won or game lost 
                level.restart();
                dirty = true;
            } else if (o instanceof GameStartedNotification) {
                setHumanTeam();
            } else if (o instanceof GamePausedNotification) {
                dirty = true;
            } else if (o instanceof GameResumedNotification) {
                dirty = true;
            } else if (o instanceof AddUnitNotification) {
                AddUnitNotification addUnitNotification = (AddUnitNotification) o;
                addUnit(addUnitNotification.getUnit());
            } else if (o instanceof RemoveUnitNotification) {
                RemoveUnitNotification removeUnitNotification = (RemoveUnitNotification) o;
                removeUnit(removeUnitNotification.unit);
            } else if (o instanceof AddBaseNotification) {
                AddBaseNotification addBaseNotification = (AddBaseNotification) o;
                addBase(addBaseNotification.getBase());
            } else if (o instanceof LevelResetNotification) {
                reset();
            } else {
                Log.w(Constants.TAG, "the notifacation received is not handled: " + o);
            }
        }
    }

    private void removeUnit(final Unit unit) {
        // Selection is cleared right away rather than queued, so a drag in progress never refers
        // to a removed unit.
        if (unit == selectedUnit) {
            selectedUnit = null;
            commandLine.setVisible(false);
        }
        // Queued like the adds, so a unit removed before its asset was created still has it
        // recycled.
        runOnUpdateThread(new Runnable() {
            public void run() {
                UnitAsset unitAsset = unitAssetMap.get(unit);
                if (unitAsset != null) {
                    unitAssetPool.recycle(unitAsset);
                    unitAssetMap.remove(unit);             
                }
            }
        });
    }

    /**
     * Returns every unit asset to the pool and removes every base asset, then detaches the line
     * and frame. Queued runnables stay and run at the next onUpdate.
     */
    public void removeFromScene() {
        Entity touchPanel = (Entity) scene.getChild(Start.LAYER_CONTROLS);
        touchPanel.detachChild(commandLine);

        for (UnitAsset unitAsset : unitAssetMap.values()) {
            unitAssetPool.recycle(unitAsset);
        }
        unitAssetMap.clear();
        for (BaseAsset baseAsset : baseAssetMap.values()) {
            baseAsset.removeFromScene();
        }
        baseAssetMap.clear();
        layer.detachChild(rectangle);
    }
    
    /**
     * Redraws before draining the queue, so assets added in this frame take their visibility in
     * the next frame, through the dirty flag they set.
     */
    public void onUpdate(float pSecondsElapsed) {
        updateView();
        processRunnables();
    }
    
    private void processRunnables() {
        for (Runnable runnable = runnables.poll(); runnable != null; runnable = runnables.poll()) {
            runnable.run();        
        }
    }
    
    /**
     * Unit and base assets are not rebuilt here. They come back only through new AddUnit and
     * AddBase notifications.
     */
    public void reset() {
        removeFromScene();
        addCommandLine();
        addFrame();
    }
    
    /**
     * Only a real change marks the view dirty, so repeated calls cost no redraw.
     */
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            this.dirty = true;
        }
    }
    
    /**
     * Only a real change marks the view dirty, so repeated calls cost no redraw.
     */
    public void setBig(boolean big) {
        if (big != this.big) {
            this.big = big;
            this.dirty = true;
        }
    }
    
    private void updateView() {
        if (dirty) {
            dirty = false;
            
            updateRectangle();
            updateUnits();
            updateBases();
        }
    }

    private void updateRectangle() {
        // The frame is meant to show only when the level is visible, available and not focused.
        // Unavailable levels keep their current frame untouched.
        boolean newRectangleVisibility = visible && (level.isAvailable()) && (! big); 
        if (level.isAvailable()) {
            // Clearing running fades keeps an older AlphaModifier from competing with the new one.
            rectangle.clearEntityModifiers();
            if (level.isCompleted()) {
                rectangle.setColor(1f, 1f, 1f);
            } else {
                rectangle.setColor(1f, 0, 0);
            }
            float alpha = rectangle.getAlpha();
            // Shown before the fade starts, so a fade-out begins from the current alpha and stays
            // visible.
            rectangle.setVisible(true);
            if (newRectangleVisibility) {
                // Over 3 seconds, fades from the current alpha to 0.5. White marks a completed
                // level and red an uncompleted one.
                rectangle.registerEntityModifier(new AlphaModifier(3, alpha, 0.5f));
            } else {
                // After a 3-second fade to 0, the listener hides the frame so it no longer draws.
                rectangle.registerEntityModifier(new AlphaModifier(3, alpha, 0f, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier,
                            IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier,
                            IEntity pItem) {
                        rectangle.setVisible(false);
                    }
                }));
            }
        }
    }

    private void updateUnits() {
        for (UnitAsset unitAsset : unitAssetMap.values()) {
            // Units show only when the level is focused. The second flag is true only for level
            // ids 0, 1 and 2.
            unitAsset.setVisible(big, big && (level.getId() < 3));
        }
    }

    private void updateBases() {
        for (BaseAsset baseAsset : baseAssetMap.values()) {
            // Bases follow the focus state for reflection and the visible flag for display, so
            // they stay shown in the overview.
            baseAsset.setReflectState(big);
            baseAsset.setVisible(visible);
        }
    }


    
    public static void loadResources(Start start) {
    }
}
