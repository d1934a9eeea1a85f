/*
 * Holds process-wide instances in static fields and hands them out through static getters. The
 * level loader, jungle, sound system, high score and configuration are fixed when the class is
 * first initialized. The game activity and the unit asset pool are set only by setGame, so
 * getContext and getUnitAssetPool return null until setGame has run. getAiPrototype maps a type
 * string to a new AI object.
 */
package de.peldalor.beta.fluxforest;

import android.content.Context;

import de.peldalor.beta.fluxforest.ai.AiLeo;
import de.peldalor.beta.fluxforest.ai.IAi;
import de.peldalor.beta.fluxforest.entity.Configuration;
import de.peldalor.beta.fluxforest.entity.HighScore;
import de.peldalor.beta.fluxforest.entity.Jungle;
import de.peldalor.beta.fluxforest.levelloader.ILevelLoader;
import de.peldalor.beta.fluxforest.levelloader.SvgLevelLoader;
import de.peldalor.beta.fluxforest.sound.ISoundSystem;
import de.peldalor.beta.fluxforest.sound.SoundSystem;
import de.peldalor.beta.fluxforest.view.Start;
import de.peldalor.beta.fluxforest.view.andengine.UnitAssetPool;

/**
 * Static bean factory for easy access to global instances
 */
public class BeanFactory {
    private static UnitAssetPool UNIT_ASSET_POOL;
    private static Start game;
    private static final ILevelLoader LEVEL_LOADER = new SvgLevelLoader();
    private static final Jungle JUNGLE             = Jungle.getInstance();
    private static final ISoundSystem SOUND_SYSTEM = SoundSystem.getInstance();
    private static final HighScore HIGH_SCORE      = HighScore.getInstance();
    private static final Configuration CONFIGURATION      = Configuration.getInstance();
    
    public static void setGame(Start game) {
        BeanFactory.game = game;
        // A new pool is built from each game passed in, so calling setGame again replaces the
        // earlier pool.
        UNIT_ASSET_POOL = new UnitAssetPool(game);
    }

    public static Context getContext() {
        return game;
    }

    public static ILevelLoader getLevelLoader() {
        return LEVEL_LOADER;
    }

    public static Jungle getJungle() {
        return JUNGLE;
    }
    
    public static ISoundSystem getSoundsystem() {
        return SOUND_SYSTEM;
    }
    
    public static HighScore getHighScore() {
        return HIGH_SCORE;
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }
    
    public static UnitAssetPool getUnitAssetPool() {
        return UNIT_ASSET_POOL;
    }

    /**
     * Builds a new AiLeo on every call rather than sharing one; any other type, null included,
     * throws IllegalArgumentException.
     */
    public static IAi getAiPrototype(String type) {
        if (AiLeo.TYPE.equals(type)) {
            return new AiLeo();
        } else {
            throw new IllegalArgumentException("unknown type '" + type + "'");
        }
    }
}
