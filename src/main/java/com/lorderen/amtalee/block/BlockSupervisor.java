/*
 * Single callback through which a block reports a BlockEvent upward.
 */
package com.lorderen.amtalee.block;

public interface BlockSupervisor {
	public void onBlockSupervising (BlockEvent event);
}
