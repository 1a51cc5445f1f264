/*
 * Holds preference key names, returned from methods rather than constants.
 */
package app.core;

public class SpKeys {

    /**
     * True until the beginner guidance on the main screen is clicked through.
     */
    public static String getBeginnerGuidanceKey() {
        return "beginner_guidance";
    }
}
