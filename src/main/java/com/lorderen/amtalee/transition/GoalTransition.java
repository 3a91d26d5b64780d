/*
 * Slides destMatrix up to twice the vector (sourceMatrix[2], [6], [10]) backward while shrinking
 * its x and y.
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

public class GoalTransition extends Transition {
    public GoalTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.GOAL;
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        // At 0.1 per tick over 25 ms, progress reaches 1 after 10 ticks.
        if (currTime - prevTime > 25) {
            progress += 0.1f;
            prevTime = currTime;
        }

        if (progress > 1) {
            progress = 1;
        }
    }

    @Override
    public void execute() {
        refresh();

        float multiplier = 2 * progress;

        Matrix.translateM(destMatrix, 0, -multiplier * sourceMatrix[2], -multiplier * sourceMatrix[6], -multiplier * sourceMatrix[10]);
        // Scales destMatrix in place, so each call takes another 2% off the x and y it already
        // holds.
        Matrix.scaleM(destMatrix, 0, destMatrix, 0, 0.98f, 0.98f, 1f);
    }
}
