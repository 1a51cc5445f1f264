/*
 * Drives the new-version screen through Robolectric in two cases. An intent carrying download
 * path, version and message extras must show the version prefixed with V and the message
 * unchanged, and its button must then show an update dialog. An intent with no extras must leave
 * that button disabled. setUp clears any update dialog still held statically, refreshes the user
 * store and reports external storage as mounted. tearDown clears the dialog again so it cannot
 * outlive the test.
 */
package com.evmenia.vssq.subsettings;

import app.core.UserManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import app.core.OptionalUpdateDialog;

import com.wcleader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The new-version screen a tapped update notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    @Before
    public void setUp() throws Exception {
        // OptionalUpdateDialog is dismissed through a static call, so a dialog from an earlier
        // test could still be showing; clearing it first keeps the later dialog check about this
        // test alone.
        OptionalUpdateDialog.dismiss();
        UserManager.getInstance().refresh();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        OptionalUpdateDialog.dismiss();
    }

    @Test
    public void showsTheVersionAndOffersTheUpdate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionActivity.class)
                .putExtra("downLoadPath", "http://127.0.0.1/files/app.apk")
                .putExtra("version", "2.0")
                .putExtra("update_msg", "修复了已知问题");
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, intent).setup().get();
        // The version extra 2.0 comes back as V2.0, while the message extra passes through as
        // given.
        assertEquals("V2.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复了已知问题",
                ((TextView) screen.findViewById(R.id.tv_updated_content_detail)).getText().toString());

        screen.findViewById(R.id.tv_button).performClick();
        // getLatestDialog returns the last dialog shown in the process, even a dismissed one, so
        // isShowing is what proves the click opened a live dialog.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
    }

    @Test
    public void withoutExtrasTheButtonIsOff() {
        // Built with no intent at all, so the screen has no path or version to offer.
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.tv_button).isEnabled());
    }
}
