/*
 * Renders a World through GLSurfaceView. When the surface is created it sets fixed GL state; on
 * each size change it binds high- or low-resolution textures, sets the viewport, stores the size
 * in GLUtil and the world, sets up the lights and recomputes the camera. Each frame draws the
 * world only while isWorldReady is set.
 */
package com.lorderen.amtalee.block;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.lorderen.amtalee.util.GLUtil;
import com.lorderen.amtalee.util.TexUtil;
import com.lorderen.amtalee.util.Util;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WorldRenderer implements GLSurfaceView.Renderer {

	private World world;
	private Context context;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public WorldRenderer(World world) {
		this.world = world;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			gl.glClearColor(0, 0, 0, 1);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Surfaces wider than 600 pixels get high-resolution textures: 720 takes the first
			// branch, while 600 takes the second.
			if (width > 600) {
				GLUtil.bindTextures(gl, TexUtil.hi_res_bitmaps, context);
			} else {
				GLUtil.bindTextures(gl, TexUtil.lo_res_bitmaps, context);
			}
			gl.glViewport(0, 0, width, height);
			GLUtil.screenWidth = width;
			GLUtil.screenHeight = height;
			world.width = width;
			world.height = height;
			initLights(gl);
			CameraManager.process();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			if (world.isWorldReady) {
				world.draw(gl);
			}
		}

		/**
		 * Fills the Lights slots that draw switches on and off. Light 1 has w = 0, so it is
		 * directional, shining along the y axis. Lights 3 and 4 have w = 1, so they are point
		 * lights at the same place. Light 2 is stored but given no position or setup call here.
		 */
		private void initLights(GL10 gl) {
			// Normal plain light
			Lights.getInstance().set(1, new LightSource(new float[] {0, 0, 0, 1}, new float[] {.5f, .5f, .5f, 1}));
			Lights.getInstance().get(1).setPosition(new float[] {0, -1, 0, 0});
			Lights.getInstance().setup(gl, 1);
			
			// Bright light
			Lights.getInstance().set(2, new LightSource(new float[] {0, 0, 0, 1}, new float[] {1.1f, 1.1f, 1.1f, 1f}));

			// Point light
			Lights.getInstance().set(3, new LightSource(new float[] {15, 15, 15, 1}, new float[] {0, 0, 0, 1}));
			Lights.getInstance().get(3).setPosition(new float[] {12, 2f, 6f, 1});
			Lights.getInstance().setup(gl, 3);
			
			// With the default constant factor of 1 and linear factor of 0, light 3 at distance 5
			// is scaled by 1 / (1 + 0.2 * 25) = 1/6.
			gl.glLightf(GL10.GL_LIGHT3, GL10.GL_QUADRATIC_ATTENUATION, .2f);
			
			// Bright object for stencil
			Lights.getInstance().set(4, new LightSource(new float[] {1, 1, 1, 1}, new float[] {0, 0, 0, 1}));
			Lights.getInstance().get(4).setPosition(new float[] {12, 2f, 6f, 1});
			Lights.getInstance().setup(gl, 4);

			// Global ambient light
			FloatBuffer fbAmbient = Util.DirectByteBuffer(new float[] {2.25f, 2.25f, 2.25f, 1.0f}).asFloatBuffer();
			// Global ambient above 1 in each channel brightens every lit surface even where no
			// light reaches it.
			gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, fbAmbient);
		}
}
