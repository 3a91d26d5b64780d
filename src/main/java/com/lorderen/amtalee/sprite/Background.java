/*
 * Draws a fixed 20x20 textured quad at depth -3 as a backdrop. It implements Entity only by
 * storing the state and positions it is given, and init loads nothing.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.util.Util;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Background implements Entity {
	private State state;
	private PointF[] positions;
	
	/**
	 * With the indices 0..3 drawn as a triangle strip, these corners form two triangles that cover
	 * the whole square.
	 */
	private float[] vertices = {
			-10.0f, -10.0f, -3.0f, 
			-10.0f, 10.0f, -3.0f,
			10.0f, -10.0f, -3.0f, 
			10.0f, 10.0f, -3.0f};
	private float[] tex = {
			0.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 0.0f,
			1.0f, 1.0f};
	private FloatBuffer texBuffer = Util.getFloatBuffer(tex);
	FloatBuffer verticesBuffer = Util.getFloatBuffer(vertices);
	ShortBuffer verticesIndices;
	
	public Background() {
		short[] vertexIndices = new short[] {0, 1, 2, 3};
		// The wrapped buffer starts at position 0, which glDrawElements reads from.
		verticesIndices = ShortBuffer.wrap(vertexIndices);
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
	public void setPositions(PointF[] positions) {
		this.positions = positions;
	}

	@Override
	public PointF[] getPositions() {
		return this.positions;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glEnable (GL10.GL_TEXTURE_2D);
		gl.glMatrixMode (GL10.GL_MODELVIEW);

		// No texture is bound here and no client state is enabled, so the quad uses whatever
		// texture and array state the caller left in place.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glTexCoordPointer (2, GL10.GL_FLOAT, 0, texBuffer);
		
		// The identity matrix pins the quad to fixed coordinates, whatever model transform earlier
		// draws left behind.
		gl.glLoadIdentity ();		
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, 
				GL10.GL_UNSIGNED_SHORT, 
				verticesIndices);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	@Override
	public void init(XmlLevelDoc docXml) {
	}
}
