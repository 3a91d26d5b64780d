/*
 * Base for the matrix transitions. Subclasses read sourceMatrix, write destMatrix in execute, and
 * call refresh first to move progress from 0 to 1. init restarts the clock and progress.
 */
package com.lorderen.amtalee.block;

abstract class Transition2
{
	public enum Type
	{
		ROLL, GOAL, FALL, TURN, FLIP, FLOP, PAUSE, VANISH;
	}

	float[] destMatrix;
	float[] sourceMatrix;
	
	public Type type;
	
	long prevTime, currTime;
	float progress;
	
	public Transition2()
	{
		init();
	}
	
	public Transition2(float[] destMatrix, float[] sourceMatrix)
	{
		this.destMatrix = destMatrix;
		this.sourceMatrix = sourceMatrix;
		
		init();
	}

	public void init()
	{
		prevTime = System.currentTimeMillis();
		progress = 0;
	}
	
	public void refresh()
	{
		currTime = System.currentTimeMillis();
		

		// Takes at most one 0.15 step per call, however long the gap, so seven calls spaced more
		// than 10 ms apart finish it.
		if (currTime - prevTime > 10)
		{
			progress += 0.15f;
			prevTime = currTime;
		}
		if (progress > 1)
			progress = 1;
	}
	
	public abstract void execute();
}
