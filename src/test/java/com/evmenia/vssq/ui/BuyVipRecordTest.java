/*
 * Checks that the order records screen lists the signed-in user's server orders with the paid one
 * on top. Each test starts the stub AppServer and refreshes the user store, and stops the server
 * afterwards. The test places two orders through BuyVipPresenter, waiting for the server to record
 * each before the next. It marks the first order paid and only then opens the screen, whose list
 * fills asynchronously.
 */
package com.evmenia.vssq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import app.core.BuyVipPresenter;
import app.core.UserManager;
import app.core.UserManager2;

import com.evmenia.vssq.bean.UserInfo;
import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The order records list the signed-in user's orders, paid ones first.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipRecordTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void recordsListTheUsersOrdersPaidFirst() throws Exception {
        TestSupport.signIn();
        UserInfo user = UserManager2.getInstance().getUserInfo();
        new BuyVipPresenter().buyVipWare(user.getGodin_id(), "3", user.getToken());
        // buyVipWare returns before the server holds the order, so the test polls until an order
        // number appears and captures it before the second order replaces it.
        TestSupport.await(() -> AppServer.lastOrderNumber() != null);
        final String yearOrder = AppServer.lastOrderNumber();
        new BuyVipPresenter().buyVipWare(user.getGodin_id(), "1", user.getToken());
        // Waiting for a different number ensures the second order exists before the first is
        // marked paid.
        TestSupport.await(() -> !yearOrder.equals(AppServer.lastOrderNumber()));
        AppServer.markPaid(yearOrder);

        BuyVipRecordActivity screen = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.orderList);
        // The adapter count includes footer rows, so more rows than footers means the orders have
        // loaded.
        TestSupport.await(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Row 0 is the paid ware-3 order and row 1 the unpaid ware-1 order, at ￥128.00 and its own
        // name.
        assertEquals("年度会员", row(list, 0, R.id.order_name));
        assertEquals(yearOrder, row(list, 0, R.id.order_number));
        assertEquals("￥128.00", row(list, 0, R.id.order_price));
        assertEquals("月度会员", row(list, 1, R.id.order_name));

        screen.findViewById(R.id.image_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a fresh row view for the position from the adapter, rather than reading laid-out
     * children, and returns the text of one TextView in it.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
