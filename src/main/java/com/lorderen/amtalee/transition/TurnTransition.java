/*
 * Rotates destMatrix in place by 90 degrees about an axis of sourceMatrix, pivoting around an
 * offset point, in the direction given to init(Direction).
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

import com.lorderen.amtalee.block.Direction;

public class TurnTransition extends Transition {
    Direction direction;

    public TurnTransition(float[] dest, float[] source) {
        super(dest, source);

        type = Type.TURN;
    }

    /**
     * Stores the direction and restarts timing; a null direction selects axis 1 and a positive
     * angle.
     */
    public void init(Direction direction) {
        this.direction = direction;

        super.init();
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        if (currTime - prevTime > 10) {
            progress += 0.15f;
            prevTime = currTime;
        }

        if (progress > 1) {
            progress = 1;
        }
    }

    @Override
    public void execute() {
        refresh();

        // set axis for vector
        float[] vector = {0.5f, 0.5f, 1};
        // These components scale sourceMatrix[2], [6] and [10]: half for the first two, a whole
        // unit for the third.
        float[] reversedVector = {-0.5f, -0.5f, -1};

        // set rotation angle
        float angle = 90;

        // set rotation axis
        int index = direction == Direction.UP || direction == Direction.DOWN ? 0 : 1;
        angle = direction == Direction.UP || direction == Direction.LEFT ? -1 * angle * progress : angle * progress;

        // Shifts to the pivot, rotates, then shifts back; for RIGHT at progress 0.5 the angle is
        // 45 about (sourceMatrix[1], [5], [9]).
        Matrix.translateM(destMatrix, 0, reversedVector[0] * sourceMatrix[2], reversedVector[1] * sourceMatrix[6], reversedVector[2] * sourceMatrix[10]);

        Matrix.rotateM(destMatrix, 0, angle, sourceMatrix[index], sourceMatrix[index + 4], sourceMatrix[index + 8]);

        Matrix.translateM(destMatrix, 0, vector[0] * sourceMatrix[2], vector[1] * sourceMatrix[6], vector[2] * sourceMatrix[10]);
    }
}
