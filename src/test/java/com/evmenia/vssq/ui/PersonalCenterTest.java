/*
 * Checks the personal center screen with and without a signed-in user, against the stub AppServer.
 * With a user, it shows TestSupport.PHONE and the not-VIP text and hides the sign-in entry.
 * Without one, it shows the not-login text, and its entries open LoginActivity,
 * SystemMessagesActivity and WhiteListActivity. The share entry opens a dialog whose first grid
 * item starts a chooser wrapping an ACTION_SEND that carries the download URL.
 */
package com.evmenia.vssq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.core.ShareConstants;
import app.core.UserManager;

import com.evmenia.vssq.view.WhiteListActivity;
import com.quabedor.webusiness.ui.LoginActivity;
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
 * The personal center: the signed-in user's number and VIP state, or a sign-in entry, and its
 * entries to messages, hidden apps and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static String text(PersonalCenterActiivty screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls each see only the
     * screen their own click started.
     */
    private static String clickOpens(PersonalCenterActiivty screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsSignedInNumberAndNotVip() {
        TestSupport.signIn();
        PersonalCenterActiivty screen = Robolectric.buildActivity(PersonalCenterActiivty.class).setup().get();
        assertEquals(TestSupport.PHONE, text(screen, R.id.pc_phone));
        assertEquals(screen.getString(R.string.not_vip), text(screen, R.id.pc_vip));
        // The sign-in entry must be GONE, not merely invisible, once a user is signed in.
        assertEquals(View.GONE, screen.findViewById(R.id.pc_login).getVisibility());
    }

    @Test
    public void signInEntryAndOtherEntriesOpenTheirScreens() {
        PersonalCenterActiivty screen = Robolectric.buildActivity(PersonalCenterActiivty.class).setup().get();
        assertEquals(screen.getString(R.string.not_login), text(screen, R.id.pc_phone));
        screen.findViewById(R.id.pc_login).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The from extra names SettingsMainActivity as the origin of the sign-in request.
        assertEquals("SettingsMainActivity", login.getStringExtra("from"));

        assertEquals(SystemMessagesActivity.class.getName(), clickOpens(screen, R.id.pc_messages));
        assertEquals(WhiteListActivity.class.getName(), clickOpens(screen, R.id.pc_hidden_apps));

        screen.findViewById(R.id.pc_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView grid = share.findViewById(com.quabedor.share.R.id.gridView);
        // A row is built fresh from the share grid's adapter, and the click goes to its
        // share_item_layout view.
        grid.getAdapter().getView(0, null, grid).findViewById(com.quabedor.share.R.id.share_item_layout)
                .performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started intent is a chooser; the send intent it offers is carried in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ShareConstants.DOWNLOAD_URL));
    }
}
