/*
 * Paces a pause step: each refresh more than 10 ms after the last adds 0.12, so nine steps reach
 * the 1.0 cap.
 */
package com.lorderen.amtalee.sprite;

class PauseTransition extends Transition2 {
		
		public PauseTransition() {
			type = Type.PAUSE;
		}
		
		@Override
		public void refresh() {
			currTime = System.currentTimeMillis();
			if(currTime - prevTime > 10) {
				progress += 0.12f;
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
