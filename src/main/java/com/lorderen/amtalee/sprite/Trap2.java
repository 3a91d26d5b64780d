/*
 * Places trap tiles on the level, drops a block that stands upright on one, and draws the traps,
 * their low side walls and a sinking animation. init loads trap positions and one edge string per
 * trap, fills map with the trap tiles, and bakes every edge into one wall mesh; indicesE records
 * where each trap's vertices end. The event-returning onBlock also starts trapTransition and sets
 * state to TRANSIENT. draw and drawEdges then sink the hit tile along z until the trap transition,
 * and a pause after it, both reach progress 1, when state returns to IDLE.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.BlockEvent;
import com.lorderen.amtalee.block.BlockListener;
import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.transition.PauseTransition;
import com.lorderen.amtalee.transition.Transition;
import com.lorderen.amtalee.transition.TrapTransition;
import com.lorderen.amtalee.util.CoordUtil;
import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;
import com.lorderen.amtalee.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Trap2 implements BlockListener, Entity {
	PointF[] blockPositions;
	/**
	 * Static scratch arrays shared by every instance; c1 and c2 let onFall receive an array whose
	 * length equals the number of common cells.
	 */
	static PointF[] comms = new PointF[2];
	static int nComms = 0;
	static PointF[] c1 = new PointF[1];
	static PointF[] c2 = new PointF[2];
	private PointF[] positions;

	private State state = State.IDLE;

	int[] indicesE;
	/**
	 * Trap tiles filled by fillMap; drawEdgesAdditional looks neighbours up here with the key x *
	 * 1000 + y.
	 */
	private Map<Integer, PointF> map = new HashMap<Integer, PointF>();
	/**
	 * One edge string per trap, read letter by letter as U, L, D or R; init replaces these
	 * defaults from the level document.
	 */
	private String[] edges = { "LR", "DLR" };

	TrapTransition trapTransition = new TrapTransition();
	PauseTransition pauseTransition = new PauseTransition();

	private boolean isOnMap = false;

	private float[] vertices = { 0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 1, 0, };
	private float[] tex = { 0, 0, 0, 1, 1, 0, 1, 1, };

	private ByteBuffer verticesBuffer;
	private ByteBuffer texBuffer;
	private ByteBuffer verticesIndices;
	private short[] indices = { 0, 1, 2, 3, };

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

	/**
	 * Calls the no-argument init that fills the GL buffers, not init(XmlLevelDoc), which still has
	 * to run before any trap is on the map.
	 */
	public Trap2() {
		init();
	}

	private void init() {
		// texture coordinates
		texBuffer = ByteBuffer.allocateDirect(tex.length * 4);
		texBuffer.order(ByteOrder.nativeOrder());

		for (float f : tex)
			texBuffer.putFloat(f);

		// Rewinds so GL reads from the first float; after the puts the position sits at the end of
		// the buffer.
		texBuffer.position(0);

		// vertices
		verticesBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		verticesBuffer.order(ByteOrder.nativeOrder());

		for (float f : vertices)
			verticesBuffer.putFloat(f);

		verticesBuffer.position(0);

		// indices
		verticesIndices = ByteBuffer.allocateDirect(indices.length * 2);
		verticesIndices.order(ByteOrder.nativeOrder());

		for (short s : indices)
			verticesIndices.putShort(s);

		verticesIndices.position(0);

	}

	@Override
	public void onBlock(Block block) {
		if (!isOnMap)
			return;
		nComms = 0;
		blockPositions = block.getPositions();
		// The block must stand upright, both cells on the same spot, before its cells are matched
		// against the traps.
		if (blockPositions.length > 1
				&& blockPositions[0].x == blockPositions[1].x
				&& blockPositions[0].y == blockPositions[1].y) {
			nComms = CoordUtil.fillCommons(block.getPositions(), map, comms);
			// Copying into c1 or c2 trims comms to the exact count, so a single common cell is not
			// passed along with an old second entry from the shared array.
			if (nComms == 1) {
				System.arraycopy(comms, 0, c1, 0, nComms);
				block.onFall(c1);
			} else if (nComms == 2) {
				System.arraycopy(comms, 0, c2, 0, nComms);
				block.onFall(c2);
			}
		}

	}

	/**
	 * Single FALL event reused on every call; callers must read it before the next onBlock.
	 */
	BlockEvent event = new BlockEvent(BlockEvent.Type.FALL);

	@Override
	public BlockEvent onBlock(PointF[] positions, boolean isActive) {
		if (!isActive)
			return null;

		event.getPositions().clear();
		CoordUtil.fillCommons(positions, map, event.getPositions());

		// The fall fires only when fillCommons leaves exactly two equal entries, which is the
		// upright-block case; the animation then starts at that spot.
		if (event.getPositions().size() == 2
				&& event.getPositions().get(0)
						.equals(event.getPositions().get(1).x,
								event.getPositions().get(1).y)) {
			trapTransition.init(event.getPositions().get(0));
			setState(State.TRANSIENT);
		} else {
			return null;
		}
		return event;
	}

	public void draw(GL10 gl) {

		gl.glEnable(GL10.GL_LIGHTING);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CW);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

		if (isOnMap) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// Alpha 0.5 with the blend function set above draws the traps half transparent.
			gl.glColor4f(1, 1, 1, 0.5f);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.TRAP]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glNormal3f(0, 0, 1);

			switch (state) {
			case IDLE:
				for (int i = 0; i < positions.length; i++) {
					gl.glLoadIdentity();
					gl.glTranslatef(positions[i].x, positions[i].y, 0);
					gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4,
							GL10.GL_UNSIGNED_SHORT, verticesIndices);
				}
				break;
			case TRANSIENT:
				// The tile at the transition's position is pushed down by 5 units times progress,
				// e.g. progress 0.4 gives z = -2; the other traps stay flat.
				trapTransition.refresh();
				PointF ePos = trapTransition.position;
				for (int i = 0; i < positions.length; i++) {
					gl.glLoadIdentity();
					gl.glTranslatef(positions[i].x, positions[i].y, 0);
					if (positions[i].equals(ePos.x, ePos.y)) {
						gl.glTranslatef(0, 0, -5 * trapTransition.progress);
					}
					gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4,
							GL10.GL_UNSIGNED_SHORT, verticesIndices);
				}
				// The pause only advances once the trap transition has finished; when it also
				// reaches 1 it is reset to 0 so the next fall gets a full pause.
				if (trapTransition.progress == 1.0f)
					this.pauseTransition.refresh();
				if (pauseTransition.progress == 1.0f) {
					pauseTransition.progress = 0.0f;
					this.setState(State.IDLE);
				}
				break;
			default:
				break;
			}
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	public void drawEdges(GL10 gl) {

		gl.glEnable(GL10.GL_LIGHTING);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CW);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

		if (isOnMap) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(1, 1, 1, 0.5f);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.EDGE_LOW]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glNormal3f(0, 0, 1);

			// IDLE draws every wall; TRANSIENT leaves out the falling tile's static walls, then
			// adds its sinking walls and the now exposed walls of neighbouring traps.
			switch (state) {
			case IDLE:
				drawEdges(gl, null);
				break;
			case TRANSIENT:
				PointF ePos = trapTransition.position;
				drawEdges(gl, ePos);
				drawEdgesFall(gl, ePos, trapTransition);
				drawEdgesAdditional(gl, ePos);
				break;
			default:
				break;
			}
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	public void drawEdges(GL10 gl, PointF position) {
		// Drawn only when every trap has an edge string, since indicesE is indexed by trap
		// position.
		if (edges != null && edges.length == positions.length) {
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glFrontFace(GL10.GL_CCW);

			if (position != null) {
				for (int i = 0; i < positions.length; i++) {
					if (positions[i].equals(position.x, position.y)) {
						gl.glMatrixMode(GL10.GL_MODELVIEW);
						gl.glLoadIdentity();
						gl.glEnable(GL10.GL_TEXTURE_2D);
						gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

						gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.EDGE_LOW]);
						// indicesE[i] is the running vertex count after trap i, so traps before i
						// span 0 to indicesE[i-1] and traps after it span indicesE[i] to the last
						// entry; e.g. with {12, 30, 36} and i = 1 this draws vertices 0–11 and
						// 30–35.
						int offset = indicesE[i];
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsEBuffer);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texEBuffer);
						gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsEBuffer);
						// draw every edge except those of the falling trap
						if (i > 0) {
							gl.glDrawArrays(GL10.GL_TRIANGLES, 0,
									indicesE[i - 1]);
						}
						gl.glDrawArrays(GL10.GL_TRIANGLES, indicesE[i],
								(indicesE[positions.length - 1]) - indicesE[i]);
						break;
					}
				}
			} else {
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsEBuffer);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.EDGE_LOW]);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texEBuffer);
				gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsEBuffer);

				// Without a falling trap the whole mesh is drawn, three floats per vertex.
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertsE.length / 3);
			}
		}

	}

	private float[] vertsET;
	private ByteBuffer vertsETBuffer;
	/**
	 * Depth of every wall: walls hang from z = 0 down to -0.25.
	 */
	private final float hheight = -.25f;
	{
		// One wall quad along the local x axis from 0 to 1, as two triangles reaching down to
		// hheight, all with normal (0, -1, 0).
		vertsET = new float[] { 0, 0, 0, 0, 0, hheight, 1, 0, 0, 1, 0, 0, 0, 0,
				hheight, 1, 0, hheight };
		vertsETBuffer = Util.DirectByteBuffer(vertsET);
	}
	private float[] texET = new float[] { 0, 1, 0, 0, 1, 1, 1, 1, 0, 0, 1, 0, };
	private ByteBuffer texETBuffer = Util.DirectByteBuffer(texET);

	private float[] normalsET = new float[] { 0, -1, 0, 0, -1, 0, 0, -1, 0, 0,
			-1, 0, 0, -1, 0, 0, -1, 0, };
	private ByteBuffer normalsETBuffer = Util.DirectByteBuffer(normalsET);

	private void drawEdgesFall(GL10 gl, PointF position, Transition transition) {

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.EDGE_LOW]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsETBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texETBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsETBuffer);

		// The falling tile's four walls sink with it. After each wall the frame moves 1 along its
		// x axis and turns 90 degrees, so the walls run (0,0)-(1,0), (1,0)-(1,1), (1,1)-(0,1) and
		// (0,1)-(0,0) around the tile.
		gl.glTranslatef(position.x, position.y, -5 * transition.progress);
		for (int i = 0; i < 4; i++) {
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
			gl.glTranslatef(1, 0, 0);
			gl.glRotatef(90, 0, 0, 1);
		}

	}

	private void drawEdgesAdditional(GL10 gl, PointF position) {

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.EDGE_LOW]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertsETBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texETBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsETBuffer);

		// walls of neighbouring traps exposed by the falling one
		gl.glTranslatef(position.x, position.y, 0);
		// Rotating 90 degrees lays the wall along the tile's left side; it is drawn only if map
		// holds a trap at key (x - 1) * 1000 + y, e.g. tile (3, 5) looks up 2005.
		gl.glRotatef(90, 0, 0, 1);
		int pRef = ((int) position.x - 1) * 1000 + (int) position.y;
		PointF pNeighbour = map.get(pRef);
		if (pNeighbour != null)
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertsET.length / 3);

		pRef = (int) position.x * 1000 + (int) position.y + 1;
		pNeighbour = map.get(pRef);
		// Each translate-and-rotate steps to the next side: top (neighbour x, y + 1), then right
		// (x + 1, y), then bottom (x, y - 1). All stay at z = 0, so these walls keep still while
		// the tile drops.
		gl.glTranslatef(1, 0, 0);
		gl.glRotatef(-90, 0, 0, 1);
		if (pNeighbour != null)
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertsET.length / 3);

		pRef = ((int) position.x + 1) * 1000 + (int) position.y;
		pNeighbour = map.get(pRef);
		gl.glTranslatef(1, 0, 0);
		gl.glRotatef(-90, 0, 0, 1);
		if (pNeighbour != null)
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertsET.length / 3);

		pRef = (int) position.x * 1000 + (int) position.y - 1;
		pNeighbour = map.get(pRef);
		gl.glTranslatef(1, 0, 0);
		gl.glRotatef(-90, 0, 0, 1);
		if (pNeighbour != null)
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertsET.length / 3);
	}

	@Override
	public void init(XmlLevelDoc doc) {
		this.positions = XmlLevelDoc.getPositions("trap", "position");
		this.edges = XmlLevelDoc.getTrapEdge("trap", "position");
		// Cleared first so traps from an earlier level do not stay in the neighbour lookup.
		map.clear();

		if (positions.length > 0) {
			isOnMap = true;

			CoordUtil.fillMap(this.positions, map);
			// Without edge strings no wall mesh is built, and drawEdges skips drawing because
			// edges is null.
			if (edges != null) {
				indicesE = new int[positions.length];
				createEdges(positions, edges, indicesE);
			}
		} else {
			isOnMap = false;
		}

	}

	private void createEdges(PointF[] pos, String[] edges, int[] indices) {
		// Scratch arrays of 5000 floats; each edge letter writes 18 vertex floats, so at most 277
		// letters fit before an ArrayIndexOutOfBoundsException.
		float[] verts = new float[5000];
		float[] texs = new float[5000];
		float[] norms = new float[5000];
		int counter = 0;
		for (int i = 0; i < edges.length; i++) {
			counter = addPositionItems(new float[][] { verts, texs,
					norms }, counter, pos[i], edges[i]);
			// Running vertex count after trap i, e.g. "LR" then "DLR" gives 12 and 30.
			indices[i] = counter;
		}
		// Copied into exact-length arrays so vertsE.length / 3 equals the vertex count drawn in
		// drawEdges.
		vertsE = new float[counter * 3];
		System.arraycopy(verts, 0, vertsE, 0, counter * 3);
		texE = new float[counter * 2];
		System.arraycopy(texs, 0, texE, 0, counter * 2);
		normalsE = new float[counter * 3];
		System.arraycopy(norms, 0, normalsE, 0, counter * 3);

		vertsEBuffer = Util.DirectByteBuffer(vertsE);
		texEBuffer = Util.DirectByteBuffer(texE);
		normalsEBuffer = Util.DirectByteBuffer(normalsE);
	}

	private int addPositionItems(float[][] items, int index, PointF p,
			String edge) {
		float X = p.x;
		float Y = p.y;
		float[] item = null;
		int counter = index;
		if (edge == null)
			return counter;
		// Letters name sides of the unit tile at (X, Y), each given as a start and an end point
		// going counter-clockwise: D bottom, R right, U top, L left. For example, L at (2, 3) runs
		// from (2, 4) to (2, 3).
		for (int i = 0; i < edge.length(); i++) {
			switch (edge.charAt(i)) {
			case 'U':
				item = new float[] { X + 1, Y + 1, X, Y + 1, };
				break;
			case 'L':
				item = new float[] { X, Y + 1, X, Y, };
				break;
			case 'D':
				item = new float[] { X, Y, X + 1, Y, };
				break;
			case 'R':
				item = new float[] { X + 1, Y, X + 1, Y + 1, };
				break;
			default:
				break;
			}

			addVertexItem(items[0], counter * 3, item);
			addTexItem(items[1], counter * 2, item);
			addNormalItem(items[2], counter * 3, item);
			// Each letter adds six vertices, forming two triangles.
			counter = counter + 6;
		}

		return counter;
	}

	float[] vertsE;
	ByteBuffer vertsEBuffer;
	float[] texE;
	ByteBuffer texEBuffer;
	float[] normalsE;
	ByteBuffer normalsEBuffer;

	public void addVertexItem(float[] items, int index, float[] item) {
		// Triangles (start, top), (start, bottom), (end, top) and (end, top), (start, bottom),
		// (end, bottom), with top at z = 0 and bottom at hheight.
		items[index++] = item[0];
		items[index++] = item[1];
		items[index++] = 0;

		items[index++] = item[0];
		items[index++] = item[1];
		items[index++] = hheight;

		items[index++] = item[2];
		items[index++] = item[3];
		items[index++] = 0;

		items[index++] = item[2];
		items[index++] = item[3];
		items[index++] = 0;

		items[index++] = item[0];
		items[index++] = item[1];
		items[index++] = hheight;

		items[index++] = item[2];
		items[index++] = item[3];
		items[index++] = hheight;

	}

	public void addTexItem(float[] items, int index, float[] item) {
		// u runs from 0 to the side's length, which is 1 for a unit side, so the texture spans the
		// wall once; v is 1 at the top and 0 at the bottom, in the vertex order of addVertexItem.
		float len = (float) Math.sqrt(Math.pow(item[2] - item[0], 2)
				+ Math.pow(item[3] - item[1], 2));

		items[index++] = 0;
		items[index++] = 1;

		items[index++] = 0;
		items[index++] = 0;

		items[index++] = len;
		items[index++] = 1;

		items[index++] = len;
		items[index++] = 1;

		items[index++] = 0;
		items[index++] = 0;

		items[index++] = len;
		items[index++] = 0;

	}

	public void addNormalItem(float[] items, int index, float[] item) {
		// Both vectors lie in the wall's plane, one along the side and one along the side with a
		// downward step; their product from CoordUtil.crossProduct is written as the normal of all
		// six vertices.
		float[] first = new float[] { item[0] - item[2], item[1] - item[3], 0 };
		float[] second = new float[] { item[0] - item[2], item[1] - item[3], -1 };
		float[] cross = CoordUtil.crossProduct(first, second);

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 3; j++) {
				items[i * 3 + index + j] = cross[j];
			}

		}
	}

}
