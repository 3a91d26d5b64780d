/*
 * Base for stepped animations, where init records the wall-clock time and zeroes progress. Each
 * refresh more than 10 ms after the last adds 0.15, at most once per call and capped at 1.0, so
 * seven steps finish it. Subclasses set a Type and define execute.
 */
package com.lorderen.amtalee.sprite;

abstract class Transition2 {
	public enum Type {
		ROLL,
		GOAL,
		FALL,
		TURN,
		FLIP,
		FLOP,
		PAUSE,
		TRAP
	}
	
	public Type type;
	
	float [] destMatrix;
	float [] sourceMatrix;
	
	float progress = 0.0f;
	
	long prevTime, currTime;
	
	public Transition2() {
		init();
		
		
	}
	
	public Transition2(float [] dest, float [] source) {
		destMatrix = dest;
		sourceMatrix = source;
		init();
	}
	
	public void init() {
		prevTime = System.currentTimeMillis();
		progress = 0.0f;
	}
	
	public void refresh() {
		currTime = System.currentTimeMillis();
		if(currTime - prevTime > 10) {
			progress += 0.15f;
			prevTime = currTime;
		}
		if(progress > 1.0f) {
			progress = 1.0f;
		}
	}
	
	abstract public void execute();
}
