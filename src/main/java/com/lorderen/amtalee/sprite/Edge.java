/*
 * Builds and draws wall strips along the level edges. init reads edge items of four floats, x0,
 * y0, x1, y1. Each item becomes a rectangle of two triangles reaching from z 0 down to -4, with
 * texture coordinates and a single normal, packed into native-order direct buffers. draw binds the
 * edge texture and draws every triangle with lighting and back-face culling, so init must run
 * before draw. Positions and state are not stored.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.util.CoordUtil;
import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Edge implements Entity {
	/**
	 * draw works out its vertex count from vertices.length, so this array is kept after init.
	 */
	private float []vertices;
	private float []tex;
	private float []normals;
	
	private ByteBuffer verticesBuffer;
	private ByteBuffer texBuffer;
	private ByteBuffer normalsBuffer;
		
	/**
	 * Enables the vertex, normal and texture-coordinate arrays that draw feeds, along with
	 * blending, lighting and culling.
	 */
	private void drawBegin(GL10 gl) {
		gl.glEnable (GL10.GL_BLEND);
    	gl.glEnable (GL10.GL_TEXTURE_2D);
		
		gl.glEnable (GL10.GL_CULL_FACE);
		gl.glEnable (GL10.GL_LIGHTING);
		
		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState (GL10.GL_NORMAL_ARRAY);
    	gl.glEnable (GL10.GL_NORMALIZE);
    	
    	gl.glEnableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	@Override
	public void draw(GL10 gl) {	
		drawBegin(gl);
		gl.glEnable (GL10.GL_TEXTURE_2D);
		gl.glEnable (GL10.GL_CULL_FACE);
		// Only triangles wound counter-clockwise on screen face the viewer; the rest are culled.
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState (GL10.GL_NORMAL_ARRAY);
    	gl.glEnable (GL10.GL_NORMALIZE);

	    gl.glShadeModel (GL10.GL_SMOOTH);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glEnable (GL10.GL_LIGHTING);
		gl.glColor4f(1, 1, 1, 1);

		gl.glBindTexture (GL10.GL_TEXTURE_2D, GLUtil.textures[TexUtil.EDGE_HIGH]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glTexCoordPointer (2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsBuffer);
		// Each item adds 6 vertices, so three items give 54 floats, which is 18 vertices.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.length/3);

		
		gl.glDisable (GL10.GL_TEXTURE_2D);
		gl.glDisable (GL10.GL_CULL_FACE);
		gl.glDisableClientState (GL10.GL_NORMAL_ARRAY);
	}

	@Override
	public PointF[] getPositions() {
		return null;
	}

	@Override
	public State getState() {
		return null;
	}

	@Override
	public void init(XmlLevelDoc docXml) {
		init(XmlLevelDoc.getEdgeItems("edge"));
	}

	@Override
	public void setPositions(PointF[] positions) {
		
	}

	@Override
	public void setState(State state) {
	}
	
	public void init(float[][] items) {
		// Each item takes 6 vertices, with 3 vertex floats, 2 texture floats and 3 normal floats
		// per vertex.
		float []verts = new float[items.length * 3 * 6];
		float []texs = new float[items.length * 2 * 6];
		float []norms = new float[items.length * 3 * 6];
		for (int i = 0; i < items.length; i++) {
			addVertexItem(verts, i*3*6, items[i]);
			addTexItem(texs, i*2*6, items[i]);
			addNormalItem(norms, i*3*6, items[i]);
		}
    	vertices = verts;
    	// Four bytes per float in native byte order, the layout GL reads. The position is reset to
    	// 0 afterwards because putFloat left it at the end.
    	verticesBuffer = ByteBuffer.allocateDirect(vertices.length*4);
    	verticesBuffer.order(ByteOrder.nativeOrder());
    	for(float f: vertices) {
    		verticesBuffer.putFloat(f);
    	}
    	verticesBuffer.position(0);
    	
    	tex = texs;
    	texBuffer = ByteBuffer.allocateDirect(tex.length*4);
    	texBuffer.order(ByteOrder.nativeOrder());
    	for (float t: tex) {
    		texBuffer.putFloat(t);
    	}
    	texBuffer.position(0);
    	
    	normals = norms;
    	normalsBuffer = ByteBuffer.allocateDirect(normals.length*4);
    	normalsBuffer.order(ByteOrder.nativeOrder());
    	for(float f: normals) {
    		normalsBuffer.putFloat(f);
    	}
    	normalsBuffer.position(0);
	}
	
	/**
	 * Fills 18 floats. The first triangle is p0 at the top, p0 at the bottom and p1 at the top.
	 * The second is p1 at the top, p0 at the bottom and p1 at the bottom. The top lies at z 0 and
	 * the bottom at z -4.
	 */
	public void addVertexItem(float []items, int index, float []item) {
		int i = index;
		items[i] =item[0];
		items[i+1] =item[1];
		items[i+2] =0;
    	
    	items[i+3] =item[0];
    	items[i+4] =item[1];
    	items[i+5] =-4;
    	
    	items[i+6] =item[2];
    	items[i+7] =item[3];
    	items[i+8] =0;
    	
    	items[i+9] =item[2];
    	items[i+10] =item[3];
    	items[i+11] =0;
    	
    	items[i+12] =item[0];
    	items[i+13] =item[1];
    	items[i+14] =-4;
    	
    	items[i+15] =item[2];
    	items[i+16] =item[3];
    	items[i+17] =-4;
	}
	
	/**
	 * u runs from 0 to the edge's length, so edge (0, 0)-(3, 4) gives a width of 5. v is 1 at the
	 * top and 0 at the bottom, matching addVertexItem's vertex order.
	 */
	public void addTexItem(float []tex, int i, float []item) {
		// find width
		float width = (float) Math.sqrt(Math.pow(item[2] - item[0], 2) 
				+ Math.pow(item[3] - item[1], 2));
		
    	tex[i+0] = 0;
    	tex[i+1] = 1;
    	
    	tex[i+2] = 0;
    	tex[i+3] = 0;
    	
    	tex[i+4] = width;
    	tex[i+5] = 1;
    	
    	tex[i+6] = width;
    	tex[i+7] = 1;
    	
    	tex[i+8] = 0;
    	tex[i+9] = 0;
    	
    	tex[i+10] = width;
    	tex[i+11] = 0;
	}
	
	public void addNormalItem(float []norms, int nOff, float []item) {
		float []vC;
 		vC = new float[3];
    	// The normal is the cross product of the edge direction, flat in z, with that direction
    	// tilted down by -1 in z. The result is perpendicular to both, so it is horizontal and at
    	// right angles to the wall. It is not unit length, which is why draw enables GL_NORMALIZE.
    	vC[0] = item[0]-item[2];
    	vC[1] = item[1]-item[3];
    	vC[2] = 0;
    	
    	float []l;
    	l = new float[3];
    	l[0]= item[0]-item[2];
    	l[1]= item[1]-item[3];
    	l[2]= -1;
    	
    	float []nCurrent = CoordUtil.crossProduct(vC, l);
 		// All six vertices get the same normal, so each wall is lit flat.
 		for (int i = 0; i < 6; i++) {
 			for (int j = 0; j < 3; j++) {
 				norms[i*3+nOff + j] = nCurrent[j];
 			}
 		}
	}
}
