/*
 * Clips an object's triangles against a plane and draws what is kept as flattened,
 * semi-transparent dark copies. update tests each vertex against the plane n·p + D and keeps the
 * part of each triangle where that value is not negative. It writes the kept triangles to
 * shadowVertices and then to a direct buffer. draw takes the ground plane and the light from
 * currMatrix, builds a projection matrix with shadowmatrix, and draws the kept triangles five
 * times with the light shifted each time. update must run before draw, because draw uses its
 * vertex count and buffer. The static scratch arrays are shared by every instance.
 */
package com.lorderen.amtalee.sprite;

import android.opengl.Matrix;

import com.lorderen.amtalee.util.Matrix4x4;
import com.lorderen.amtalee.util.Vector3Df;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Shadow {

	/** Indexes into the (four component) vector. */
    final static int X = 0, Y = 1, Z = 2, W = 3;
    
    /**
     * Twice the object's size, because a triangle with one vertex under the plane becomes two
     * triangles, 18 floats from 9.
     */
    private float[] shadowVertices;
    private float[] objectVertices;
    private ByteBuffer shadowVerticesBuffer;
    
    /**
     * w = 1 makes this a point light in homogeneous coordinates.
     */
    private float[] lightPosition = new float[] {17.5f, -10.0f, 20.0f, 1.0f};
    
    
    private boolean [] verticesUnder = new boolean[3];
	private Vector3Df p4 = new Vector3Df();
	private Vector3Df p5 = new Vector3Df();
	private Vector3Df v1 = new Vector3Df();
	
	// Counters
	private int verticesCounter = 0;
	
	public Shadow(float [] objectVertices) {
		
		setObjectVertices(objectVertices);
		shadowVertices = new float[objectVertices.length * 2];

	
	}

	/**
	 * Set the vertex buffer of the object which is casting the shadow.
	 * @param objectVertices
	 */
	public void setObjectVertices(float [] objectVertices) {
		
		// Keeps the caller's array reference, so later edits to that array show up in the next
		// update.
		this.objectVertices = objectVertices;
		shadowVertices = new float[objectVertices.length * 2];
		// Bytes for the worst case: 4 bytes per float, with every triangle split in two.
		shadowVerticesBuffer = ByteBuffer.allocateDirect(objectVertices.length * 4 * 2);
		shadowVerticesBuffer.order(ByteOrder.nativeOrder());

	}
	
	
	/**
	 * Expects objectVertices to hold xyz triples, nine floats per triangle. A vertex counts as
	 * under the plane when n·p + D < 0; a vertex exactly on the plane counts as above.
	 */
	public void update(Vector3Df normalVector, float D) {
		
		
		
		// We process the points 3-by-3 to compose the vertices (shadow volume)
		verticesCounter = 0;
		
		for (int i = 0; i < objectVertices.length; i+=9) {
				
			// Init variables
			
			verticesUnder[0] = false;
			verticesUnder[1] = false;
			verticesUnder[2] = false;
			int undCounter = 0;

			for (int j = 0; j < 3; j++) {
			
				int offset = i + (j*3);
				
				// Example: with n = (0,0,1) and D = 0, a vertex at z = -0.5 gives -0.5 and is
				// marked under.
				if ((D + Vector3Df.dotProduct(normalVector.getVector(), 0, objectVertices, offset )) < 0) {
					undCounter++;
					verticesUnder[j] = true;
				}

			}
			
			// With none under, the triangle is kept whole. With one under, the remaining quad is
			// emitted as two triangles. With two under, one small triangle is emitted. With three
			// under, the default case drops the triangle.
			switch(undCounter) {
				case 0:
					// Just copy all vertices
					System.arraycopy(objectVertices, i, shadowVertices, verticesCounter, 9);
					verticesCounter += 9;
					break;
				case 1:
									
					// Depending of which corner of the triangle is under the floor we should return a different matrix of vertices
					if (verticesUnder[0]) {
						
						// p4 lies on edge 0–1 and p5 on edge 0–2. The quad p4, v1, v2, p5 is split
						// as a fan from p4, which keeps the original winding so culling still
						// passes.
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 3, p4);
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 6, p5);
						
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 3, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 6, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 6, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						
					} 
					
					if (verticesUnder[1]) {
						
						// The kept quad is v0, p4, p5, v2, split as a fan from v0.
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 3, p4);
						intersection(normalVector, D, objectVertices, i + 3, objectVertices, i+ 6, p5);
						
						System.arraycopy(objectVertices, i + 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;

						
						System.arraycopy(objectVertices, i + 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 6, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
												
						
					}
					
					if (verticesUnder[2]) {
						
						// Here p5 is on edge 0–2 and p4 on edge 1–2, so the quad v0, v1, p4, p5
						// fans from v0.
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 6, p5);
						intersection(normalVector, D, objectVertices, i + 3, objectVertices, i + 6, p4);
						System.arraycopy(objectVertices, i + 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 3, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						
						System.arraycopy(objectVertices, i + 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;

						
					}
					break;
				case 2:
						
					if (!verticesUnder[0]) {
						
						// Only vertex 0 is above the plane, so the kept triangle is v0 with its
						// two edge cuts, in the same winding order.
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 3, p4);
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 6, p5);
						System.arraycopy(objectVertices, i + 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;

						
					}
					
					if (!verticesUnder[1]) {
						
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 3, p4);
						intersection(normalVector, D, objectVertices, i + 3, objectVertices, i + 6, p5);
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 3, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;

					}
					
					if (!verticesUnder[2]) {
						
						// The triangle p4, p5, v2 is a rotation of the original cycle, so its
						// facing is kept.
						intersection(normalVector, D, objectVertices, i + 0, objectVertices, i + 6, p4);
						intersection(normalVector, D, objectVertices, i + 3, objectVertices, i + 6, p5);
						System.arraycopy(p4.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(p5.getVector(), 0, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;
						System.arraycopy(objectVertices, i + 6, shadowVertices, verticesCounter, 3);
						verticesCounter += 3;

					}
					break;
				default:
					break;
			}
			
		}
		
		// Flush Shadow vertices into buffer
		
		for (int i = 0; i < verticesCounter; i++) {
		
			// Writes floats in the native byte order set when the buffer was allocated.
			shadowVerticesBuffer.putFloat(shadowVertices[i]);
			
		}
		
		// Turn buffer pointer to 0
		shadowVerticesBuffer.position(0);
	
	}
	
	/**
	 * Calculates the intersection point between a plane (defined by a normal vector and a constant D) and the line through points A and B.
	 * @param vectorNormal The vector normal of the plane.
	 * @param D The constant D used to define the plane.
	 * @param pointA The array holding point A.
	 * @param pointB The array holding point B.
	 * @param intersectionPoint Receives the intersection point.
	 */
	private void intersection(Vector3Df vectorNormal, float D, float [] pointA, int offsetPointA, float [] pointB, int offsetPointB, Vector3Df intersectionPoint) {
		
		// Direction of the line through A and B
		Vector3Df.subtract(pointA, offsetPointA, pointB, offsetPointB, v1);
		
		// The result is B − w·v1, with w = (n·B + D)/(n·v1), which gives n·result + D = 0. For
		// example, n = (0,0,1), D = 0, A = (0,0,1) and B = (0,0,-1) yield (0,0,0). update calls
		// this only on edges whose ends lie on opposite sides, so the denominator is not zero.
		float w = (Vector3Df.dotProduct(vectorNormal.getVector(), 0, pointB, offsetPointB) + D) / 
				  (Vector3Df.dotProduct(vectorNormal.getVector(), 0, v1.getVector(), 0));
		
		Vector3Df.subtract(pointB, offsetPointB, v1.scalarMultiply(w).getVector(), 0, intersectionPoint);
		
	}
	
	/**
	 * Draws the shadow to the screen.
	 * @param gl
	 * @param transitionMatrix	The transfer vertex from the floor to the object.
	 */
	public void draw(GL10 gl, FloatBuffer transitionMatrix, float[] currMatrix) {
	
		// Position the matrix
		gl.glLoadMatrixf(transitionMatrix);
		
		// Disable some openGL propierties
		gl.glDisable(GL10.GL_LIGHTING);
		// Depth testing is off while the flattened copies are drawn onto the coplanar ground.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		// Draw a colored shadow instead of a texture
		
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glMatrixMode(GL10.GL_MODELVIEW);						// Select The Modelview Matrix
		
		// Semi-transparent black shadow
		gl.glColor4f(0, 0, 0, 0.1f);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glFrontFace(GL10.GL_CCW);
		
		// Map as vertex array, the points array
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, shadowVerticesBuffer);
		
	    Matrix4x4.invertMatrix4x4(currMatrix, inverted);
	    
	    // These are entries 2, 6, 10 and 14 of a column-major matrix, which form its third row.
	    // Their dot product with a point gives that point's transformed z, so the plane is
	    // transformed z = 0.
	    groundNorm[0] = currMatrix[2];
	    groundNorm[1] = currMatrix[6];
	    groundNorm[2] = currMatrix[10];
	    groundNorm[3] = currMatrix[14];
	    
	    // Draw shadows
	    
		for (int i = 0; i < 5; i++) {
			 // Push and pop give every pass the same starting matrix, so the shadow matrices do
			 // not pile up.
			 gl.glPushMatrix();
			
			System.arraycopy(lightPosition, 0, lightPosBuffer, 0, 4);
			// Offsets are i·0.8 on x and y. For i = 2 the light is at (19.1, -8.4, 20, 1).
			lightPosBuffer[0] = lightPosBuffer[0] + (i * 0.8f);
			lightPosBuffer[1] = lightPosBuffer[1] + (i * 0.8f);
			
		   	// Moves the light into the same coordinates as groundNorm, using the inverse of
		   	// currMatrix.
		   	Matrix.multiplyMV(lightPos, 0, inverted, 0, lightPosBuffer, 0);
		    shadow = Shadow.shadowmatrix(groundNorm, lightPos);
		    gl.glMultMatrixf(shadow, 0);
		
			// There are three floats per vertex, so a triangle split in two, 18 floats, draws 6
			// vertices.
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, verticesCounter/3);
			gl.glPopMatrix();
		}
		
	
		gl.glDisable(GL10.GL_BLEND);
	    	// Turn everything back to the way it was
	
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		((Buffer) shadowVerticesBuffer).clear();
	}
	
	/**
	 * Shared scratch space for every Shadow. shadowmatrix returns retVal itself, so each call
	 * overwrites the previous result.
	 */
	static float [][] shadowMat = new float[4][4];
	static float [] retVal = new float[16];
	static float [] shadow = new float[16];
	static float [] inverted = new float[16];
	static float [] lightPos = new float[4];
	static float [] lightPosBuffer = new float[4];
	static float [] groundNorm = new float[4];
	
	/**
	 * Creates the shadow projection matrix from the ground plane
	 * equation and the lighting position.
	 */
	public static float[] shadowmatrix(float [] groundplane, float [] lightpos) {
		  
		 // Create the shadow matrix
		float dot = groundplane[X] * lightpos[X] +
	                groundplane[Y] * lightpos[Y] +
	                groundplane[Z] * lightpos[Z] +
	                groundplane[W] * lightpos[W];

	    // Each entry is dot·δij − light[j]·plane[i], which projects a point along its ray from the
	    // light onto the plane. For plane z = 0 and light (0,0,10,1), the point (1,0,5,1) maps to
	    // (10,0,0,5), that is (2,0,0).
	    shadowMat[0][0] = dot - lightpos[X] * groundplane[X];
	    shadowMat[1][0] = 0.f - lightpos[X] * groundplane[Y];
	    shadowMat[2][0] = 0.f - lightpos[X] * groundplane[Z];
	    shadowMat[3][0] = 0.f - lightpos[X] * groundplane[W];

	    shadowMat[0][1] = 0.f - lightpos[Y] * groundplane[X];
	    shadowMat[1][1] = dot - lightpos[Y] * groundplane[Y];
	    shadowMat[2][1] = 0.f - lightpos[Y] * groundplane[Z];
	    shadowMat[3][1] = 0.f - lightpos[Y] * groundplane[W];

	    shadowMat[0][2] = 0.f - lightpos[Z] * groundplane[X];
	    shadowMat[1][2] = 0.f - lightpos[Z] * groundplane[Y];
	    shadowMat[2][2] = dot - lightpos[Z] * groundplane[Z];
	    shadowMat[3][2] = 0.f - lightpos[Z] * groundplane[W];

	    shadowMat[0][3] = 0.f - lightpos[W] * groundplane[X];
	    shadowMat[1][3] = 0.f - lightpos[W] * groundplane[Y];
	    shadowMat[2][3] = 0.f - lightpos[W] * groundplane[Z];
	    shadowMat[3][3] = dot - lightpos[W] * groundplane[W];
	    
	    // Element [i][j] goes to index i*4 + j, which OpenGL reads as column i, row j.
	    int counter = 0;
	    for (int i = 0; i < shadowMat.length; i++) {
	    	for (int j= 0; j < shadowMat[i].length; j++) {
	    		retVal[counter++] = shadowMat[i][j];
	    	}
	    }
	    
		return retVal;
	}
	
	
}
