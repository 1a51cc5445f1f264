/*
 * Checks the jobs that MainHandler starts for the messages these tests send, against a local
 * server. send posts a message, runs the main looper, then polls the shared cached thread pool
 * until at least one more task has completed and none are active, so the assertions read finished
 * results. Whether a day has passed is judged from SystemClock, which setUp moves to the host's
 * current time. The server records each device-info upload, so its count shows whether a job ran
 * again.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SettingProvider;
import com.godinsec.virtual.helper.proto.AdInfo;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The daily jobs MainHandler starts: ads, device info, icons and groups fetched once a day, the
 * ads picked by AdCache; for a signed-in user the VIP sync, free-VIP offer and remain file.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // Grants phone-state access and fixes the device id the telephony shadow reports, so any
        // job that reads it sees a set value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000002");
        UserManager.getInstance().refresh();
        // DateUtils.isToday reads the host's clock, which starts in the past: set it to now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Sends a MainHandler message and waits until the jobs it started have ended. */
    private static void send(int what) throws InterruptedException {
        // The cast is needed for the active and completed counts. It holds only while
        // getCachedPool returns a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getCachedPool();
        // Baseline count taken before the message is sent. The wait below ends only once the count
        // has grown, so a pool that was idle beforehand cannot end the wait early.
        long done = pool.getCompletedTaskCount();
        MainHandler.getInstance().sendEmptyMessage(what);
        // Idling runs the handler, which puts the jobs on the pool.
        shadowOf(Looper.getMainLooper()).idle();
        // A 20-second cap, so a job that never ends makes the assertions fail instead of hanging
        // the test.
        long end = System.currentTimeMillis() + 20000;
        // Leaving the loop needs no active tasks and a completed count past the baseline. For
        // example, with a baseline of 5, a job finishing brings the count to 6 with 0 active, and
        // the loop stops.
        while ((pool.getActiveCount() > 0 || pool.getCompletedTaskCount() == done) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Idles again so results the jobs posted back to the main thread are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMessageFetchesAdsOnceADayAndAdCachePicksThem() throws Exception {
        send(1280);
        // One device-info upload after the first message. The same count after the second message
        // shows the upload was not repeated.
        assertEquals(1, AppServer.mobileInfo().size());
        // The open-screen ad from the server comes back from AdCache with its id, route and show
        // duration.
        AdInfo open = AdCache.getInstance().nextAd(AdPosition.DEFAULT_POSITION);
        assertEquals(101, open.getAdId());
        assertEquals("0", open.getRouteInfo());
        assertEquals(5000, open.getShowDuration());
        assertEquals(102, AdCache.getInstance().nextAd(AdPosition.TOP).getAdId());
        // banners are loaded with the next AdCache load
        AdCache.getInstance().loadAds();
        assertEquals(201, AdCache.getInstance().nextAd(AdPosition.BANNER).getAdIds()[0]);
        // The same run stored the groups and the ad icons in their content providers.
        assertEquals(2, count(UserManager2.GROUPS_URI));
        assertEquals(1, count(SettingProvider.ADS_ICON_URI));

        // a second start the same day runs none of them again
        UserManager.getInstance().clearOpenAds();
        send(1280);
        assertEquals(1, AppServer.mobileInfo().size());
        // Still empty, so the ad job did not run again the same day.
        assertEquals(0, UserManager.getInstance().queryOpenAds().getCount());
    }

    /**
     * Counts the rows at a URI and closes the cursor even if getCount throws.
     */
    private int count(Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void failedJobIsRetriedOnTheNextMessage() throws Exception {
        // The first run, with the server down, fails its jobs. The restarted server lets the
        // second run retry them on the same day.
        AppServer.stop();
        send(1280);
        AppServer.start();
        send(1280);
        // Exactly one upload, so the failed run left nothing behind that blocked the retry.
        assertEquals(1, AppServer.mobileInfo().size());
        assertNotNull(AdCache.getInstance().nextAd(AdPosition.DEFAULT_POSITION));
    }

    /** Stores a signed-in user as the sign-in path does; the server gives it VIP days. */
    private void signInWithVipDays(int days) {
        TestSupport.signIn();
        AppServer.setVipDays(TestSupport.PHONE, days);
    }

    @Test
    public void notVipStatusStoresNoRemainingDays() throws Exception {
        signInWithVipDays(0);
        // Zero VIP days must be stored as -1 remaining, both on the user info and on the user's
        // VIP record.
        send(1024);
        assertEquals(-1, UserManager2.getInstance().getUserInfo().getRemain_days());
        assertEquals(-1, UserManager2.getInstance().getVipInfo(AppServer.godinId(TestSupport.PHONE)).getRemain_days());
    }

    @Test
    public void signedInMessageSyncsVipOffersFreeVipAndWritesRemainFile() throws Exception {
        // External storage is reported as mounted so that the remain file under it can be written
        // and read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signInWithVipDays(30);
        AppServer.setFreeVipOffer(true);
        final List<String> offers = new ArrayList<>();
        // Collects every local broadcast with the activation action. A single entry shows the
        // free-VIP offer was sent exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                offers.add(intent.getAction());
            }
        }, new IntentFilter("com.wcleader.ActivateVipReceiver"));

        send(1024);

        assertTrue(UserManager.getInstance().isVip());
        assertEquals(1, offers.size());
        VipInfoBean vip = UserManager2.getInstance().getVipInfo(AppServer.godinId(TestSupport.PHONE));
        assertEquals(30, vip.getRemain_days());

        // The remain file is read field by field, in order: version byte, app type, remaining
        // days, valid time, a positive long, the process uid as text, a count of 1 and the
        // godinId.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "wcleader"), "remain");
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            assertEquals(VipContainerCodec.VERSION, in.readByte());
            assertEquals(SettingsApplication.getInstance().getAppType(), in.readInt());
            assertEquals(30, in.readInt());
            assertEquals(vip.getValid_time(), in.readUTF());
            assertTrue(in.readLong() > 0);
            assertEquals(String.valueOf(Process.myUid()), in.readUTF());
            assertEquals(1, in.readInt());
            assertEquals(AppServer.godinId(TestSupport.PHONE), in.readUTF());
        } finally {
            in.close();
        }
    }
}
