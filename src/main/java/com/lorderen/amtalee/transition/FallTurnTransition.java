/*
 * Combines the backward slide of FallTransition with a full 360-degree spin about an axis of
 * sourceMatrix, chosen by the direction given to init(Direction).
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

import com.lorderen.amtalee.block.Direction;

public class FallTurnTransition extends Transition {
    Direction direction;

    public FallTurnTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.FALL;
    }

    /**
     * Stores the spin direction and restarts timing; if execute runs before this, direction is
     * null, so the checks choose axis 1 and a positive angle.
     */
    public void init(Direction direction) {
        this.direction = direction;

        super.init();
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        if (currTime - prevTime > 10) {
            // At 0.03 per tick the clamp is reached after 34 ticks.
            progress += 0.03f;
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

        // set rotation angle
        float angle = 360;

        // set rotation axis
        int index = direction == Direction.UP || direction == Direction.DOWN ? 0 : 1;
        // The angle is negative for UP and LEFT; for DOWN at progress 0.5 it is 180.
        angle = (direction == Direction.UP || direction == Direction.LEFT) ? -1 * angle * progress : angle * progress;

        Matrix.rotateM(destMatrix, 0, angle, sourceMatrix[index], sourceMatrix[index + 4], sourceMatrix[index + 8]);
    }
}
