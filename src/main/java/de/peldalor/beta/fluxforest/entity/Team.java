package de.peldalor.beta.fluxforest.entity;

import de.peldalor.beta.fluxforest.ai.IAi;

/**
 * One side in a level: its colour and name from the level file, the AI that commands it and the
 * level it plays in.
 */
public class Team {

    private int color;
    private String name;
    private IAi ai;
    private Level level;

    public int getColor() {
        return color;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public IAi getAi() {
        return ai;
    }

    public void setAi(final IAi ai) {
        this.ai = ai;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(final Level level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "Team [name=" + name + "]";
    }
}
