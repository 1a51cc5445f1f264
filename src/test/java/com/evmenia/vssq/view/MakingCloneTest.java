/*
 * Drives the clone-making flow under Robolectric against a local AppServer: the launcher's make
 * button, the one-time agreement screen, the naming screen, and the making screen that downloads a
 * clone package and hands it to the installer. The server starts once for the whole class and
 * stops after the last test. Each test first refreshes the UserManager store and the event bus,
 * and closes leftover dialogs when it ends. The framework never launches activities here: each
 * step reads the next started intent from the current activity's shadow and builds the target
 * activity from it, so the test follows the app's own screen order.
 */
package com.evmenia.vssq.view;

import app.core.UserManager;
import static com.evmenia.vssq.view.LauncherTest.dismissDialogs;
import static com.evmenia.vssq.view.LauncherTest.install;
import static com.evmenia.vssq.view.LauncherTest.item;
import static com.evmenia.vssq.view.LauncherTest.packageBroadcast;
import static com.evmenia.vssq.view.LauncherTest.settle;
import static com.evmenia.vssq.view.LauncherTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import app.core.AdPosition;
import app.core.AgreementUtils;
import app.core.EventBusManager;
import app.core.Md5Utils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MakingCloneTest {

    /**
     * One server serves every test in the class; only the store and the event bus are reset per
     * test.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Before
    public void freshStore() throws Exception {
        // The store client is a process-wide static: bind it to this test's app, as a new process would.
        UserManager.getInstance().refresh();
        TestSupport.freshEventBus();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Dialogs left showing would otherwise be what ShadowDialog.getLatestDialog returns in the
     * next test.
     */
    @After
    public void tearDown() {
        dismissDialogs();
    }

    /**
     * Builds a MakingFsActivity through its full setup lifecycle with only the app_name extra, for
     * tests that need the making screen without going through naming.
     */
    private static MakingFsActivity making(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakingFsActivity.class);
        intent.putExtra("app_name", name);
        return Robolectric.buildActivity(MakingFsActivity.class, intent).setup().get();
    }

    @Test
    public void makeAsksForTheAgreementOnceThenOpensNaming() {
        install("com.tencent.mm", "微信", 1400, false);
        MainLaucherActivity launcher = start();

        // With the agreement not yet accepted, the first make click starts AppProtocolActivity
        // with from=2 instead of naming.
        launcher.clickMaking(null);
        Intent agreement = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(2, agreement.getIntExtra("from", 0));

        AppProtocolActivity protocol = Robolectric.buildActivity(AppProtocolActivity.class, agreement).setup().get();
        settle();
        // The have-read box is ticked before the button, and only then does the button lead on to
        // UserDefinedActivity.
        protocol.findViewById(R.id.cb_have_read).performClick();
        // butterknife's click listener takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        protocol.findViewById(R.id.tv_button).performClick();
        assertEquals(UserDefinedActivity.class.getName(),
                shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());

        // The acceptance is remembered: the second make click goes straight to naming with no
        // agreement screen.
        launcher.clickMaking(null);
        assertEquals(UserDefinedActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void makeRefusesAnOldWeChatAndAFullQuota() {
        // Version code 1139 is refused with the low-version toast, while 1140 gets past that check
        // to the quota check.
        install("com.tencent.mm", "微信", 1139, false);
        MainLaucherActivity launcher = start();
        launcher.clickMaking(null);
        assertEquals("您当前微信的版本太低~请先升级微信哟", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm", "微信", 1140, false);
        // The loop installs com.wcleader_001 to com.wcleader_005, and five clones fill the quota,
        // so the next make click shows the full-quota toast and starts nothing.
        for (int i = 1; i <= 5; i++) {
            install("com.wcleader_00" + i, "分身" + i, 5, true);
        }
        // The launcher is built again after the installs, so its checks run on the new package
        // set.
        launcher = start();
        launcher.clickMaking(null);
        assertEquals("最多安装五个哟，太多了手机会累~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void twoClonesMadeFromEmptySlotsGetNumbersOneAndTwoAndShowOnTheGrid() throws Exception {
        install("com.tencent.mm", "微信", 1400, false);
        AgreementUtils.putBoolean(SettingsApplication.getInstance().getVersionName(), false);
        MainLaucherActivity launcher = start();
        for (int n = 1; n <= 2; n++) {
            // com.godinsec.app0 is the grid's empty slot, and clicking it opens the naming screen.
            item(launcher, "com.godinsec.app0").performClick();
            UserDefinedActivity naming = Robolectric.buildActivity(UserDefinedActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            EditText name = naming.findViewById(R.id.et_name);
            assertEquals("领航分身" + n, name.getText().toString());
            // The field caps the name at 10 characters: the 5-character default for n=1 plus seven
            // appended keeps only the first five of them.
            name.append("一二三四五六七");
            assertEquals("领航分身" + n + "一二三四五", name.getText().toString());
            naming.findViewById(R.id.tv_making).performClick();
            MakingFsActivity making = Robolectric.buildActivity(MakingFsActivity.class,
                    shadowOf(naming).getNextStartedActivity()).setup().get();

            // The clone's number is the channel it is asked for with, which names its file.
            Intent installer = TestSupport.awaitInstaller();
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // For n=1 the file name starts with "1_" and for n=2 with "2_", matching the
            // channel_md5(url).apk name built in backAsksBeforeStoppingAndAStopMakesNothing.
            assertTrue(installer.getData().getLastPathSegment().startsWith(n + "_"));
            // Even a cancelled install finishes both the making and the naming screen.
            shadowOf(making).receiveResult(installer, Activity.RESULT_CANCELED, null);
            assertTrue(making.isFinishing());
            assertTrue(naming.isFinishing());

            // Installing the package and sending ACTION_PACKAGE_ADDED stands for the user
            // finishing the install, and settle lets the launcher handle the broadcast.
            install("com.wcleader_00" + n, "领航分身" + n, 1, true);
            packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.wcleader_00" + n, false);
            settle();
            // The first clone brings the accessibility tip.
            Dialog tip = ShadowDialog.getLatestDialog();
            // Only the first pass must show a dialog holding the cb_choice box; on the second pass
            // the tip must not appear.
            assertEquals(n == 1, tip != null && tip.isShowing() && tip.findViewById(R.id.cb_choice) != null);
            dismissDialogs();
        }
        // The two lookups are the check that both clones now show on the launcher grid.
        item(launcher, "com.wcleader_001");
        item(launcher, "com.wcleader_002");
    }

    @Test
    public void namingWithoutNetworkAsksToCheckIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the make click on the naming screen stops at the check-network
        // toast and starts no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserDefinedActivity naming = Robolectric.buildActivity(UserDefinedActivity.class).setup().get();

        naming.findViewById(R.id.tv_making).performClick();

        assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(naming).getNextStartedActivity());
    }

    @Test
    public void failedDownloadsGiveTheirToastsAndClose() {
        MakingFsActivity making = making("分身");
        settle();
        // Asking for a path the server does not have ends in the download-failed toast and
        // finishes the making screen.
        making.presenter.loadAvatar(AppServer.url() + "/files/missing.apk");
        settle();
        assertEquals("下载失败~请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(making.isFinishing());

        MakingFsActivity full = making("分身");
        // An action-5 event whose message reports EACCES is shown as the out-of-resources toast
        // and also finishes the screen.
        AppEvent event = new AppEvent();
        event.setAction(5);
        event.setObj("open failed: EACCES (Permission denied)");
        EventBusManager.getInstance().post(event);
        assertEquals("内存资源不足", ShadowToast.getTextOfLatestToast());
        assertTrue(full.isFinishing());
    }

    @Test
    public void backAsksBeforeStoppingAndAStopMakesNothing() throws Exception {
        // The name for channel 1 is "1_" plus the MD5 of the download URL plus ".apk". Deleting
        // the file first makes the final exists check mean nothing was written during this test.
        File clone = new File(AdPosition.DOWNLOAD_DIR,
                "1_" + Md5Utils.md5Text(AppServer.url() + "/files/clone.apk?channel=1") + ".apk");
        clone.delete();
        // Only create runs, so back is pressed before the activity is started or resumed.
        ActivityController<MakingFsActivity> controller = Robolectric.buildActivity(MakingFsActivity.class,
                new Intent().putExtra("app_name", "分身")).create();
        MakingFsActivity making = controller.get();

        making.onBackPressed();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop.isShowing());
        // Cancel closes the stop dialog and leaves the making screen running.
        stop.findViewById(R.id.tv_cancel).performClick();
        assertFalse(stop.isShowing());
        assertFalse(making.isFinishing());

        // Stopped while the download address is still on its way.
        making.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(making.isFinishing());
        // Destroying the activity and settling lets pending work run out, and the clone file must
        // still not exist afterwards.
        controller.destroy();
        settle();
        assertFalse(clone.exists());
    }
}
