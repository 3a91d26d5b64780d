/*
 * Shrinks the object: execute writes sourceMatrix, scaled uniformly, into destMatrix, going from
 * full size at progress 0 down to 0.3 at progress 1.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class FlipTransition extends Transition2
{
	public FlipTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.FLIP;
	}
	
	@Override
	public void execute()
	{
		refresh();

		float rate = 1f - 0.7f * progress;
		
		Matrix.scaleM(destMatrix, 0, sourceMatrix, 0, rate, rate, rate);
	}
}
