package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.VipInfoBean;
import com.godinsec.virtual.helper.proto.AdInfo;
import com.wcleader.stub.AppServer;

import org.greenrobot.eventbus.Subscribe;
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
 * The daily jobs MainHandler starts: ads fetched and picked by AdCache, once a day only; the VIP
 * remain file and the expiry warning from the stored VIP status.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskManagerTest {
    private static final String PHONE = "13800000002";
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().refresh();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Sends a MainHandler message and waits until the jobs it started have ended. */
    private static void send(int what) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getCachedPool();
        long done = pool.getCompletedTaskCount();
        MainHandler.getInstance().sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 20000;
        while ((pool.getActiveCount() > 0 || pool.getCompletedTaskCount() == done) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMessageFetchesAdsOnceADayAndAdCachePicksThem() throws Exception {
        send(1280);
        assertEquals(1, AppServer.mobileInfo().size());
        AdInfo open = AdCache.getInstance().nextAd(AdPosition.DEFAULT_POSITION);
        assertEquals(101, open.getAdId());
        assertEquals("0", open.getRouteInfo());
        assertEquals(5000, open.getShowDuration());
        assertEquals(102, AdCache.getInstance().nextAd(AdPosition.TOP).getAdId());
        assertEquals(201, AdCache.getInstance().nextAd(AdPosition.BANNER).getAdIds()[0]);

        // a second start the same day runs none of them again
        UserManager.getInstance().clearOpenAds();
        send(1280);
        assertEquals(1, AppServer.mobileInfo().size());
        assertEquals(0, UserManager.getInstance().queryOpenAds().getCount());
    }

    @Test
    public void failedJobIsRetriedOnTheNextMessage() throws Exception {
        AppServer.stop();
        send(1280);
        AppServer.start();
        send(1280);
        assertEquals(1, AppServer.mobileInfo().size());
        assertNotNull(AdCache.getInstance().nextAd(AdPosition.DEFAULT_POSITION));
    }

    /** Signs the user in as the sign-in path stores it and syncs the VIP status from the server. */
    private void signInWithVipDays(int days) {
        String token = AppServer.addUser(PHONE, "secret");
        AppServer.setVipDays(PHONE, days);
        ContentValues user = new ContentValues();
        user.put("number", PHONE);
        user.put("password", "secret");
        user.put("godin_id", AppServer.godinId(PHONE));
        user.put("token", token);
        app.getContentResolver().insert(UserManager2.USER_URI, user);
        assertTrue(new TaskRunner<Boolean>().execute(new TaskCallback<Boolean>() {
            @Override
            public Boolean call(StorageKey key) {
                return DailyTaskManager.getInstance().checkVip(key);
            }
        }).getValue());
    }

    @Test
    public void vipRemainFileHoldsTheVipStatus() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signInWithVipDays(30);
        VipInfoBean vip = UserManager2.getInstance().getVipInfo(AppServer.godinId(PHONE));

        DailyTaskManager.getInstance().writeVipRemain();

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
            assertEquals(AppServer.godinId(PHONE), in.readUTF());
        } finally {
            in.close();
        }
    }

    public static class Warnings {
        final List<AppEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            events.add(event);
        }
    }

    @Test
    public void vipEndingSoonIsWarnedOnceADay() throws Exception {
        Warnings warnings = new Warnings();
        EventBusManager.getInstance().register(warnings);
        try {
            signInWithVipDays(2);
            DailyTaskManager.getInstance().checkVipWarn();
            DailyTaskManager.getInstance().checkVipWarn();
        } finally {
            EventBusManager.getInstance().unregister(warnings);
        }
        assertEquals(1, warnings.events.size());
        assertEquals(13, warnings.events.get(0).getAction());
        assertEquals(2, ((VipInfoBean) warnings.events.get(0).getObj()).getRemain_days());
    }
}
