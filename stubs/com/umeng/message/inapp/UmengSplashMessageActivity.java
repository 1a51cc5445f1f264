// Stand-in for com.umeng.message.inapp.UmengSplashMessageActivity of the Umeng push SDK (not served
// by any registry). The SDK's splash shows an in-app message from its server before going on; no
// such message exists here, so it goes on at once: unless onCustomPretreatment() returns true, it
// opens the activity set by InAppMessageManager.setMainActivityPath and finishes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onCustomPretreatment()) {
            return;
        }
        String path = InAppMessageManager.getInstance(this).mainActivityPath;
        if (path != null) {
            startActivity(new Intent().setClassName(this, path));
        }
        finish();
    }

    /** Returns true when the subclass has handled the start itself. */
    public boolean onCustomPretreatment() {
        return false;
    }
}
