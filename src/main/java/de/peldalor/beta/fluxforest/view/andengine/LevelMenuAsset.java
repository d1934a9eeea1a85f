/*
 * Drives the in-game HUD menu: a translucent panel with pause, restart and quit icons plus a level
 * info text, and an options panel with a sound toggle that slides in from the right. Touches on
 * the HUD are hit-tested against the icons and passed to handlers, each gated by one of six
 * states; setState animates both panels between the poses of those states. The class observes the
 * jungle and the focused level, and its notifications drive focus, pausing and score submission,
 * while ranks come back through setRank. Work queued by runOnUpdateThread runs in onUpdate, and
 * loadResources must fill the static texture map before any instance is built.
 */
package de.peldalor.beta.fluxforest.view.andengine;

import android.graphics.PointF;
import android.util.Log;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.IRankReceiver;
import de.peldalor.beta.fluxforest.ScoreloopManager;
import de.peldalor.beta.fluxforest.entity.Configuration;
import de.peldalor.beta.fluxforest.entity.Jungle;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.entity.Score;
import de.peldalor.beta.fluxforest.notifications.FocusLevelNotification;
import de.peldalor.beta.fluxforest.notifications.GamePausedNotification;
import de.peldalor.beta.fluxforest.notifications.GameResumedNotification;
import de.peldalor.beta.fluxforest.notifications.NewHighscoreNotification;
import de.peldalor.beta.fluxforest.notifications.TeamHumanLostNotification;
import de.peldalor.beta.fluxforest.notifications.TeamHumanWonNotification;
import de.peldalor.beta.fluxforest.view.Start;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.RotationAtModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;
import org.anddev.andengine.util.modifier.ease.EaseCubicInOut;

public class LevelMenuAsset implements Scene.IOnSceneTouchListener, IUpdateHandler, Observer, IRankReceiver {
	
	/**
	 * setState reads this old value to pick an animation, so it is assigned only at the end of
	 * setState.
	 */
	private State state = State.JUNGLE;
	/**
	 * The focused level, or null on the jungle screen; onUpdate drives the clock from it.
	 */
	private Level level;
	private Map<Icon, Sprite> sprites = new HashMap<Icon, Sprite>();
	/**
	 * Touch handlers add work here and onUpdate drains it; a concurrent queue lets the two sides
	 * run on different threads.
	 */
	private final Queue<Runnable> runnables = new ConcurrentLinkedQueue<Runnable>();
	/**
	 * Full-screen panel carrying the text and four icons; its rotation about a corner icon's
	 * centre decides how much of it is on screen.
	 */
	private Rectangle backgroundRectangle;
	private Start game;
	private HUD hud;
	private Entity layer;
	private static final int SPACING = 50;
	private static final int ICON_SIZE = 64;
	private ChangeableText text;
	/**
	 * Shared by all instances and filled only by loadResources, so addSprite finds no region until
	 * that has run.
	 */
	private static Map<Icon, TextureRegion> menuTextureRegions = new HashMap<Icon, TextureRegion>();
	private ClockAsset clock;
	private Rectangle optionsRectangle;
	/**
	 * Start angle of the options icon while the options panel slides in, and end angle while it
	 * slides out.
	 */
	private int cogWheelRotation = 0;
	private ScoreloopManager scoreloopManager;
	// One of the negative ScoreloopManager status values, otherwise the rank
	private int rank = ScoreloopManager.NO_RANK;
	/**
	 * The HUD's first child must already be an Entity, because every panel is attached to it as
	 * the layer.
	 */
	public LevelMenuAsset(Start game) {
		Log.d(Constants.TAG, "LevelMenuAsset.LevelMenuAsset ");
		this.game = game;
		BeanFactory.getJungle().addObserver(this);
		this.hud = game.getEngine().getCamera().getHUD();
		hud.setOnSceneTouchListener(this);
		layer = (Entity) hud.getFirstChild();
		
		{
			// Left column built downward from the top; with HEIGHT 480, PAUSE sits at y 416,
			// RESTART at 302 and ZOOM_OUT at 188.
			float x, y;
			x = 0;
			y = game.HEIGHT - ICON_SIZE;
			addSprite(Icon.PAUSE, x, y); 
			y = y - SPACING - ICON_SIZE;
			addSprite(Icon.RESTART, x, y); 
			y = y - SPACING - ICON_SIZE;
			addSprite(Icon.ZOOM_OUT, x, y);  
		}

		{
			// Placed right of the left column and turned -90 degrees about its top-left corner;
			// the text can hold at most 150 characters.
			final float x = ICON_SIZE + SPACING;
			final float y = game.HEIGHT - ICON_SIZE - SPACING;
			this.text = new ChangeableText(x, y, game.font, "", HorizontalAlign.LEFT, 150);
			text.setColor(0.8f,0.8f,0.8f);
			this.text.setRotationCenter(0, 0);
			this.text.setRotation(-90);
		}
		
		{
			float x, y;
			x = game.WIDTH - ICON_SIZE;
			y = game.HEIGHT - ICON_SIZE;
			addSprite(Icon.OPTIONS, x, y); 
		}
		{
			float x, y;
			x = SPACING;
			y = SPACING;
			addSprite(Icon.SOUND, x, y); 
		}

		backgroundRectangle = new Rectangle(0, 0, game.WIDTH, game.HEIGHT);
		backgroundRectangle.setColor(1,1,1,0.5f);
		// Shifting the panel up by HEIGHT - 64 puts its bottom icon row, at local y HEIGHT - 64,
		// on the screen's top edge.
		backgroundRectangle.setPosition(0, -game.HEIGHT + ICON_SIZE);

		clock = new ClockAsset(backgroundRectangle, ICON_SIZE + SPACING, game.HEIGHT - ICON_SIZE);
		
		// Only its x moves: WIDTH keeps it off screen and 0 shows it, always at y ICON_SIZE.
		optionsRectangle = new Rectangle(0, 0, game.WIDTH, game.HEIGHT);
		optionsRectangle.setColor(1,1,1,0.5f);
		
		hud.registerUpdateHandler(this);
		// reset runs while cogWheelRotation is still 0, but its JUNGLE to JUNGLE switch only snaps
		// positions and never reads that angle.
		reset();
		// rotation of the cog wheel rolling across the screen width, rounded to quarter turns
		cogWheelRotation = (int)((-360 * game.WIDTH / (64f * (float) Math.PI)/2 / 90)) * 90;
		// Created last; it reports ranks back through setRank.
		scoreloopManager = new ScoreloopManager(this);
		
	}
	
	
	/**
	 * The sprite is only stored here; addMenu attaches it, and it is forced to ICON_SIZE square
	 * whatever the region's size.
	 */
	private void addSprite(Icon icon, float x, float y) {
		Sprite sprite = new Sprite(x, y, menuTextureRegions.get(icon));
		sprite.setScaleCenter(0, 0);
		sprite.setWidth(ICON_SIZE);
		sprite.setHeight(ICON_SIZE);

		sprites.put(icon, sprite);
	}
	
	/**
	 * Top row of the 512x256 atlas holds four icons at x 0, 64, 128 and 192; the sound icon starts
	 * the second row at y 64.
	 */
	public static void loadResources(Start game) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		BitmapTextureAtlas texture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		int column = 0;
		addTexture(game, texture, Icon.ZOOM_OUT, "quit.png",    ICON_SIZE*column++, 0);
		addTexture(game, texture, Icon.RESTART, "restart.png",  ICON_SIZE*column++, 0);
		addTexture(game, texture, Icon.PAUSE, "pause.png",      ICON_SIZE*column++, 0);
		addTexture(game, texture, Icon.OPTIONS,     "options.png", ICON_SIZE*column++, 0);

		column = 0;
		addTexture(game, texture, Icon.SOUND,    "sound.png",   128*column++, 64);
		
		// Until the atlas is loaded here, the regions in menuTextureRegions cannot be drawn.
		game.getEngine().getTextureManager().loadTexture(texture);
	}



	private static void addTexture(Start game, BitmapTextureAtlas texture,
			Icon icon, String fileName, int x, int y) {
		
		TextureRegion textureRegion = 
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture, game, fileName, x, y);
			
		menuTextureRegions.put(icon, textureRegion);
	}


	/**
	 * Only ACTION_DOWN is handled; any other action, or a touch that hits no active icon, returns
	 * false and is left unhandled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean catched = false;
		// Converted to the layer's coordinates before the icon hit tests.
		float[] sceneCoords = layer.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		PointF pointF = new PointF(sceneCoords[0], sceneCoords[1]);
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			catched = touchDown(pointF);
			break;
		default :
		}
		return catched;
	}
	
	/**
	 * The first icon hit wins; a miss while PAUSED spins the restart icon for 2 s (4 turns) and
	 * the pause icon for 2.5 s (5 turns) as a hint.
	 */
	private boolean touchDown(PointF pointF) {
		Jungle jungle = BeanFactory.getJungle();
		final boolean catched;
		if(iconContains(Icon.RESTART, pointF)) {
			catched = restartButtonClicked(jungle);
		} else if (iconContains(Icon.ZOOM_OUT, pointF)) {
			catched = quitButtonClicked(jungle);
		} else if (iconContains(Icon.PAUSE, pointF)) {
			catched = pauseButtonClicked(jungle);
		} else if (iconContains(Icon.OPTIONS, pointF)) {
			catched = configButtonClicked();
		} else if (iconContains(Icon.SOUND, pointF)) {
			catched = soundFxButtonClicked();
		} else {
			catched = false;
			if(state == State.PAUSED ) {
				highlightSprite(sprites.get(Icon.RESTART), 2f);
				highlightSprite(sprites.get(Icon.PAUSE), 2.5f);
			}
		}
		
		return catched;
	}


	private boolean isStateConfig() {

		return state == State.JUNGLE_CONFIG || state == State.PLAYING_CONFIG || state == State.PAUSED_CONFIG;
	}


	/**
	 * Toggles sound only in a config state, when the options panel holding the icon is shown, then
	 * reapplies the volume.
	 */
	private boolean soundFxButtonClicked() {
		boolean result;
		if(isStateConfig()) {
			Configuration configuration = BeanFactory.getConfiguration();
			configuration.setSound(!configuration.isSound());
			BeanFactory.getSoundsystem().setVolume();
			result = true;
		} else {
			result = false;
		}
		return result;
	}


	/**
	 * Only acts while PAUSED; restart and resume are queued, so they run between frames inside
	 * onUpdate.
	 */
	private boolean restartButtonClicked(final Jungle jungle) {
		final boolean result;
		if(state == State.PAUSED) {
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					jungle.getSelectedLevel().restart();
					jungle.getSelectedLevel().resume();
					
				}
			});
			result = true;
		} else {
			result = false;
		}
		return result;
	}


	/**
	 * Only acts while PAUSED; clears the jungle's selected level.
	 */
	private boolean quitButtonClicked(Jungle jungle) {
		final boolean result;
		if(state == State.PAUSED) {
			jungle.setSelectedLevel(null);
			result = true;
		} else {
			result = false;
		}
		return result;
	}


	/**
	 * Pauses from PLAYING or PLAYING_CONFIG and resumes from PAUSED or PAUSED_CONFIG, but leaves
	 * state unchanged; update switches it when GamePausedNotification or GameResumedNotification
	 * arrives.
	 */
	private boolean pauseButtonClicked(Jungle jungle) {
		final boolean result;
		if(state == State.PLAYING || state == State.PLAYING_CONFIG) {
				jungle.getSelectedLevel().pause();
				result = true;
		} else  if(state == State.PAUSED || state == State.PAUSED_CONFIG) {
			jungle.getSelectedLevel().resume();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Each base state flips to its config twin and back; all six states are covered, so the
	 * default branch is never taken.
	 */
	private boolean configButtonClicked() {
		final boolean result;
		switch (state) {
		case JUNGLE:
			setState(State.JUNGLE_CONFIG);
			result = true;
			break;
		case PAUSED:
			setState(State.PAUSED_CONFIG);
			result = true;
			break;
		case PLAYING:
			setState(State.PLAYING_CONFIG);
			result = true;
			break;
		case JUNGLE_CONFIG:
			setState(State.JUNGLE);
			result = true;
			break;
		case PAUSED_CONFIG:
			setState(State.PAUSED);
			result = true;
			break;
		case PLAYING_CONFIG:
			setState(State.PLAYING);
			result = true;
			break;
		default: 
			result = false;
		}
		return result;
	}

	/**
	 * Each null check stops the chain, so an icon without a sprite counts as a miss.
	 */
	private boolean iconContains(Icon icon, PointF pointF) {
		return icon != null 
			&& sprites != null 
			&& sprites.get(icon) != null 
			&& sprites.get(icon).contains(pointF.x, pointF.y);
	}
	
	private void runOnUpdateThread(final Runnable r) {
		runnables.add(r);
	}

	/**
	 * Runs once per frame: queued work first, then the clock gets the level time times 1000,
	 * truncated, so 12.3456 becomes 12345.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		processRunnables();
		if(level != null) {
			clock.setTime((int) (level.getTime()*1000));
		}
	}

	/**
	 * Polls until the queue is empty, so work added during a run is handled in the same pass.
	 */
	private void processRunnables() {
		for(Runnable runnable = runnables.poll(); runnable != null; runnable = runnables.poll()) {
			runnable.run();
		}
	}

	/**
	 * Also called from the constructor: detaches the whole menu, reattaches it and falls back to
	 * JUNGLE.
	 */
	@Override
	public void reset() {
		removeFromScene();
		addMenu();
		setState(State.JUNGLE);
	}



	/**
	 * optionsRectangle is attached first, so backgroundRectangle is drawn above it.
	 */
	private void addMenu() {
		layer.attachChild(optionsRectangle);
		optionsRectangle.attachChild(sprites.get(Icon.SOUND));
		layer.attachChild(backgroundRectangle);
		backgroundRectangle.attachChild(text);
		backgroundRectangle.attachChild(sprites.get(Icon.OPTIONS));
		backgroundRectangle.attachChild(sprites.get(Icon.PAUSE));
		backgroundRectangle.attachChild(sprites.get(Icon.ZOOM_OUT));
		backgroundRectangle.attachChild(sprites.get(Icon.RESTART));
	}

	public void removeFromScene() {
		optionsRectangle.detachChild(sprites.get(Icon.SOUND));
		layer.detachChild(optionsRectangle);

		backgroundRectangle.detachChild(text);
		backgroundRectangle.detachChild(sprites.get(Icon.OPTIONS));
		backgroundRectangle.detachChild(sprites.get(Icon.PAUSE));
		backgroundRectangle.detachChild(sprites.get(Icon.ZOOM_OUT));
		backgroundRectangle.detachChild(sprites.get(Icon.RESTART));
		layer.detachChild(backgroundRectangle);
	}



	/**
	 * Clears running animations and snaps to the current state's pose, so a half-finished
	 * transition restarts from a fixed layout; the old and new state then pick the animation.
	 */
	private void setState(final State newState) {
		sprites.get(Icon.OPTIONS).setRotation(0);
		sprites.get(Icon.OPTIONS).clearEntityModifiers();
		backgroundRectangle.clearEntityModifiers();
		optionsRectangle.clearEntityModifiers();
		
		setWindowPositionsWithoutTransition(state);

		boolean unknownTransition = false;
		IEntityModifier modifier;
		// Pairs not matched below, including a state to itself or PLAYING to JUNGLE, only snap to
		// the new pose.
		switch (state) {
		case JUNGLE:
			if(newState == State.PAUSED) {
				// After a 1 s delay the panel swings in about the options icon, then folds 90
				// degrees about the pause icon; 3 s in all.
				RotationAtModifier rot1 = new RotationAtModifier(1f,  
		    			90, 0, game.WIDTH - ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2, EaseBounceOut.getInstance());
				RotationAtModifier rot2 = new RotationAtModifier(1,   
		    			0, 90, ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2, EaseBounceOut.getInstance());
				SequenceEntityModifier sequenceEntityModifier = 
		    			new SequenceEntityModifier(new DelayModifier(1), rot1, rot2);
				backgroundRectangle.registerEntityModifier(sequenceEntityModifier);
			} else if(newState == State.JUNGLE_CONFIG) {
				// The options panel slides from x WIDTH to 0 over 1 s while the cog turns from
				// cogWheelRotation to 0.
				modifier = new MoveModifier(1, game.WIDTH,  0, ICON_SIZE, ICON_SIZE, 
						EaseBounceOut.getInstance());
				optionsRectangle.registerEntityModifier(modifier);
				modifier = new RotationModifier(1, cogWheelRotation, 0, 
		    			EaseBounceOut.getInstance());
				sprites.get(Icon.OPTIONS).registerEntityModifier(modifier);
			} else {
				unknownTransition = true;
			}
			break;
		case PAUSED:
			if(newState == State.JUNGLE) {
				// Reverse of the JUNGLE to PAUSED swing, with no delay and no easing: 2 s.
				RotationAtModifier rot1 = new RotationAtModifier(1f,  
		    			90, 0, ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
				RotationAtModifier rot2 = new RotationAtModifier(1,   
		    			0, 90, game.WIDTH - ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
				SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(rot1, rot2);
				backgroundRectangle.registerEntityModifier(sequenceEntityModifier);
			} else if (newState == State.PLAYING) {
				RotationAtModifier rot1 = new RotationAtModifier(1f,  
		    			90, 0, ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
				backgroundRectangle.registerEntityModifier(rot1);
			} else if(newState == State.PAUSED_CONFIG) {

				// The panel unfolds during the first second; the options panel and cog wait that
				// second before sliding in.
				optionsRectangle.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(1),
						new MoveModifier(1, game.WIDTH,  0, ICON_SIZE, ICON_SIZE, EaseBounceOut.getInstance())));

				modifier = new RotationModifier(1, cogWheelRotation, 0, EaseBounceOut.getInstance());
				sprites.get(Icon.OPTIONS).registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1),modifier));

				RotationAtModifier rot1 = new RotationAtModifier(1f,  
		    			90, 0, ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
				backgroundRectangle.registerEntityModifier(rot1);
			} else {
				unknownTransition = true;
			}
			break;
		case PLAYING:
			if(newState == State.PAUSED) {
				// Folds the panel 90 degrees about the pause icon with a bounce.
				RotationAtModifier rot2 = new RotationAtModifier(1,   
		    			0, 90, ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2, EaseBounceOut.getInstance());
				backgroundRectangle.registerEntityModifier(rot2);
			} else if(newState == State.PLAYING_CONFIG) {
				optionsRectangle.registerEntityModifier(new MoveModifier(1, game.WIDTH,  0, ICON_SIZE, ICON_SIZE, 
						EaseBounceOut.getInstance()));
				modifier = new RotationModifier(1, cogWheelRotation, 0, 
		    			EaseBounceOut.getInstance());
				sprites.get(Icon.OPTIONS).registerEntityModifier(modifier);
			} else {
				unknownTransition = true;
			}
			break;
		case JUNGLE_CONFIG:
			if(newState == State.JUNGLE) {
				// The options panel slides back out to x WIDTH while the cog turns to
				// cogWheelRotation.
				optionsRectangle.registerEntityModifier(new MoveModifier(1, 0,  game.WIDTH, ICON_SIZE, ICON_SIZE, 
								EaseBounceOut.getInstance()));
				modifier = new RotationModifier(1, 0, cogWheelRotation,  
		    			EaseBounceOut.getInstance());
				sprites.get(Icon.OPTIONS).registerEntityModifier(modifier);
			} else {
				unknownTransition = true;
			}
			break;
		case PAUSED_CONFIG:
			if(newState == State.PAUSED) {
				optionsRectangle.registerEntityModifier(new MoveModifier(1, 0,  game.WIDTH, ICON_SIZE, ICON_SIZE, 
						EaseBounceOut.getInstance()));
				modifier = new RotationModifier(1, 0, cogWheelRotation, EaseBounceOut.getInstance());
				sprites.get(Icon.OPTIONS).registerEntityModifier(modifier);
				
				DelayModifier delayModifier = new DelayModifier(1);
				RotationAtModifier rot2 = new RotationAtModifier(1,   
	    			0, 90, ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2, EaseBounceOut.getInstance());

				// The panel waits 1 s for the options panel to leave, then folds about the pause
				// icon.
				backgroundRectangle.registerEntityModifier(new SequenceEntityModifier(delayModifier, rot2));
			} else {
				unknownTransition = true;
			}
			break;
		case PLAYING_CONFIG:
			if(newState == State.PLAYING) {
				optionsRectangle.registerEntityModifier(new MoveModifier(1, 0,  game.WIDTH, ICON_SIZE, ICON_SIZE,
						EaseBounceOut.getInstance()));
				modifier = new RotationModifier(1, 0, cogWheelRotation, EaseBounceOut.getInstance());
				sprites.get(Icon.OPTIONS).registerEntityModifier(modifier);
			} else {
				unknownTransition = true;
			}
			break;
		default: 
			Log.e(Constants.TAG, "unknown State " + newState);
			break;
		}
		if(unknownTransition) {

			Log.d(Constants.TAG, "unknown transition from " +  this.state + " to " + newState + ".");
			setWindowPositionsWithoutTransition(newState);
		}
		state = newState;
	}


	/**
	 * PLAYING and the two non-jungle config states set rotation 0 without touching the rotation
	 * centre; JUNGLE_CONFIG keeps the panel turned away while the options panel shows.
	 */
	private void setWindowPositionsWithoutTransition(final State switchToState) {
		switch (switchToState) {
		case JUNGLE:
			backgroundRectangle.setRotationCenter(game.WIDTH - ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
			backgroundRectangle.setRotation(90);
			optionsRectangle.setPosition(game.WIDTH, ICON_SIZE);

			break;
		case PAUSED:
			backgroundRectangle.setRotationCenter(ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
			backgroundRectangle.setRotation(90);
			optionsRectangle.setPosition(game.WIDTH, ICON_SIZE);
			break;
		case PLAYING:
			backgroundRectangle.setRotation(0);
			optionsRectangle.setPosition(game.WIDTH, ICON_SIZE);
			break;
		case JUNGLE_CONFIG:
			backgroundRectangle.setRotationCenter(game.WIDTH - ICON_SIZE/2, game.HEIGHT - ICON_SIZE/2);
			backgroundRectangle.setRotation(90);
			optionsRectangle.setPosition(0, ICON_SIZE);
			break;
		case PAUSED_CONFIG:
		case PLAYING_CONFIG:
			backgroundRectangle.setRotation(0);
			optionsRectangle.setPosition(0, ICON_SIZE);
			break;
		default: 
			Log.e(Constants.TAG, "unknown State " + switchToState);
			break;
		}
	}

	/**
	 * null means back to the jungle; otherwise the level is observed, and the rank is loaded
	 * before the text is built so the text can show it.
	 */
	private void focusLevel(Level level) {
		this.level = level;
		if(level != null) {
			level.addObserver(this);
			updateRankInfo();
			updateLevelInfo();
			setState(State.PAUSED);
		} else {
			setState(State.JUNGLE);
		}
	}


	/**
	 * The rank is always reloaded from the stored Score. A rank is requested only when a best time
	 * exists and no rank is known yet. It is then set to REQUESTING_RANK so the text shows that a
	 * request is running.
	 */
	private void updateRankInfo() {
		if(level != null) {
			Score score = BeanFactory.getHighScore().getScore(level.getId());
			double bestTime = score.getBestTime();
			rank = score.getRank();
			if(bestTime > 0 && rank == ScoreloopManager.NO_RANK) {
				rank = ScoreloopManager.REQUESTING_RANK;
				// setRank stores the answer in the Score and reruns this, so a stored rank other
				// than NO_RANK stops further requests.
				scoreloopManager.loadRanking(level.getId());
			}
		}
		
	}


	/**
	 * The id is shown one-based. For id 2, last run 12.345 s won, best 10.5 s and rank 7: "Level:
	 * 3", blank line, "You won the last game", "in 12.35s.", "Best time was 10.50s", "Rank: #7";
	 * %.2f uses the default locale's decimal separator.
	 */
	private void updateLevelInfo() {
		if(level != null) {
			String str = "Level: " + (level.getId()+1) + "\n\n";
			Score score = BeanFactory.getHighScore().getScore(level.getId());
			if(score.getLastTime() > 0) {
				String time = String.format("%.2f", score.getLastTime()) + "s";
				String resultMessage;
				if(score.isLastWon()) {
					resultMessage = "won";
				} else {
					resultMessage = "lost";
				}
				str += "You " + resultMessage + " the last game";
				str += "\nin " + time + ".\n";
			}
			if(score.getBestTime() > 0) {
				String bestTime = String.format("%.2f", score.getBestTime()) + "s";
				str += "Best time was " + bestTime;
			}
			// NO_RANK adds nothing. Any non-negative value is printed as the rank.
			switch (rank) {
			case ScoreloopManager.NO_RANK: break;
			case ScoreloopManager.SUBMIT_FAILED: str += "\nSubmitting score failed :("; break;
			case ScoreloopManager.SUBMITTING_SCORE: str += "\nSubmitting score .."; break;
			case ScoreloopManager.REQUEST_FAILED: str += "\nRequest failed :("; break; 
			case ScoreloopManager.REQUESTING_RANK: str += "\nRequesting rank ..."; break;
			default: str += "\nRank: #" + rank;
			}
			text.setText(str);
			// The rotation centre is set to the top-left corner again after each text change.
			text.setRotationCenter(0, 0);
		}
	}


	/**
	 * Called by both the jungle and the focused level; a pause is ignored while no level is
	 * focused.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof GamePausedNotification && level != null) {
			setState(State.PAUSED);
		} else if (data instanceof NewHighscoreNotification) {
			NewHighscoreNotification newHighscoreNotification = (NewHighscoreNotification) data;
			// The score is submitted before the level is deselected.
			submitScore(newHighscoreNotification.getLevel().getId());
			BeanFactory.getJungle().setSelectedLevel(null);
		} else if (data instanceof TeamHumanWonNotification || data instanceof TeamHumanLostNotification) {
			BeanFactory.getJungle().setSelectedLevel(null);
		} else if (data instanceof GameResumedNotification) {
			setState(State.PLAYING);
		} else if (data instanceof FocusLevelNotification) {
			FocusLevelNotification notification = (FocusLevelNotification) data;
			focusLevel(notification.getLevel());
		}
	}


	/**
	 * Turns = int(2 * seconds), so 2 s gives 4 turns (1440 degrees) and 2.5 s gives 5; whole turns
	 * leave the icon upright.
	 */
	private void highlightSprite(Sprite sprite, float seconds) {
		IEntityModifier modifier = new RotationModifier(seconds, 0, (int)(2 * seconds) * 360, EaseCubicInOut.getInstance());
		sprite.registerEntityModifier(modifier);
	}

	/**
	 * ZOOM_OUT gets the quit.png region and triggers quitButtonClicked.
	 */
	private enum Icon {
		ZOOM_OUT, RESTART, PAUSE, OPTIONS, SOUND
	}
	/**
	 * Three modes: no level, level paused, level playing, each with a config twin that shows the
	 * options panel.
	 */
	private enum State {
		JUNGLE, PAUSED, PLAYING, 
		JUNGLE_CONFIG, PAUSED_CONFIG, PLAYING_CONFIG
	}

	/**
	 * rank becomes SUBMITTING_SCORE even when nothing is sent, until updateRankInfo reloads it
	 * from the Score.
	 */
	private void submitScore(final int id) {
		rank = ScoreloopManager.SUBMITTING_SCORE;
		Score score = BeanFactory.getHighScore().getScore(id);
		final double bestTime = score.getBestTime();
		// Submits only when the last run set the best time, e.g. best 10.5 and last 10.5; it runs
		// through runOnUiThread.
		if(bestTime > 0 && bestTime == score.getLastTime()) {
			game.runOnUiThread(new Runnable() {
                public void run() {
                	scoreloopManager.submitScore(bestTime, id);
                	Log.d(Constants.TAG, "LevelMenuAsset.submitScore() level:" + id + " time:" + bestTime);  
                } 
            });
		}
	}


	/**
	 * Stores the rank in the Score for levelId, but refreshes the text of whichever level is
	 * focused; a NO_RANK value with a best time starts another request.
	 */
	@Override
	public void setRank(int levelId, int rankVal) {
		Log.d(Constants.TAG, "LevelMenuAsset.setRank level=" + levelId + ", rank="+rankVal);
		final Score score = BeanFactory.getHighScore().getScore(levelId);
		score.setRank(rankVal);
		updateRankInfo();
		updateLevelInfo();
	}
	
}
