/*
 * Scales sourceMatrix into destMatrix by 1 - progress, shrinking it to nothing after 7 default
 * ticks of 0.15.
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

public class VanishTransition extends Transition {
    public VanishTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.VANISH;
    }

    @Override
    public void execute() {
        refresh();

        float ratio = 1 - progress;

        Matrix.scaleM(destMatrix, 0, sourceMatrix, 0, ratio, ratio, ratio);
    }
}
