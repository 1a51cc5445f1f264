/*
 * Checks the launcher home screen against a stub AppServer started once for the whole class. It
 * covers the clone grid and its placeholder slots, the banner's show count, tap and long-press
 * menus, package removal, frame updates, the optimize scan, and the TMAw1 ad shown only to non-VIP
 * users. Helpers install fake packages and deliver package broadcasts by hand. start launches the
 * activity and settles it by alternating sleeps with main-looper runs, so io-thread results land.
 * items reads grid views across ViewPager pages. Each test refreshes the store and event bus first
 * and dismisses shown dialogs afterwards.
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.LauncherAppManager;
import app.core.LauncherAppStatusComparator;
import app.core.PrefKeys;
import app.core.PrefsWriter;
import app.core.UserManager;
import app.core.UserManager2;

import com.evmenia.vssq.bean.LauncherApp;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Started once per class rather than per test, unlike the other test classes, so the server
     * lives across all tests here.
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

    /** Dialogs kept in static fields (the update dialogs) must not stay showing for later tests. */
    @After
    public void tearDown() {
        dismissDialogs();
    }

    /**
     * Static and package-private so other tests can reuse it; it dismisses every dialog
     * ShadowDialog recorded as shown, whether or not still open.
     */
    static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** Lets the io threads finish and runs what they posted to the main thread. */
    static void settle() {
        // 30 rounds of a 30 ms sleep plus 50 ms of looper time give background threads about 0.9 s
        // of real time and posted work 1.5 s of looper time.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers of settle need no throws clause.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Installs a package; a launchable one gets a launcher activity. */
    static void install(String pkg, String label, int versionCode, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(info);
        if (launchable) {
            // The launch entry is named after the package, e.g. com.wcleader_001.Main, and gets a
            // MAIN/LAUNCHER filter so a launch query resolves to it.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Hands a package broadcast to the receivers that the package manager resolves for it, as
     * Android would (Robolectric does not send the system's package broadcasts).
     */
    static void packageBroadcast(String action, String pkg, boolean replacing) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        // Idling the main looper delivers the broadcast to registered receivers before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainLaucherActivity start() {
        MainLaucherActivity activity = Robolectric.buildActivity(MainLaucherActivity.class).setup().get();
        // setup runs the activity through resume; settle then waits out the background loading of
        // the grid.
        settle();
        return activity;
    }

    /** The grid's item views, page by page. */
    static List<View> items(MainLaucherActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_recommend);
        List<View> items = new ArrayList<>();
        for (int p = 0; p < pager.getChildCount(); p++) {
            // Each page's first child is taken as its grid; only laid-out children are collected,
            // so rows not attached to the RecyclerView are not listed.
            RecyclerView grid = (RecyclerView) ((ViewGroup) pager.getChildAt(p)).getChildAt(0);
            for (int i = 0; i < grid.getChildCount(); i++) {
                items.add(grid.getChildAt(i));
            }
        }
        return items;
    }

    static View item(MainLaucherActivity activity, String pck) {
        for (View item : items(activity)) {
            // Every grid item is tagged with its LauncherApp; a tag of another type would fail
            // with a ClassCastException.
            if (pck.equals(((LauncherApp) item.getTag()).getPck())) {
                return item;
            }
        }
        throw new AssertionError(pck + " not on the grid");
    }

    @Test
    public void gridListsClonesBeforePlaceholdersAndBannerRecordsItsShow() {
        install("com.wcleader_001", "分身一", 5, true);
        install("com.wcleader_002", "分身二", 5, true);
        ContentValues ad = new ContentValues();
        ad.put("ad_id", 71);
        ad.put("position", AdPosition.LAUNCHER_TOP);
        ad.put("display_number", 5);
        ad.put("carousel", 0);
        ad.put("source", 0);
        ad.put("icon", AppServer.url() + "/files/ad_banner.png");
        ad.put("icon_desk_link", "");
        // The banner row for the top launcher position, ad id 71, is written straight into the
        // store, and AdCache reloads so the activity finds it at start.
        UserManager.getInstance().insertBannerAd(ad);
        AdCache.getInstance().loadAds();

        MainLaucherActivity activity = start();

        List<String> shown = new ArrayList<>();
        for (View item : items(activity)) {
            shown.add(((LauncherApp) item.getTag()).getPck());
        }
        // The installed clones come first in install order, then placeholders: 2 clones plus 5
        // placeholder slots make the 7 items.
        assertEquals(Arrays.asList("com.wcleader_001", "com.wcleader_002"), shown.subList(0, 2));
        assertEquals(7, shown.size());
        // The placeholders are checked by membership only, not by position.
        assertTrue(shown.subList(2, 7).containsAll(Arrays.asList("com.godinsec.app0", "com.godinsec.app4")));
        assertEquals("分身一", ((TextView) item(activity, "com.wcleader_001").findViewById(R.id.tv_app_name)).getText());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bv)).getChildCount());
        // One banner view on screen records a count of 1 under the key 71 in the banner stats
        // prefs.
        assertEquals(1, PrefsWriter.getInt(PrefKeys.BannerStats.BANNER_STATS, "71", 0));
    }

    @Test
    public void statusSortPutsTheHighestFirstAndAnEmptyStatusLast() {
        List<LauncherApp> apps = new ArrayList<>();
        for (String status : new String[]{"1", "", "2"}) {
            LauncherApp app = new LauncherApp();
            app.setStatus(status);
            apps.add(app);
        }
        Collections.sort(apps, new LauncherAppStatusComparator());
        List<String> sorted = new ArrayList<>();
        for (LauncherApp app : apps) {
            sorted.add(app.getStatus());
        }
        // Sorting statuses 1, empty, 2 gives 2, 1, empty: highest first, the empty status last.
        assertEquals(Arrays.asList("2", "1", ""), sorted);
    }

    @Test
    public void tappingAnInstalledCloneLaunchesIt() {
        // A non-launchable package is installed next to the clone; tapping the clone must start
        // the clone's own package and finish the launcher.
        install("com.tencent.mm", "微信", 1400, false);
        install("com.wcleader_001", "分身一", 5, true);
        MainLaucherActivity activity = start();

        item(activity, "com.wcleader_001").performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.wcleader_001", started.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnEmptySlotWithoutWeChatAsksForIt() {
        MainLaucherActivity activity = start();

        // com.godinsec.app0 is a placeholder slot; with no suitable package installed, the tap
        // shows a toast and starts nothing.
        item(activity, "com.godinsec.app0").performClick();

        assertEquals("请先将微信下载在手机中哟~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void muteFromTheLongPressMenuIsStoredAndShown() {
        install("com.wcleader_001", "分身一", 5, true);
        MainLaucherActivity activity = start();

        item(activity, "com.wcleader_001").performLongClick();
        // The long-press menu is a PopupWindow, fetched through the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView mute = menu.getContentView().findViewById(R.id.tv_no_disturbing);
        assertEquals("消息免打扰", mute.getText());
        mute.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming the mute stores it in the background, so settle runs before the stored state
        // is read.
        settle();

        // The mute is read back through LauncherAppManager.isHidden, and the menu label must flip
        // on the next long press.
        assertTrue(LauncherAppManager.getInstance().isHidden("com.wcleader_001"));
        item(activity, "com.wcleader_001").performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("取消免打扰", ((TextView) menu.getContentView().findViewById(R.id.tv_no_disturbing)).getText());
    }

    @Test
    public void uninstalledCloneLeavesTheGridAndIsReportedOnce() throws Exception {
        install("com.wcleader_001", "分身一", 5, true);
        MainLaucherActivity activity = start();

        item(activity, "com.wcleader_001").performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_uninstall).performClick();
        // The uninstall entry only starts ACTION_DELETE; the test performs the removal itself and
        // sends PACKAGE_REMOVED with replacing false.
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).deletePackage("com.wcleader_001");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.wcleader_001", false);
        settle();

        for (View item : items(activity)) {
            assertNotEquals("com.wcleader_001", ((LauncherApp) item.getTag()).getPck());
        }
        // Counts statistics rows whose pagename is REMOVED_ plus the package; exactly one shows
        // the removal was reported once.
        int reports = 0;
        try (Cursor events = UserManager.getInstance().getStatisticsCursor()) {
            while (events.moveToNext()) {
                reports += "REMOVED_com.wcleader_001".equals(events.getString(events.getColumnIndex("pagename"))) ? 1 : 0;
            }
        }
        assertEquals(1, reports);
    }

    @Test
    public void frameUpdateGoesOnToTheNextCloneOnceOneIsReplaced() throws Exception {
        // Both clones are installed at version 0, and starting then shows a dialog with an update
        // button.
        install("com.wcleader_001", "分身一", 0, true);
        install("com.wcleader_002", "分身二", 0, true);
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        // Backing out of the accessibility tip goes on with the update.
        ShadowDialog.getLatestDialog().cancel();
        // awaitInstaller returns the installer intent; the first one's file name starts with 1_.
        assertTrue(TestSupport.awaitInstaller().getData().getLastPathSegment().startsWith("1_"));

        // Reinstalling the first clone at version 1 with a replacing PACKAGE_ADDED marks it
        // replaced, and the next installer's file name starts with 2_.
        install("com.wcleader_001", "分身一", 1, true);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.wcleader_001", true);
        assertTrue(TestSupport.awaitInstaller().getData().getLastPathSegment().startsWith("2_"));
    }

    @Test
    public void optimizeShowsProcessesClosedAndMemoryFreed() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{"com.example.one", "com.example.two"}) {
            // Two cached background processes, each holding one package, are set on the shadow
            // ActivityManager.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[]{pkg});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
        }
        shadowOf(am).setProcesses(processes);
        MainLaucherActivity activity = start();

        activity.clickOptimize(null);
        // 3.3 s of looper time covers the scan's delayed steps, and settle then drains the
        // background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        settle();

        Dialog result = ShadowDialog.getLatestDialog();
        String speed = ((TextView) result.findViewById(R.id.scan_result1)).getText().toString();
        // The percentage is matched as a range of 5 to 8, with exactly 2 processes closed.
        assertTrue(speed, speed.matches("手机提速  [5-8]%  关闭进程 2 个"));
        assertEquals("清理内存 0 M", ((TextView) result.findViewById(R.id.scan_result2)).getText());
        // The shadow keeps the last package passed for killing, so com.example.two shows the loop
        // reached the second process.
        assertEquals("com.example.two", shadowOf(am).getBackgroundPackage());
        // The manifest must grant KILL_BACKGROUND_PROCESSES for the scan to close processes.
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.getPackageManager().checkPermission(
                Manifest.permission.KILL_BACKGROUND_PROCESSES, activity.getPackageName()));
    }

    @Test
    public void onlyNonVipUsersGetTheTmAd() {
        // The first start seeds the placeholder slots that the TM ad is keyed on.
        start().finish();
        // The second start, still without a VIP user, fills the TMAw1 container.
        MainLaucherActivity nonVip = start();
        assertTrue(((ViewGroup) nonVip.findViewById(R.id.TMAw1)).getChildCount() > 0);

        ContentValues user = new ContentValues();
        user.put("godin_id", "g1");
        user.put("remain_days", 30);
        user.put("valid_time", "2099-01-01");
        // A user row with 30 remaining days is inserted through the content resolver, so the next
        // start sees a VIP and leaves TMAw1 empty.
        RuntimeEnvironment.getApplication().getContentResolver().insert(UserManager2.USER_URI, user);
        MainLaucherActivity vip = start();
        assertEquals(0, ((ViewGroup) vip.findViewById(R.id.TMAw1)).getChildCount());
    }
}
