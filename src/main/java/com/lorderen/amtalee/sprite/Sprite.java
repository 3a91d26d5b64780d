/*
 * Declares one callback that receives a Block.
 */
package com.lorderen.amtalee.sprite;

import com.lorderen.amtalee.block.Block;

public interface Sprite {
	public abstract void onBlock(Block block);

}
