package com.evmenia.vssq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.UserManager;
import app.core.UserManager2;

import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.wcleader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system messages list: edit mode, two checked messages deleted, the rest kept; a message
 * with a url opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {

    @Test
    public void checkedMessagesAreDeletedAndTheRestStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().refresh();
        for (String title : new String[]{"第一条", "第二条", "第三条"}) {
            UMessage msg = new UMessage();
            msg.display_type = "notification";
            msg.title = title;
            msg.text = title;
            PushAgent.getInstance(app).deliver(msg);
        }
        SystemMessagesActivity screen = Robolectric.buildActivity(SystemMessagesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_messages);

        screen.findViewById(R.id.tv_edit).performClick();
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        // Newest first: the second and the third message are checked.
        rows.getView(0, null, list).findViewById(R.id.cb).performClick();
        rows.getView(1, null, list).findViewById(R.id.cb).performClick();
        assertTrue(screen.findViewById(R.id.tv_delete).isEnabled());
        screen.findViewById(R.id.tv_delete).performClick();

        assertEquals(1, list.getAdapter().getCount());
        Cursor left = app.getContentResolver().query(UserManager2.SYSTEM_MESSAGE_URI, null, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("第一条", left.getString(left.getColumnIndex("title")));
        left.close();
    }

    @Test
    public void tappedMessageWithUrlOpensItsPage() throws Exception {
        UserManager.getInstance().refresh();
        UMessage msg = new UMessage();
        msg.display_type = "notification";
        msg.title = "活动";
        msg.text = "活动";
        msg.url = "https://example.com/news";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
        SystemMessagesActivity screen = Robolectric.buildActivity(SystemMessagesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_messages);

        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_more).getVisibility());
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(msg.url, page.getStringExtra("URL"));
    }
}
