// Stand-in for com.umeng.message.inapp.InAppMessageManager of the Umeng push SDK (not served by any
// registry). It keeps the screen that UmengSplashMessageActivity opens after the splash.
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {
    private static InAppMessageManager instance;

    String mainActivityPath;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    /** The full class name of the activity opened after the splash. */
    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }
}
