/*
 * Draws a 6x6 textured square centred at (7, 4) in model space as a four-vertex triangle strip,
 * using texture name 8 and with depth testing off while it draws.
 */
package com.lorderen.amtalee.sprite;

import com.lorderen.amtalee.util.Util;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Arrows {
	
	/**
	 * The order top-left, bottom-left, top-right, bottom-right lets the strip form two triangles
	 * that cover the square.
	 */
	private float [] vertices = {-3.0f, +3.0f, 0.0f,
			-3.0f, -3.0f, 0.0f, 
			+3.0f, +3.0f, 0.0f, 
			+3.0f, -3.0f, 0.0f};
	FloatBuffer verticesBuffer = Util.getFloatBuffer(vertices);
	/**
	 * These texture coordinates follow the vertex order, with v = 1 at the top edge.
	 */
	private float[] tex = {
			0.0f, 1.0f, 
			0.0f, 0.0f, 
			1.0f, 1.0f, 
			1.0f, 0.0f};
	FloatBuffer texBuffer = Util.getFloatBuffer(tex);
	
	public void draw(GL10 gl) {
		gl.glEnable (GL10.GL_TEXTURE_2D);
		gl.glEnable (GL10.GL_BLEND);
		gl.glEnable (GL10.GL_LIGHTING);
		
		gl.glEnableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glShadeModel (GL10.GL_SMOOTH);
	    // With depth testing off, the square draws over whatever is already there; the test is
	    // turned back on afterwards.
	    gl.glDisable (GL10.GL_DEPTH_TEST);
		
		gl.glMatrixMode (GL10.GL_MODELVIEW);
		gl.glLoadIdentity ();		
		gl.glTranslatef(7.0f, 4.0f, 0.0f);
		gl.glVertexPointer (3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glTexCoordPointer (2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glBindTexture (GL10.GL_TEXTURE_2D, 8);
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glEnable (GL10.GL_DEPTH_TEST);
	    gl.glDisable (GL10.GL_TEXTURE_2D);
		gl.glDisable (GL10.GL_BLEND);
		gl.glEnable (GL10.GL_LIGHTING);
	}
}
