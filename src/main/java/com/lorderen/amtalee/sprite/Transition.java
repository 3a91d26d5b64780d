/*
 * Records which button fired and when. Progress is elapsed uptime divided by 200 ms and is not
 * capped here.
 */
package com.lorderen.amtalee.sprite;

import android.os.SystemClock;

class Transition {
	int index;
	long time;
	float progress = 0.0f;
	public Transition(int triggerIndex) {
		index = triggerIndex;
		time = SystemClock.uptimeMillis();
	}
	
	public void refresh() {
		progress = (float)(SystemClock.uptimeMillis() - time) / 200.0f;
	}
}
