/*
 * Drives the main screen's update check from start to end. Each test sets the server's latest
 * version code and forced flag relative to the installed versionCode, then launches
 * MainLaucherActivity. It finds the update dialog among the shown dialogs by its progress-bar
 * confirm button and by whether a cancel button exists. Clicking confirm downloads the APK from
 * the local server and should open the package installer, while stopping the server first makes
 * the download fail. Network type, the dialogs and the server are reset around every test, so no
 * state carries from one to the next.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.widget.CustomProgressBar;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * The app update the main screen asks the server for: optional and forced dialogs, the download
 * of the APK from the server stand-in and the installer it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private Application app;
    /**
     * The installed version. The server is given versionCode + 1 to offer an update and
     * versionCode to offer none.
     */
    private int versionCode;

    @Before
    public void setUp() throws Exception {
        // Update dialogs are static: close those left by screens of earlier tests.
        OptionalUpdateDialog.dismiss();
        ForcedUpdateDialog.dismiss();
        AppServer.start();
        UserManager.getInstance().refresh();
        app = RuntimeEnvironment.getApplication();
        versionCode = SettingsApplication.getInstance().getVersionCode();
        // Wi-Fi is the default so downloads start without asking. The mobile-data test switches
        // this before launching.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Dismisses every dialog shown during the test, not only update dialogs, so the next
        // test's ShadowDialog lookups do not find leftovers.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        OptionalUpdateDialog.dismiss();
        ForcedUpdateDialog.dismiss();
        AppServer.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the network that ConnectivityManager reports as active with a connected one of
        // the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Gives background threads a moment to post their results, then idles the main looper so those
     * posts run. It is used where no condition can be awaited, such as checking that nothing
     * appears.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown update dialog: the optional one has a cancel button, the forced one none. */
    private static Dialog updateDialog(boolean forced) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A CustomProgressBar confirm button marks an update dialog. A missing cancel button
            // decides whether the dialog counts as forced.
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_confirm) instanceof CustomProgressBar
                    && (dialog.findViewById(R.id.btn_cancel) == null) == forced) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog awaitUpdateDialog(boolean forced) throws Exception {
        TestSupport.await(() -> updateDialog(forced) != null);
        // Looks the dialog up again after the wait, because await only waits for the condition and
        // does not return the dialog.
        return updateDialog(forced);
    }

    private static String apkUrl() {
        return AppServer.url() + "/files/app.apk";
    }

    private static File downloadedFile() {
        // The path where the test expects the download: the MD5 of the URL plus ".temp" inside
        // AdPosition.DOWNLOAD_DIR.
        return new File(AdPosition.DOWNLOAD_DIR, Md5Utils.md5Text(apkUrl()) + ".temp");
    }

    @Test
    public void optionalUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // A version one above the installed one with forced flag 0 should produce the optional
        // dialog, which has a cancel button.
        AppServer.setAppUpdate(versionCode + 1, 0);
        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        Dialog dialog = awaitUpdateDialog(false);
        assertNotNull(dialog);
        assertEquals("立即更新", ((CustomProgressBar) dialog.findViewById(R.id.btn_confirm)).getText());

        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent installer = TestSupport.awaitInstaller();
        assertNotNull(installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file must be exactly as long as the served file, which shows the whole
        // APK arrived.
        assertEquals(new File("stubs/data/files/app.apk").length(), downloadedFile().length());
        // Once the installer opens, the confirm button shows its initial label again.
        assertEquals("立即更新", ((CustomProgressBar) dialog.findViewById(R.id.btn_confirm)).getText());
    }

    @Test
    public void pushedUpdateIsOfferedOnTheMainScreen() throws Exception {
        // An update can also arrive by push. Its extras carry the URL, version name and message.
        // Delivering it before the screen starts must still bring up the optional dialog.
        UMessage msg = new UMessage();
        msg.display_type = "notification";
        msg.extra = new HashMap<>();
        msg.extra.put("downloadUrl", apkUrl());
        msg.extra.put("newVersionName", "2.0");
        msg.extra.put("updateMsg", "修复问题");
        PushAgent.getInstance(app).deliver(msg);

        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        assertNotNull(awaitUpdateDialog(false));
    }

    @Test
    public void forcedUpdateIsNotClosedByBackOrAFailedDownload() throws Exception {
        // Forced flag 1 should bring up the dialog that has no cancel button, with its own confirm
        // label.
        AppServer.setAppUpdate(versionCode + 1, 1);
        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        Dialog dialog = awaitUpdateDialog(true);
        assertNotNull(dialog);
        assertEquals("确定升级", ((CustomProgressBar) dialog.findViewById(R.id.btn_confirm)).getText());

        // A full back press, key down and then key up, must leave the forced dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The forced check is due again at the next start.
        assertEquals(0L, PrefsWriter.getLong(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.WEBUSS_UPDATE_KEY, -1L));

        // Nor by a failed download: the button is set back for another try.
        AppServer.stop();
        // The server is stopped only after the dialog is up, so the failure happens in the
        // download and not in the version check.
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Waits for the failure toast. The dialog must stay open, the label must be restored, and
        // no download task may remain for the APK URL.
        TestSupport.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("确定升级", ((CustomProgressBar) dialog.findViewById(R.id.btn_confirm)).getText());
        assertFalse(DownloadManager.getInstance().hasTask(apkUrl()));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // Same version as installed, so no dialog is expected. The check time is still stored, and
        // the test waits on it.
        AppServer.setAppUpdate(versionCode, 0);
        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        // A positive stored check time shows the check has finished. Only after that does the
        // absence of a dialog mean anything.
        TestSupport.await(() -> PrefsWriter.getLong(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.WEBUSS_UPDATE_KEY, 0L) > 0L);
        assertTrue(PrefsWriter.getLong(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.WEBUSS_UPDATE_KEY, 0L) > 0L);
        // settle lets a dialog posted after the time was written show up before the test asserts
        // there is none.
        settle();
        assertNull(updateDialog(false));
        assertNull(updateDialog(true));
    }

    @Test
    public void onMobileDataTheDownloadWaitsForConsent() throws Exception {
        // On mobile data, the confirm click must bring up a second dialog and start no download
        // yet.
        network(ConnectivityManager.TYPE_MOBILE);
        AppServer.setAppUpdate(versionCode + 1, 0);
        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        Dialog update = awaitUpdateDialog(false);
        update.findViewById(R.id.btn_confirm).performClick();

        // The latest dialog must be a new one, not the update dialog itself.
        Dialog noWifi = ShadowDialog.getLatestDialog();
        assertTrue(noWifi != update && noWifi.isShowing());
        assertFalse(DownloadManager.getInstance().hasTask(apkUrl()));

        // Confirming in that dialog closes it and lets the download run through to the installer.
        noWifi.findViewById(R.id.btn_confirm).performClick();
        assertFalse(noWifi.isShowing());
        assertNotNull(TestSupport.awaitInstaller());
    }

    @Test
    public void failedDownloadToastsAndRestoresTheButton() throws Exception {
        AppServer.setAppUpdate(versionCode + 1, 0);
        Robolectric.buildActivity(MainLaucherActivity.class).setup();
        Dialog dialog = awaitUpdateDialog(false);
        // Stopped after the dialog appears, so only the download fails.
        AppServer.stop();

        View button = dialog.findViewById(R.id.btn_confirm);
        button.performClick();
        TestSupport.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The optional dialog's button gets its initial label back and the dialog stays open for
        // another try.
        assertEquals("立即更新", ((CustomProgressBar) button).getText());
        assertTrue(dialog.isShowing());
    }
}
