/*
 * init is an empty hook, so calling it or not changes nothing; getVersion always returns the
 * constant 1.
 */
package app.core;

/**
 * The clone frame version this app bundles. A clone whose version is lower than it is out of
 * date.
 */
public class Bootstrap {
    private static final int FRAME_VERSION = 1;

    /**
     * Nothing to prepare: the frame version is built in.
     */
    public static void init() {
    }

    public static int getVersion() {
        return FRAME_VERSION;
    }
}
