/*
 * Dimensions of the one-cell body, the cube that SplitPrism and Boxes build.
 */
package com.lorderen.amtalee.block;

public class PrismBody111 {
	public static final float[] scale = {1, 1, 1};
}
