package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class VanishTransition extends Transition2
{
	public VanishTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.VANISH;
	}
	
	@Override
	public void execute()
	{
		refresh();

		float rate = 1f - progress;
		
		// This overwrites destMatrix with a scaled copy of sourceMatrix, so its first three
		// columns reach zero at progress 1.
		Matrix.scaleM(destMatrix, 0, sourceMatrix, 0, rate, rate, rate);
	}
}
