/*
 * Push click handler that picks one target screen from the message's extras and url, passes the
 * relevant values as intent extras, and starts that screen in a new task.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmenia.vssq.subsettings.NewVersionActivity;
import com.evmenia.vssq.ui.SystemMessagesActivity;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Opens what a tapped push notification points to: an update message the new-version screen, a
 * message with a url that page, any other the system messages list.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void handleMessage(Context context, UMessage msg) {
        Map<String, String> extra = msg.extra;
        Intent intent;
        // The update case wins even when the message also has a url; its extras are passed on
        // renamed, downloadUrl as downLoadPath, newVersionName as version, updateMsg as
        // update_msg.
        if (extra != null && extra.containsKey("downloadUrl")) {
            intent = new Intent(context, NewVersionActivity.class);
            intent.putExtra("downLoadPath", extra.get("downloadUrl"));
            intent.putExtra("version", extra.get("newVersionName"));
            intent.putExtra("update_msg", extra.get("updateMsg"));
        } else if (!TextUtils.isEmpty(msg.url)) {
            intent = new Intent(context, NewWebViewActivity.class);
            intent.putExtra("URL", msg.url);
        } else {
            intent = new Intent(context, SystemMessagesActivity.class);
        }
        // The given Context need not be an Activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
