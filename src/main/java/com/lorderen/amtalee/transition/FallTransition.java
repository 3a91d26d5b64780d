/*
 * Slides destMatrix in place along the negated vector (sourceMatrix[2], sourceMatrix[6],
 * sourceMatrix[10]). The distance grows to five times that vector as progress reaches 1.
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

public class FallTransition extends Transition {
    public FallTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.FALL;
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        if (currTime - prevTime > 10) {
            // Steps of 0.07 on ticks longer than 10 ms clamp to 1 after 15 ticks.
            progress += 0.07f;
            prevTime = currTime;
        }

        if (progress > 1) {
            progress = 1;
        }
    }

    @Override
    public void execute() {
        refresh();

        float multiplier = 5 * progress;

        Matrix.translateM(destMatrix, 0, -multiplier * sourceMatrix[2], -multiplier * sourceMatrix[6], -multiplier * sourceMatrix[10]);
    }
}
