/*
 * Callbacks for a block, and for queried positions returning a BlockEvent.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;

public interface BlockListener {
	public void onBlock(Block b);
	public BlockEvent onBlock(PointF[] poses, boolean moving);
}
