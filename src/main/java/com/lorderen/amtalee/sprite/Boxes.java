/*
 * Holds three prisms at fixed cells and passes draw, drawShadow and updateState on to each of
 * them. A sokoban move is checked only against the first prism. If that prism is idle and the
 * mover's next cell in the move direction is the prism's cell, the prism rolls in that direction.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.Point;
import android.graphics.PointF;

import com.lorderen.amtalee.block.Direction;
import com.lorderen.amtalee.block.Prism;
import com.lorderen.amtalee.block.PrismBody111;

import javax.microedition.khronos.opengles.GL10;

public class Boxes {
	
	Prism[] cubes = new Prism[3];

	public Boxes() {
		cubes[0] = new Prism(PrismBody111.scale);
		cubes[0].setPositions(new PointF[] {new PointF(4.0f, 8.0f)});		
		cubes[1] = new Prism(PrismBody111.scale);
		cubes[1].setPositions(new PointF[] {new PointF(6.0f, 6.0f)});
		cubes[2] = new Prism(PrismBody111.scale);
		cubes[2].setPositions(new PointF[] {new PointF(7.0f, 8.0f)});
	}

	public void draw(GL10 gl) {
		for (Prism cube : cubes) {
			cube.draw(gl);
		}
	}

	public void onSokobanMove(PointF[] positions, Direction direction) {
		// Only the first position is used, truncated to ints, so (3.9, 2.0) becomes cell (3, 2).
		Point position = new Point((int)positions[0].x, (int)positions[0].y);
		onSokobanMove(position, direction);
	}

	public void onSokobanMove(Point position, Direction direction) {
		// A move is ignored while the first prism is not IDLE, so a second push cannot start
		// during a roll.
		if (cubes[0].getState() == State.IDLE) {
			Point afterMovePosition = new Point(position);
			PointF cubePositionF = cubes[0].getPositions()[0];
			Point cubePosition = new Point((int)cubePositionF.x, (int)cubePositionF.y);

			switch (direction) {
			case LEFT:
				afterMovePosition.offset(-1, 0);
				break;
			case UP:
				// UP raises y and DOWN lowers it.
				afterMovePosition.offset(0, 1);
				break;
			case RIGHT:
				afterMovePosition.offset(1, 0);
				break;
			case DOWN:
				afterMovePosition.offset(0, -1);
				break;
			}
			// For example, a mover at (3, 8) moving RIGHT targets (4, 8), which is the first
			// prism's cell, so that prism rolls right.
			if (cubePosition.equals(afterMovePosition.x, afterMovePosition.y)) {
				cubes[0].onRoll(direction);
			}
		}
	}

	public void updateState() {
		for (Prism cube : cubes) {
			cube.updateState();
		}
	}

	public void drawShadow(GL10 gl) {
		for (Prism cube : cubes) {
			cube.drawShadow(gl);
		}
	}
}
