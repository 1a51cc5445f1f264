/*
 * Hands push messages straight to the push agent's deliver and click calls, then reads the results
 * from the notification manager, the message content providers and the activities started. The
 * first test delivers three notifications, only the last with a URL, and follows them onto
 * SystemMessagesActivity through opening and deleting. The second test delivers one message with
 * update extras and checks that it lands in the update table instead of the system one. No server
 * is started, and the assertions right after deliver require its work to be finished by the time
 * the call returns.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmenia.vssq.subsettings.NewVersionActivity;
import com.evmenia.vssq.ui.SystemMessagesActivity;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.wcleader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Push: messages the push service hands over are stored, shown and listed on the system messages
 * screen, where one with a url opens it and checked ones are deleted; an update message is stored
 * apart and its notification tap opens the new-version screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().refresh();
    }

    /**
     * Builds a notification-type message. The tests add a URL or extras afterwards as they need.
     */
    private static UMessage notification(String title, String text) {
        UMessage msg = new UMessage();
        msg.display_type = "notification";
        msg.title = title;
        msg.text = text;
        return msg;
    }

    @Test
    public void pushedMessagesAreStoredShownListedAndDeleted() {
        for (String title : new String[]{"第一条", "第二条", "第三条"}) {
            UMessage msg = notification(title, "点击查看详情");
            // Only the third message gets a URL, so its row can be told apart from the plain ones.
            msg.url = "第三条".equals(title) ? "https://example.com/news" : null;
            PushAgent.getInstance(app).deliver(msg);
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each delivered message posts its own notification.
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
        SystemMessagesActivity screen = Robolectric.buildActivity(SystemMessagesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_messages);
        assertEquals(3, list.getAdapter().getCount());
        // Newest first.
        View row = list.getAdapter().getView(0, null, list);
        // The third message was delivered last, so it is listed first.
        assertEquals("第三条", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The time column shows year-month-day and hour:minute:second.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A message with a url shows "more" and opens its page when tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_more).getVisibility());
        // Clicking the row starts the web screen with the message's URL under the "URL" extra.
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/news", page.getStringExtra("URL"));

        // Edit mode: the second and the third message are checked and deleted.
        screen.findViewById(R.id.tv_edit).performClick();
        // Positions 0 and 1 hold the third and second messages because the list is newest first.
        // Checking them must enable the delete button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.cb).performClick();
        assertTrue(screen.findViewById(R.id.tv_delete).isEnabled());
        screen.findViewById(R.id.tv_delete).performClick();

        // Only the first message is left, both in the list and in the content provider.
        assertEquals(1, list.getAdapter().getCount());
        Cursor left = app.getContentResolver().query(UserManager2.SYSTEM_MESSAGE_URI, null, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("第一条", left.getString(left.getColumnIndex("title")));
        left.close();
    }

    @Test
    public void updateMessageIsStoredApartAndItsTapOpensNewVersion() {
        UMessage msg = notification("发现新版本", "V2.0");
        msg.extra = new HashMap<>();
        // Extras with a download URL make this an update message, stored in the update table.
        msg.extra.put("downloadUrl", "http://127.0.0.1/files/app.apk");
        msg.extra.put("newVersionName", "2.0");
        msg.extra.put("updateMsg", "修复问题");
        PushAgent agent = PushAgent.getInstance(app);
        agent.deliver(msg);

        Cursor update = app.getContentResolver().query(UserManager2.UPDATE_MESSAGE_URI, null, null, null, null);
        assertEquals(1, update.getCount());
        update.moveToFirst();
        assertEquals("http://127.0.0.1/files/app.apk", update.getString(update.getColumnIndex("download_url")));
        update.close();
        Cursor system = app.getContentResolver().query(UserManager2.SYSTEM_MESSAGE_URI, null, null, null, null);
        // The system message table stays empty, so the update message is not listed with the
        // others.
        assertEquals(0, system.getCount());
        system.close();

        // Simulates a tap on the notification. The started screen gets the download path and
        // version from the extras.
        agent.click(msg);
        // Read from the application, because the tap starts the screen outside any activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewVersionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/files/app.apk", opened.getStringExtra("downLoadPath"));
        assertEquals("2.0", opened.getStringExtra("version"));
    }
}
