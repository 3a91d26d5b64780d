/*
 * Scales sourceMatrix into destMatrix from 0.3 back up to full size, the reverse of
 * FlipTransition; for example the ratio is 0.65 at progress 0.5.
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

public class FlopTransition extends Transition {
    public FlopTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.FLOP;
    }

    @Override
    public void execute() {
        refresh();

        float ratio = 0.3f + 0.7f * progress;

        Matrix.scaleM(destMatrix, 0, sourceMatrix, 0, ratio, ratio, ratio);
    }
}
