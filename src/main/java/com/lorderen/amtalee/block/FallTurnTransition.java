/*
 * Adds one full turn to the fall slide: execute first translates destMatrix the same way
 * FallTransition does. It then rotates destMatrix up to 360 degrees about a row of sourceMatrix
 * picked by direction.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class FallTurnTransition extends Transition2
{
	Direction direction;
	
	public FallTurnTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.FALL;
	}
	
	public void init(Direction direction)
	{
		this.direction = direction;
		init();
	}
	
	@Override
	public void refresh()
	{
		currTime = System.currentTimeMillis();
		
		if (currTime - prevTime > 10)
		{
			progress += 0.03f;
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
		
		Matrix.translateM(destMatrix, 0, -rate * sourceMatrix[2], -rate * sourceMatrix[6], -rate * sourceMatrix[10]);
		
		float angle = 360;
		
		int vector;
		float sign;
		// UP and DOWN turn about row 0 (elements 0, 4, 8), LEFT and RIGHT about row 1. UP and LEFT
		// turn negatively, so RIGHT at progress 0.5 gives +180 degrees about elements 1, 5, 9.
		if (direction == Direction.UP || direction == Direction.DOWN)
			vector = 0;
		else
			vector = 1;
		if (direction == Direction.UP || direction == Direction.LEFT)
			sign = -1;
		else
			sign = 1;
		
		Matrix.rotateM(destMatrix, 0, sign * angle * progress, sourceMatrix[vector], sourceMatrix[vector + 4], sourceMatrix[vector + 8]);
	}

}
