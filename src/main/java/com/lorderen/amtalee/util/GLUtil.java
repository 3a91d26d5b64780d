package com.lorderen.amtalee.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * class provides utility methods to work with textures
 */
public class GLUtil {
    private static int[] pos = new int[4];

    public static Map<Integer, Integer> textureMap;

    public static int[] textures;

    public static int  screenWidth;
    public static int  screenHeight;

    // color components
    private static final float cR = 1.0f;
    private static final float cG = 1.0f;
    private static final float cB = 1.0f;
    private static final float cA = 1.0f;

    private static final float tR = 0.2f;
    private static final float tG = 1.0f;
    private static final float tB = 0.2f;
    private static final float tA = 0.6f;

    /* gets texture id */
    public static int getTextureId(int resId) {
        // Throws NullPointerException, through unboxing, if the id is missing or bindTextures has
        // not yet run.
        return textureMap.get(resId);
    }

    /* binds resource ids to generated OpenGL texture ids */
    public static void bindTextures(GL10 gl, int[] resIds, Context context) {
        // create map to be filled with defined textures
        Map<Integer, Integer> textureMap = new HashMap<Integer, Integer>();

        textures = new int[resIds.length];

        gl.glGenTextures(textures.length, textures, 0);

        for (int i = 0; i < textures.length; i++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);

            // linear filtering
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            // wrapping behaviour
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

            // texture environment mode
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

            Bitmap bitmap = loadBitmap(context, resIds[i]);

            // Use the Android GLUtils to specify a two-dimensional texture image
            // from our bitmap
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // Clean up
            bitmap.recycle();

            // specify texture for user by its resource id
            textureMap.put(resIds[i], textures[i]);
        }

        GLUtil.textureMap = textureMap;
    }

    /* utility method to load a bitmap from the specified resource */
    private static Bitmap loadBitmap(Context context, int resId) {
        Bitmap bitmap;

        // The stream is closed even if decoding throws; an exception from closing is dropped.
        InputStream is = context.getResources().openRawResource(resId);

        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // Ignore.
            }
        }

        return bitmap;
    }

    /* draw an image on the current OpenGLES surface, image is provided by the texture id */
    public static void drawImage(GL10 gl, int textureId, float x, float y, int width, int height) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        // Screen-space orthographic projection with y pointing down; the old projection is pushed
        // and popped again below.
        gl.glOrthof(0f, screenWidth, screenHeight, 0f, 10f, -10f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        // Offsets by 0.375 to shift sampling toward pixel centres.
        gl.glTranslatef(0.375f, 0.375f, 0.0f);
        gl.glPushMatrix();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glPopMatrix();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        pos[0] = 0;
        pos[1] = 0;
        pos[2] = width;
        pos[3] = height;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, pos, 0);
        ((GL11Ext) gl).glDrawTexiOES((int) x, (int) y, -50, width, height);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Leaves depth testing on and blending off, whatever the state was before.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_BLEND);
    }
}
