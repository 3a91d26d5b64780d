/*
 * Builds and draws textured ground from a list of unit cell positions. Cells next to each other on
 * the same row merge into strips, and each strip becomes one quad made of two triangles.
 * setPositions stores the positions and rebuilds the geometry through init(PointF[]); the XML init
 * first reads them from the level document. draw then renders spriteCounter strips from the
 * buffers built by the last rebuild.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.Entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Ground2 implements Entity {

	private float vertices[] = { 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
		1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, };

	FloatBuffer verticesBuffer = FloatBuffer.wrap(vertices);

	private float tex[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f,
		1.0f };

	private FloatBuffer texBuffer = FloatBuffer.wrap(tex);

	private State state = State.IDLE;

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	private PointF positions[];
	@Override
	public void setPositions(PointF[] positions) {
		this.positions = positions;
		init(positions);
	}

	@Override
	public PointF[] getPositions() {
		return positions;
	}

	@Override
	public void draw(GL10 gl) {

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_CULL_FACE);

		gl.glFrontFace(GL10.GL_CCW);
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Resets the modelview matrix, so strips are drawn in raw cell units and ignore any
		// transform set earlier.
		gl.glLoadIdentity();

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);

		// Put buffer vertices
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);

		// Put buffer texture
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);

		gl.glNormal3f(0, 0, 1);

		// Draws six vertices per strip, so three strips draw 18 vertices. Before any init,
		// spriteCounter is 0 and nothing is drawn.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6*spriteCounter);

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_CULL_FACE);

	}

	public void onBlock(Block block) {
	}

	@Override
	public void init(XmlLevelDoc docXml) {

		state = State.IDLE;

		setPositions(XmlLevelDoc.getPositions("ground", "position"));

	}
	
	int spriteCounter;
	
	// Merges horizontally adjacent positions into strips, one quad per strip
	public void init(PointF[] positions) {

		// Each strip takes 18 vertex floats and 12 texture floats, so these arrays hold 111
		// strips; a 112th makes addPosition write past the end of vertices.
		vertices = new float[2000];
		tex = new float[2000];

		PointF start = new PointF(-1, -1);
		PointF stop = new PointF(-1, -1);

		spriteCounter = 0;

		for(int i = 0; i < positions.length; i ++) {

			// Extends the open strip only when the position is on the same row at the next x, so
			// merging needs positions sorted by row, then x: (2,5),(3,5),(4,5),(7,5) gives strips
			// 2..4 and 7..7.
			if(stop.y == positions[i].y && stop.x == positions[i].x - 1) {
				stop = positions[i];
			} else {
				// At i = 0 the open strip is still the (-1,-1) sentinel, so nothing is emitted.
				if(i > 0) {
					addPosition(spriteCounter ++, start, stop);
				}
				start = positions[i];
				stop = positions[i];
			}

		}

		// Closes the last open strip, which the loop never emits; with no positions there is none.
		if(positions.length > 0) {
			addPosition(spriteCounter ++, start, stop);
		}

		ByteBuffer vbb = ByteBuffer.allocateDirect(8*1000);
		vbb.order(ByteOrder.nativeOrder());
		verticesBuffer = vbb.asFloatBuffer();

		verticesBuffer.put(vertices);
		// Rewinds so GL reads from the first float.
		verticesBuffer.position(0);

		vbb = ByteBuffer.allocateDirect(8*10000);
		vbb.order(ByteOrder.nativeOrder());
		texBuffer = vbb.asFloatBuffer();

		texBuffer.put(tex);
		texBuffer.position(0);

	}

	/**
	 * Writes strip i at offset i*18 in vertices and i*12 in tex. Cells 2..4 on row 5 give x from 2
	 * to 5 and y from 5 to 6, and both triangles wind counter-clockwise to match glFrontFace in
	 * draw.
	 */
	private void addPosition(int i, PointF pStart, PointF pStop) {

		//Triangle 1

		vertices[i*18 + 0] = pStart.x;
		vertices[i*18 + 1] = pStart.y + 1;
		vertices[i*18 + 2] = 0.0f;

		vertices[i*18 + 3] = pStart.x;
		vertices[i*18 + 4] = pStart.y;
		vertices[i*18 + 5] = 0.0f;

		vertices[i*18 + 6] = pStop.x + 1;
		vertices[i*18 + 7] = pStop.y + 1;
		vertices[i*18 + 8] = 0.0f;

		//Triangle 2

		vertices[i*18 + 9] = pStop.x + 1;
		vertices[i*18 + 10] = pStop.y;
		vertices[i*18 + 11] = 0.0f;

		vertices[i*18 + 12] = pStop.x + 1;
		vertices[i*18 + 13] = pStop.y + 1;
		vertices[i*18 + 14] = 0.0f;

		vertices[i*18 + 15] = pStart.x;
		vertices[i*18 + 16] = pStart.y;
		vertices[i*18 + 17] = 0.0f;

		//Texture coords

		//Triangle 1

		tex[i*12 + 0] = 0;
		tex[i*12 + 1] = 1;

		tex[i*12 + 2] = 0;
		tex[i*12 + 3] = 0;

		// The u coordinate equals the strip's cell count, 3 for cells 2..4, so the u range grows
		// with the strip's length.
		tex[i*12 + 4] = pStop.x-pStart.x + 1;
		tex[i*12 + 5] = 1;

		//Triangle 2

		tex[i*12 + 6] = pStop.x - pStart.x + 1;
		tex[i*12 + 7] = 0;

		tex[i*12 + 8] = pStop.x - pStart.x + 1;
		tex[i*12 + 9] = 1;

		tex[i*12 + 10] = 0;
		tex[i*12 + 11] = 0;

	}

}
