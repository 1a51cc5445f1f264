/*
 * Runs the launcher home screen: initViews sets up the top ad banner and, for non-VIP users, the
 * TMAwView ad, and initData registers for events, asks the LauncherPresenter for the app list and
 * update info, and registers a local VIP receiver and a package add/remove receiver. The presenter
 * hands the app list back through onAppsLoaded, which builds the paged grid and routes clicks. A
 * click launches an installed clone, starts an update check, or starts the making flow. AppEvent
 * codes from the event bus and the VipReceiver broadcasts drive installs, reloads and dialogs.
 * runOptimize chains a timed scan dialog into a result dialog that CleanHelper fills through
 * onCleanFinished, and onDestroy releases the banners, receivers, the TMAwView and the presenter's
 * observers.
 */
package com.evmenia.vssq.view;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.AdSlideListener;
import app.core.AdUtils;
import app.core.AgreementUtils;
import app.core.AppClickListener;
import app.core.AppGridAdapter;
import app.core.AppUtils;
import app.core.Bootstrap;
import app.core.CleanHelper;
import app.core.DailyTaskManager;
import app.core.EventBusManager;
import app.core.FileDownloader;
import app.core.ForcedUpdateDialog;
import app.core.LauncherAppManager;
import app.core.LauncherAppStatusComparator;
import app.core.LauncherPagerHelper;
import app.core.LauncherPresenter;
import app.core.LauncherView;
import app.core.MainHandler;
import app.core.NetworkUtils;
import app.core.CleanResultListener;
import app.core.RocketResultDialog;
import app.core.RocketScanDialog;
import app.core.SpKeys;
import app.core.SpUtils;
import app.core.StatisticsRecorder;
import app.core.StringUtils;
import app.core.ThreadPools;
import app.core.ToastUtils;
import app.core.UpdateDialog;
import app.core.OptionalUpdateDialog;
import app.core.UpdateIntervalChecker;
import app.core.UserManager;
import app.core.UserManager2;
import app.core.VipWarnDialog;
import app.core.WeakReferenceHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.ta.sdk.TMAwView;
import com.db.ta.sdk.TmListener;
import com.godinsec.bannerlib.view.BannerView;
import com.godinsec.virtual.helper.proto.AdInfo;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.utils.MonitorSysReceiver;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.ui.FreeVipActivity;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.evmenia.vssq.widget.GlideImageLoader;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher screen hosting the app grid pager, the ad banners, the optimize dialogs and, for
 * non-VIP users, the TM ad. It receives presenter callbacks through LauncherView and cleaning
 * results through CleanResultListener.
 */
public class MainLaucherActivity extends MVPBaseActivity implements LauncherView, CleanResultListener {

    private static final String LOG_TAG = "MainLaucherActivity";

    public static List<String> pendingPackages = new ArrayList<>();

    /**
     * Request code given to startActivityForResult in checkAccessibility; onActivityResult matches
     * it and calls enterLauncherApp whatever the resultCode is.
     */
    private static final int REQUEST_ACCESSIBILITY = 100;
    private BannerView topBanner;
    private ViewPager recommendPager;
    private LinearLayout pointLayout;
    private AppGridAdapter appAdapter;
    private Toast toast;
    /**
     * Set in onDownloadUrlReady to the app whose download address the presenter returned, even
     * when that address then turns out empty.
     */
    private LauncherApp downloadingApp;
    private VipReceiver vipReceiver;
    private MonitorSysReceiver packageReceiver;
    /**
     * Built at most once, from the first non-null VipInfoBean that event 13 brings; later events
     * show the same instance, so their remaining days are not applied.
     */
    private VipWarnDialog vipExpireDialog;
    /**
     * Set by event 6 to the app name it carries, and cleared to an empty string in onResume once
     * the making screen is opened; on other manufacturers it stays set.
     */
    private String pendingAppName;
    private TextView versionView;

    private TMAwView tmAdView;

    /**
     * Set to null after each scan finishes, so every runOptimize call builds a fresh scan dialog,
     * while the result dialog below is built once and reused.
     */
    private RocketScanDialog optimizeDialog;
    private RocketResultDialog optimizeResultDialog;
    /**
     * Assigned in initData; runOptimize and CleanHelper use it, so optimizing needs initData to
     * have run first.
     */
    private Context context;
    private TextView speedResultView;
    private TextView memoryResultView;
    private CleanHelper cleanHelper;
    private BannerView resultBanner;

    private AdInfo topAdInfo;
    private AdInfo resultAdInfo;

    /**
     * The same list instance goes to the adapter and to later checkFrameUpdate calls, so the
     * attendance entry and remote entries added in setupApps are part of it.
     */
    private ArrayList<LauncherApp> apps;
    /**
     * Holds the shorter side of the display after initViews, so the top banner keeps the same
     * height in portrait and landscape.
     */
    private int screenWidth;
    private Random random;

    private int unusedCounter;
    /**
     * Written only by setAccessibleFlag, which initData calls with the current VIP state.
     */
    boolean accessibleEnabled;

    private static final int SHOW_DIALOG = 1;
    /**
     * Created with the default constructor, so it uses the Looper of the thread that builds the
     * activity. A SHOW_DIALOG message opens FreeVipDialogActivity; VipReceiver posts it two
     * seconds after an activation broadcast, and onDestroy removes any message still waiting.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_DIALOG) {
                Intent intentWelcome = new Intent(MainLaucherActivity.this, FreeVipDialogActivity.class);
                startActivity(intentWelcome);
            }
        }
    };

    /* 自动轮播广告图片结果 */
    private List<String> adImages;
    /* 广告唯一ID */
    private int[] adIds;
    /* 广告跳转链接*/
    private List<String> adLinks;
    /**
     * Rebuilt by every showBanner call that has images. Its callbacks read the adIds and adLinks
     * fields when an event fires, and those fields hold whatever the most recent showBanner call
     * stored.
     */
    private AdSlideListener adSlideListener;
    /**
     * Ad ids already reported through recordAdShown for this activity instance; it is never
     * cleared, so each id is counted once per instance. contains scans the list linearly.
     */
    private ArrayList<Integer> shownAdIds = new ArrayList<>();

    /**
     * Delegates to newLauncherPresenter so that a subclass can supply a different presenter by
     * overriding that method.
     */
    @Override
    protected WeakReferenceHolder createPresenter() {
        return newLauncherPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // UserManager calls can throw RemoteException; it is only logged, so the manufacturer
        // check and daily notice below still run.
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                // Posts message 1024 to the shared MainHandler one second after each resume while
                // logged in; how it is handled is up to MainHandler.
                MainHandler.getInstance().sendEmptyMessageDelayed(1024, 1000);

                /* 如果是VIP，则移除天媒广告*/
                if (UserManager.getInstance().isVip()) {
                    // The view is destroyed and nulled, so later resumes and onDestroy skip it.
                    // loadTmAd is called only from initViews, so the ad does not come back while
                    // this instance lives.
                    if (null != tmAdView) {
                        tmAdView.setVisibility(View.GONE);
                        tmAdView.destroy();
                        tmAdView = null;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        String manufacturer = Build.MANUFACTURER;
        // Both spellings are compared because Build.MANUFACTURER is compared with equals, which is
        // case-sensitive. Clearing pendingAppName afterwards stops the making screen from opening
        // again on the next resume.
        if (!TextUtils.isEmpty(pendingAppName) && ("OPPO".equals(manufacturer) || "oppo".equals(manufacturer))) {
            ToastUtils.show("正在为您制作新版本");
            Intent intent = new Intent(MainLaucherActivity.this, MakingFsActivity.class);
            intent.putExtra("app_name", pendingAppName);
            startActivity(intent);
            pendingAppName = "";
        }
        // Runs on every resume, logged in or not; whether a notice appears is decided by
        // DailyTaskManager.
        DailyTaskManager.getInstance().showNoticeIfNeeded();
    }

    protected LauncherPresenter newLauncherPresenter() {
        return new LauncherPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created this
        // activity, not the newest one.
        setIntent(intent);
    }

    @Override
    protected void initViews() {
        // The app label is loaded only to build the page event name; NameNotFoundException is only
        // logged, and view setup below continues either way.
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            StatisticsRecorder.getInstance().recordPageEvent("展示" + appName + "桌面");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        topBanner = findViewById(R.id.bv);
        recommendPager = findViewById(R.id.vp_recommend);
        pointLayout = findViewById(R.id.ll_point);
        versionView = findViewById(R.id.tv_version);
        tmAdView = findViewById(R.id.TMAw1);
        random = new Random();

        /* 获取屏幕尺寸 */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The smaller of width and height is kept: for a 1080x1920 display screenWidth stays 1080,
        // and in landscape 1920x1080 it becomes 1080. loadTopAd, called just below, reads
        // screenWidth to size the banner, so it must come after this.
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenHeight < screenWidth) {
            screenWidth = screenHeight;
        }
        /* 加载顶部广告 */
        loadTopAd();

        // Only non-VIP users get the TMAwView ad here; if the VIP check throws RemoteException, no
        // ad is loaded.
        try {
            /* 非VIP用户加载天媒广告 */
            if (!UserManager.getInstance().isVip()) {
                loadTmAd();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initData() {
        // Needed for the @Subscribe handler onMessageEvent; onDestroy unregisters it.
        EventBusManager.getInstance().register(this);
        context = this;

        // The loaded list comes back through the LauncherView callback onAppsLoaded, which builds
        // the grid.
        if (presenter != null) {
            ((LauncherPresenter) presenter).initLauncherApps();
        }

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        versionView.setText("V" + SettingsApplication.getInstance().getVersionName());

        ((LauncherPresenter) presenter).loadUpdateInfo();
        ((LauncherPresenter) presenter).registerLauncherObserver();

        try {
            // The accessibility flag follows VIP state at startup; a RemoteException leaves it
            // false.
            setAccessibleFlag(UserManager.getInstance().isVip());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            if (UserManager.getInstance().isVip()) {
                // Only VIP users get the expiry check; a warning comes back, if at all, through
                // the event bus as action 13, handled in onMessageEvent.
                DailyTaskManager.getInstance().checkVipWarn();

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        /* 注册广播监听 */
        vipReceiver = new VipReceiver();
        // These three actions are received through LocalBroadcastManager, so only broadcasts sent
        // with the same local manager inside this process reach VipReceiver. onDestroy must
        // unregister the same receiver instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wcleader.ActivateVipReceiver");
        filter.addAction("com.wcleader.vipchange");
        filter.addAction("com.wcleader.cancel.update");
        LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).registerReceiver(vipReceiver, filter);
        // Since Android 8 package installs and removals reach only receivers registered at run time.
        packageReceiver = new MonitorSysReceiver();
        // The data scheme "package" is needed because package added and removed broadcasts carry
        // package: URIs; an action-only filter matches none of them.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        FileDownloader.download(AdPosition.LAUNCHER);
    }

    @Override
    public void onAppsLoaded(ArrayList<LauncherApp> apps) {
        setupApps(apps);
    }

    @Override
    public void checkAccessibility(boolean forResult) {
        // Nothing happens when accessibility is already enabled, including no onActivityResult
        // callback.
        if (!AppUtils.isAccessibilityEnabled(this)) {
            Intent accessibilityIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // Only when forResult is true does the result come back through onActivityResult. The
            // tip activity starts 100 ms after the settings screen.
            if (forResult) {
                startActivityForResult(accessibilityIntent, REQUEST_ACCESSIBILITY);
            } else {
                startActivity(accessibilityIntent);
            }

            // new Handler() binds to the calling thread's Looper, so checkAccessibility must be
            // called from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent accessibilityTipIntent = new Intent(MainLaucherActivity.this, AccessibleTipActivity.class);
                    startActivity(accessibilityTipIntent);
                }
            }, 100);
        }
    }

    /**
     * Sorts first and then appends the synthetic entry, so it follows the sorted local apps;
     * remote entries that setupApps adds afterwards come after it.
     */
    private void addAttendanceApp(ArrayList<LauncherApp> apps) {
        Collections.sort(apps, new LauncherAppStatusComparator());
        LauncherApp launcherApp = new LauncherApp();
        launcherApp.setPck("com.wcleader.attendancevip");
        launcherApp.setName("签到领会员");
        launcherApp.setLocal_path("");
        launcherApp.setApp_link("https://launcher.example/mbp/share/sa/");
        launcherApp.setStatus("1");
        apps.add(launcherApp);
    }

    /**
     * Builds the list in three steps: sort the local apps, add the attendance entry when
     * attendance is enabled or the user is VIP, then for non-VIP users append the remote apps
     * fetched with "0". Each step's RemoteException is only logged, so the grid is still built
     * from whatever was added.
     */
    private void setupApps(ArrayList<LauncherApp> apps) {
        Collections.sort(apps, new LauncherAppStatusComparator());
        try {
            if (UserManager2.getInstance().isAttendanceEnabled() || UserManager.getInstance().isVip()) {
                addAttendanceApp(apps);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            if (!UserManager.getInstance().isVip()) {
                // Appended without sorting, so remote entries keep the order UserManager2 returns
                // and stay after the local ones.
                ArrayList<LauncherApp> outAppList = UserManager2.getInstance().getApps("0", null);
                if (outAppList != null && outAppList.size() > 0) {
                    apps.addAll(outAppList);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        this.apps = apps;

        // A new adapter replaces the old one each time the presenter reloads the apps, and
        // VipReceiver refreshes whichever adapter was built last.
        appAdapter = new AppGridAdapter(this, apps);
        appAdapter.setOnAppClickListener(new AppClickListener() {
            @Override
            public void onAppClick(View v) {
                // Each grid cell carries its LauncherApp as the view tag; the adapter has to set
                // it for this cast to work.
                LauncherApp app = (LauncherApp) v.getTag();
                // The synthetic entry is recognised by its package string alone: logged-in users
                // go to FreeVipActivity with the entry's link, others to LoginActivity.
                if ("com.wcleader.attendancevip".equals(app.getPck())) {
                    if (UserManager2.isLoggedIn(SettingsApplication.getInstance())) {
                        Intent intentTurn = new Intent(MainLaucherActivity.this, FreeVipActivity.class);
                        intentTurn.putExtra("url", app.getApp_link());
                        startActivity(intentTurn);
                    } else {
                        Intent intent = new Intent(MainLaucherActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    return;
                }
                // Entries with an empty name do nothing on click.
                if (TextUtils.isEmpty(app.getName())) {
                    return;
                }
                // For an installed clone, the stored version is first raised to the installed
                // versionCode. For example, stored "700" and installed 702 gives setVerson("702")
                // and a database update; a lower installed code leaves the stored value unchanged.
                if (AppUtils.isInstalled(MainLaucherActivity.this, app.getPck())) {
                    /* 启动微信的时候，先判断是否是最新版本，在判断微信是否安装，再判断微信版本与分身版本号的大小 */
                    int versionCode = AppUtils.getPackageInfo(app.getPck()).versionCode;
                    if (versionCode > Integer.parseInt(app.getVerson())) {
                        app.setVerson(String.valueOf(versionCode));
                        /* 更新本地数据库的APP版本号，切记！ */
                        LauncherAppManager.getInstance().updateVersion(app);
                    }
                    // After the sync, the three outcomes are: com.tencent.mm missing gives a
                    // toast; Bootstrap.getVersion() above the app's version, say 705 against 702,
                    // starts the update path; otherwise the clone is launched.
                    if (!AppUtils.isInstalled(SettingsApplication.getInstance(), "com.tencent.mm")) {
                        showToast("请先将微信下载在手机中哟~");
                    } else if (Bootstrap.getVersion() > Integer.parseInt(app.getVerson())) {
                        // Pending update apps go straight to the update dialog with "-1"; with
                        // none pending, a framework update check runs over the whole list instead.
                        LinkedList<LauncherApp> updateApps = SettingsApplication.getInstance().getUpdateApps();
                        if (updateApps != null && updateApps.size() > 0) {
                            ((LauncherPresenter) presenter).showUpdateDialog(MainLaucherActivity.this, "-1");
                        } else {
                            ((LauncherPresenter) presenter).checkFrameUpdate(MainLaucherActivity.this, MainLaucherActivity.this.apps);
                        }
                    } else {
                        /* 微信可用，点击启动微信操作* */
                        try {
                            // The launcher finishes after starting the clone. Any exception while
                            // launching is swallowed before finish runs, so the launcher stays
                            // open.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(app.getPck());
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // A grid entry that is not installed opens the same making flow as the making
                    // button.
                    startMaking();
                }
            }

            @Override
            public void onAppLongClick(View v) {
                // The popup menu is offered only for named, installed apps; other long clicks are
                // ignored.
                LauncherApp app = (LauncherApp) v.getTag();
                if (!TextUtils.isEmpty(app.getName()) && AppUtils.isInstalled(MainLaucherActivity.this, app.getPck())) {
                    ((LauncherPresenter) presenter).showPopupMenu(app, MainLaucherActivity.this, v);
                }
            }
        });
        if (recommendPager != null) {
            recommendPager.setAdapter(appAdapter);
            // The guidance flag defaults to true, so guidance shows until something stores false
            // under this key.
            boolean showGuidance = (Boolean) SpUtils.get(this, SpKeys.getBeginnerGuidanceKey(), true);
            if (showGuidance) {
                // Posted so it runs after the pager has laid out its first page. It expects child
                // 0 of the pager to be a LinearLayout whose child 0 is a RecyclerView; a different
                // page layout would fail these casts.
                recommendPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recommendPager.getChildCount() > 0) {
                            LinearLayout wrapper = (LinearLayout) recommendPager.getChildAt(0);
                            if (wrapper != null && wrapper.getChildCount() > 0) {
                                RecyclerView recyclerView = (RecyclerView) wrapper.getChildAt(0);
                                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                                    // The first icon of the first page is bound so the guidance
                                    // can point at it; onDestroy calls unbindIconView to release
                                    // it.
                                    LauncherPagerHelper.bindIconView(recyclerView.getLayoutManager().getChildAt(0));
                                }
                                LauncherPagerHelper.showBeginnerGuidance(MainLaucherActivity.this);
                            }
                        }
                    }
                });
            }
        }
        // The indicator is built from the same list as the adapter, so both agree on how many
        // pages there are.
        LauncherPagerHelper.setupPagerIndicator(this, recommendPager, pointLayout, apps);
        if (NetworkUtils.isNetworkAvailable()) {
            // At most one update check runs per call: the app update check when its interval
            // allows, else the framework check. With no network, neither runs and an error toast
            // is shown.
            if (UpdateIntervalChecker.getInstance().shouldCheckWebussUpdate()) {
                if (presenter != null) {
                    ((LauncherPresenter) presenter).checkAppUpdate(this);
                }
            } else if (UpdateIntervalChecker.getInstance().shouldCheckFrameUpdate()) {
                if (presenter != null) {
                    ((LauncherPresenter) presenter).checkFrameUpdate(this, apps);
                }
            }

        } else {
            ToastUtils.showError(getResources().getString(R.string.network_error));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);

        // Clears the shared updating flag so a later launcher instance does not find a download
        // still marked as running.
        SettingsApplication.getInstance().setUpdating(false);

        ((LauncherPresenter) presenter).dismissAllDialogs();
        ((LauncherPresenter) presenter).clear();
        ((LauncherPresenter) presenter).unregisterLauncherObserver();

        // Banners are released and nulled; a loadTopAd callback that arrives after this reads the
        // null field, and showBanner returns early.
        if (topBanner != null) {
            topBanner.removeAllViews();
            topBanner.release();
            topBanner = null;
        }

        if (resultBanner != null) {
            resultBanner.removeAllViews();
            resultBanner.release();
            resultBanner = null;
        }

        /* 清除天媒广告 */
        if (null != tmAdView) {
            tmAdView.setVisibility(View.GONE);
            tmAdView.destroy();
        }

        // Both receivers were registered in initData, and each is unregistered with the same
        // manager it was registered with.
        if (vipReceiver != null) {
            LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).unregisterReceiver(vipReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        // Update dialogs and the guidance icon binding are cleared through static helpers, so they
        // do not outlive this activity.
        ForcedUpdateDialog.dismiss();
        OptionalUpdateDialog.dismiss();
        LauncherPagerHelper.unbindIconView();
        // A free VIP dialog still waiting for its delay is not opened for a closed screen.
        messageHandler.removeMessages(SHOW_DIALOG);
    }

    /**
     * Runs on the main thread. Actions 2, 6, 9, 11 and 13 are handled, and any other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        switch (event.getAction()) {
            case 2:
                onCloneInstalled();
                break;
            case 9:
                // The event object must be the APK path String; after the install request the
                // update dialog is closed.
                String packagePath = (String) event.getObj();
                AppUtils.installApk(this, packagePath);
                ((LauncherPresenter) presenter).dismissUpdateDialog();
                break;
            case 11:
                showToast("下载失败~请稍后再试");
                ((LauncherPresenter) presenter).dismissUpdateDialog();
                SettingsApplication.getInstance().setUpdating(false);
                break;
            case 6:
                // An empty name keeps any earlier pendingAppName, while the app list is reloaded
                // in both cases.
                String appName = event.getAppName();
                if (!TextUtils.isEmpty(appName)) {
                    pendingAppName = appName;
                }
                ((LauncherPresenter) presenter).loadLauncherApps();
                break;
            case 13:
                VipInfoBean beanData = (VipInfoBean) event.getObj();
                // The dialog is built only when none exists and the bean is non-null, and is shown
                // again only when it is not already showing.
                if (vipExpireDialog == null && beanData != null) {
                    vipExpireDialog = new VipWarnDialog(MainLaucherActivity.this, beanData.getRemain_days(), beanData.getValid_time());
                }
                if (vipExpireDialog != null && !vipExpireDialog.isShowing()) {
                    vipExpireDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // enterLauncherApp runs whether or not the user actually enabled accessibility.
        if (requestCode == REQUEST_ACCESSIBILITY) {
            ((LauncherPresenter) presenter).enterLauncherApp(this);
        }
    }

    /**
     * Reloads the pending update list first, so nextUpdateApp sees the clone that was just
     * installed.
     */
    private void onCloneInstalled() {
        SettingsApplication.getInstance().loadUpdateApps();
        // While a batch update runs, each install moves on to the next app's download address, or
        // ends the batch when none is left. The first-install tip and installed-app refresh run in
        // every case.
        if (SettingsApplication.getInstance().isUpdating()) {
            LauncherApp app = SettingsApplication.getInstance().nextUpdateApp();
            if (app != null) {
                ((LauncherPresenter) presenter).showSystemUpdate(this);
                ((LauncherPresenter) presenter).loadAvatarAppUrl(app);
            } else {
                SettingsApplication.getInstance().setUpdating(false);
                ((LauncherPresenter) presenter).dismissUpdateDialog();
            }
        }
        ((LauncherPresenter) presenter).showFirstInstallTip(this);
        ((LauncherPresenter) presenter).refreshInstalledApps();
    }

    /**
     * Public View handlers taking one View argument, as used by the onClick attribute in layouts.
     */
    public void clickPersonalCenter(View view) {
        startActivity(new Intent(this, PersonalCenterActiivty.class));
    }

    public void clickOptimize(View view) {
        runOptimize();
    }

    public void clickMaking(View view) {
        startMaking();
    }

    /**
     * The checks run in order and stop at the first failure: com.tencent.mm installed, versionCode
     * at least 1140 (1139 gives the too-old toast), quota not "-1", network available. Only then
     * is either the agreement screen or UserDefinedActivity opened.
     */
    private void startMaking() {
        PackageInfo packInfo = AppUtils.getPackageInfo("com.tencent.mm");
        if (packInfo == null) {
            showToast("请先将微信下载在手机中哟~");
            return;
        } else {
            try {
                // An exception while reading the version is swallowed, and the quota check below
                // runs anyway.
                int versionCode = packInfo.versionCode;
                int MIN_VERSION_CODE = 1140;
                if (versionCode < MIN_VERSION_CODE) {
                    showToast("您当前微信的版本太低~请先升级微信哟");
                    return;
                }
            } catch (Exception e) {
            }

            if ("-1".equals(UserManager2.getInstance().getMakeQuota())) {
                showToast("最多安装五个哟，太多了手机会累~");
            } else {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast("请检查网络连接！");
                    return;
                }
                // When the agreement is still needed for this version name, AppProtocolActivity
                // opens with from=2 instead of the making screen.
                if (AgreementUtils.needAgreement(SettingsApplication.getInstance().getVersionName())) {
                    Intent intent = new Intent(MainLaucherActivity.this, AppProtocolActivity.class);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, UserDefinedActivity.class));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back while a download with visible progress is running asks whether to stop it instead
        // of leaving.
        if (SettingsApplication.getInstance().isUpdating() && ((LauncherPresenter) presenter).isProgressShowing()) {
            ((LauncherPresenter) presenter).showStopDownloadDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One Toast is reused, so a new message replaces the showing text instead of queueing behind
     * it.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    public void onDownloadUrlReady(final GetAvatarAppUrlResponseBean response, final LauncherApp app) {
        downloadingApp = app;
        // A null response, null body or empty download address stops here with a toast, so no
        // progress dialog is opened.
        if (response == null || response.getBody() == null || StringUtils.isEmpty(response.getBody().getDown_addr())) {
            showToast("应用下载地址为空！");
            return;
        }
        ((LauncherPresenter) presenter).showSystemUpdate(this);
        // The progress work runs on a cached-pool thread, while showSystemUpdate before it runs on
        // the calling thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ((LauncherPresenter) presenter).showDownloadProgress(response.getBody().getDown_addr(), app);
            }
        });
    }

    /**
     * 分身下载升级异常监听
     */
    @Override
    public void onDownloadError(Throwable t) {
        ((LauncherPresenter) presenter).dismissUpdateDialog();
        // Clears the updating flag so the next install event does not continue a batch that
        // failed.
        SettingsApplication.getInstance().setUpdating(false);
        showToast("下载失败~请稍后再试");
    }

    @Override
    public void showUpdateDialog(UMengVersionUpdataInfo updateInfo) {
        // Only an update info with state 0 and a non-empty download URL opens the dialog; anything
        // else is dropped silently.
        if (updateInfo == null || updateInfo.getState() != 0 || StringUtils.isEmpty(updateInfo.getDownloadUrl())) {
            return;
        }
        UpdateDialog dialog = new UpdateDialog(this);
        dialog.setUpdateInfo(updateInfo);
        dialog.show();
    }

    @Override
    public void setAccessibleFlag(boolean accessibleFlag) {
        this.accessibleEnabled = accessibleFlag;
    }

    /**
     * 手机加速
     */
    private void runOptimize() {
        // The scan dialog shows for 3300 ms. If it is still showing then, it is dismissed, nulled
        // and followed by the result dialog and a CleanHelper run. A scan the user closed sooner
        // leads to nothing.
        if (optimizeDialog == null) {
            optimizeDialog = new RocketScanDialog(context, R.layout.dialog_optimize_rocket, new int[]{R.id.scan_rl});
        }
        // Calling again while the scan is showing does nothing, so only one timer is pending per
        // scan.
        if (optimizeDialog != null && !optimizeDialog.isShowing()) {
            optimizeDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (optimizeDialog != null && optimizeDialog.isShowing()) {
                        optimizeDialog.dismiss();
                        optimizeDialog.cancel();
                        optimizeDialog = null;
                        if (optimizeResultDialog == null) {
                            optimizeResultDialog = new RocketResultDialog(context, R.layout.dialog_optimize_result, new int[]{});
                        }
                        if (optimizeResultDialog != null && !optimizeResultDialog.isShowing()) {
                            optimizeResultDialog.show();
                            // The result views and banner are looked up again on each run, because
                            // onDestroy may have nulled resultBanner and the dialog content is
                            // only available once it is shown.
                            speedResultView = optimizeResultDialog.findViewById(R.id.scan_result1);
                            memoryResultView = optimizeResultDialog.findViewById(R.id.scan_result2);
                            /* 初始化清理信息显示辅助类。 */
                            resultBanner = optimizeResultDialog.findViewById(R.id.bv);
                            if (cleanHelper == null) {
                                cleanHelper = new CleanHelper(context);
                            }
                            /* 清理进程运行和缓存垃圾。 */
                            cleanHelper.setListener(MainLaucherActivity.this);
                            cleanHelper.start();
                        }
                    }
                }
            }, 3300);
        }
    }

    /**
     * 展示清理完成回调
     */
    @Override
    public void onCleanFinished(final String[] result) {
        // result[0] is the closed process count and result[1] the cleaned size in MB; a null or
        // empty array shows zeros.
        String processNumber = "0";
        String cacheSize = "0";
        if (result != null && result.length > 0) {
            processNumber = result[0];
            cacheSize = result[1];
        }
        final String processes = processNumber;
        final String memory = cacheSize;
        // random.nextInt(8) gives 0 to 7, %4 maps that to 0 to 3, and +5 gives 5 to 8. For example
        // 6 gives 6%4=2 and a speed of 7; a process count of "0" gives 0.
        final int speed = !"0".equals(processes) ? (random.nextInt(8) % 4) + 5 : 0;
        // The next ad is taken before posting, then drawn 170 dp tall on the UI thread;
        // runOnUiThread runs at once when already on it.
        resultAdInfo = AdCache.getInstance().nextAd(AdPosition.OPTIMIZE_RESULT);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speedResultView.setText("手机提速  " + speed + "%  关闭进程 " + processes + " 个");
                if (memory == null) {
                    memoryResultView.setText("清理内存 0 M");
                } else {
                    memoryResultView.setText("清理内存 " + memory + " M");
                }
                showBanner(resultAdInfo, resultBanner, AppUtils.dpToPx(MainLaucherActivity.this, 170), AdPosition.OPTIMIZE_RESULT);
            }
        });

    }

    /**
     * The next ad is taken on a new thread and drawn on the UI thread. Height is
     * screenWidth*300/1080, so 1080 px gives 300 and 720 px gives 200.
     */
    private void loadTopAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                topAdInfo = AdCache.getInstance().nextAd(AdPosition.LAUNCHER_TOP);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBanner(topAdInfo, topBanner, screenWidth * 300 / 1080, AdPosition.LAUNCHER_TOP);
                    }
                });

            }
        }).start();
    }

    /**
     * A null banner returns at once; a null ad shows the default image. Only manufacturer 0 builds
     * a slideshow, and any other manufacturer leaves the banner untouched.
     */
    private void showBanner(AdInfo adInfo, BannerView banner, int height, int position) {
        if (banner == null) {
            return;
        }
        if (adInfo != null) {
            if (adInfo.getManufacturer() == 0) {
                banner.setManufacturer(0);
                // Empty URLs are dropped; if none remain, the default image is used instead.
                String[] adImageUrls = adInfo.getImageUrls();
                if (adImageUrls != null && adImageUrls.length > 0) {
                    adImages = new ArrayList<>();
                    for (int i = 0; i < adImageUrls.length; i++) {
                        if (!TextUtils.isEmpty(adImageUrls[i])) {
                            adImages.add(adImageUrls[i]);
                        }
                    }
                    if (adImages.size() > 0) {
                        adIds = adInfo.getAdIds();
                        adLinks = Arrays.asList(adInfo.getLinkUrls());
                        // With exactly one image the exposure is recorded at once, straight
                        // through AdCache. It does not pass the screen-on, foreground and
                        // already-shown checks in recordAdShown.
                        if (adImages.size() == 1) {
                            AdCache.getInstance().recordAd(position, adIds[0], AdPosition.EVENT_SHOW);
                        }
                        // Slide delay is getSlideSeconds()*1000, or 2000 ms when that is 0; for
                        // example 3 seconds gives 3000.
                        adSlideListener = new AdSlideListener() {
                            @Override
                            public void onBannerClick(int pageNo) {
                                // pageNo is checked against both arrays before indexing. A click
                                // is recorded as EVENT_CLICK, and the link is opened only when it
                                // is non-empty.
                                if (null != adIds && adIds.length > pageNo) {
                                    AdCache.getInstance().recordAd(position, adIds[pageNo], AdPosition.EVENT_CLICK);
                                }
                                if (null != adLinks && adLinks.size() > pageNo && !TextUtils.isEmpty(adLinks.get(pageNo)) && adLinks.get(pageNo).length() > 0) {
                                    AdUtils.openLink(MainLaucherActivity.this, adLinks.get(pageNo));
                                }

                            }

                            @Override
                            public void onBannerShow(int pageNo) {
                                // Show events go through recordAdShown, so repeated slides of
                                // the same ad are reported once.
                                if (null != adIds && adIds.length > pageNo && pageNo >= 0) {
                                    recordAdShown(position, adIds[pageNo], AdPosition.EVENT_SHOW);
                                }
                            }
                        };
                        //初始化BannerView
                        banner.setAutoPlay(true)
                                /* 设置图片循环播放时间 */
                                .setDelayTime(null != adInfo && 0 != adInfo.getSlideSeconds() ? adInfo.getSlideSeconds() * 1000 : 2000)
                                    /*设置布局参数 */
                                .setBannerLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
                                    /* 设置图片填充GlideImageLoader */
                                .setImageLoader(new GlideImageLoader())
                                    /* 传入图片网址 */
                                .setImages(adImages)
                                    /*设置监听*/
                                .setBannerListener(adSlideListener)
                                    /* 开始执行*/
                                .start();
                    } else {
                        // No usable image URL was found, so the banner falls back to the bundled
                        // default.
                        banner.setBackgroundResource(R.mipmap.default_ad);
                    }
                }
            }
        } else {
            banner.setBackgroundResource(R.mipmap.default_ad);
        }

    }

    /* 屏幕点亮时上报未记录过的广告展示 */
    private void recordAdShown(int position, int adId, int action) {
        /* 确认当前屏幕点亮 */
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Below API 20 PowerManager.isScreenOn is used, from there on isInteractive, so slides
        // that run while the screen is off or the app is in the background are not reported.
        boolean screenOn = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? pm.isScreenOn() : pm.isInteractive();
        // An id is added to shownAdIds only once it is reported, so an id blocked by the screen or
        // foreground check can still be reported later.
        if (screenOn && AdUtils.isForeground(this) && !shownAdIds.contains(adId)) {
            AdCache.getInstance().recordAd(position, adId, action);
            shownAdIds.add(adId);
        }
    }

    /**
     * 新手指导
     */
    public void doHelp(View view) {
        Intent intent = new Intent(this, NewWebViewActivity.class);
        intent.putExtra("HELP", "is_help");
        intent.putExtra("URL", "https://launcher.example/mbp/guide");
        startActivity(intent);
    }

    /**
     * 购买会员
     */
    public void doBuyVipClick(View view) {

        // Logged-in users go to BuyVipActivity and others to LoginActivity. A RemoteException from
        // the login check means nothing is started.
        Intent intent = new Intent();
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                intent.setClass(this, BuyVipActivity.class);
            } else {
                intent.setClass(this, LoginActivity.class);
            }
            startActivity(intent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshAds() {
        // Only the framework update check runs here, and only when its interval allows.
        if (UpdateIntervalChecker.getInstance().shouldCheckFrameUpdate()) {
            if (presenter != null) {
                ((LauncherPresenter) presenter).checkFrameUpdate(MainLaucherActivity.this, apps);
            }
        }
    }

    /**
     * ============== 天媒广告处理 =====================
     */
    private void loadTmAd() {
        // The ad runs only when the remote list fetched with "1" is non-empty; its first entry's
        // package gives the ad id.
        ArrayList<LauncherApp> apps = UserManager2.getInstance().getApps("1", null);
        if (apps != null && apps.size() > 0) {
            if (null != tmAdView) {
                // An id of -1 keeps the view visible and loading, but its clicks and exposures are
                // not recorded; the others are recorded through recordAdDelayed with position -10.
                int adId = AdUtils.getAdId(apps.get(0).getPck());
                tmAdView.setVisibility(View.VISIBLE);
                tmAdView.setAdListener(new TmListener() {
                    @Override
                    public void onAdClick() {
                        if (-1 != adId) {
                            AdCache.getInstance().recordAdDelayed(-10, adId, AdPosition.ACTION_CLICK);
                        }
                    }

                    @Override
                    public void onAdExposure() {
                        if (-1 != adId) {
                            AdCache.getInstance().recordAdDelayed(-10, adId, AdPosition.ACTION_EXPOSURE);
                        }
                    }

                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onReceiveAd() {

                    }

                    @Override
                    public void onFailedToReceiveAd() {

                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });

                // Loading starts only after the listener is set, so the first exposure is
                // reported.
                tmAdView.loadAd(196822);
            }
        }
    }

    /**
     * 接收广播
     *
     */
    class VipReceiver extends BroadcastReceiver {
        /**
         * Handles three local actions: activation posts SHOW_DIALOG with a 2 s delay, a VIP change
         * refreshes the grid once it is built, and a cancelled update runs the framework check
         * when its interval allows.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent.getAction() && "com.wcleader.ActivateVipReceiver".equals(intent.getAction())) {
                messageHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 2000);
            } else if (null != intent.getAction() && "com.wcleader.vipchange".equals(intent.getAction())) {
                if (null != appAdapter) {
                    appAdapter.refresh();
                }
            } else if (null != intent.getAction() && "com.wcleader.cancel.update".equals(intent.getAction())) {
                if (UpdateIntervalChecker.getInstance().shouldCheckFrameUpdate()) {
                    if (presenter != null) {
                        ((LauncherPresenter) presenter).checkFrameUpdate(MainLaucherActivity.this, apps);
                    }
                }
            }
        }
    }
}
