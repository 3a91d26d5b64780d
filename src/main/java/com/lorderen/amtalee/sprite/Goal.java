package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.BlockEvent;
import com.lorderen.amtalee.block.BlockListener;
import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.util.Util;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

/**
 * The goal cell: a block standing upright on it finishes the level.
 */
public class Goal implements BlockListener, Entity {
	private PointF[] positions = new PointF[0];
	private State state = State.IDLE;

	private float[] vertices = { 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0, };
	private ByteBuffer verticesBuffer = Util.DirectByteBuffer(vertices);

	/**
	 * Reused on every call, as the other sprites do with theirs.
	 */
	BlockEvent event = new BlockEvent(BlockEvent.Type.GOAL);

	/**
	 * Upright means two equal cells; the cell must be a goal cell.
	 */
	private boolean isStandingOnGoal(PointF[] cells) {
		if (cells.length != 2 || !cells[0].equals(cells[1].x, cells[1].y))
			return false;
		for (PointF position : positions) {
			if (position.equals(cells[0].x, cells[0].y))
				return true;
		}
		return false;
	}

	@Override
	public void onBlock(Block block) {
		if (isStandingOnGoal(block.getPositions()))
			block.onGoal(block.getPositions());
	}

	@Override
	public BlockEvent onBlock(PointF[] cells, boolean isActive) {
		if (!isStandingOnGoal(cells))
			return null;
		event.getPositions().clear();
		event.getPositions().add(cells[0]);
		event.getPositions().add(cells[1]);
		return event;
	}

	@Override
	public void draw(GL10 gl) {
		// A plain, untextured cell, lit by whatever light World has switched on for it.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glNormal3f(0, 0, 1);
		gl.glColor4f(1, 1, 1, 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		for (PointF position : positions) {
			gl.glLoadIdentity();
			gl.glTranslatef(position.x, position.y, 0);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	@Override
	public void init(XmlLevelDoc docXml) {
		positions = XmlLevelDoc.getPositions("goal", "position");
	}

	@Override
	public PointF[] getPositions() {
		return positions;
	}

	@Override
	public void setPositions(PointF[] positions) {
		this.positions = positions;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}
}
