package com.evmenia.vssq.subsettings;

import app.core.UserManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import app.core.UpdateDialog3;

import com.wcleader.R;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The new-version screen a tapped update notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    @Before
    public void setUp() throws Exception {
        UpdateDialog3.dismiss();
        AppServer.start();
        UserManager.getInstance().refresh();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        UpdateDialog3.dismiss();
        AppServer.stop();
    }

    @Test
    public void showsTheVersionAndDownloadsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionActivity.class)
                .putExtra("downLoadPath", AppServer.url() + "/files/app.apk")
                .putExtra("version", "2.0")
                .putExtra("update_msg", "修复了已知问题");
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, intent).setup().get();
        assertEquals("V2.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复了已知问题",
                ((TextView) screen.findViewById(R.id.tv_updated_content_detail)).getText().toString());

        screen.findViewById(R.id.tv_button).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.btn_confirm).performClick();
        Intent installer = null;
        for (int i = 0; i < 250 && installer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while (installer == null && (next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    installer = next;
                }
            }
        }
        assertNotNull(installer);
    }

    @Test
    public void withoutExtrasTheButtonIsOff() {
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.tv_button).isEnabled());
    }
}
