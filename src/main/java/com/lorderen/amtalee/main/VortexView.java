/*
 * The game's GL surface; Vortex builds it and hands it the WorldRenderer.
 */
package com.lorderen.amtalee.main;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class VortexView extends GLSurfaceView {

	public VortexView(Context context) {
		super(context);
	}
}
