/*
 * Four roll or move directions used by blocks and move listeners.
 */
package com.lorderen.amtalee.block;

public enum Direction {
	LEFT, UP, RIGHT, DOWN;
}
