/*
 * Callbacks for a block, and for queried positions returning a BlockEvent.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;

public interface BlockListener {
	public void onBlock(Block block);
	public BlockEvent onBlock(PointF[] positions, boolean isActive);
}
