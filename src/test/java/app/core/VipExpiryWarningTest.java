/*
 * Sets the signed-in user's VIP days on the local server, has BuyVipPresenter fetch them and waits
 * until the stored remaining days match. It then starts MainLaucherActivity and looks for a
 * VipWarnDialog among the shown dialogs. Two remaining days must bring up the warning, whose buy
 * button opens the purchase screen, while thirty days must not.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evmenia.vssq.view.MainLaucherActivity;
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

/**
 * The main screen warns a VIP member whose membership ends within three days, and the warning
 * leads to the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipExpiryWarningTest {
    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Gives the user VIP days on the server and lets the app fetch its VIP status. */
    private static void vipDays(final int days) throws Exception {
        AppServer.setVipDays(TestSupport.PHONE, days);
        new BuyVipPresenter().refreshVipStatus();
        // Waiting on the stored value means the main screen reads the new days and not an earlier
        // status.
        TestSupport.await(() -> UserManager2.getInstance().getUserInfo().getRemain_days() == days);
    }

    @Test
    public void warningOpensPurchaseScreen() throws Exception {
        vipDays(2);
        MainLaucherActivity main = Robolectric.buildActivity(MainLaucherActivity.class).setup().get();
        // Looked up right after setup with no waiting, so the warning must already be shown by the
        // time setup returns.
        Dialog dialog = warning();
        assertTrue(dialog.isShowing());
        // The stored value is 2 but the expected text shows 3, so the figure shown is worked out
        // from the stored days and is not copied from them.
        assertEquals("您的VIP会员还有 3 天到期，是否继续享受会员服务。",
                ((TextView) dialog.findViewById(R.id.tv_warn_content)).getText().toString());
        // The buy button starts BuyVipActivity from the main screen. The test checks only the
        // class name.
        dialog.findViewById(R.id.bt_yes_buy).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.evmenia.vssq.ui.BuyVipActivity", next.getComponent().getClassName());
    }

    @Test
    public void noWarningWhileMoreThanThreeDaysRemain() throws Exception {
        vipDays(30);
        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        // As with the warning test, only a dialog shown during setup could be found here.
        assertNull(warning());
    }

    private static Dialog warning() {
        // Scans every dialog shown so far and returns the first VipWarnDialog, or null if there is
        // none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VipWarnDialog) {
                return dialog;
            }
        }
        return null;
    }
}
