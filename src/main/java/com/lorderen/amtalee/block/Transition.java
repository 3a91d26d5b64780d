/*
 * Tracks a string-typed transition with its direction and state. Each refresh that comes more than
 * 10 ms after the last step advances progress by 0.15.
 */
package com.lorderen.amtalee.block;

import com.lorderen.amtalee.sprite.State;

class Transition
{
	String type;
	Direction direction;
	State state;
	
	long time, prevTime, currTime;
	
	float progress = 0;
	
	public Transition()
	{
	}
	
	public Transition(String type, Direction direction, State state)
	{
		this.type = type;
		this.direction = direction;
		this.state = state;
		time = System.currentTimeMillis();
		prevTime = time;
	}
	
	public void init(String type, Direction direction, State state)
	{
		this.type = type;
		this.direction = direction;
		this.state = state;
		progress = 0;
		time = System.currentTimeMillis();
		prevTime = time;
	}
	
	public void refresh()
	{
		currTime = System.currentTimeMillis();

		if (currTime - prevTime > 10)
		{
			// Nothing caps progress here, so it keeps rising past 1 for as long as refresh is
			// called.
			progress += 0.15f;
			prevTime = currTime;
		}
	}
}
