package com.lorderen.amtalee.util;

/**
 * A three component float vector, with the static helpers that work on vectors stored at an
 * offset inside a float array.
 */
public class Vector3Df {
    private final float[] vector = new float[3];

    public float[] getVector() {
        return vector;
    }

    public void set(float x, float y, float z) {
        vector[0] = x;
        vector[1] = y;
        vector[2] = z;
    }

    /* scales this vector in place and returns it */
    public Vector3Df scalarMultiply(float factor) {
        for (int i = 0; i < 3; i++) {
            vector[i] *= factor;
        }
        return this;
    }

    public static float dotProduct(float[] a, int offA, float[] b, int offB) {
        return a[offA] * b[offB] + a[offA + 1] * b[offB + 1] + a[offA + 2] * b[offB + 2];
    }

    /* result = a - b */
    public static void subtract(float[] a, int offA, float[] b, int offB, Vector3Df result) {
        for (int i = 0; i < 3; i++) {
            result.vector[i] = a[offA + i] - b[offB + i];
        }
    }
}
