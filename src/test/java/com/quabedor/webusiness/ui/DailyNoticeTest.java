/*
 * Walks the daily notice path through DailyTaskManager.showNoticeIfNeeded, the call the main
 * screen's onResume makes, with the server running and a signed-in user written through the
 * content resolver. The first call only starts the fetch, TestSupport.await waits until
 * NoticeManager holds the notice, and the second call opens NoticeDialogActivity after its delay.
 * A third call the same day opens nothing, and a dialog built then finishes at once. The server is
 * started inside the test and stopped in tearDown.
 */
package com.quabedor.webusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import app.core.DailyTaskManager;
import app.core.NoticeManager;
import app.core.SpKeys;
import app.core.SpUtils;
import app.core.UserManager2;

import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The daily notice: fetched from the server, shown once on a day to a signed-in user, not again
 * that day.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyNoticeTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** What the main screen's onResume does, then the ten seconds before the notice opens. */
    private Intent resumeMain(Application app) {
        DailyTaskManager.getInstance().showNoticeIfNeeded();
        // Eleven seconds cover the ten-second delay with one to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void noticeShowsOnceADayToSignedInUser() throws Exception {
        AppServer.start();
        // The framework's "today" follows this clock: set it to the real date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        ContentValues user = new ContentValues();
        user.put("godin_id", "g1");
        user.put("token", "t1");
        // A user row with a godin_id and a token is what makes the user count as signed in here.
        app.getContentResolver().insert(UserManager2.USER_URI, user);
        SpUtils.put(app, SpKeys.getBeginnerGuidanceKey(), false);

        // The first resume fetches the notice; it is shown from the stored one.
        assertNull(resumeMain(app));
        TestSupport.await(() -> NoticeManager.getInstance().getNotice(null) != null);
        Intent notice = resumeMain(app);
        assertEquals(NoticeDialogActivity.class.getName(), notice.getComponent().getClassName());
        NoticeDialogActivity dialog = Robolectric.buildActivity(NoticeDialogActivity.class, notice).setup().get();
        assertFalse(dialog.isFinishing());
        assertEquals("公告", ((TextView) dialog.findViewById(R.id.notice_title_tv)).getText().toString());

        assertNull(resumeMain(app));
        // Built without a notice intent on a day the notice was already shown, the dialog finishes
        // on its own.
        assertTrue(Robolectric.buildActivity(NoticeDialogActivity.class).setup().get().isFinishing());
    }
}
