package com.lorderen.amtalee.block;

import android.graphics.PointF;
import android.opengl.Matrix;

import com.lorderen.amtalee.sprite.Shadow;
import com.lorderen.amtalee.sprite.State;
import com.lorderen.amtalee.transition.FallTransition;
import com.lorderen.amtalee.transition.FallTurnTransition;
import com.lorderen.amtalee.transition.GoalTransition;
import com.lorderen.amtalee.transition.RollTransition;
import com.lorderen.amtalee.transition.Transition;
import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;
import com.lorderen.amtalee.util.Util;
import com.lorderen.amtalee.util.Vector3Df;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

/**
 * The rolling body: the 1x1x2 prism, or a body of another size such as the split cubes. It keeps
 * its cells and a model matrix; a roll, fall or goal runs as a transition on a copy of the rest
 * matrix each frame, and a finished roll's pose becomes the new rest matrix.
 */
public class Prism implements Block {
	/**
	 * Corner signs of the six faces, four corners each, counter-clockwise seen from outside: the
	 * two ends (+z, -z) first, then the sides (+x, -x, +y, -y).
	 */
	private static final float[] FACES = {
			-1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1,
			-1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1,
			1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1,
			-1, -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1,
			-1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1,
			-1, -1, -1, 1, -1, -1, 1, -1, 1, -1, -1, 1 };
	private static final float[] NORMALS = { 0, 0, 1, 0, 0, -1, 1, 0, 0, -1, 0, 0, 0, 1, 0, 0, -1, 0 };
	private static final float[] CORNER_TEX = { 0, 0, 1, 0, 1, 1, 0, 1 };
	/** The two triangles of a face, as corner indexes. */
	private static final int[] TRIANGLES = { 0, 1, 2, 0, 2, 3 };

	private ArrayList<BlockListener> listeners = new ArrayList<BlockListener>();
	private BlockSupervisor supervisor;

	private State state = State.IDLE;
	private PointF[] positions;
	private final float[] scale;

	private final float[] restMatrix = new float[16];
	private final float[] matrix = new float[16];
	private final FloatBuffer matrixBuffer = Util.getFloatBuffer(new float[16]);

	private final RollTransition roll;
	private final FallTransition fall;
	private final FallTurnTransition fallTurn;
	private final GoalTransition goal;
	private Transition transition;
	private Direction direction;
	private BlockEvent pendingEvent;

	private int[] ends = { TexUtil.PRISM_RTC, TexUtil.PRISM_RTC };
	private int[] sides = { TexUtil.PRISM_RFC, TexUtil.PRISM_RFC };

	private final ByteBuffer verticesBuffer;
	private final ByteBuffer texBuffer;
	private final ByteBuffer normalsBuffer;
	private final Shadow shadow;
	private final Vector3Df floorNormal = new Vector3Df();

	public Prism() {
		this(new float[] { 1, 1, 2 });
	}

	public Prism(float[] scale) {
		this.scale = scale;
		Matrix.setIdentityM(restMatrix, 0);
		Matrix.setIdentityM(matrix, 0);
		roll = new RollTransition(matrix, restMatrix, scale);
		fall = new FallTransition(matrix, restMatrix);
		fallTurn = new FallTurnTransition(matrix, restMatrix);
		goal = new GoalTransition(matrix, restMatrix);

		float[] vertices = new float[6 * 6 * 3];
		float[] tex = new float[6 * 6 * 2];
		float[] normals = new float[6 * 6 * 3];
		for (int face = 0; face < 6; face++) {
			for (int v = 0; v < 6; v++) {
				int corner = face * 4 + TRIANGLES[v];
				int vertex = face * 6 + v;
				for (int k = 0; k < 3; k++) {
					vertices[vertex * 3 + k] = FACES[corner * 3 + k] * 0.5f * scale[k];
					normals[vertex * 3 + k] = NORMALS[face * 3 + k];
				}
				tex[vertex * 2] = CORNER_TEX[TRIANGLES[v] * 2];
				tex[vertex * 2 + 1] = CORNER_TEX[TRIANGLES[v] * 2 + 1];
			}
		}
		verticesBuffer = Util.DirectByteBuffer(vertices);
		texBuffer = Util.DirectByteBuffer(tex);
		normalsBuffer = Util.DirectByteBuffer(normals);
		shadow = new Shadow(vertices);
	}

	public void addListener(BlockListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void setSupervisor(BlockSupervisor supervisor) {
		this.supervisor = supervisor;
	}

	/**
	 * Texture indexes into GLUtil.textures: ends for the two faces across the long axis, sides[0]
	 * for the faces across x and sides[1] for those across y.
	 */
	public void setTextures(int[] ends, int[] sides) {
		this.ends = ends;
		this.sides = sides;
	}

	/**
	 * Puts the body at rest on the cells: one cell for a cube; two equal cells stand the prism up,
	 * two neighbours lay it down across them. It has made no roll there yet.
	 */
	@Override
	public void setPositions(PointF[] pt) {
		positions = new PointF[pt.length];
		for (int i = 0; i < pt.length; i++) {
			positions[i] = new PointF(pt[i].x, pt[i].y);
		}
		PointF last = positions[positions.length - 1];
		Matrix.setIdentityM(restMatrix, 0);
		Matrix.translateM(restMatrix, 0, (positions[0].x + last.x) / 2 + 0.5f,
				(positions[0].y + last.y) / 2 + 0.5f, 0.5f);
		if (positions[0].x != last.x) {
			Matrix.rotateM(restMatrix, 0, 90, 0, 1, 0);
		} else if (positions[0].y != last.y) {
			Matrix.rotateM(restMatrix, 0, -90, 1, 0, 0);
		} else {
			Matrix.translateM(restMatrix, 0, 0, 0, 0.5f * scale[2] - 0.5f);
		}
		System.arraycopy(restMatrix, 0, matrix, 0, 16);
		transition = null;
		direction = null;
		state = State.IDLE;
	}

	@Override
	public PointF[] getPositions() {
		return positions;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	@Override
	public void init(XmlLevelDoc layer) {
	}

	/**
	 * Only a body at rest rolls. The cells change at once; the animation follows.
	 */
	@Override
	public void onRoll(Direction direction) {
		if (state != State.IDLE)
			return;
		int dx = direction == Direction.RIGHT ? 1 : direction == Direction.LEFT ? -1 : 0;
		int dy = direction == Direction.UP ? 1 : direction == Direction.DOWN ? -1 : 0;
		PointF a = positions[0];
		PointF b = positions[positions.length - 1];
		if (positions.length == 1) {
			positions = new PointF[] { new PointF(a.x + dx, a.y + dy) };
		} else if (a.equals(b.x, b.y)) {
			positions = new PointF[] { new PointF(a.x + dx, a.y + dy), new PointF(a.x + 2 * dx, a.y + 2 * dy) };
		} else if ((dx != 0 && a.y == b.y) || (dy != 0 && a.x == b.x)) {
			// Lying along the roll: it stands up on the cell beyond its far end.
			PointF far = (b.x - a.x) * dx + (b.y - a.y) * dy > 0 ? b : a;
			positions = new PointF[] { new PointF(far.x + dx, far.y + dy), new PointF(far.x + dx, far.y + dy) };
		} else {
			positions = new PointF[] { new PointF(a.x + dx, a.y + dy), new PointF(b.x + dx, b.y + dy) };
		}
		this.direction = direction;
		roll.init(direction);
		transition = roll;
		state = State.TRANSIENT;
	}

	/**
	 * Runs one frame of the current transition. A finished roll asks the listeners about the new
	 * cells; a finished fall or goal hands its event to the supervisor.
	 */
	@Override
	public void updateState() {
		if (transition == null)
			return;
		System.arraycopy(restMatrix, 0, matrix, 0, 16);
		transition.execute();
		if (transition.progress < 1)
			return;
		if (transition != roll) {
			transition = null;
			supervisor.onBlockSupervising(pendingEvent);
			return;
		}
		transition = null;
		System.arraycopy(matrix, 0, restMatrix, 0, 16);
		SoundManager.play(SoundManager.SOUND_GROUND_MOVE);
		BlockEvent event = null;
		for (int i = 0; i < listeners.size() && event == null; i++) {
			event = listeners.get(i).onBlock(positions, true);
		}
		if (event == null) {
			state = State.IDLE;
		} else {
			insertTransitionFor(event);
		}
	}

	/**
	 * Starts the fall or goal animation for an event. A block that rolled and still rests partly on
	 * the floor turns over in that roll's direction as it falls.
	 */
	public void insertTransitionFor(BlockEvent event) {
		pendingEvent = event;
		if (event.getType() == BlockEvent.Type.FALL) {
			if (direction != null && event.getPositions().size() < positions.length) {
				fallTurn.init(direction);
				transition = fallTurn;
			} else {
				fall.init();
				transition = fall;
			}
			state = State.FALL;
			SoundManager.play(SoundManager.SOUND_FALL);
		} else if (event.getType() == BlockEvent.Type.GOAL) {
			goal.init();
			transition = goal;
			state = State.GOAL;
			SoundManager.play(SoundManager.SOUND_GOAL);
		}
	}

	@Override
	public void onFall(PointF[] positions) {
	}

	@Override
	public void onGoal(PointF[] positions) {
	}

	@Override
	public void onSplit(PointF[] positions) {
	}

	@Override
	public void onAction() {
	}

	@Override
	public void draw(GL10 gl) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(matrix, 0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsBuffer);
		for (int face = 0; face < 6; face++) {
			int texture = face < 2 ? ends[face] : sides[(face - 2) / 2];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, GLUtil.textures[texture]);
			gl.glDrawArrays(GL10.GL_TRIANGLES, face * 6, 6);
		}
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * The floor plane z = 0 seen from the body is the third row of its matrix; the box is clipped
	 * there and its shadow projected onto it.
	 */
	@Override
	public void drawShadow(GL10 gl) {
		floorNormal.set(matrix[2], matrix[6], matrix[10]);
		shadow.update(floorNormal, matrix[14]);
		Util.getFloatBuffer(matrixBuffer, matrix);
		shadow.draw(gl, matrixBuffer, matrix);
	}
}
