/*
 * Draws the arrows texture as a 256x256 image centred on the screen, but only while the static
 * shouldDraw flag is set.
 */
package com.lorderen.amtalee.sprite;

import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;

import javax.microedition.khronos.opengles.GL10;

public class Arrows2 {
	
	public static boolean shouldDraw = false;
	
	public static void draw(GL10 gl) {
		if (shouldDraw) {
			// The image is centred, so a 480x320 screen places it at (112, 32).
			GLUtil.drawImage(gl, GLUtil.textures[TexUtil.ARROWS], 
					(GLUtil.screenWidth - 256)/2, 
					(GLUtil.screenHeight - 256)/2, 256, 256);
		}
	}
}
