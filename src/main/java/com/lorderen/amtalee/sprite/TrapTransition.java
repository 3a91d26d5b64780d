/*
 * Trap animation holding a position: init(PointF) stores the position, then resets the timing and
 * progress. Each refresh adds 0.07, so fifteen steps reach the 1.0 cap.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

class TrapTransition extends Transition2 {
		
		PointF position;
		
		public TrapTransition() {
			type = Type.TRAP;
		}
		
		public void init(PointF position) {
			this.position = position;
			init();
		}
		
		@Override
		public void refresh() {
			currTime = System.currentTimeMillis();
			if(currTime - prevTime > 10) {
				progress += 0.07f;
				prevTime = currTime;
			}
			if(progress > 1.0f) {
				progress = 1.0f;
			}
		}

		@Override
		public void execute() {
			refresh();
		}
}
