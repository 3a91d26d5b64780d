/*
 * Draws a dark grey 15x10 grid of lines at depth -5.01 by reusing two two-vertex segments. A
 * vertical segment of length 10 is moved along x from 0 to 15, and a horizontal segment of length
 * 15 is moved along y from 0 to 10. Its Entity state starts as IDLE, and init loads nothing.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.util.Util;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Grid implements Entity {
	
	private PointF[] positions;
	private State state;

	private float []vertices = {0, 0, -5.01f,
		0, 10, -5.01f};
	FloatBuffer verticesBuffer = Util.getFloatBuffer(vertices);
	/**
	 * Each single-slot array holds the index buffer {0, 1} for one segment.
	 */
	ShortBuffer[] verticesIndices = new ShortBuffer[1]; 

	private float []hvertices = {0, 0.0f, -5.01f,
		15.0f, 0.0f, -5.01f};
	FloatBuffer hverticesBuffer = Util.getFloatBuffer(hvertices);
	ShortBuffer[] hverticesIndices = new ShortBuffer[1]; 
	
	public Grid() {
		short[] vertexIndices = new short[] {0, 1};
		verticesIndices[0] = ShortBuffer.wrap(vertexIndices);
		
		short[] hvertexIndices = new short[] {0, 1};
		hverticesIndices[0] = ShortBuffer.wrap(hvertexIndices);
		
		state = State.IDLE;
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
			gl.glMatrixMode (GL10.GL_MODELVIEW);
			gl.glColor4f (0.1f, 0.1f, 0.1f, 1.0f);
			// The vertical segment is bound once, before its loop. The horizontal loop binds its
			// own segment on every pass.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	      // The bounds are inclusive, giving 16 vertical and 11 horizontal lines that enclose
	      // 15x10 cells.
	      for (int i = 0; i <= 15; i++) {
			gl.glLoadIdentity ();
	    	  gl.glTranslatef(i, 0, 0);
	    	  gl.glDrawElements(GL10.GL_LINES, 2, 
	    	  		GL10.GL_UNSIGNED_SHORT, 
	    	  		verticesIndices[0]);
	      }
	      for (int i = 0; i <= 10; i++) {
			gl.glLoadIdentity ();
				gl.glTranslatef(0, i, 0);
		    	  gl.glVertexPointer(3, GL10.GL_FLOAT, 0, hverticesBuffer);
		    	  gl.glDrawElements(GL10.GL_LINES, 2, 
		    	  		GL10.GL_UNSIGNED_SHORT, 
		    	  		hverticesIndices[0]);
	      }
	      gl.glDisable(GL10.GL_LINE_SMOOTH);
		}

	@Override
	public void init(XmlLevelDoc docXml) {
		
	}

}
