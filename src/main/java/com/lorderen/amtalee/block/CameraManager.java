/*
 * Keeps one orbiting camera as static state and turns it into GL projection and view matrices. The
 * inc and set methods change azimuth, phase (elevation), distance and tilt; process() turns them
 * into look-at, eye and up vectors and raises the redraw flag. draw() then rebuilds the projection
 * and look-at once per raised flag and moves light 2 to the eye. Callers must therefore call
 * process() after setPhase, incDistance, incPhase, incAzimuth or incUpAngle, or the change is not
 * drawn.
 */
package com.lorderen.amtalee.block;

import android.opengl.GLU;
import android.util.Log;

import com.lorderen.amtalee.util.GLUtil;

import javax.microedition.khronos.opengles.GL10;

public class CameraManager {
	private final static float orgAzimuth = -125.0f;
	private final static float orgDistance = 22.0f;
	private final static float orgAtDistance = 2.0f;
	private final static float orgPhase = 44.9f;
	private final static float maxDistance = 26.0f;
	private final static float minDistance = 14.0f;

	private final static float minAzimuth = -180.0f;
	private final static float maxAzimuth = 180.0f;

	private final static float minPhase = 30.0f;
	private final static float maxPhase = 90.0f;

	private static CameraManager instance = null;

	private static float distance = orgDistance;
	private static float atDistance = orgAtDistance;
	private static float azimuth = orgAzimuth;
	private static float phase = orgPhase;
	/**
	 * World point the camera orbits; the look-at point is offset from it by atDistance toward the
	 * azimuth.
	 */
	private final static float[] centerPoint = { 7.5f, 5.0f, 0.0f, 0.0f };
	private final static float[] cameraPoint = { 0.0f, 0.0f, 0.0f, 0.0f };
	private final static float[] atPoint = { 0.0f, 0.0f, 0.0f, 0.0f };
	/**
	 * Starts true so the first draw builds the matrices; process() sets it and draw() clears it.
	 */
	private static boolean redraw = true;
	private static float[] upVector = { 0.0f, 0.0f, 1.0f };
	private static float upAzimuth;
	public static float upAngle = 0.0f;

	public static float getAzimuth() {
		return azimuth;
	}

	public static void setAzimuth(float azimuth) {
		CameraManager.azimuth = azimuth;
	}

	public static void setPhase(float value) {
		phase = value;
		if (phase > maxPhase)
			phase = maxPhase;
		// An elevation of exactly 90 puts the eye straight above the target, parallel to the
		// (0,0,1) up vector, which gluLookAt cannot use; so 90 becomes 89.9 and the range is [30,
		// 89.9].
		if (phase == maxPhase)
			phase = (float) (maxPhase - 0.1);
		if (phase < minPhase)
			phase = minPhase;

		// normalized phase in [0, 1]
		float normalizedPhase = (phase - minPhase) / (maxPhase - minPhase);

		// the look-at point moves towards the center only in the upper half of the phase range
		float upperPhase;
		if (normalizedPhase < 0.5f)
			upperPhase = 0.0f;
		else {
			// Example: phase 75 gives normalizedPhase 0.75, upperPhase 0.5, atDistance 1.0; any
			// phase up to 60 keeps atDistance at 2.0, and near 90 it falls toward 0.
			upperPhase = (2 * normalizedPhase - 1);
		}

		atDistance = (1.0f - upperPhase) * 2.00f;
	}

	public static float getPhase() {
		return phase;
	}

	public static void incDistance(float value) {
		// Strict bounds: a step that would land on 14 or 26 or beyond is ignored, not clamped.
		if (distance + value < maxDistance && distance + value > minDistance)
			distance = distance + value;
	}

	public static void setScale(float value) {
		// A scale above 1 zooms in: distance 22 with value 1.1 becomes 20. Unlike incDistance,
		// this calls process() itself.
		if (distance / value < maxDistance && distance / value > minDistance) {
			distance = distance / value;
			Log.v("BLOX", "distance=" + distance);
			process();
		}
	}

	public static void incPhase(float value) {
		if (phase + value <= maxPhase && phase + value > minPhase) {
			phase += value;
			// setPhase reassigns phase and recomputes atDistance; a step that reaches 90 is stored
			// as 89.9.
			setPhase(phase);
		}
	}

	public static void incAzimuth(float value) {
		// No wrapping or clamping, so azimuth can grow past ±180.
		azimuth += value;
	}

	public static void incUpAngle(float value) {
		// Keeps the tilt strictly within (-45, 45) degrees; out-of-range steps are ignored.
		if (upAngle + value < 45.0f && upAngle + value > -45.0f)
			upAngle += value;
	}

	static float[] lightPos = new float[4];

	public static void draw(GL10 gl) {
		if (redraw) {
			float ratio = (float) GLUtil.screenWidth / GLUtil.screenHeight;

			lightPos[0] = CameraManager.getInstance().getPosition()[0];
			lightPos[1] = CameraManager.getInstance().getPosition()[1];
			lightPos[2] = CameraManager.getInstance().getPosition()[2];
			lightPos[3] = 1.0f;

			// Light 2 follows the eye; w = 1 makes it a positional light. Lights.setup loads an
			// identity modelview, and the view transform sits in the projection matrix here, so
			// this position is in world coordinates.
			Lights.getInstance().get(2).setPosition(lightPos);
			Lights.getInstance().setup(gl, 2);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Near plane 5, far plane 40; the half-width is the aspect ratio times the half-height
			// of 1.4.
			gl.glFrustumf(-ratio * 1.4f, ratio * 1.4f, -1.4f, 1.4f, 5.0f,
					40.0f);
			// The look-at is multiplied onto the projection matrix, leaving the modelview free for
			// object transforms.
			GLU.gluLookAt(gl, cameraPoint[0], cameraPoint[1], cameraPoint[2],
					atPoint[0], atPoint[1], atPoint[2], upVector[0],
					upVector[1], upVector[2]);
			redraw = false;
		}
	}

	public static void process() {
		atPoint[0] = (centerPoint[0] + (float) Math.cos(Math.toRadians(azimuth))
				* atDistance);
		atPoint[1] = (centerPoint[1] + (float) Math.sin(Math.toRadians(azimuth))
				* atDistance);
		atPoint[2] = (centerPoint[2] + 0.0f);

		// Eye on a sphere of radius distance around atPoint. Example: azimuth 0, phase 30,
		// distance 20, atDistance 2 gives atPoint (9.5, 5, 0) and eye (26.82, 5, 10).
		cameraPoint[0] = (float) Math.cos(Math.toRadians(azimuth))
				* (float) Math.cos(Math.toRadians(phase)) * distance
				+ atPoint[0];
		cameraPoint[1] = (float) Math.sin(Math.toRadians(azimuth))
				* (float) Math.cos(Math.toRadians(phase)) * distance
				+ atPoint[1];
		cameraPoint[2] = (float) Math.sin(Math.toRadians(phase)) * distance
				+ atPoint[2];
		// The sign of upAngle picks the side of the view the up vector leans to, since sin is
		// taken by absolute value below.
		if (upAngle <= 0.0f)
			upAzimuth = azimuth + 90.0f;
		else
			upAzimuth = azimuth - 90.0f;

		upVector[0] = (float) Math.abs(Math.sin(Math.toRadians(upAngle)))
				* (float) Math.cos(Math.toRadians(upAzimuth));
		upVector[1] = (float) Math.abs(Math.sin(Math.toRadians(upAngle)))
				* (float) Math.sin(Math.toRadians(upAzimuth));
		// upAngle 0 gives (0, 0, 1); at 30 the vector leans sin30 = 0.5 sideways with z = cos30.
		upVector[2] = (float) Math.cos(Math.toRadians(upAngle));

		redraw = true;
	}

	public static CameraManager getInstance() {
		if (instance == null)
			instance = new CameraManager();

		return (instance);
	}

	/**
	 * Restores azimuth, distance and phase but leaves upAngle as it is.
	 */
	public void reset() {
		azimuth = orgAzimuth;
		distance = orgDistance;
		setPhase(orgPhase);
		process();
	}

	public float[] getPosition() {
		// Returns the live array, so writes by the caller move the camera's stored eye point.
		return cameraPoint;
	}
}
