/*
 * Holds constants only: ad position keys, the event and action codes sent with ad reports, and the
 * external-storage folders for ad images and downloads. Several names share a value, so code that
 * compares values cannot tell those names apart.
 */
package app.core;

import android.os.Environment;

import java.io.File;

/**
 * Ad positions, ad event codes and the ad file folders. Open-screen positions are the negative
 * keys AdCache loads (-1, -2, -3), banner positions 0 to 2.
 */
public class AdPosition {
    /** Intent extra naming the open-screen position of the start screen. */
    public static final String EXTRA_AD_POSITION = "ad_position";

    /** Open-screen position of a normal start. */
    public static final int DEFAULT_POSITION = -2;
    /** Open-screen position with the app's own icon and the "_TOP" placements. */
    public static final int TOP = -1;
    /** Open-screen position shown without a countdown. */
    public static final int TM = -3;
    /** Open-screen position of a start after a clone-frame update. */
    public static final int POSITION_FRAME_UPDATE = TOP;

    /** Banner positions. */
    public static final int LAUNCHER_TOP = 0;
    public static final int OPTIMIZE_RESULT = 1;
    public static final int BANNER = 2;
    /**
     * LAUNCHER shares the key 2 with BANNER, so either name selects the same banner position.
     */
    public static final int LAUNCHER = BANNER;

    /** Open-screen events passed to AdCache.recordAd: -1 blocks the ad until the next show. */
    public static final int EVENT_SHOW = 0;
    public static final int EVENT_CLICK = 1;
    public static final int EVENT_SKIP_CLICK = 2;
    /**
     * EVENT_FAIL and POSITION_FALLBACK are both -1, so recordAd receives the same code for each.
     */
    public static final int EVENT_FAIL = -1;
    /** Recorded when no screen shows the picked ad; blocks it like a failure. */
    public static final int POSITION_FALLBACK = -1;

    /** Interactive ad events. */
    public static final int ACTION_EXPOSURE = 0;
    public static final int ACTION_CLICK = 1;

    /**
     * Computed once when the class loads, from the external storage root at that moment; ICON_DIR
     * and DOWNLOAD_DIR are its Banner and download subfolders.
     */
    public static final String ICON_ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "wcleader";
    public static final String ICON_DIR = ICON_ROOT_DIR + File.separator + "Banner";
    public static final String DOWNLOAD_DIR = ICON_ROOT_DIR + File.separator + "download";
}
