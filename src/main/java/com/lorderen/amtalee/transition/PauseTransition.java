/*
 * Measures time only and touches no matrices. Progress is the milliseconds since init divided by
 * 1000, so 500 ms gives 0.5 and one second gives 1.
 */
package com.lorderen.amtalee.transition;

public class PauseTransition extends Transition {
    public PauseTransition() {
        type = Type.PAUSE;
    }

    @Override
    public void refresh() {
        currTime = System.currentTimeMillis();

        progress = ((float) (currTime - prevTime)) / 1000;
        if (progress > 1) {
            progress = 1;
        }
    }

    @Override
    public void execute() {
        refresh();
    }
}
