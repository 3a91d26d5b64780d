/*
 * Lists drawable resources by slot: the int constants are positions in the hi-res and lo-res
 * arrays, and bitmaps points at the array in use, starting with the hi-res set.
 */
package com.lorderen.amtalee.util;

import com.lorderen.amtalee.R;

public final class TexUtil {
    public static final int GROUND = 0;

    public static final int EDGE_HIGH = 1;

    public static final int EDGE_LOW = 2;

    public static final int BUTTON_LIGHT = 3;

    public static final int BUTTON_HEAVY = 4;

    public static final int BUTTON_TELEPORT = 5;

    public static final int TRAP = 6;

    public static final int PRISM_SFG = 7;

    public static final int PRISM_SFC = 8;

    public static final int PRISM_STG = 9;

    public static final int PRISM_STC = 10;

    public static final int PRISM_RFC = 11;

    public static final int PRISM_RTC = 12;

    public static final int ARROWS = 13;

    public static final int CAMERA = 14;

    /**
     * Entry order must match the constants, for example GROUND at slot 0 and CAMERA at slot 14
     * across 15 entries; GLUtil.bindTextures keys its texture map by these resource ids.
     */
    public static int[] hi_res_bitmaps = {
            R.drawable.ground_texture,
            R.drawable.edge_h_texture,
            R.drawable.edge_l_texture,
            R.drawable.button_light,
            R.drawable.button_heavy,
            R.drawable.button_tp,
            R.drawable.trap_texture,
            R.drawable.prism_sfg,
            R.drawable.prism_sfc,
            R.drawable.prism_stg,
            R.drawable.prism_stc,
            R.drawable.prism_rfc,
            R.drawable.prism_rtc,
            R.drawable.arrows,
            R.drawable.camera
    };

    /**
     * Has the same 15 slots; some hold the variant resources whose names end in 0, and the rest
     * repeat the hi-res ones.
     */
    public static int[] lo_res_bitmaps = {
            R.drawable.ground_texture,
            R.drawable.edge_h_texture0,
            R.drawable.edge_l_texture0,
            R.drawable.button_light0,
            R.drawable.button_heavy0,
            R.drawable.button_tp0,
            R.drawable.trap_texture0,
            R.drawable.prism_sfg,
            R.drawable.prism_sfc,
            R.drawable.prism_stg0,
            R.drawable.prism_stc0,
            R.drawable.prism_rfc,
            R.drawable.prism_rtc0,
            R.drawable.arrows,
            R.drawable.camera
    };

    /**
     * Public and not final, so reassigning it switches the whole set at once.
     */
    public static int[] bitmaps = hi_res_bitmaps;
}
