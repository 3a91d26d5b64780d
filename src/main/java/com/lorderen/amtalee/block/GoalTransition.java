/*
 * Pulls destMatrix up to two units along elements 2, 6 and 10 of sourceMatrix, raising progress by
 * 0.1 after each gap above 25 ms.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class GoalTransition extends Transition2
{
	
	public GoalTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.GOAL;
	}
	
	
	@Override
	public void refresh()
	{
		currTime = System.currentTimeMillis();
		
		if (currTime - prevTime > 25)
		{
			progress += 0.1f;
			prevTime = currTime;
		}
		if (progress > 1)
			progress = 1;
	}
	
	@Override
	public void execute()
	{
		refresh();
		
		float rate = 2.0f * progress;
		
		Matrix.translateM(destMatrix, 0, -rate * sourceMatrix[2], -rate * sourceMatrix[6], -rate * sourceMatrix[10]);
		// Works in place on destMatrix, so repeated calls compound: x and y lose another 2 percent
		// each time.
		Matrix.scaleM(destMatrix, 0, destMatrix, 0, 0.98f, 0.98f, 1);
		
	}
}
