/*
 * Tips a box whose size is given by scale by 90 degrees over one of its edges, in the direction
 * given to init(Direction), transforming destMatrix in place.
 */
package com.lorderen.amtalee.transition;

import android.opengl.Matrix;

import com.lorderen.amtalee.block.Direction;

public class RollTransition extends Transition {
    Direction direction;

    float[] scale;

    public RollTransition(float[] dest, float[] source, float[] scale) {
        super(dest, source);
        this.scale = scale;

        type = Type.ROLL;
    }

    public void init(Direction direction) {
        this.direction = direction;

        init();
    }

    /**
     * The base constructor calls init(), which dispatches here, so progress already starts at 0.2
     * before init(Direction) runs.
     */
    @Override
    public void init() {
        prevTime = System.currentTimeMillis();
        progress = 0.2f;
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        if (currTime - prevTime > 25) {
            // Starting from 0.2 with steps of 0.2 on ticks over 25 ms, the roll finishes after 4
            // ticks.
            progress += 0.2f;
            prevTime = currTime;
        }

        if (progress > 1) {
            progress = 1;
        }
    }

    @Override
    public void execute() {
        refresh();

        float[] vector = {0.5f * scale[0], 0.5f * scale[1], 0.5f * scale[2]};
        float[] reversedVector = {-0.5f * scale[0], -0.5f * scale[1], -0.5f * scale[2]};

        // set translation axis
        int translationAxis = direction == Direction.UP || direction == Direction.DOWN ? 1 : 0;

        // UP and DOWN offset along axis 1 of sourceMatrix and the others along axis 0; UP and
        // RIGHT take the positive half-size.
        float[] translationVector = direction == Direction.UP || direction == Direction.RIGHT ? vector : reversedVector;

        // set rotation angle
        float angle = 90;

        // set rotation axis
        int rotationAxis = direction == Direction.UP || direction == Direction.DOWN ? 0 : 1;
        angle = direction == Direction.UP || direction == Direction.LEFT ? -1 * angle * progress : angle * progress;

        // The two shifts move the pivot by half the size, the rotation turns the box about that
        // point, and the last two shifts undo the first two, so the box turns about an edge
        // instead of its centre. For UP the angle at progress 1 is -90, about axis 0.
        Matrix.translateM(destMatrix, 0, translationVector[0] * sourceMatrix[translationAxis], translationVector[1] * sourceMatrix[translationAxis + 4], translationVector[2] * sourceMatrix[translationAxis + 8]);
        Matrix.translateM(destMatrix, 0, reversedVector[0] * sourceMatrix[2], reversedVector[1] * sourceMatrix[6], reversedVector[2] * sourceMatrix[10]);

        Matrix.rotateM(destMatrix, 0, angle, sourceMatrix[rotationAxis], sourceMatrix[rotationAxis + 4], sourceMatrix[rotationAxis + 8]);

        Matrix.translateM(destMatrix, 0, -translationVector[0] * sourceMatrix[translationAxis], -translationVector[1] * sourceMatrix[translationAxis + 4], -translationVector[2] * sourceMatrix[translationAxis + 8]);
        Matrix.translateM(destMatrix, 0, vector[0] * sourceMatrix[2], vector[1] * sourceMatrix[6], vector[2] * sourceMatrix[10]);

        // Once the roll finishes, each entry is rounded to three decimals, which cuts float drift
        // from the rotation; for example 0.99999994 becomes 1.0.
        if (progress >= 1) {
            for (int i = 0; i < destMatrix.length; i++)
                destMatrix[i] = Math.round(destMatrix[i] * 1000) / 1000f;

            return;
        }
    }
}
