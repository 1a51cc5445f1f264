/*
 * Checks the free VIP paths against the stub AppServer with a signed-in user. These are the
 * sign-in page's dailyAttendance call, the activation offer screen's button, and the activation
 * dialog the purchase screen shows on refresh. AppServer.setFreeVipOffer turns the offer on;
 * without it the server refuses and no VIP is granted. Grants arrive asynchronously, so each test
 * waits on remain_days, a toast or the deadline text before asserting.
 */
package com.evmenia.vssq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.core.UserManager;
import app.core.UserManager2;
import app.core.VipActivateDialog;

import com.evmenia.vssq.view.FreeVipDialogActivity;
import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Free VIP: the daily sign-in page and the activation offer grant VIP through ActivateVipMember
 * only when the server offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeVipTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
        // Every test needs a user, so sign-in runs in setUp after the store is refreshed and the
        // server is up.
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static FreeVipActivity openPage() {
        // The page URL points at the stub server's sign-in page path, so the page's calls reach
        // AppServer.
        Intent intent = new Intent().putExtra("url", AppServer.url() + "/mbp/share/sa/");
        return Robolectric.buildActivity(FreeVipActivity.class, intent).setup().get();
    }

    @Test
    public void dailySignInWithOfferActivatesVip() throws Exception {
        AppServer.setFreeVipOffer(true);
        openPage().dailyAttendance(1);
        TestSupport.await(() -> UserManager2.getInstance().getUserInfo().getRemain_days() > 0);
        assertEquals("免费会员已发送", ShadowToast.getTextOfLatestToast());
        // The free grant gives 7 remaining days, against 30 for the paid first ware in BuyVipTest.
        assertEquals(7, UserManager2.getInstance().getUserInfo().getRemain_days());
        assertTrue(UserManager.getInstance().isVip());
    }

    @Test
    public void dailySignInWithoutOfferGrantsNothing() throws Exception {
        openPage().dailyAttendance(1);
        // Without the offer no days ever arrive, so the test waits for the toast instead.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("活动已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void activationOfferActivatesVip() throws Exception {
        AppServer.setFreeVipOffer(true);
        FreeVipDialogActivity offer = Robolectric.buildActivity(FreeVipDialogActivity.class).setup().get();
        offer.findViewById(R.id.useVipButton).performClick();
        // The offer screen finishes at the click, before the grant lands, so the days are awaited
        // afterwards.
        assertTrue(offer.isFinishing());
        TestSupport.await(() -> UserManager2.getInstance().getUserInfo().getRemain_days() > 0);
        assertEquals(7, UserManager2.getInstance().getUserInfo().getRemain_days());
    }

    @Test
    public void vipStatusWithOfferShowsActivationDialog() throws Exception {
        AppServer.setFreeVipOffer(true);
        final BuyVipActivity screen = BuyVipTest.open();
        // With the offer on, a refresh makes the purchase screen show a VipActivateDialog.
        screen.onRefresh();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipActivateDialog);
        dialog.findViewById(R.id.useVipButton).performClick();
        // The deadline text changes only once activation completes; by then the dialog must
        // already be closed.
        TestSupport.await(() -> ((TextView) screen.findViewById(R.id.deadlineText)).getText().toString()
                .startsWith("会员有效期至："));
        assertFalse(dialog.isShowing());
        assertTrue(UserManager.getInstance().isVip());
    }
}
