/*
 * Singleton table of six LightSource slots, with indices 0 to 5 mapped to GL_LIGHT0 to GL_LIGHT5.
 * A source must first be stored with set() before setup() or useAs() reads its buffers, or they
 * throw on the null slot. setup() loads a slot into its own GL light; useAs() loads it into
 * another. on() and off() only enable or disable the GL light. Every call returns this, so calls
 * can be chained.
 */
package com.lorderen.amtalee.block;

import javax.microedition.khronos.opengles.GL10;

public class Lights {
	static Lights instance=new Lights();
	LightSource[] lights=new LightSource[6];
	public static Lights getInstance(){
		return instance;
	}
	public void set(int lightId,LightSource source){
		// Ids of 6 or more are silently ignored; a negative id passes this test and then throws on
		// the store.
		if(lights.length>lightId)
			lights[lightId]=source;
	}
	public LightSource get(int lightId){
		// Returns null for a slot never set; ids outside 0 to 5 throw.
		return lights[lightId];
	}
	public Lights setup(GL10 gl,int lightId){ 
		int light=0;
		switch (lightId) {
		case 0:
			light=GL10.GL_LIGHT0;
			break;
		case 1:
			light=GL10.GL_LIGHT1;
			break;
		case 2:
			light=GL10.GL_LIGHT2;
			break;
		case 3:
			light=GL10.GL_LIGHT3;
			break;
		case 4:
			light=GL10.GL_LIGHT4;
			break;
		case 5:
			light=GL10.GL_LIGHT5;
			break;
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// The identity modelview means GL stores the position as given, not transformed by the
		// current matrix; push/pop restores the caller's matrix.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glLightfv(light, GL10.GL_AMBIENT, lights[lightId].ambientBuffer);
		gl.glLightfv(light, GL10.GL_DIFFUSE, lights[lightId].diffuseBuffer);
		gl.glLightfv(light, GL10.GL_POSITION, lights[lightId].positionBuffer);
		gl.glPopMatrix();
		return(this);
	}
	
	public Lights on(GL10 gl,int id){
		// Ids outside 0 to 5 match no case and change nothing, as in off().
		switch (id) {
        case 0:
                gl.glEnable(GL10.GL_LIGHT0);
                break;
        case 1:
                gl.glEnable(GL10.GL_LIGHT1);
                break;
        case 2:
                gl.glEnable(GL10.GL_LIGHT2);
                break;
        case 3:
                gl.glEnable(GL10.GL_LIGHT3);
                break;
        case 4:
                gl.glEnable(GL10.GL_LIGHT4);
                break;
        case 5:
                gl.glEnable(GL10.GL_LIGHT5);
                break;
}
		return(this);
	}
	
	
	public Lights off(GL10 gl,int id){
		switch (id) {
        case 0:
                gl.glDisable(GL10.GL_LIGHT0);
                break;
        case 1:
                gl.glDisable(GL10.GL_LIGHT1);
                break;
        case 2:
                gl.glDisable(GL10.GL_LIGHT2);
                break;
        case 3:
                gl.glDisable(GL10.GL_LIGHT3);
                break;
        case 4:
                gl.glDisable(GL10.GL_LIGHT4);
                break;
        case 5:
                gl.glDisable(GL10.GL_LIGHT5);
                break;
}
		return(this);
	}
	
	/**
	 * Loads slot sourceId's ambient, diffuse and position into GL light afterId; quadratic
	 * attenuation is 0.2 when the source is slot 3 and 0 for the others.
	 */
	public Lights useAs(GL10 gl,int sourceId,int afterId){ 
		int afterLight=0;
		switch (afterId) {
		case 0:
			afterLight=GL10.GL_LIGHT0;
			break;
		case 1:
			afterLight=GL10.GL_LIGHT1;
			break;
		case 2:
			afterLight=GL10.GL_LIGHT2;
			break;
		case 3:
			afterLight=GL10.GL_LIGHT3;
			break;
		case 4:
			afterLight=GL10.GL_LIGHT4;
			break;
		case 5:
			afterLight=GL10.GL_LIGHT5;
			break;
		}
		
		switch(sourceId){
		case 0:
			gl.glLightf(afterLight, GL10.GL_QUADRATIC_ATTENUATION, 0.0f);
			break;
		case 1:	
			gl.glLightf(afterLight, GL10.GL_QUADRATIC_ATTENUATION, 0.0f);
			break;
		case 2:
			gl.glLightf(afterLight, GL10.GL_QUADRATIC_ATTENUATION, 0.0f);
			break;
		case 3:
			gl.glLightf(afterLight, GL10.GL_QUADRATIC_ATTENUATION, 0.2f);
			break;
		case 4:
			gl.glLightf(afterLight, GL10.GL_QUADRATIC_ATTENUATION, 0.0f);
			break;
		case 5:
			gl.glLightf(afterLight, GL10.GL_QUADRATIC_ATTENUATION, 0.0f);
			break;
		}
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glLightfv(afterLight, GL10.GL_AMBIENT, lights[sourceId].ambientBuffer);
		gl.glLightfv(afterLight, GL10.GL_DIFFUSE, lights[sourceId].diffuseBuffer);
		gl.glLightfv(afterLight, GL10.GL_POSITION, lights[sourceId].positionBuffer);
		gl.glPopMatrix();
		return(this);
	}

}
