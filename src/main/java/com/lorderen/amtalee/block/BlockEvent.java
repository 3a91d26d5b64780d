/*
 * The event a board sprite returns for block cells: its kind and the cells it concerns.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;

import java.util.ArrayList;

public class BlockEvent {
	/**
	 * Kinds of block event: falling off, reaching the goal, or splitting on a teleport.
	 */
	public enum Type {
		FALL, GOAL, SPLIT;
	}

	private final Type type;
	private final ArrayList<PointF> positions = new ArrayList<PointF>();

	public BlockEvent(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/**
	 * The live list: the sprites clear and fill it on every query.
	 */
	public ArrayList<PointF> getPositions() {
		return positions;
	}
}
