package app.core;

/**
 * The clone frame version this app bundles, kept as a setting. A clone whose version is lower
 * than it is out of date.
 */
public class Bootstrap {
    private static final int FRAME_VERSION = 1;
    private static final String FILE = "frame";
    private static final String VERSION_KEY = "frame_version";

    public static void init() {
        PrefsWriter.put(FILE, VERSION_KEY, FRAME_VERSION);
    }

    public static int getVersion() {
        return PrefsWriter.getInt(FILE, VERSION_KEY, FRAME_VERSION);
    }
}
