/*
 * Shared contract for level objects: grid positions, GL drawing, a sprite State, and setup from an
 * XmlLevelDoc.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;

import com.lorderen.amtalee.sprite.State;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public interface Entity {

	public PointF[] getPositions();

	public void draw(GL10 gl);

	public State getState();

	public void setState(State state);

	public void init(XmlLevelDoc layer);

	public void setPositions(PointF[] pt);

}
