// Stand-in for com.umeng.message.PushAgent of the Umeng push SDK (not served by any registry).
// No push server is rebuilt: register answers at once with a device token made on this device,
// and deliver/click hand a message to the handlers the app set, as the SDK does on a push or tap.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private String deviceToken;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        // Runs onSuccess on the caller's thread and never onFailure; the Umeng SDK instead calls
        // back later, from a thread of its own, once its server has answered.
        callback.onSuccess(deviceToken);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The SDK's statistics of app starts; nothing to count here. */
    public void onAppStart() {
    }

    /** The channel set in the SDK's configuration; none is set here. */
    public String getMessageChannel() {
        return "";
    }

    /** A message arrives: it goes to the message handler. */
    public void deliver(UMessage msg) {
        messageHandler.handleMessage(context, msg);
    }

    /** The user taps the notification of msg: it goes to the click handler. */
    public void click(UMessage msg) {
        clickHandler.handleMessage(context, msg);
    }
}
