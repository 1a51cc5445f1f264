/*
 * Exercises the open-screen ad path with no server running. setUp grants the phone, storage and
 * location permissions, sets an IMEI on the telephony shadow and under KEY_IMEI, refreshes the
 * store and marks the device active for today. Each test stores ad rows, and dispatch loads them
 * into AdCache, runs DispatchAdsActivity and builds the ad screen it starts. Here, rows with
 * source 1 for the TOP position lead to TencentAdSplashActivity, and a source 0 row with no
 * position leads to AdOneSelfSplahActivity. Time moves only through the main looper's idleFor,
 * which drives the skip countdown.
 */
package com.evmenia.vssq.view.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.AgreementUtils;
import app.core.DailyTaskManager;
import app.core.PrefKeys;
import app.core.PrefsWriter;
import app.core.UserManager;

import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahWebViewActivity;
import com.qq.e.ads.splash.SplashAD;
import com.quabedor.webusiness.view.DispatchAdsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Open-screen ads: the start screen of an activated device picks a stored ad for its position and
 * opens its ad screen, which shows it and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000003");
        UserManager.getInstance().refresh();
        // Activated today, as an accepted activation leaves it (the licence stand-in accepts none).
        // DateUtils.isToday reads the host's clock, which starts in the past: set it to now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PrefsWriter.put(DailyTaskManager.ONE_DAY_JOB_NAME, DailyTaskManager.ACTIVE_KEY, System.currentTimeMillis());
        AgreementUtils.putString(AgreementUtils.KEY_IMEI, "860000000000003");
    }

    @After
    public void tearDown() {
        // noFill is a static on SplashAD, so without this reset a test that sets it would make
        // later ads fail too.
        SplashAD.noFill = false;
    }

    /** Stores an open-screen ad row as AdsNetManager does (skip_time already ×1000). */
    private void storeAd(int adId, int source, int sort, String iconPath, String link) {
        ContentValues values = new ContentValues();
        values.put("ad_id", adId);
        values.put("display_number", 5);
        // sort orders the ads for a position: in failedAdFallsThroughToNextAdThenMain, 103 with
        // sort 1 is what AdCache offers after the first ad fails.
        values.put("sort", sort);
        // 3000 ms yields the three-second countdown that starts at "跳过 3".
        values.put("skip_time", 3000);
        values.put("source", source);
        values.put("app_link", link);
        values.put("icon_path", iconPath);
        UserManager.getInstance().insertOpenAd(values);
    }

    /**
     * Loads the stored ads into the ad cache, as the ad job does, then starts the start screen
     * (for the ad position, when given) and the ad screen it opens. No server runs: the start
     * screen's daily ad fetch fails and leaves the stored ads as they are.
     */
    private <T extends Activity> T dispatch(Integer position, Class<T> adScreen) {
        // Loading runs before the start screen, so the cache holds the rows this test just stored.
        AdCache.getInstance().loadAds();
        Intent start = new Intent(app, DispatchAdsActivity.class);
        // A null position leaves the extra out, so DispatchAdsActivity uses its default position,
        // and the own-ad test relies on that.
        if (position != null) {
            start.putExtra(AdPosition.EXTRA_AD_POSITION, position);
        }
        DispatchAdsActivity dispatch = Robolectric.buildActivity(DispatchAdsActivity.class, start).setup().get();
        Intent ad = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(adScreen.getName(), ad.getComponent().getClassName());
        T activity = Robolectric.buildActivity(adScreen, ad).setup().get();
        // Idling runs what the ad screen posted during setup, so a countdown tick or a failure
        // handler has its effect before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the class name of the next started activity, or null if none was started, so
     * assertNull means the screen has not moved on yet.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashAdPresentsCountsDownToMainAndCountsItsShow() {
        storeAd(102, 1, 1, null, "");
        TencentAdSplashActivity ad = dispatch(AdPosition.TOP, TencentAdSplashActivity.class);

        assertEquals(View.VISIBLE, ad.mSkipView.getVisibility());
        assertEquals("跳过 3", ad.mSkipView.getText().toString());
        assertNull(next(ad));
        // Two seconds take the countdown from 3 to 1. Two more pass its end, and the screen opens
        // the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过 1", ad.mSkipView.getText().toString());
        assertNull(next(ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainLaucherActivity.class.getName(), next(ad));
        // The show is counted once under the ad id "102" in the APP_STATS prefs.
        assertEquals(1, PrefsWriter.getInt(PrefKeys.AppStats.APP_STATS, "102", 0));
    }

    @Test
    public void skipGoesToMainAtOnce() {
        storeAd(102, 1, 1, null, "");
        TencentAdSplashActivity ad = dispatch(AdPosition.TOP, TencentAdSplashActivity.class);

        // The skip click leaves at once, without waiting for the countdown.
        ad.mSkipView.performClick();
        assertEquals(MainLaucherActivity.class.getName(), next(ad));
    }

    @Test
    public void failedAdFallsThroughToNextAdThenMain() {
        storeAd(102, 1, 2, null, "");
        storeAd(103, 1, 1, null, "");
        // With noFill set, the first ad fails, so its screen starts another
        // TencentAdSplashActivity for the next stored ad. That one fails too and falls through to
        // the main screen.
        SplashAD.noFill = true;

        Activity first = dispatch(AdPosition.TOP, TencentAdSplashActivity.class);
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
        // The image is copied into the app's files dir because icon_path must name a local file
        // the ad screen loads.
        Files.copy(new File("stubs/data/files/ad_open.png").toPath(), image.toPath());
        String link = "http://127.0.0.1/files/ad.html";
        storeAd(101, 0, 2, image.getPath(), link);
        AdOneSelfSplahActivity ad = dispatch(null, AdOneSelfSplahActivity.class);

        assertEquals(View.VISIBLE, ad.mOneselfAd.getVisibility());
        assertNotNull(ad.mOneselfAd.getDrawable());
        // A click on the image opens the web-view screen, which loads the row's app_link
        // unchanged.
        ad.mOneselfAd.performClick();
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(AdOneSelfSplahWebViewActivity.class.getName(), web.getComponent().getClassName());

        AdOneSelfSplahWebViewActivity page = Robolectric.buildActivity(AdOneSelfSplahWebViewActivity.class, web).setup().get();
        assertEquals(link, shadowOf(page.mWvOneselfWeb).getLastLoadedUrl());
    }
}
