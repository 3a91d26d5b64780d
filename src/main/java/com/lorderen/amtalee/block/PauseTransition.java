/*
 * Only measures time: progress is the milliseconds since init divided by 1000, capped at 1. No
 * matrix is touched.
 */
package com.lorderen.amtalee.block;

class PauseTransition extends Transition2
{
	public PauseTransition()
	{
		type = Type.PAUSE;
	}
	
	@Override
	public void refresh()
	{
		currTime = System.currentTimeMillis();
		
		progress = (currTime - prevTime) / 1000f;
		
		if (progress > 1)
			progress = 1;
	}
	
	@Override
	public void execute()
	{
		refresh();
	}
}
