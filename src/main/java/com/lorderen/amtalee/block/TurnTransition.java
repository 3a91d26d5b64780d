/*
 * Turns destMatrix by up to a quarter turn about an off-centre pivot, with the axis and sign set
 * by direction.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class TurnTransition extends Transition2
{
	Direction direction;
	
	public TurnTransition(float[] destMatrix, float[] sourceMatrix)
	{
		super(destMatrix, sourceMatrix);
		type = Type.TURN;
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
			progress += 0.15f;
			prevTime = currTime;
		}
		if (progress > 1)
			progress = 1;
	}
	
	@Override
	public void execute()
	{
		refresh();
		
		float[] o = {0.5f, 0.5f, 1.0f};
		float[] l = {-0.5f, -0.5f, -1.0f};
		float angle = 90;
		
		// UP and DOWN rotate about row 0 of sourceMatrix, LEFT and RIGHT about row 1. UP and LEFT
		// turn by negative angles.
		int vector;
		float sign;
		if (direction == Direction.UP || direction == Direction.DOWN)
			vector = 0;
		else
			vector = 1;
		if (direction == Direction.UP || direction == Direction.LEFT)
			sign = -1;
		else
			sign = 1;

		// Translating by l, rotating, then translating by the opposite o makes the pivot (-0.5,
		// -0.5, -1) times elements 2, 6 and 10. For example, DOWN at progress 0.5 gives +45
		// degrees.
		Matrix.translateM(destMatrix, 0, l[0] * sourceMatrix[2], l[1] * sourceMatrix[6], l[2] * sourceMatrix[10]);
		Matrix.rotateM(destMatrix, 0, sign * angle * progress, sourceMatrix[vector], sourceMatrix[vector + 4], sourceMatrix[vector + 8]);
		Matrix.translateM(destMatrix, 0, o[0] * sourceMatrix[2], o[1] * sourceMatrix[6], o[2] * sourceMatrix[10]);
	}

}
