/*
 * Times an animation at a position set by init(PointF), with no matrices; progress rises by 0.07
 * per tick over 10 ms and clamps after 15 ticks.
 */
package com.lorderen.amtalee.transition;

import android.graphics.PointF;

public class TrapTransition extends Transition {
    public PointF position;

    public TrapTransition() {
        type = Type.TRAP;
    }

    /**
     * Keeps the caller's PointF reference, not a copy.
     */
    public void init(PointF position) {
        this.position = position;

        init();
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        if (currTime - prevTime > 10) {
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
    }
}
