// Stand-in for com.umeng.message.UmengNotificationClickHandler of the Umeng push SDK (not served
// by any registry): receives the message of a tapped notification; apps override handleMessage.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * Does nothing here; the Umeng SDK's default instead opens the app, a URL or an activity, as
     * the message's after-open setting asks.
     */
    public void handleMessage(Context context, UMessage msg) {
    }
}
