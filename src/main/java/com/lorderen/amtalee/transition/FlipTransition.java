/*
 * Scales sourceMatrix into destMatrix, overwriting it rather than compounding, from full size down
 * to 0.3 as progress goes from 0 to 1.
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

public class FlipTransition extends Transition {
    public FlipTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.FLIP;
    }

    @Override
    public void execute() {
        refresh();

        float ratio = 1.0f - 0.7f * progress;

        Matrix.scaleM(destMatrix, 0, sourceMatrix, 0, ratio, ratio, ratio);
    }
}
