/*
 * Holds one light's colour and position arrays with the FloatBuffers that Lights passes to
 * glLightfv. The field initializers build default buffers first; the constructor then replaces
 * ambient and diffuse and their buffers with the given arrays. setPosition swaps both the array
 * and positionBuffer, since setup reads only the buffer.
 */
package com.lorderen.amtalee.block;

import com.lorderen.amtalee.util.Util;

import java.nio.FloatBuffer;

public class LightSource {
	float[] ambient = { 0.0f, 0.0f, 0.0f, 0.0f };
	float[] diffuse = { 0.0f, 0.0f, 0.0f, 0.0f };
	private float[] position = { 0.0f, 0.0f, 0.0f, 0.0f };
	FloatBuffer ambientBuffer =Util.DirectByteBuffer(ambient).asFloatBuffer();
	FloatBuffer diffuseBuffer =Util.DirectByteBuffer(diffuse).asFloatBuffer();
	FloatBuffer positionBuffer =Util.DirectByteBuffer(position).asFloatBuffer();
	float[] specular = { 1.0f, 1.0f, 1.0f, 1.0f };
	FloatBuffer specularBuffer = Util.DirectByteBuffer(specular).asFloatBuffer();
	
	
	public LightSource(float[] ambient,float[] diffuse){
		this.ambient=ambient;
		this.diffuse=diffuse;
		ambientBuffer = Util.DirectByteBuffer(ambient).asFloatBuffer();
		diffuseBuffer = Util.DirectByteBuffer(diffuse).asFloatBuffer();
	}
	/**
	 * @return the position
	 */
	public float[] getPosition() {
		return position;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(float[] position) {
		this.position = position;
		this.positionBuffer =Util.DirectByteBuffer(position).asFloatBuffer();
	}
}
