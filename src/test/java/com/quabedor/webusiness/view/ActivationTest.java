/*
 * Drives DispatchAdsActivity, the start screen, against AppServer, whose replies are handled on
 * the main looper. setUp starts the server and refreshes UserManager before each test, and
 * tearDown stops the server, so every test begins with a running server. The first test grants the
 * phone-state permission and sets an IMEI, waits until the activate button is wired, and then
 * enters an empty code and a wrong one. The second test sets no IMEI, then checks that the screen
 * reports the failure and finishes once eight seconds of looper time have passed.
 */
package com.quabedor.webusiness.view;

import app.core.UserManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start screen's device activation: the server refuses it, so the licence code entry shows,
 * and a code the server refuses keeps the user there.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * The toast expected once the server refuses a code. It arrives on the main looper only later,
     * so the test compares against it inside await.
     */
    private static final String REFUSED = "授权码错误或已失效，请重新输入";

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void refusedActivationShowsCodeEntryWhichRefusesEmptyAndWrongCodes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        final DispatchAdsActivity screen = Robolectric.buildActivity(DispatchAdsActivity.class).setup().get();

        final TextView activate = screen.findViewById(R.id.tv_activate);
        // Runs the looper for up to 10 s until the button has a click listener, because setup
        // returning does not guarantee one yet and a click before then would do nothing.
        TestSupport.await(activate::hasOnClickListeners);
        // A dialog must have been created by this point, since getLatestDialog would otherwise be
        // null and this line would throw, but it must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activate.performClick();
        // The empty field is rejected synchronously: the toast is read with no looper run after
        // the click.
        assertEquals("请输入授权码", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ed_authorization)).setText(" 12345678 ");
        // The spaces around the code leave the field non-empty, so this click gets past the empty
        // check and goes on to the server.
        activate.performClick();
        TestSupport.await(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        // Asserted again because await gives up silently at its limit, even if the toast never
        // matched.
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused code must neither finish the screen nor start another one.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutImeiTheStartScreenSaysSoAndCloses() {
        // No IMEI is set in this test, so the failure toast is already there when setup returns.
        DispatchAdsActivity screen = Robolectric.buildActivity(DispatchAdsActivity.class).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("IMEI号获取失败"));

        // Advances the main looper's clock by 8 s and runs the delayed tasks due by then, which
        // show the network-failure toast and finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("网络请求失败，请退出后重新进入", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
