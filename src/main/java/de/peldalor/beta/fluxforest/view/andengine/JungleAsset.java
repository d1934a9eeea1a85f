/*
 * Draws the jungle background, keeps one LevelAsset per level, and eases the ZoomCamera between a
 * whole-jungle view and a single-level view. Jungle notifications arrive in update(). Level
 * creation is queued and run in onUpdate, which also steps the jungle and advances the camera
 * timer. focusLevel stores the current blended camera state in the old* fields, sets new targets
 * and restarts timeSinceEasing. getOffset, getRotation and getScale blend old and target values by
 * that timer, and updateCamera applies them. loadResources must run before construction, because
 * the background sprite is built from the static region it fills.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.entity.HighScore;
import de.peldalor.beta.fluxforest.entity.Jungle;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.notifications.AddLevelNotification;
import de.peldalor.beta.fluxforest.notifications.FocusLevelNotification;
import de.peldalor.beta.fluxforest.view.Start;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseQuadInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Renders the jungle background and one LevelAsset per level.
 * 
 * Handles input. Updates Camera. Calls Jungle.step(delta).
 * 
 * Translation, rotation and scale in normal mode (all levels 
 * displayed): 
 * Rotation is standard (0).
 * Translation is the center of the jungle.
 * Scale makes the whole jungle fit the screen. 
 * 
 * @see Level
 * @see org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener
 */
public class JungleAsset implements Scene.IOnSceneTouchListener, Observer, IUpdateHandler {

	private final Start game;
	private final Entity layer;
	private final Jungle jungle;
	private final Sprite background;
	private float rotation;
	private float scale;
	private final PointF offset;
	/**
	 * Easing progress in seconds over a one-second transition. At 1 or above the getters return
	 * the targets, below 0 they hold the old values, and in between they blend the two.
	 */
	private float timeSinceEasing;
	
	private final IEaseFunction cameraEaser = EaseQuadInOut.getInstance();
	private float width, height;
    /**
     * Entries are added only by the runnable queued in addLevel. Touch handling and focusing read
     * the map and skip levels whose asset is not in it yet.
     */
    private final Map<Level, LevelAsset> levelMap = new ConcurrentHashMap<Level, LevelAsset>();
    private Level selectedLevel;
    private float oldRotation;
	private float oldScale;
	private final PointF oldOffset = new PointF();
	/**
	 * Work queued by observer callbacks and run at the next onUpdate, so level assets are created
	 * on the engine update thread.
	 */
	private final Queue<Runnable> runnables = new ConcurrentLinkedQueue<Runnable>();
	private final LevelMenuAsset levelMenuAsset;
	private static TextureRegion backgroundTextureRegion;
	
	public JungleAsset(Start game, Jungle jungle) {
	    Log.d(Constants.TAG, "JungleAsset.JungleAsset ");
	    
		this.game = game;
	    // World size of the jungle, used only by the unfocused layout: its center (1380, 2300) and
	    // a zoom that fits both dimensions on screen.
	    width = 2760;
        height = 4600;
        offset = new PointF(0, 0);
        // Placeholder value. reset() below calls focusLevel(null), which sets the timer to -1.
        timeSinceEasing = 1;
        
	    // The background layer holds the background and the level frames.
	    this.layer = (Entity) game.getEngine().getScene().getChild(Start.LAYER_BACKGROUND);
		this.jungle = jungle;
		jungle.addObserver(this);

		background = new Sprite(-170, -170, backgroundTextureRegion);
		// A scale center of (0, 0) keeps the sprite's top-left corner at (-170, -170) while the
		// ninefold scale stretches it toward positive x and y.
		background.setScaleCenter(0, 0);
		background.setScale(3 * 3);
		levelMenuAsset = new LevelMenuAsset(game);
        reset();
	}
	
	/**
	 * Fills the static region shared by every instance and loads the 512x1024 atlas into the
	 * engine's texture manager.
	 */
	public static void loadResources(Start game) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		final BitmapTextureAtlas backgroundTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTexture, game, "background.png", 0, 0);
		game.getEngine().getTextureManager().loadTexture(backgroundTexture);		
	}
	
    /**
     * Deferred to onUpdate so the asset map and availability flags change on the update thread.
     * The LevelAsset registers itself as a level observer in its constructor, so it is in place
     * before startLevel runs.
     */
    private void addLevel(final Level level) {
        runOnUpdateThread(new Runnable() {
            public void run() {
                level.addObserver(levelMenuAsset);
                LevelAsset levelAsset = new LevelAsset(game, level);
                levelMap.put(level, levelAsset);
                updateLevelAvailabilities();
                level.startLevel();
            }
        });
    }
    
    /**
     * Unlocks by id, not by map order. For example, with ids 0 to 4 and best times above 0 only
     * for ids 0 and 1, the highest completed id is 1, so ids 0 and 1 are completed and ids 0 to 2
     * are available. With no best times, the value stays -1 and only id 0 is available.
     */
    private void updateLevelAvailabilities() {
        HighScore highScore = BeanFactory.getHighScore();
        int levelCompletedUpToId = -1;
        
        // A level counts as completed when it has a best time above 0.
        // Find the highest completed level id.
        for (Level level : levelMap.keySet()) {
            int id = level.getId();
            double score = highScore.getScore(id).getBestTime();
            if ((id > levelCompletedUpToId) && (score > 0))
                levelCompletedUpToId = id; 
        }

        // Levels up to that id are completed, the next one is available as well.
        for (Level level : levelMap.keySet()) {
            level.setAvailable(level.getId() <= levelCompletedUpToId + 1);
            level.setCompleted(level.getId() <= levelCompletedUpToId);
        }
    }
    
    /**
     * Notifications from any observable other than the jungle are ignored.
     */
    public void update(Observable observable, Object data) {
        if (observable == jungle) {
            if (data instanceof AddLevelNotification) {
                AddLevelNotification notification = (AddLevelNotification) data;
                addLevel(notification.getLevel());
            } else if (data instanceof FocusLevelNotification) {
                FocusLevelNotification notification = (FocusLevelNotification) data;
                focusLevel(notification.getLevel());
            }
        }
    }

    /**
     * @param level The level to focus. Setting this to null 
     *      chooses a default layout.
     */
    private void focusLevel(Level level) {
        // remember the current camera state to ease from it to the new one
        oldOffset.set(getOffset());
        oldRotation = getRotation();
        oldScale = getScale();

        if (selectedLevel != null) {
            LevelAsset oldLevelAsset = levelMap.get(selectedLevel);
            oldLevelAsset.setBig(false);
            oldLevelAsset.setVisible(true);
            Log.d(Constants.TAG, "JungleAsset.focusLevel oldLevel was " + selectedLevel.getId());
        } else {
            Log.d(Constants.TAG, "JungleAsset.focusLevel oldLevel was null");
        }
        
        selectedLevel = level;
        
        // A level whose asset is still queued in addLevel falls through to the default layout, as
        // if null had been passed.
        if ((level != null) && (levelMap.get(level) != null)) {
            // Restarts the blend, so the camera moves from the stored old state to the level over
            // the next second.
            timeSinceEasing = 0;
            offset.set(level.getCenter());
    
            // make level fit smallest screen border (height will be 
            // within some margin and width at maximum width).
            // some margin for pause button
            final float pauseButtonMargin = 128; 
            
            // The negative of the level's rotation turns the rotated level frame upright on
            // screen.
            rotation = - level.getRotation();
            // For example, a level 600 wide and 400 high on a 480x800 screen gives min(480/600,
            // 672/400) = min(0.8, 1.68) = 0.8, so the width limits the zoom.
            scale = Math.min(game.WIDTH / level.getWidth(), (game.HEIGHT - pauseButtonMargin) / level.getHeight());
            
            LevelAsset newLevelAsset = levelMap.get(level);
            newLevelAsset.setBig(true);
            newLevelAsset.setVisible(true);
            
            for (LevelAsset levelAsset : levelMap.values()) {
                if (levelAsset != newLevelAsset) {
                    levelAsset.setVisible(false);
                }
            }
        } else {
            selectedLevel = null;
            // -1 makes the getters keep returning the old camera state for one second while
            // onUpdate counts up to 0. The camera then eases to the overview during the second
            // second.
            timeSinceEasing = -1;
            
            for (LevelAsset levelAsset : levelMap.values()) {
                levelAsset.setVisible(true);
                levelAsset.setBig(false);
            }
            
            // Recomputed on every return to the overview, so levels unlocked by new best times
            // show as available.
            updateLevelAvailabilities();
            
            
            offset.set(width/2.0f, height/2.0f);
            rotation = 0;
            scale = Math.min(game.WIDTH / width, game.HEIGHT / height);
        }
    }
        
    /**
     * At either end this returns the live offset or oldOffset object, and during the blend a new
     * PointF. Callers only read it. At time 0.5 the symmetric quad easing gives 0.5, so the result
     * is the midpoint of the old and target offsets.
     */
    private PointF getOffset() {
        if (timeSinceEasing >= 1) {
            return offset;
        }
        if (timeSinceEasing < 0) {
            return oldOffset;
        }
        
        float easePerc = cameraEaser.getPercentage(timeSinceEasing, 1.0f);
        float oldPerc = 1 - easePerc;
        float x = offset.x * easePerc + oldOffset.x * oldPerc; 
        float y = offset.y * easePerc + oldOffset.y * oldPerc; 
        return new PointF(x, y);
    }
    
    /**
     * Uses the same timer and easing as getOffset, applied to the camera rotation.
     */
    private float getRotation() {
        if (timeSinceEasing >= 1) {
            return rotation;
        }
        if (timeSinceEasing < 0) {
            return oldRotation;
        }
        
        float easePerc = cameraEaser.getPercentage(timeSinceEasing, 1.0f);
        float oldPerc = 1 - easePerc;
        return rotation * easePerc + oldRotation * oldPerc; 
    }
    
    /**
     * Uses the same timer and easing as getOffset, applied to the zoom factor.
     */
    private float getScale() {
        if (timeSinceEasing >= 1) {
            return scale;
        }
        if (timeSinceEasing < 0) {
            return oldScale;
        }
        
        float easePerc = cameraEaser.getPercentage(timeSinceEasing, 1.0f);
        float oldPerc = 1 - easePerc;
        return scale * easePerc + oldScale * oldPerc; 
    }
    
    /**
     * Detaches only the background sprite. The level assets and the level menu are left in place.
     */
    public void removeFromScene() {
        layer.detachChild(background);
    }   
    
    private void runOnUpdateThread(Runnable runnable) {
        runnables.add(runnable);
    }
	
	/**
	 * Controller step. Updates the rendering.
	 */
	public void onUpdate(float pSecondsElapsed) {
		jungle.step(pSecondsElapsed);
		processRunnables();
		
		if (timeSinceEasing < 1) {
            timeSinceEasing += pSecondsElapsed ;
			
		    updateCamera();
        }
	}

	private void updateCamera() {
		// Assumes the engine was created with a ZoomCamera. The eased scale is used directly as
		// the zoom factor.
		ZoomCamera camera = (ZoomCamera) game.getEngine().getCamera();
		
		camera.setRotation(getRotation());
		PointF c = getOffset();
		camera.setCenter(c.x, c.y);
		camera.setZoomFactor(getScale());
	}
	
    /**
     * Polls until the queue is empty, so a runnable added while draining is also run in this
     * frame.
     */
    private void processRunnables() {
        for (Runnable runnable = runnables.poll(); runnable != null; runnable = runnables.poll()) {
            runnable.run();        
        }
    }

    public void reset() {
        // Detaching before attaching keeps the background from being attached twice when reset is
        // called again.
        removeFromScene();
        layer.attachChild(background);
        levelMenuAsset.reset();
        
        initViewParameters();
    }

    /**
     * Sets the view parameters so the background is fully visible.
     */
    private void initViewParameters() {
        focusLevel(null);
    }
	
	/**
	 * The local selectedLevel shadows the field. The choice only goes to the jungle, which may
	 * answer with a FocusLevelNotification that calls focusLevel.
	 */
	private void touchDown(PointF point) {
        Level selectedLevel = null;
        // Large starting distance, so the first available level checked always becomes the
        // candidate.
        float distance = 100000000000.0f;

        //get the available level closest to the touch point
        for (Level level : levelMap.keySet()) {
            if (level.isAvailable() == false) {
                continue;
            }
            PointF center = level.getCenter();
            float distToPoint = PointF.length(
                    center.x - point.x,
                    center.y - point.y);
            if (distToPoint < distance) {
                distance = distToPoint;
                selectedLevel = level;
            }
        }
        // Also reached when no level is available, because selectedLevel then stays null.
        if ((selectedLevel != null) && (levelMap.get(selectedLevel) != null)) {
            //tell the jungle what was selected
            jungle.setSelectedLevel(selectedLevel);
        } else {
            Log.e(Constants.TAG, "JungleAsset.touchDown: level was loaded but levelAsset was not prepared yet.");
        }
    }
	
	
	@Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
	    boolean result;
        PointF point = new PointF(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        Level selectedLevel = jungle.getSelectedLevel();
	    if (selectedLevel != null) {
	        if (selectedLevel.isPlaying()) {
	            LevelAsset levelAsset = levelMap.get(selectedLevel);
	            result = levelAsset.onSceneTouchEvent(pScene, pSceneTouchEvent);
	        } else {
	            result = true;
	        }
	    } else {
    	    switch (pSceneTouchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(point);
                break;
            }
            result = true;
	    }
        return result;
    }
}
