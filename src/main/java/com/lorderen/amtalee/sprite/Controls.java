/*
 * Provides on-screen camera controls driven by touch. onTouch matches the press point against
 * seven fixed pixel rectangles, nudges the CameraManager phase, azimuth or distance, records the
 * touched control and calls process. Releasing clears the highlight, and releasing on EXIT also
 * hides the controls. While drawControls is set, draw paints each button with glDrawTexiOES,
 * tinted green if touched and grey otherwise. The static touchedControl links input to drawing,
 * and both use hard-coded pixel layouts.
 */
package com.lorderen.amtalee.sprite;

import android.view.MotionEvent;

import com.lorderen.amtalee.block.CameraManager;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class Controls {
	public static enum Control {
		NONE, 
		ARROW_UP, ARROW_DOWN, ARROW_RIGHT, ARROW_LEFT,
		EXIT, PLUS, MINUS
	}

	/**
	 * Colour for the control currently being touched.
	 */
	public static final float tR = 0.2f;
	public static final float tG = 1.0f;
	public static final float tB = 0.2f;
	public static final float tA = 0.6f;

	/**
	 * Colour for controls that are not being touched.
	 */
	public static final float cR = 0.5f;
	public static final float cG = 0.5f;
	public static final float cB = 0.5f;
	public static final float cA = 0.9f;

	public static boolean drawControls = false;
	public static Control touchedControl = Control.NONE;
	/**
	 * Crop rectangle (x, y, width, height) that drawControl fills again on every call.
	 */
	public static int[] pos = new int[4];

	public static void onTouch(MotionEvent event) {
		switch (event.getAction ()) {
		case MotionEvent.ACTION_DOWN:
			// Touch coordinates start at the top left. The bounds are strict, so a press exactly
			// on an edge such as x = 208 matches no button. For example, a press at (240, 200)
			// selects ARROW_DOWN and raises the phase by 2.
			if (event.getX () > 208 && event.getX () < 272 
					&& event.getY () > 176 && event.getY() < 304) {
				touchedControl = Control.ARROW_DOWN;
				CameraManager.incPhase(2);
			} else if (event.getX () > 208 && event.getX () < 272 
					&& event.getY () > 16 && event.getY() < 144) {
				touchedControl = Control.ARROW_UP;
				CameraManager.incPhase(-2);
			} else if (event.getX () > 48 && event.getX () < 176 
					&& event.getY () > 132 && event.getY() < 196) {
				touchedControl = Control.ARROW_RIGHT;
				CameraManager.incAzimuth(5);
			} else if (event.getX () > 306 && event.getX () < 432 
					&& event.getY () > 132 && event.getY() < 196) {
				touchedControl = Control.ARROW_LEFT;
				CameraManager.incAzimuth(-5);
			} else if (event.getX () > 0 && event.getX () < 64 
					&& event.getY () > 0 && event.getY() < 64) {
				touchedControl = Control.PLUS;
				CameraManager.incDistance(-1);
			} else if (event.getX () > 0 && event.getX () < 64 
					&& event.getY () > 64 && event.getY() < 128) {
				touchedControl = Control.MINUS;
				CameraManager.incDistance(1);
			} else if (event.getX () > 416 && event.getX () < 480 
					&& event.getY () > 0 && event.getY() < 64) {
				touchedControl = Control.EXIT;
			} else {
				touchedControl = Control.NONE;
			}
			// process runs on every press, including one that hits no control.
			CameraManager.process();
			break;
		case MotionEvent.ACTION_UP:
			if (touchedControl == Control.EXIT) {
				drawControls = false;
			}
			touchedControl = Control.NONE;
			break;
		}
	}

	public static void draw(GL10 gl, float screenWidth, float screenHeight) {
		if (drawControls) {
			gl.glDisable (GL10.GL_DEPTH_TEST);
			gl.glEnable (GL10.GL_BLEND);
			
			gl.glMatrixMode (GL10.GL_PROJECTION);
			gl.glPushMatrix ();
			gl.glLoadIdentity ();
			// Passing screenHeight as bottom and 0 as top makes y grow downward, the same as touch
			// coordinates.
			gl.glOrthof (0.0f, screenWidth,
					screenHeight, 0.0f, 10.0f, -10.0f);
			gl.glMatrixMode (GL10.GL_MODELVIEW);
			gl.glPushMatrix ();
			gl.glLoadIdentity ();
			gl.glTranslatef (0.375f, 0.375f, 0.0f);

			gl.glPushMatrix ();
			gl.glEnable (GL10.GL_TEXTURE_2D);
			gl.glPopMatrix ();
			
			// draw buttons
			gl.glBlendFunc (GL10.GL_ONE, GL10.GL_ONE);
			
			// glDrawTexiOES places buttons in window pixels measured from the bottom left. On a
			// 320-pixel-high screen this 64x128 button spans y 16..144 from the bottom, which is
			// touch y 176..304, the ARROW_DOWN press area.
			drawControl(gl, screenWidth, screenHeight, 
					208, 16, Control.ARROW_DOWN, 2, 64, 128);
			
			drawControl(gl, screenWidth, screenHeight, 
					208, 176, Control.ARROW_UP, 1, 64, 128);
			
			drawControl(gl, screenWidth, screenHeight, 
					48, 128, Control.ARROW_RIGHT, 4, 128, 64);
			
			drawControl(gl, screenWidth, screenHeight, 
					304, 128, Control.ARROW_LEFT, 3, 128, 64);
			
			drawControl(gl, screenWidth, screenHeight, 
					416, 256, Control.EXIT, 5, 64, 64);
			
			drawControl(gl, screenWidth, screenHeight, 
					0, 256, Control.PLUS, 7, 64, 64);
			
			drawControl(gl, screenWidth, screenHeight, 
					0, 192, Control.MINUS, 6, 64, 64);
			
			// These pops match the two pushes above that are still open, in reverse order.
			gl.glPopMatrix ();
			gl.glMatrixMode (GL10.GL_PROJECTION);
			gl.glPopMatrix ();
			gl.glMatrixMode (GL10.GL_MODELVIEW);
			
			gl.glEnable (GL10.GL_DEPTH_TEST);
			gl.glDisable (GL10.GL_BLEND);
		}
	}
	
	/**
	 * The bitmap argument is used directly as the GL texture name to bind.
	 */
	private static void drawControl(GL10 gl, float screenWidth, 
			float screenHeight, float x, float y, 
			Control control, int bitmap, int xB, int yB) {
		if (touchedControl == control) {
			gl.glColor4f (tR, tG, tB, tA);
		} else {
			gl.glColor4f (cR, cG, cB, cA);
		}

		// The crop rectangle selects the xB x yB texels at the texture origin, so the image is
		// drawn without scaling.
		pos [0] = 0;
		pos [1] = 0;
		pos [2] = xB;
		pos [3] = yB;
		gl.glBindTexture (GL10.GL_TEXTURE_2D, bitmap);
		((GL11)gl).glTexParameteriv (GL10.GL_TEXTURE_2D, 
				GL11Ext.GL_TEXTURE_CROP_RECT_OES, pos, 0);
		((GL11Ext) gl).glDrawTexiOES ((int)(x), (int)(y), -50, xB, yB);
	}
}
