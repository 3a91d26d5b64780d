/*
 * Base for timed animations: refresh() moves progress from 0 to 1, and execute() in each subclass
 * turns it into a change of destMatrix based on sourceMatrix.
 */
package com.lorderen.amtalee.transition;

public abstract class Transition {
    public enum Type {
        ROLL, GOAL, FALL, TURN, FLIP, FLOP, PAUSE, VANISH, TRAP
    }

    public float progress;

    public Type type;

    float[] destMatrix;
    float[] sourceMatrix;

    long currTime;
    long prevTime;

    /**
     * Leaves both matrices null, for subclasses that only track time.
     */
    public Transition() {
        progress = 0f;

        init();
    }

    public Transition(float[] dest, float[] source) {
        progress = 0f;

        destMatrix = dest;
        sourceMatrix = source;

        init();
    }

    public void init() {
        prevTime = System.currentTimeMillis();
        progress = 0f;
    }

    public void refresh() {
        currTime = System.currentTimeMillis();

        if (currTime - prevTime > 10) {
            // Adds at most one step per call, so the speed depends on how often it is called; 7
            // ticks reach the clamp.
            progress += 0.15f;
            prevTime = currTime;
        }

        if (progress > 1) {
            progress = 1;
        }
    }

    public abstract void execute();
}
