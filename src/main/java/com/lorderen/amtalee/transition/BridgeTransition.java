package com.lorderen.amtalee.transition;

import android.os.SystemClock;

/**
 * current transition does nothing but do an animation of opening bridge
 */
public class BridgeTransition extends Transition {
    public int index;

    long time;

    public BridgeTransition(int triggerIndex) {
        index = triggerIndex;
        time = SystemClock.uptimeMillis();
    }

    @Override
    public void refresh() {
        // Progress grows without a cap, so it passes 1 once 200 ms have elapsed since
        // construction; readers must clamp it themselves.
        progress = (SystemClock.uptimeMillis() - time) / 200f;
    }

    @Override
    public void execute() {
        refresh();
    }
}
