// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK (not served by any
// registry). Page time is counted by the SDK's server, which is not rebuilt: both calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
