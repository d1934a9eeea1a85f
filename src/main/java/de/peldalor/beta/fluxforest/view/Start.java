/*
 * Runs the game's single Android activity on AndEngine: it builds a portrait engine sized to the
 * display, loads every asset's textures, creates a four-layer scene and then shows a splash (plus
 * an optional tutorial) while levels load. The jungle view is built by loadJungle only after both
 * the activity's own start-up and the level loader's notification have completed, and both flags
 * are set on the engine's update thread. Touches are held back while the splash runs, then clear
 * the tutorial, then go to the jungle asset. Pause and resume stop and restart the background
 * music and the splash timer, and the back key steps out of a level before sending the app to the
 * background.
 */
package de.peldalor.beta.fluxforest.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.R;
import de.peldalor.beta.fluxforest.entity.Jungle;
import de.peldalor.beta.fluxforest.entity.Level;
import de.peldalor.beta.fluxforest.levelloader.ILevelLoader;
import de.peldalor.beta.fluxforest.levelloader.SvgLevelLoader;
import de.peldalor.beta.fluxforest.levelloader.vo.LevelVo;
import de.peldalor.beta.fluxforest.view.andengine.BaseAsset;
import de.peldalor.beta.fluxforest.view.andengine.ClockAsset;
import de.peldalor.beta.fluxforest.view.andengine.DigitAsset;
import de.peldalor.beta.fluxforest.view.andengine.JungleAsset;
import de.peldalor.beta.fluxforest.view.andengine.LevelAsset;
import de.peldalor.beta.fluxforest.view.andengine.LevelMenuAsset;
import de.peldalor.beta.fluxforest.view.andengine.SplashAsset;
import de.peldalor.beta.fluxforest.view.andengine.TutorialAsset;
import de.peldalor.beta.fluxforest.view.andengine.UnitAsset;

import java.util.Observable;
import java.util.Observer;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

/**
 * Das ist Start.java
 */
public class Start extends LayoutGameActivity implements Scene.IOnSceneTouchListener, Observer {

    // ===========================================================
    // Const
    // ===========================================================

    /**
     * Layers on the Scene 
     */
    public static final int LAYER_BACKGROUND = 0;
    /**
     * Each layer index is one above the previous, giving 0 to 3, which matches the four child
     * layers created in onLoadScene, so these values are valid getChild arguments (BaseAsset reads
     * LAYER_TREES this way).
     */
    public static final int LAYER_TREES = LAYER_BACKGROUND + 1;
    public static final int LAYER_UNITS = LAYER_TREES + 1;
    public static final int LAYER_CONTROLS = LAYER_UNITS + 1;

    public static final float EASE_DURATION = 1f;

    // ===========================================================
    // Fields
    // ===========================================================

    // shared Objects in one game
    private ZoomCamera camera;
    private Scene scene;
    public Font font;

    // my Assets to paint stuff on Scene
    private JungleAsset jungleAsset;
    private SplashAsset splashAsset;
    private TutorialAsset tutorialAsset;
    private AdView adView;

    // Dimensions of the Camera 
    public float WIDTH, HEIGHT;

    // state of the Game
    private ILevelLoader levelLoader = BeanFactory.getLevelLoader();
    /**
     * Read once in onLoadComplete to decide whether a TutorialAsset is created at start-up.
     */
    private boolean showTutorial = true;
    /**
     * Set when onLoadComplete has built the splash and started level loading; loadJungle needs
     * this and levelLoadComplete both true before it builds the jungle.
     */
    private boolean startLoadComplete = false;
    /**
     * Set by update() once the level loader reports it has finished.
     */
    private boolean levelLoadComplete = false;

    // Handling of fading duration 
    final Handler handler = new Handler();
    /**
     * Runs 5000 ms after the splash is created or the game resumes during it: starts the music,
     * starts the splash fade, and schedules removal of the splash 1000 ms later so the fade can
     * finish first.
     */
    final Runnable runnableStartFadeOut = new Runnable() {
        @Override
        public void run() {
            // Starting Music
            BeanFactory.getSoundsystem().playBg(R.raw.background_game);

            // start fading routine to another Scene (Jungle) on the engine's update thread
            runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    splashAsset.setVisibility(false);
                }
            });

            // remove splashAsset when Fading ended
            handler.postDelayed(runnableRemoveLater, 1000);
        }
    };
    /**
     * Posted by runnableStartFadeOut one second after the fade starts, and removes the splash on
     * the update thread, where scene changes are made.
     */
    final Runnable runnableRemoveLater = new Runnable() {
        @Override
        public void run() {
            runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    splashAsset.removeFromScene();
                }
            });
        }
    };

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public Engine onLoadEngine() {
        // Set the Game
        BeanFactory.setGame(this);

        // Load the Configuration
        BeanFactory.getConfiguration().load(this);

        // Load the SoundSystem
        BeanFactory.getSoundsystem().init(this);

        // Get Dimensions of the Display
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The display's pixel size feeds both the camera and the resolution policy, so one scene
        // unit equals one screen pixel as measured at load time.
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        this.camera = new ZoomCamera(0, 0, WIDTH, HEIGHT);

        // Full-screen portrait engine whose resolution policy keeps the display's width-to-height
        // ratio.
        final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(WIDTH, HEIGHT), this.camera);
        return new Engine(engineOptions);
    }

    @Override
    public void onLoadResources() {
        // TODO make that inside assets

        // fill Font for Score
        final Texture fontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // A bold 25-point default typeface, antialiased, in near-black; its glyphs go on the
        // 256×256 atlas, which must be loaded by the texture manager and the font manager before
        // text can be drawn.
        this.font = new Font(fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 25f, true, Color.rgb(1, 1, 1));
        this.mEngine.getTextureManager().loadTexture(fontTexture);
        this.mEngine.getFontManager().loadFont(font);

        // load all resources needed by JungleAssets
        DigitAsset.onLoadResources(this);
        UnitAsset.onLoadResources(this);
        LevelAsset.loadResources(this);
        LevelMenuAsset.loadResources(this);
        JungleAsset.loadResources(this);
        SplashAsset.loadResources(this);
        BaseAsset.loadResources(this);
        ClockAsset.onLoadResources(this);
        TutorialAsset.loadResources(this);
    }

    @Override
    public Scene onLoadScene() {
        // register fps 
        this.mEngine.registerUpdateHandler(new FPSLogger());

        // Four child layers, one for each LAYER_ constant from 0 to 3.
        this.scene = new Scene(4);
        this.scene.setOnSceneTouchListener(this);

        return this.scene;
    }

    @Override
    public void onLoadComplete() {
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // doing this runnable in Thread of AndEngine to avoid problems

                // attach an empty HUD 
                // TODO still needed?
                HUD hud = new HUD();
                hud.attachChild(new Entity());
                hud.attachChild(new Entity());
                Start.this.mEngine.getCamera().setHUD(hud);

                //	load splashAsset
                splashAsset = new SplashAsset(Start.this);
                // The splash stays fully visible for 5000 ms before the fade runnable starts the
                // music and hides it.
                handler.postDelayed(runnableStartFadeOut, 5000);
                if( showTutorial ) {
                    tutorialAsset = new TutorialAsset(Start.this);
                }
                // The ad view comes from the R.layout.main layout; an ad is only requested in
                // onResumeGame once the splash has finished.
                adView = (AdView) Start.this.findViewById(R.id.ad);
                ((SvgLevelLoader) levelLoader).addObserver(Start.this);
                levelLoader.loadLevels();
                // Set before calling loadJungle, so that if levels have already finished loading,
                // this call builds the jungle; otherwise the later update() call will.
                startLoadComplete = true;

                loadJungle();
            }
        });
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();

        // stop Backgroundmusic, and the splash's timer that would start it
        BeanFactory.getSoundsystem().stopBg();
        // Cancelling the pending fade stops the music from starting while the game is paused;
        // onResumeGame posts it again.
        handler.removeCallbacks(runnableStartFadeOut);

        final Jungle jungle = BeanFactory.getJungle();
        final Level level = jungle.getSelectedLevel();
        if( level != null ) {
            level.pause();
        }
    }

    @Override
    public void onResumeGame() {
        super.onResumeGame();

        // start Backmusic
        if( splashAsset != null && !splashAsset.isRunning() ) {
            BeanFactory.getSoundsystem().playBg(R.raw.background_game);
            final AdRequest adRequest = new AdRequest();
            adRequest.setTesting(false);
            adView.loadAd(adRequest);
        } else if( splashAsset != null ) {
            handler.postDelayed(runnableStartFadeOut, 5000);
        }
    }

    /**
     * Called from both onLoadComplete and update(), and only the call that sees both flags true
     * gets past the guard. Because both calls run on the update thread, they cannot interleave.
     */
    private void loadJungle() {
        if( !(startLoadComplete && levelLoadComplete) ) {
            return;
        }
        // High scores are loaded and the JungleAsset is registered as a scene update handler
        // before any level is added to the jungle.
        BeanFactory.getHighScore().load(this);
        final Jungle jungle = BeanFactory.getJungle();
        this.jungleAsset = new JungleAsset(this, jungle);
        this.scene.registerUpdateHandler(jungleAsset);
        final int levelCount = levelLoader.getLevelCount();
        // Copies levels by index from 0 to getLevelCount() - 1; zero levels leaves the jungle
        // empty.
        for( int i = 0; i < levelCount; i++ ) {
            final LevelVo level = levelLoader.getLevel(i);
            jungle.addLevel(level);
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Touches are reported as handled during start-up and splash, so nothing underneath reacts
        // to them.
        boolean eventHandled = true;

        if( splashAsset == null ) {
            return eventHandled;
        }
        
        if( splashAsset.isRunning() ) {
            return eventHandled;
        } 
        
        // The first touch after the splash removes a running tutorial on the update thread, and
        // that touch is consumed rather than passed to the jungle.
        if( tutorialAsset != null && tutorialAsset.isRunning() ) {
            runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    tutorialAsset.removeFromScene();
                }
            });
			return true;
        }
        
        if( jungleAsset != null ) {
            eventHandled = jungleAsset.onSceneTouchEvent(pScene, pSceneTouchEvent);
        } else {
            // Before the jungle is built, touches after the splash are reported as unhandled.
            eventHandled = false;
        }

        return eventHandled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back and menu keys is intercepted; every other key event
        // goes to the superclass.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            return this.onKeyBack();
        } else if( keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN ) {
            return this.onKeyMenu();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back pauses a level that is playing, clears the selection of a level that is selected but
     * not playing, and moves the task to the background when no level is selected. It reports the
     * key as handled in each case.
     */
    private boolean onKeyBack() {
        final Jungle jungle = BeanFactory.getJungle();
        final Level selectedLevel = jungle.getSelectedLevel();
        if( selectedLevel != null ) {
            if( selectedLevel.isPlaying() ) {
                selectedLevel.pause();
            } else {
                jungle.setSelectedLevel(null);
            }
        } else {
            this.moveTaskToBack(true);
        }
        return true;
    }

    /**
     * Returning false reports the menu key as unhandled, without passing it to the superclass.
     */
    private boolean onKeyMenu() {
        // TODO ingame menu
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.main;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.rendersurfaceview;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The reference check ignores notifications from any other Observable, and the data
        // argument is unused. The work hops to the update thread so that levelLoadComplete and
        // loadJungle are only touched there.
        if( levelLoader == observable ) {
            runOnUpdateThread(new Runnable() {                
                @Override
                public void run() {
                    levelLoadComplete = true;
                    loadJungle();
                }
            });
        }
    }
}
