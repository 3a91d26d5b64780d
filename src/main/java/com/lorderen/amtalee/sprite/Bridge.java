/*
 * Runs the hatch-and-button logic for one level: hatch cells with a state and a hinge direction,
 * and button cells that carry a type and one row of actions. When a block lands, any of its cells
 * on a hatch whose state is false are reported as a fall; only if none are does it check the
 * buttons. A firing button starts a Transition and sets the state to TRANSIENT. draw() animates
 * the hatches from that row and, once progress reaches 1, writes the new hatch states and returns
 * to IDLE. init(XmlLevelDoc) or the setters must fill the arrays before onBlock or draw is called.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;
import android.util.Log;

import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.BlockEvent;
import com.lorderen.amtalee.block.BlockListener;
import com.lorderen.amtalee.block.Direction;
import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.block.SoundManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Bridge implements BlockListener, Entity {
	
	/**
	 * Static one-element array shared by every Bridge, so onFall receives an array of exactly one
	 * position without allocating.
	 */
	static PointF[] singleComm = new PointF[1];
	
	/**
	 * LIGHT buttons fire under any block cell, while HEAVY buttons fire only when both block
	 * positions are equal.
	 */
	public enum TriggerType {
		LIGHT,
		HEAVY
	}
	
	/**
	 * Applied when a transition ends: ON makes the state true, OFF makes it false, TOGGLE flips it
	 * and NONE leaves it.
	 */
	public enum TriggerAction {
		ON,
		OFF,
		TOGGLE,
		NONE
	}
	
	/**
	 * Swing angle in degrees for a fully open hatch, the same value as the 95 literal in
	 * drawInState.
	 */
	private final float maxAngle = 95.0f;
	ByteBuffer verticesBuffer;
	ByteBuffer verticesIndices;
	
	private boolean isOnMap = false;
	
	/**
	 * IDLE draws hatches at rest, and TRANSIENT animates them with the transition field, which is
	 * set at the same moment.
	 */
	private State state = State.IDLE;
	
	/**
	 * Unit quad centred on the origin, raised slightly above z = 0 and ordered for a triangle
	 * strip.
	 */
	private float vertices[] = {
	         -0.5f, 	  -0.5f,		0.02f,
	         -0.5f, 	   0.5f,		0.02f,
	          0.5f,		  -0.5f,		0.02f,
	          0.5f,		   0.5f,		0.02f
	};
	
	private float tex[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f };
	
	private ByteBuffer texBuffer;
	
	/**
	 * One row per button and one action per hatch, so each row needs at least positions.length
	 * entries.
	 */
	private TriggerAction [][] triggerActions = { {TriggerAction.ON , 
		TriggerAction.ON , TriggerAction.TOGGLE , TriggerAction.TOGGLE} };
	
	/**
	 * One FALL event, reused on every call, whose position list is overwritten each time.
	 */
	BlockEvent event = new BlockEvent(BlockEvent.Type.FALL);

	public Bridge() {
		init();
	}

	@Override
	public void onBlock(Block block) {
		// Checks the trap first, so a block that falls never presses a button in the same landing.
		if(!onBlockTrap(block))
			onBlockTrigger(block);
	}

	private void init() {
		// 12 floats of 4 bytes give 48 bytes. Native byte order is set so that GL reads the floats
		// as written.
		verticesBuffer = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / 8); // sizeof 
		verticesBuffer.order(ByteOrder.nativeOrder());
		for( float v : vertices ) { verticesBuffer.putFloat(v); }
		// Rewinds the buffer so that GL reads from the first vertex and not from the end of the
		// writes.
		verticesBuffer.position(0);
		
		texBuffer = ByteBuffer.allocateDirect(tex.length * Float.SIZE / 8);
		texBuffer.order(ByteOrder.nativeOrder());
		for(float t : tex) { texBuffer.putFloat(t); }
		texBuffer.position(0);
		
		// Four shorts (8 bytes) index the strip 0,1,2,3, which draws the quad as two triangles.
		verticesIndices = ByteBuffer.allocateDirect(4 * Short.SIZE / 8);
		verticesIndices.order(ByteOrder.nativeOrder());
		verticesIndices.putShort((short)0);
		verticesIndices.putShort((short)1);
		verticesIndices.putShort((short)2);
		verticesIndices.putShort((short)3);
		verticesIndices.position(0);
	}
	
	@Override
	public BlockEvent onBlock(PointF[] blockPositions, boolean isActive) {
		// Returns the shared event when the block falls and null otherwise.
		if(onBlockTrap(blockPositions))
			return event;
		else
			onBlockTrigger(blockPositions);
		return null;
	}
	
	/**
	 * Scratch values reused by both onBlockTrigger overloads on each call.
	 */
	PointF [] tBlockPositions;
	int tQty;
	TriggerType tType;
	
	private boolean onBlockTrap(PointF [] blockPositions) {
		// Empties the list first so positions from the previous call are not reported again.
		event.getPositions().clear();
		for(int i = 0; i < blockPositions.length; i++) {
			for(int j = 0; j < positions.length; j++) {
				if(blockPositions[i].equals(positions[j].x, positions[j].y)) {
					if(!states[j]) {
						event.getPositions().add(positions[j]);
					}
				}
			}
		}
		return event.getPositions().size() > 0;
	}
	
	private void onBlockTrigger(PointF [] blockPositions) {
		// A single position, or two different ones, counts as LIGHT. Two equal positions count as
		// HEAVY, and then only one cell is checked, e.g. (3,4),(3,4).
		tQty = 1;
		tType = TriggerType.LIGHT;
		if(blockPositions.length == 2) {
			if(blockPositions[0].equals(blockPositions[1].x, blockPositions[1].y)) {
				tType = TriggerType.HEAVY;
			}
			else {
				tQty = 2;
			}
		}
		for(int i = 0; i < tQty; i++) {
			for(int j = 0; j < triggerPositions.length; j++) {
				if(blockPositions[i].x == triggerPositions[j].x && 
						blockPositions[i].y == triggerPositions[j].y) {
					if(triggerTypes[j] == TriggerType.LIGHT || 
							tType == TriggerType.HEAVY) {
						// If several buttons match, the last one in the loop wins, because each
						// match replaces the transition.
						transition = new Transition(j);
						state = State.TRANSIENT;
						SoundManager.play(SoundManager.SOUND_BRIDGE_OPEN);
					}
				}
			}
		}
	}
	
	/**
	 * Holds the hatch positions under the block for the current call.
	 */
	PointF [] comms = new PointF[2];
	int nComms = 0;
	
	private boolean onBlockTrap(Block block) {
		blockPositions = block.getPositions();
		nComms = 0;
		
		for(int i = 0; i < blockPositions.length; i++) {
			for(int j = 0; j < positions.length; j++) {
				if(blockPositions[i].equals(positions[j].x, positions[j].y)) {
					if(!states[j]) {
						comms[nComms++] = positions[j];
					}
				}
			}
		}
		if(nComms == 0) 
			return false;
		else if(nComms == 1) {
			// One hit is copied into singleComm so the array passed to onFall has length 1 rather
			// than a trailing stale slot.
			System.arraycopy(comms, 0, singleComm, 0, nComms);
			block.onFall(singleComm);
		}
		else if(nComms == 2) {
			block.onFall(comms);
		}
		else
			return false;
		return true;
	}
	
	private void onBlockTrigger(Block block) {
		Log.v("BLOX", "trigger test=");
		tBlockPositions = block.getPositions();
		tQty = 1;
		tType = TriggerType.LIGHT;
		if(tBlockPositions.length == 2) {
			if(tBlockPositions[0].x == tBlockPositions[1].x && 
					tBlockPositions[0].y == tBlockPositions[1].y) {
				tType = TriggerType.HEAVY;
			}
			else {
				tQty = 2;
			}
		}
		for(int i = 0; i < tQty; i++) {
			for(int j = 0; j < triggerPositions.length; j++) {
				if(tBlockPositions[i].x == triggerPositions[j].x && 
						tBlockPositions[i].y == triggerPositions[j].y) {
					if(triggerTypes[j] == TriggerType.LIGHT || 
							tType == TriggerType.HEAVY) {
						transition = new Transition(j);
						state = State.TRANSIENT;
					}
				}
			}
		}
	}
	
	
	@Override
	public void draw(GL10 gl) {
		// Draws nothing unless init found at least one button and one hatch.
		if(isOnMap) {
			gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture support
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glFrontFace(GL10.GL_CW);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 17);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_MODULATE);
			gl.glShadeModel(GL10.GL_SMOOTH);
			
			switch(state) {
			case IDLE:
				for(int i = 0; i < positions.length; i++) 
					drawInState(gl, positions[i], states[i], directions[i]);
				break;
			case TRANSIENT:
				// Updates progress from the elapsed time since the button fired.
				transition.refresh();
				for(int i = 0; i < positions.length; i++) {
					if(triggerActions == null) 
						Log.v("BLOX", "Bridge.draw() triggerActions is null ");
					Log.v("BLOX", "Bridge.draw() triggerActions.length" + triggerActions.length);
					drawInTransition(gl, positions[i], states[i], transition.progress,
							triggerActions[transition.index][i], directions[i]);
				}
					
				// Hatch states change only here, inside draw, so they update only when a frame is
				// drawn after progress reaches 1.
				if(transition.progress >= 1.0f) {
					state = State.IDLE;
					for(int i = 0; i < positions.length; i++) {
						if((triggerActions[transition.index][i] == TriggerAction.ON && !states[i]) || 
								(triggerActions[transition.index][i] == TriggerAction.OFF && states[i]) || 
								triggerActions[transition.index][i] == TriggerAction.TOGGLE)
							states[i] = !states[i];
					}
				}
				break;
			}
			drawTriggers(gl);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_CULL_FACE);
		}
	}
	public void drawInState(GL10 gl, PointF position, boolean state) {
		gl.glLoadIdentity();
		if(state) {
			gl.glTranslatef(position.x + 0.5f, position.y + 0.5f, 0.0f);
		}
		else {
			gl.glTranslatef(position.x + 0.5f, position.y + 1.0f, 0.0f);
			gl.glRotatef(95.0f, 1.0f, 0.0f, 0.0f);
			gl.glTranslatef(0.0f, -0.5f, 0.0f);
		}
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
	}
	/**
	 * Draws a true hatch flat at the cell centre and a false hatch swung 95 degrees about one cell
	 * edge.
	 */
	public void drawInState(GL10 gl, PointF position, boolean state, Direction direction) {
		gl.glLoadIdentity();
		if(state) {
			gl.glTranslatef(position.x + 0.5f, position.y + 0.5f, 0.0f);
		}
		else {
			gl.glTranslatef(position.x + 0.5f, position.y + 0.5f, 0.0f);
			// Each case moves to one edge, rotates about an axis along it and moves back, so that
			// edge acts as the hinge. For example, LEFT hinges on the edge at x + 1.
			switch(direction) {
			case LEFT:
				gl.glTranslatef(0.5f, 0.0f, 0.0f);
				gl.glRotatef(95.0f, 0.0f, -1.0f, 0.0f);
				gl.glTranslatef(-0.5f, 0.0f, 0.0f);
				break;
			case UP:
				gl.glTranslatef(0.0f, -0.5f, 0.0f);
				gl.glRotatef(95.0f, -1.0f, 0.0f, 0.0f);
				gl.glTranslatef(0.0f, 0.5f, 0.0f);
				break;
			case RIGHT:
				gl.glTranslatef(-0.5f, 0.0f, 0.0f);
				gl.glRotatef(95.0f, 0.0f, 1.0f, 0.0f);
				gl.glTranslatef(0.5f, 0.0f, 0.0f);
				break;
			case DOWN:
				gl.glTranslatef(0.0f, 0.5f, 0.0f);
				gl.glRotatef(95.0f, 1.0f, 0.0f, 0.0f);
				gl.glTranslatef(0.0f, -0.5f, 0.0f);
				break;
			}
		}
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
	}
	
	/**
	 * Always hinges on the y + 1 edge and uses 90 degrees rather than maxAngle. A true state opens
	 * and a false state closes.
	 */
	public void drawInTransition(GL10 gl, PointF position, boolean state, float progress) {
		if(progress > 1.0f)
			progress = 1.0f;
		float angle;
		if(state)
			angle = 90.0f * progress;
		else 
			angle = 90.0f * (1.0f - progress);
		gl.glLoadIdentity();
		gl.glTranslatef(position.x + 0.5f, position.y + 1.0f, 0.0f);
		gl.glRotatef(angle, 1.0f, 0.0f, 0.0f);
		gl.glTranslatef(0.0f, -0.5f, 0.0f);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
	}
	/**
	 * Turns the action and the current state into a fraction of maxAngle. ON closes an open hatch,
	 * OFF opens a closed one, TOGGLE reverses either, and a hatch already in its target state
	 * stays at rest.
	 */
	public void drawInTransition(GL10 gl, PointF position, boolean state, float progress, TriggerAction action) {
		if(progress > 1.0f)
			progress = 1.0f;
		float angle;
		switch(action) {
		case ON:
			if(state)
				progress = 0.0f;
			else
				progress = 1.0f - progress;
			break;
		case OFF:
			if(state)
				progress = progress;
			else
				progress = 1.0f;
			break;
		case TOGGLE:
			if(state)
				progress = progress;
			else
				progress = 1.0f - progress;
			break;
		case NONE:
			progress = state ? 0 : 1;
			break;
		}
		// Example: ON on a false hatch at progress 0.25 gives 1 - 0.25 = 0.75, so the angle is 95
		// × 0.75 = 71.25 degrees.
		angle = maxAngle * progress;
		gl.glLoadIdentity();
		gl.glTranslatef(position.x + 0.5f, position.y + 1.0f, 0.0f);
		gl.glRotatef(angle, 1.0f, 0.0f, 0.0f);
		gl.glTranslatef(0.0f, -0.5f, 0.0f);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
	}
	
	/**
	 * Uses the same angle mapping as the overload above, but hinges on the edge chosen by
	 * direction, as drawInState does.
	 */
	public void drawInTransition(GL10 gl, PointF position, boolean state, float progress, TriggerAction action, Direction direction) {
		if(progress > 1.0f)
			progress = 1.0f;
		float angle;
		switch(action) {
		case ON:
			if(state)
				progress = 0.0f;
			else
				progress = 1.0f - progress;
			break;
		case OFF:
			if(state)
				progress = progress;
			else
				progress = 1.0f;
			break;
		case TOGGLE:
			if(state)
				progress = progress;
			else
				progress = 1.0f - progress;
			break;
		case NONE:
			progress = state ? 0 : 1;
			break;
		}
		angle = maxAngle * progress;
		gl.glLoadIdentity();
		gl.glTranslatef(position.x + 0.5f, position.y + 0.5f, 0.0f);
		
		switch(direction) {
		case LEFT:
			gl.glTranslatef(0.5f, 0.0f, 0.0f);
			gl.glRotatef(angle, 0.0f, -1.0f, 0.0f);
			gl.glTranslatef(-0.5f, 0.0f, 0.0f);
			break;
		case UP:
			gl.glTranslatef(0.0f, -0.5f, 0.0f);
			gl.glRotatef(angle, -1.0f, 0.0f, 0.0f);
			gl.glTranslatef(0.0f, 0.5f, 0.0f);
			break;
		case RIGHT:
			gl.glTranslatef(-0.5f, 0.0f, 0.0f);
			gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);
			gl.glTranslatef(0.5f, 0.0f, 0.0f);
			break;
		case DOWN:
			gl.glTranslatef(0.0f, 0.5f, 0.0f);
			gl.glRotatef(angle, 1.0f, 0.0f, 0.0f);
			gl.glTranslatef(0.0f, -0.5f, 0.0f);
			break;
		}
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
	}
	
	/**
	 * Draws each button as a flat quad at its cell centre, with a texture chosen by type. A button
	 * with neither type is skipped.
	 */
	public void drawTriggers(GL10 gl) {
		for(int i = 0; i < triggerPositions.length; i++) {
			if(triggerTypes[i] == TriggerType.HEAVY) {
				gl.glLoadIdentity();
				gl.glTranslatef(triggerPositions[i].x + 0.5f, triggerPositions[i].y + 0.5f, 0.0f);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, 11);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
			}
			if(triggerTypes[i] == TriggerType.LIGHT) {
				gl.glLoadIdentity();
				gl.glTranslatef(triggerPositions[i].x + 0.5f, triggerPositions[i].y + 0.5f, 0.0f);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, 10);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, verticesIndices);
			}
		}
	}
	
	/**
	 * Parallel arrays: button j uses triggerTypes[j] and action row j, and hatch i uses states[i]
	 * and directions[i].
	 */
	private PointF [] triggerPositions;
	private TriggerType [] triggerTypes;
	
	private PointF [] positions;
	private boolean [] states;
	private Direction [] directions;
	
	PointF [] blockPositions;
	
	Transition transition;
	
	/**
	 * Reads buttons and hatches through XmlLevelDoc's static getters and replaces any earlier
	 * values, including the default action table.
	 */
	@Override
	public void init(XmlLevelDoc docXml) {
		triggerPositions = XmlLevelDoc.getPositions("bridge", "button");
		triggerTypes = XmlLevelDoc.getTypes("button", "type");
		triggerActions = XmlLevelDoc.getActions("button", "action", "type");
		
		positions = XmlLevelDoc.getPositions("bridge", "hatch");
		states = XmlLevelDoc.getStates("hatch", "state");
		
		directions = XmlLevelDoc.getDirections("hatch", "direction");
		// isOnMap is set only here, so the setters alone never turn drawing on.
		if(triggerPositions.length > 0 && positions.length > 0)
			isOnMap = true;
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
		return positions;
	}

	public void setDirections(Direction[] directions) {
		this.directions = directions;
	}

	/**
	 * Returns the live array that draw updates, not a copy.
	 */
	public boolean[] getStates() {
		return states;
	}

	public void setStates(boolean[] states) {
		this.states = states;
	}

	public void setTriggerPositions(PointF [] triggerPositions) {
		this.triggerPositions = triggerPositions;
	}

	public void setTriggerTypes(TriggerType [] triggerTypes) {
		this.triggerTypes = triggerTypes;
	}

	public void setTriggerActions(TriggerAction [] [] triggerActions) {
		this.triggerActions = triggerActions;
	}

	
}
