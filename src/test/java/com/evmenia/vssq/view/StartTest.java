/*
 * Checks the launch route from DodgerActivity with AppServer running and the UserManager store
 * refreshed before each test. On a first launch the splash starts PrivacyGuideActivity and
 * finishes itself, and the guide's agree button starts DispatchAdsActivity. A later splash in the
 * same test skips the guide and goes straight to DispatchAdsActivity, which shows that agreeing is
 * remembered.
 */
package com.evmenia.vssq.view;

import app.core.UserManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evmenia.vssq.ui.PrivacyGuideActivity;
import com.quabedor.webusiness.view.DispatchAdsActivity;
import com.wcleader.R;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app icon: the splash hands the first launch to the privacy guide, later ones to the start
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call returns a different one,
     * or null once none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyGuideWhoseButtonOpensStartScreen() {
        DodgerActivity splash = Robolectric.buildActivity(DodgerActivity.class).create().get();
        Intent guideIntent = next(splash);
        assertEquals(PrivacyGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PrivacyGuideActivity guide = Robolectric.buildActivity(PrivacyGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_agree).performClick();
        assertEquals(DispatchAdsActivity.class.getName(), next(guide).getComponent().getClassName());

        // The agreement recorded by the guide makes this second splash skip it.
        DodgerActivity again = Robolectric.buildActivity(DodgerActivity.class).create().get();
        assertEquals(DispatchAdsActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
