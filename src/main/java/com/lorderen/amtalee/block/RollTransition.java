/*
 * Rolls a box of size scale over one of its edges. execute rotates destMatrix by up to 90 degrees
 * about a pivot on that edge, with the edge picked by direction. Once progress reaches 1, it snaps
 * the matrix to three decimals.
 */
package com.lorderen.amtalee.block;

import android.opengl.Matrix;

class RollTransition extends Transition2
{
	Direction direction;
	float[] scale;
	
	public RollTransition(float[] destMatrix, float[] sourceMatrix, float[] scale)
	{
		super(destMatrix, sourceMatrix);
		this.scale = scale;
		type = Type.ROLL;
	}
	
	public void init(Direction direction)
	{
		this.direction = direction;
		init();
	}
	
	@Override
	public void init()
	{
		
		prevTime = System.currentTimeMillis();
		// Starting at 0.2 means the first frame already shows part of the roll, and four 0.2 steps
		// finish it.
		progress = 0.2f;
	}
	
	@Override
	public void refresh()
	{
		currTime = System.currentTimeMillis();
		
		if (currTime - prevTime > 25)
		{
			progress += 0.2f;
			prevTime = currTime;
		}
		if (progress > 1)
			progress = 1;
	}
	
	@Override
	public void execute()
	{
		refresh();
		
		float[] o = {0.5f * scale[0], 0.5f * scale[1], 0.5f * scale[2]};
		float[] l = {-0.5f * scale[0], -0.5f * scale[1], -0.5f * scale[2]};
		float angle = 90f;
		
		int vector, rotationAxis;
		float sign;
		// UP and DOWN shift the pivot along row 1 and rotate about row 0, while LEFT and RIGHT
		// swap the two. UP and RIGHT use the positive half-sizes o, the others use l.
		if (direction == Direction.UP || direction == Direction.DOWN)
		{
			vector = 1;
			rotationAxis = 0;
		}
		else
		{
			vector = 0;
			
			rotationAxis = 1;
		}
		
		float[] v;
		if (direction == Direction.UP || direction == Direction.RIGHT)
			v = o;
		else
			v = l;
		
		if (direction == Direction.UP || direction == Direction.LEFT)
			sign = -1;
		else
			sign = 1;

		// The last two translations undo the first two, so the rotation turns about the sum of two
		// points: v along the shift row, and half the scale backward along elements 2, 6 and 10.
		Matrix.translateM(destMatrix, 0, v[0] * sourceMatrix[vector], v[1] * sourceMatrix[vector + 4], v[2] * sourceMatrix[vector + 8]);
		
		Matrix.translateM(destMatrix, 0, l[0] * sourceMatrix[2], l[1] * sourceMatrix[6], l[2] * sourceMatrix[10]);
		Matrix.rotateM(destMatrix, 0, sign * angle * progress, sourceMatrix[rotationAxis], sourceMatrix[rotationAxis + 4], sourceMatrix[rotationAxis + 8]);
		Matrix.translateM(destMatrix, 0, -v[0] * sourceMatrix[vector], -v[1] * sourceMatrix[vector + 4], -v[2] * sourceMatrix[vector + 8]);
		Matrix.translateM(destMatrix, 0, o[0] * sourceMatrix[2], o[1] * sourceMatrix[6], o[2] * sourceMatrix[10]);
		
		if (progress >= 1)
		{
			for (int i=0; i < destMatrix.length; i++)
			{
				// Rounds to three decimals to clear float drift after the turn; for example,
				// 0.99999994 becomes 1.0.
				destMatrix[i] = (float)Math.round(destMatrix[i] * 1000f) / 1000;
			}
		}
	}
}
