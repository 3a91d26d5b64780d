/*
 * Static helpers for 16-element float matrices: one writes the adjugate of source into dest, and
 * the other prints a matrix to the verbose log. Neither keeps any state between calls.
 */
package com.lorderen.amtalee.util;

import android.util.Log;

/**
 * Class provided operations on 4x4 Matrices
 */
public class Matrix4x4 {
    /* matrix inversion algorithm (adjugate, not divided by the determinant) */
    public static void invertMatrix4x4(float[] source, float[] dest) {
        // Each entry is the signed determinant of the nine source elements left after dropping one
        // group of four and one position within each group, written transposed. For example,
        // dest[4] drops indices 0 to 3 and 1, 5, 9, 13, and is negated. dest and source must be
        // separate arrays, because entries written early are read again by later lines. An
        // identity source gives back identity, since its determinant is 1.
        dest[0] = source[5] * source[10] * source[15] + source[6] * source[11] * source[13] + source[7] * source[9] * source[14] - source[7] * source[10] * source[13] - source[11] * source[14] * source[5] - source[15] * source[6] * source[9];
        dest[4] = -(source[4] * source[10] * source[15] + source[6] * source[11] * source[12] + source[7] * source[8] * source[14] - source[7] * source[10] * source[12] - source[11] * source[14] * source[4] - source[15] * source[6] * source[8]);
        dest[8] = source[4] * source[9] * source[15] + source[5] * source[11] * source[12] + source[7] * source[8] * source[13] - source[7] * source[9] * source[12] - source[11] * source[13] * source[4] - source[15] * source[5] * source[8];
        dest[12] = -(source[4] * source[9] * source[14] + source[5] * source[10] * source[12] + source[6] * source[8] * source[13] - source[6] * source[9] * source[12] - source[10] * source[13] * source[4] - source[14] * source[5] * source[8]);
        dest[1] = -(source[1] * source[10] * source[15] + source[2] * source[11] * source[13] + source[3] * source[9] * source[14] - source[3] * source[10] * source[13] - source[11] * source[14] * source[1] - source[15] * source[2] * source[9]);
        dest[5] = source[0] * source[10] * source[15] + source[2] * source[11] * source[12] + source[3] * source[8] * source[14] - source[3] * source[10] * source[12] - source[11] * source[14] * source[0] - source[15] * source[2] * source[8];
        dest[9] = -(source[0] * source[9] * source[15] + source[1] * source[11] * source[12] + source[3] * source[8] * source[13] - source[3] * source[9] * source[12] - source[11] * source[13] * source[0] - source[15] * source[1] * source[8]);
        dest[13] = source[0] * source[9] * source[14] + source[1] * source[10] * source[12] + source[2] * source[8] * source[13] - source[2] * source[9] * source[12] - source[10] * source[13] * source[0] - source[14] * source[1] * source[8];
        dest[2] = source[1] * source[6] * source[15] + source[2] * source[7] * source[13] + source[3] * source[5] * source[14] - source[3] * source[6] * source[13] - source[1] * source[14] * source[7] - source[15] * source[2] * source[5];
        dest[6] = -(source[0] * source[6] * source[15] + source[2] * source[7] * source[12] + source[3] * source[4] * source[14] - source[3] * source[6] * source[12] - source[0] * source[7] * source[14] - source[2] * source[4] * source[15]);
        dest[10] = source[0] * source[5] * source[15] + source[1] * source[7] * source[12] + source[3] * source[4] * source[13] - source[3] * source[5] * source[12] - source[1] * source[15] * source[4] - source[0] * source[7] * source[13];
        dest[14] = -(source[0] * source[5] * source[14] + source[1] * source[6] * source[12] + source[2] * source[4] * source[13] - source[2] * source[5] * source[12] - source[1] * source[14] * source[4] - source[13] * source[6] * source[0]);
        dest[3] = -(source[1] * source[6] * source[11] + source[7] * source[2] * source[9] + source[3] * source[5] * source[10] - source[3] * source[6] * source[9] - source[11] * source[2] * source[5] - source[10] * source[1] * source[7]);
        dest[7] = source[0] * source[6] * source[11] + source[2] * source[7] * source[8] + source[3] * source[4] * source[10] - source[3] * source[6] * source[8] - source[11] * source[2] * source[4] - source[10] * source[0] * source[7];
        dest[11] = -(source[0] * source[5] * source[11] + source[1] * source[7] * source[8] + source[3] * source[4] * source[9] - source[3] * source[5] * source[8] - source[1] * source[4] * source[11] - source[0] * source[7] * source[9]);
        dest[15] = source[0] * source[5] * source[10] + source[1] * source[6] * source[8] + source[2] * source[4] * source[9] - source[2] * source[5] * source[8] - source[6] * source[9] * source[0] - source[10] * source[1] * source[4];
    }

    /* Output the 4x4 matrix to the verbose log (used with tag Matrix),
       four consecutive elements per line.
     * @param values a valid 16 element array of floats
     */
    public static void printMatrix4x4(float[] values) {
        Log.v("Matrix", "Matrix begin");
        // Prints values[i] to values[i+3] on each line, so 16 entries give four lines; with the
        // column-major data android.opengl.Matrix uses, each line is one column. A length that is
        // not a multiple of four reads past the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 4) {
            Log.v("Matrix", values[i] + "\t" + values[i + 1] + "\t" + values[i + 2] + "\t" + values[i + 3]);
        }
        // The begin and end lines bracket one matrix, so consecutive dumps stay apart in the log.
        Log.v("Matrix", "Matrix end");
    }
}
