package com.lorderen.amtalee.util;

import com.lorderen.amtalee.R;

/**
 * The build's edition and its levels.
 */
public final class Config {
    public enum Version {
        FULL, LITE
    }

    public static final Version version = Version.FULL;

    public static final boolean DEBUG_MODE = false;

    /**
     * The chooser's thumbnails, one per level in play order.
     */
    public static final int[] thumbIds = {
            R.drawable.level01, R.drawable.level02, R.drawable.level03, R.drawable.level04,
            R.drawable.level05, R.drawable.level06, R.drawable.level07, R.drawable.level08
    };

    public static int getLevelsQty() {
        return thumbIds.length;
    }

    /* a 0-based play position to the level's number, 1 to thumbIds.length */
    public static int getLevelNo(int position) {
        return position + 1;
    }
}
