/*
 * Contract for a movable game block: it extends Entity with callbacks for state updates,
 * splitting, actions, goals, falls, rolling and shadow drawing.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

public interface Block extends Entity {
	public void updateState();

	public void onSplit(PointF[] positions);

	public void onAction();

	public void onGoal(PointF[] positions);

	public void onFall(PointF[] positions);

	public void drawShadow(GL10 gl);

	public void onRoll(Direction direction);

	public void setSupervisor(BlockSupervisor supervisor);
}
