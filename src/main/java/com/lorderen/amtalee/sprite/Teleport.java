/*
 * Places split tiles on the level, draws a marker on each, and turns a block that stands upright
 * on one into two pieces. Each row of ports holds the entry tile at index 0 and the two target
 * positions at 1 and 2. init fills ports from the level document and sets isOnMap. The two onBlock
 * paths report the split differently: one calls block.onSplit directly, the other plays a sound
 * and returns a reused SPLIT event.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.BlockEvent;
import com.lorderen.amtalee.block.BlockListener;
import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.block.SoundManager;
import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;
import com.lorderen.amtalee.util.Util;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Teleport implements BlockListener, Entity {
	private PointF[] positions;
	private PointF[][] ports;
	private boolean isOnMap = false;

	/**
	 * Unit quad in the tile plane, listed in triangle-strip order (0,0),(0,1),(1,0),(1,1); tex
	 * gives the matching texture corner for each vertex.
	 */
	private float[] vertices = { 0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 1, 0, };
	private float[] tex = { 0, 0, 0, 1, 1, 0, 1, 1, };
	private ByteBuffer verticesBuffer = Util.DirectByteBuffer(vertices);
	private ByteBuffer texBuffer = Util.DirectByteBuffer(tex);

	private State state = State.IDLE;
	PointF[] comms = new PointF[2];
	int nComms = 0;

	/**
	 * Single event reused on every call; its position list is cleared each time, so a caller must
	 * read it before the next onBlock.
	 */
	BlockEvent event = new BlockEvent(BlockEvent.Type.SPLIT);

	public void setPorts(PointF[][] ports) {
		this.ports = ports;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setPositions(PointF[] positions) {
		this.positions = positions;
	}

	public PointF[] getPositions() {
		return positions;
	}

	@Override
	public void draw(GL10 gl) {
		if (isOnMap) {

			gl.glMatrixMode(GL10.GL_MODELVIEW);

			gl.glEnable(GL10.GL_LIGHTING);

			gl.glEnable(GL10.GL_TEXTURE_2D);

			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.BUTTON_TELEPORT]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glNormal3f(0, 0, 1);

			// Identity is reloaded for each port so each translation starts from the origin
			// instead of adding to the previous one.
			for (int i = 0; i < ports.length; i++) {
				gl.glLoadIdentity();
				gl.glTranslatef(ports[i][0].x, ports[i][0].y, 0);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				
			}

			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	@Override
	public void onBlock(Block block) {
		PointF[] bPoints = block.getPositions();
		nComms = 0;
		// Only an upright block, whose two cells share one position, can split; a lying block
		// leaves nComms at 0 and onSplit is not called.
		if (bPoints.length == 2
				&& bPoints[0].equals(bPoints[1].x, bPoints[1].y)) {
			for (int i = 0; i < ports.length; i++) {
				if (bPoints[0].equals(ports[i][0].x, ports[i][0].y)) {
					comms[nComms++] = new PointF(ports[i][1].x, ports[i][1].y);
					comms[nComms++] = new PointF(ports[i][2].x, ports[i][2].y);
					// Stops at the first matching port, which keeps nComms at 2 at most; a second
					// match would run past the two-slot comms array.
					break;
				}
			}

		}
		if (nComms > 0) {
			block.onSplit(comms);
		}

	}

	@Override
	public void init(XmlLevelDoc doc) {
		this.ports = XmlLevelDoc.getTPositions("split", "position");
		if (ports.length > 0)
			isOnMap = true;
	}

	@Override
	public BlockEvent onBlock(PointF[] positions, boolean isActive) {
		// Returns null when the block is not active, so only the block that is moving can trigger
		// a split.
		if (!isActive)
			return null;
		event.getPositions().clear();

		if (positions.length == 2
				&& positions[0].equals(positions[1].x, positions[1].y)) {
			// No break here: every port whose entry equals the cell adds its two targets to the
			// event.
			for (int j = 0; j < ports.length; j++) {
				if (positions[0].equals(ports[j][0].x, ports[j][0].y)) {
					SoundManager.play(SoundManager.SOUND_TELEPORT);
					event.getPositions().add(
							new PointF(ports[j][1].x, ports[j][1].y));
					event.getPositions().add(
							new PointF(ports[j][2].x, ports[j][2].y));
				}
			}
		}
		return event.getPositions().size() > 0 ? event : null;
	}

}
