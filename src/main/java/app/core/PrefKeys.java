/*
 * Constants only, grouped by preferences file: each nested class holds a file name and the keys
 * read or written in it through PrefsWriter.
 */
package app.core;

/**
 * Preferences files and keys used through PrefsWriter.
 */
public class PrefKeys {

    /** Open-screen ad show counts: the total under APP_COUNT, each ad's under its id. */
    public static class AppStats {
        public static final String APP_STATS = "app_stats";
        public static final String APP_COUNT = "app_count";
    }

    /** Banner ad show counts under each ad's id. */
    public static class BannerStats {
        /**
         * This file has no count key of its own; each ad's count sits directly under its id.
         */
        public static final String BANNER_STATS = "banner_stats";
    }

    /** The device id made for the statistics. */
    public static class Device {
        public static final String FILE = "device";
        public static final String KEY = "unique_device_id";
    }

    /** Set once the UTDID has been reported. */
    public static class UtdidUpload {
        public static final String FILE_NAME = "utdid_upload";
        public static final String FLAG_KEY = "uploaded";
    }
}
