/*
 * The reverse of FlipTransition: destMatrix becomes sourceMatrix scaled uniformly, from 0.3 at
 * progress 0 up to full size at 1.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class FlopTransition extends Transition2
{
	public FlopTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.FLOP;
	}
	
	@Override
	public void execute()
	{
		refresh();

		float rate = 0.3f + 0.7f * progress;
		
		Matrix.scaleM(destMatrix, 0, sourceMatrix, 0, rate, rate, rate);
	}
}
