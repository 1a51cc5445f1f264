package com.evmenia.vssq.view.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.RouteUtils;
import app.core.UserManager;

import com.evmenia.vssq.appbase.BaseAdsActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahWebViewActivity;
import com.qq.e.ads.splash.SplashAD;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Open-screen ads: an ad stored as the ad job stores it is routed and shown as the start screen's
 * showAdOrMain does (RouteUtils, then markAdShown), behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        UserManager.getInstance().refresh();
        // A fresh process: no ad cache yet, and the next ad event is the first.
        setStatic("instance", null);
        setStatic("openFirstCall", true);
    }

    @After
    public void tearDown() {
        SplashAD.noFill = false;
        AppServer.stop();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AdCache.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores an open-screen ad row as AdsNetManager does (skip_time already ×1000). */
    private void storeAd(int adId, int source, int sort, String iconPath, String link) {
        ContentValues values = new ContentValues();
        values.put("ad_id", adId);
        values.put("display_number", 5);
        values.put("sort", sort);
        values.put("skip_time", 3000);
        values.put("source", source);
        values.put("app_link", link);
        values.put("icon_path", iconPath);
        UserManager.getInstance().insertOpenAd(values);
    }

    /** What showAdOrMain does: the ad's route gives the screen, markAdShown the position. */
    private Activity showAd(final int position) {
        Class<? extends Activity> screen = RouteUtils.findActivityClass(AdCache.getInstance().nextAd(position).getRouteInfo());
        new BaseAdsActivity() {
            {
                markAdShown(position);
            }

            @Override
            protected int getLayoutResId() {
                return 0;
            }

            @Override
            protected void initData() {
            }
        };
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashAdPresentsCountsDownToMainAndReportsShow() throws Exception {
        storeAd(102, 1, 1, null, "");
        TencentAdSplashActivity ad = (TencentAdSplashActivity) showAd(AdPosition.TOP);

        assertEquals(View.VISIBLE, ad.mSkipView.getVisibility());
        assertEquals("跳过 3", ad.mSkipView.getText().toString());
        assertNull(next(ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过 1", ad.mSkipView.getText().toString());
        assertNull(next(ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainLaucherActivity.class.getName(), next(ad));

        TestSupport.await(() -> AppServer.adStatistics("open") > 0);
        assertEquals(1, AppServer.adStatistics("open"));
    }

    @Test
    public void skipGoesToMainAtOnce() {
        storeAd(102, 1, 1, null, "");
        TencentAdSplashActivity ad = (TencentAdSplashActivity) showAd(AdPosition.TOP);

        ad.mSkipView.performClick();
        assertEquals(MainLaucherActivity.class.getName(), next(ad));
    }

    @Test
    public void failedAdFallsThroughToNextAdThenMain() {
        storeAd(102, 1, 2, null, "");
        storeAd(103, 1, 1, null, "");
        SplashAD.noFill = true;

        Activity first = showAd(AdPosition.TOP);
        Intent nextAd = shadowOf(first).getNextStartedActivity();
        assertEquals(TencentAdSplashActivity.class.getName(), nextAd.getComponent().getClassName());
        assertEquals(103, AdCache.getInstance().nextAd(AdPosition.TOP).getAdId());

        Activity second = Robolectric.buildActivity(TencentAdSplashActivity.class, nextAd).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainLaucherActivity.class.getName(), next(second));
    }

    @Test
    public void ownAdShowsStoredImageAndOpensItsLink() throws Exception {
        File image = new File(app.getFilesDir(), "ad_open.png");
        Files.copy(new File("stubs/data/files/ad_open.png").toPath(), image.toPath());
        String link = AppServer.url() + "/files/ad.html";
        storeAd(101, 0, 2, image.getPath(), link);
        AdOneSelfSplahActivity ad = (AdOneSelfSplahActivity) showAd(AdPosition.DEFAULT_POSITION);

        assertEquals(View.VISIBLE, ad.mOneselfAd.getVisibility());
        assertNotNull(ad.mOneselfAd.getDrawable());
        ad.mOneselfAd.performClick();
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(AdOneSelfSplahWebViewActivity.class.getName(), web.getComponent().getClassName());

        AdOneSelfSplahWebViewActivity page = Robolectric.buildActivity(AdOneSelfSplahWebViewActivity.class, web).setup().get();
        assertEquals(link, shadowOf(page.mWvOneselfWeb).getLastLoadedUrl());
    }
}
