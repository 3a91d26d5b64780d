/*
 * Kinds of block event: falling off, or reaching the goal.
 */
package com.lorderen.amtalee.block;

public enum EventType {
	FALL, GOAL;
}
