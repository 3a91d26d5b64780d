/*
 * Receives directional move input and a separate action input.
 */
package com.lorderen.amtalee.block;

public interface MoveListener {
	public void onMove(Direction direction);

	public void onAction();
}
