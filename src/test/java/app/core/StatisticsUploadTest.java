/*
 * Checks the statistics upload that the daily job runs. record stores an event through
 * StatisticsRecorder and idles the main looper. uploadStatisticsIfDue sends every stored event to
 * the local server, deletes them once the server has them and reports whether the upload ran.
 * setUp resets the stored run record so the first call in each test is due.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Usage events: recorded by StatisticsRecorder, uploaded every 15 minutes by the daily job and
 * deleted only once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
        DailyTaskManager.getInstance().resetRecord("statistics");
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static void record(String page) {
        StatisticsRecorder.getInstance().recordPageEvent(page);
        // Idles the main looper so any recording work it posts is finished before events are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int storedEvents() {
        Cursor cursor = UserManager.getInstance().getStatisticsCursor();
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void recordedEventsAreUploadedAndDeleted() {
        record("page_a");
        record("page_b");
        assertEquals(2, storedEvents());

        // True means an upload was due and the server accepted it.
        assertTrue(DailyTaskManager.getInstance().uploadStatisticsIfDue());

        assertEquals(2, AppServer.statisticsRows().size());
        // Rows arrive in recording order. Each carries the package name, and the second row has
        // serial number 1.
        assertEquals("page_a", AppServer.statisticsRows().get(0).get("pagename").getAsString());
        assertEquals("event_wcleader", AppServer.statisticsRows().get(1).get("package_name").getAsString());
        assertEquals(1, AppServer.statisticsRows().get(1).get("serial_number").getAsInt());
        assertEquals(0, storedEvents());
        // within 15 minutes nothing is sent again
        record("page_c");
        // Not due yet, so the new event stays stored for a later run.
        assertFalse(DailyTaskManager.getInstance().uploadStatisticsIfDue());
        assertEquals(1, storedEvents());
    }

    @Test
    public void failedUploadKeepsEventsForTheNextRun() {
        record("page_a");
        AppServer.stop();
        // A failed upload returns false and keeps the event. It does not count as a run, because
        // the very next call is due again.
        assertFalse(DailyTaskManager.getInstance().uploadStatisticsIfDue());
        assertEquals(1, storedEvents());

        AppServer.start();
        assertTrue(DailyTaskManager.getInstance().uploadStatisticsIfDue());
        assertEquals(1, AppServer.statisticsRows().size());
        assertEquals(0, storedEvents());
    }
}
