/*
 * Blinks a 64x64 camera image, drawn at x = screenWidth - 74 and y = screenHeight - 64, while the
 * static shouldDraw flag is set. Visibility toggles on the first draw after more than 500 ms have
 * passed.
 */
package com.lorderen.amtalee.sprite;

import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;

import javax.microedition.khronos.opengles.GL10;

public class CameraSensor {
	private boolean isVisible = false;
	public static boolean shouldDraw = false;
	private long prevTime;
	private long currTime;

	public void draw(GL10 gl) {
		if (shouldDraw) {
			currTime = System.currentTimeMillis();
			// prevTime starts at 0, so the first draw toggles the image to visible at once. It
			// toggles at most once per draw call.
			if (currTime - prevTime > 500) {
				prevTime = currTime;
				isVisible = !isVisible;
			}
			if (isVisible)
				GLUtil.drawImage(gl, GLUtil.textures[TexUtil.CAMERA], 
						GLUtil.screenWidth - 64 - 10, 
						GLUtil.screenHeight - 64,
						64, 64);
		}
	}
}
