/*
 * Slides destMatrix along the vector in elements 2, 6 and 10 of sourceMatrix, up to five units, as
 * progress climbs to 1.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class FallTransition extends Transition2
{
	public FallTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.FALL;
	}

	@Override
	public void refresh()
	{
		currTime = System.currentTimeMillis();
		
		if (currTime - prevTime > 10)
		{
			// At 0.07 a step, 15 steps push progress past 1, where it is clamped.
			progress += 0.07f;
			prevTime = currTime;
		}
		if (progress > 1)
			progress = 1;
	}
	
	@Override
	public void execute()
	{
		refresh();
		
		float rate = 5.0f * progress;
		
		// translateM multiplies in place, so the offset lands on whatever destMatrix already
		// holds.
		Matrix.translateM(destMatrix, 0, -rate * sourceMatrix[2], -rate * sourceMatrix[6], -rate * sourceMatrix[10]);
	}
}
