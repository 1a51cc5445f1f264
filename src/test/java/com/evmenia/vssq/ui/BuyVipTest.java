/*
 * Exercises the VIP purchase screen against the stub AppServer: the wares it loads, how an order
 * hands off to the pay screen through an action intent, and which pay outcomes grant VIP. open
 * builds the screen and waits for the ware list to fill. order picks the first ware, submits, and
 * returns the next started intent. dialogMessage reads the showing pay dialog. VIP days and the
 * deadline text change only when the server has the order marked paid, never from the pay screen's
 * result broadcast alone.
 */
package com.evmenia.vssq.ui;

import static com.wcleader.TestSupport.await;
import static com.wcleader.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.UserManager;
import app.core.UserManager2;

import com.evmenia.vssq.widget.VipTypeItemView;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;
import com.wcleader.stub.AppServer;
import com.wcleader.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The purchase screen: the server's wares, an order paid through the pay screen, and the VIP state
 * that only the server's reply grants.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {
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
     * Package-private so FreeVipTest can reuse it; the wares arrive asynchronously, so it waits
     * until the ware layout has children before returning.
     */
    static BuyVipActivity open() throws Exception {
        final BuyVipActivity screen = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        await(() -> ((LinearLayout) screen.findViewById(R.id.vip_type_layout)).getChildCount() > 0);
        return screen;
    }

    /**
     * Returned as a Callable so await can poll it until a dialog has been shown.
     */
    private static Callable<Boolean> dialogShown() {
        return () -> ShadowDialog.getLatestDialog() != null;
    }

    private static String text(BuyVipActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses the first ware, orders it and opens the screen the order's intent names. */
    private Intent order(BuyVipActivity screen) throws Exception {
        ((LinearLayout) screen.findViewById(R.id.vip_type_layout)).getChildAt(0).performClick();
        screen.findViewById(R.id.submit).performClick();
        // The submit goes to the server before any activity starts, so the test polls with peek,
        // which leaves the intent queued, then takes it with getNextStartedActivity.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.pay_message)).getText().toString();
    }

    @Test
    public void waresShowSortedWithPrices() throws Exception {
        signIn();
        BuyVipActivity screen = open();
        LinearLayout wares = screen.findViewById(R.id.vip_type_layout);
        // Three wares are expected in price order, ￥15.00, ￥39.00 and ￥128.00, each with its name
        // in the same position.
        assertEquals(3, wares.getChildCount());
        String[] names = {"月度会员", "季度会员", "年度会员"};
        String[] prices = {"￥15.00", "￥39.00", "￥128.00"};
        for (int i = 0; i < 3; i++) {
            VipTypeItemView item = (VipTypeItemView) wares.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.vip_type_name)).getText().toString());
            assertEquals(prices[i], ((TextView) item.findViewById(R.id.vip_type_price)).getText().toString());
        }
        assertEquals(screen.getString(R.string.not_vip), text(screen, R.id.deadlineText));

        wares.getChildAt(1).performClick();
        assertTrue(wares.getChildAt(1).isSelected());
        // Selecting the second ware puts its price, with two leading spaces and the ¥ sign, into
        // the submit button's text.
        assertEquals(screen.getString(R.string.vip_buy_submit, "  ¥39.00"), text(screen, R.id.submit));
    }

    @Test
    public void orderOpensPayScreenWhichAnswersUnpaid() throws Exception {
        signIn();
        BuyVipActivity screen = open();
        Intent pay = order(screen);
        // The handoff is an implicit action intent; resolving it through the package manager
        // checks that WXPayEntryActivity is the activity declared for that action.
        assertEquals("com.wcleader.start_pay_action", pay.getAction());
        assertEquals(WXPayEntryActivity.class.getName(),
                screen.getPackageManager().resolveActivity(pay, 0).activityInfo.name);

        // The pay screen finishes at once; with the order still unpaid on the server, the purchase
        // screen then shows the default pay message and stays non-VIP.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get().isFinishing());
        await(dialogShown());
        assertEquals(screen.getString(R.string.pay_def_message), dialogMessage());
        assertEquals(screen.getString(R.string.not_vip), text(screen, R.id.deadlineText));
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void paidOrderShowsPaidDialogAndVipDays() throws Exception {
        signIn();
        BuyVipActivity screen = open();
        Intent pay = order(screen);
        // The order is marked paid before the pay screen runs, so the screen's check afterwards
        // finds a paid order.
        AppServer.markPaid(AppServer.lastOrderNumber());
        Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
        // remain_days is polled because it updates only after the server's reply arrives.
        await(() -> UserManager2.getInstance().getUserInfo().getRemain_days() > 0);
        assertEquals(screen.getString(R.string.pay_succeed_message), dialogMessage());
        // The first ware, priced ￥15.00, grants 30 remaining days.
        assertEquals(30, UserManager2.getInstance().getUserInfo().getRemain_days());
        assertTrue(UserManager.getInstance().isVip());
        assertTrue(text(screen, R.id.deadlineText).startsWith("会员有效期至："));
    }

    @Test
    public void paySuccessWithoutServerPaymentGrantsNothing() throws Exception {
        signIn();
        BuyVipActivity screen = open();
        order(screen);
        // The pay screen's word alone is not a payment: the server's order stays unpaid.
        screen.sendBroadcast(new Intent("com.wcleader.request_wxpay_result").putExtra("errCode", 0));
        await(dialogShown());
        assertEquals(screen.getString(R.string.order_dispose_message), dialogMessage());
        assertEquals(screen.getString(R.string.not_vip), text(screen, R.id.deadlineText));
        assertFalse(UserManager.getInstance().isVip());

        // Closing the dialog drops the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();
        // The dialog click posts work to the main thread, so the looper is run before the
        // selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((LinearLayout) screen.findViewById(R.id.vip_type_layout)).getChildAt(0).isSelected());
    }

    @Test
    public void orderingWithoutUserOpensSignIn() throws Exception {
        // No signIn here, so the user store holds no user when the screen opens.
        BuyVipActivity screen = open();
        assertEquals(screen.getString(R.string.not_login), text(screen, R.id.userName));
        Intent next = order(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BuyVipActivity", next.getStringExtra("from"));
        // No order reached the server, so lastOrderNumber is still null.
        assertNull(AppServer.lastOrderNumber());

        screen.findViewById(R.id.image_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
