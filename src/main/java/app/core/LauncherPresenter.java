/*
 * Presents the launcher's list of app copies, keeps that list in step with a local store and with
 * the packages really installed, and drives the dialogs and network checks around starting and
 * updating one of those apps. Background work runs on the RxJava io scheduler and results come
 * back on the main thread, where the weakly held LauncherView is reached only after isAlive()
 * confirms it. initLauncherApps seeds the store on first start and then calls
 * refreshInstalledApps, which scans packages and hands the filtered list to the view. Starting an
 * app flows through startLauncher, an optional accessibility tip, enterLauncherApp, the
 * system-update dialog and loadAvatarAppUrl, whose result the view uses to call
 * showDownloadProgress. Dialog and popup fields are kept so dismissAllDialogs can close whatever
 * is open, and registerLauncherObserver must be paired with unregisterLauncherObserver on the same
 * activity.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.net.bean.AppVersionUpdateRequestBean;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateRequestBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateResponseBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlRequestBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.utils.MonitorSysReceiver;
import com.wcleader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * View callbacks in this class check isAlive() before get(), so a screen that has been released is
 * never called back after a background step finishes.
 */
public class LauncherPresenter extends WeakReferenceHolder<LauncherView> {
  /**
   * Set to false once the five placeholder entries have been inserted, so seeding happens only
   * while the stored flag is still true.
   */
  private static final String FIRST_START_KEY = "first_start";
  /**
   * Cleared by showFirstInstallTip and also whenever refreshInstalledApps inserts a newly found
   * package, so after either one the first-install tip no longer appears.
   */
  private static final String FIRST_INSTALL_KEY = "first_install";
  /**
   * Cleared only when the user ticks the checkbox and then presses the confirm button in an
   * accessibility tip dialog; while true, startLauncher and showFirstInstallTip may show the tip.
   */
  private static final String ACCESSIBLE_TIP_KEY = "accessible_tip";

  /**
   * Replaced on each showDownloadProgress call; isProgressShowing and cancelDownloadProgress only
   * see the most recent task.
   */
  private DownloadTask downloadTask;

  /**
   * Dialog fields are held so dismissAllDialogs can close them; most show methods build a new
   * dialog each time and overwrite the field, while updateDialog is built once and reused.
   */
  private ButtonDialog firstInstallDialog;
  private PopupWindow popupWindow;
  private ButtonDialog noDisturbingDialog;
  private ButtonDialog updateDialog;
  private ButtonDialog appUpdateDialog;
  private ButtonDialog accessibleTipDialog;
  private ButtonDialog stopDownloadDialog;
  /**
   * Used only to reach the content resolver for the observer; the dialog and navigation methods
   * take their own Activity argument instead.
   */
  Activity activity;
  /**
   * Package names that the list filters keep even when not installed; they match the names
   * initLauncherApps builds for i from 0 to 4.
   */
  private String[] preinstalledPackages =
      {
          "com.godinsec.app0",
          "com.godinsec.app1",
          "com.godinsec.app2",
          "com.godinsec.app3",
          "com.godinsec.app4"
      };

  public LauncherPresenter(Activity activity) {
    this.activity = activity;
  }

  /**
   * The Handler binds to the Looper of the thread that builds this presenter, so it must be
   * constructed on a thread that has one. A RemoteException from refresh() skips the view update.
   * The pushed list comes from UserManager2, not from appStore, so it is not passed through the
   * install filter.
   */
  private ContentObserver launcherObserver = new ContentObserver(new Handler()) {
    @Override public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      try {
        UserManager.getInstance().refresh();
        if (isAlive()) {
          get().onAppsLoaded(UserManager2.getInstance().getLauncherApps());
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * Source of the stored launcher entries; both load paths read it again after any writes so the
   * view sees the new rows.
   */
  private LauncherPagerHelper appStore = new LauncherPagerHelper();

  /**
   * On the io thread runs Bootstrap.init and the first-start seeding, then returns to the main
   * thread to scan installed packages; the empty string emitted only serves as a signal to
   * continue.
   */
  public void initLauncherApps() {
    Observable.create(new Observable.OnSubscribe<String>() {
      @Override public void call(Subscriber<? super String> subscriber) {
        Bootstrap.init();
        boolean firstStart = AgreementUtils.getBoolean(FIRST_START_KEY);
        if (firstStart) {
          // Each placeholder is numbered i + 6, so i = 0 gives package suffix 0 and number "6" and
          // i = 4 gives number "10", staying clear of the numbers 1 to 5 used by
          // refreshInstalledApps.
          for (int i = 0; i < 5; i++) {
            LauncherApp launcherApp = new LauncherApp();
            launcherApp.setPck("com.godinsec.app" + i);
            launcherApp.setName("领航分身");
            // Status "1" would fail the installed-and-status-"2" test, so these rows survive the
            // filters only because their names are in preinstalledPackages.
            launcherApp.setStatus("1");
            launcherApp.setNumber((i + 6) + "");
            LauncherAppManager.getInstance().insertApp(launcherApp);
          }
          // Reached only after all five inserts have returned, so an exception during seeding
          // leaves the flag true and seeding runs again on the next start.
          AgreementUtils.putBoolean(FIRST_START_KEY, false);
        }
        subscriber.onNext("");
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
          @Override public void call(String s) {
            refreshInstalledApps();
          }
        });
  }

  /**
   * Reloads from the store without scanning packages; used after changes that only touch stored
   * fields, such as the mute toggle.
   */
  public void loadLauncherApps() {
    final List<String> packages = Arrays.asList(preinstalledPackages);
    Observable.create(new Observable.OnSubscribe<ArrayList<LauncherApp>>() {
      @Override public void call(Subscriber<? super ArrayList<LauncherApp>> subscriber) {
        subscriber.onNext(appStore.getLauncherApps());
      }
    }).map(new Func1<ArrayList<LauncherApp>, ArrayList<LauncherApp>>() {
      @Override public ArrayList<LauncherApp> call(ArrayList<LauncherApp> apps) {
        // A null list from the store passes through and reaches onAppsLoaded as null.
        if (apps == null) {
          return null;
        }
        ArrayList<LauncherApp> launcherApps = new ArrayList<>();
        int size = apps.size();
        for (int i = 0; i < size; i++) {
          LauncherApp app = apps.get(i);
          // && binds tighter than ||, so an entry is kept when it is installed with status "2", or
          // when its name is preinstalled. For example an installed entry with status "1" and a
          // name outside the list is removed.
          if (AppUtils.isInstalled(SettingsApplication.getInstance(), app.getPck()) && "2".equals(app.getStatus()) ||
              packages.contains(app.getPck())) {
            launcherApps.add(app);
          } else {
            // to be deleted
            LauncherAppManager.getInstance().deleteApp(app.getPck());
          }
        }
        return launcherApps;
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Action1<ArrayList<LauncherApp>>() {
        @Override public void call(ArrayList<LauncherApp> launcherApps) {
          if (isAlive()) {
            get().onAppsLoaded(launcherApps);
          }
        }
      });
  }

  /**
   * Checks five fixed package names against the store, inserting new ones and updating numbers and
   * versions for known ones, then reloads and filters the list exactly as loadLauncherApps does.
   */
  public void refreshInstalledApps() {
    final List<String> packages = Arrays.asList(preinstalledPackages);
    Observable.create(new Observable.OnSubscribe<ArrayList<LauncherApp>>() {
      @Override public void call(Subscriber<? super ArrayList<LauncherApp>> subscriber) {
        ArrayList<LauncherApp> launcherApps = appStore.getLauncherApps();
        // Keyed by package name so each scanned package can be matched to its stored row in
        // constant time; a duplicate package keeps the later row.
        HashMap<String, LauncherApp> appMap = new HashMap<>();
        int size = launcherApps.size();
        for (int i = 0; i < size; i++) {
          appMap.put(launcherApps.get(i).getPck(), launcherApps.get(i));
        }
        PackageManager pm = SettingsApplication.getInstance().getPackageManager();
        // Loop index i doubles as the stored number, so the package with suffix 3 is stored as
        // number "3".
        for (int i = 1; i <= 5; i++) {
          PackageInfo packageInfo = null;
          try {
            packageInfo = pm.getPackageInfo("com.wcleader_00" + i, 0);
            if (null != packageInfo) {
              String app_name = packageInfo.applicationInfo.loadLabel(pm).toString();
              String packageName = packageInfo.packageName;
              int versionCode = packageInfo.versionCode;
              // A package installed but not yet stored becomes a status "2" row with hidden flag
              // "2", which the install filter later keeps.
              if (!appMap.containsKey(packageName)) {
                LauncherApp launcherApp = new LauncherApp();
                launcherApp.setApp_link("");
                launcherApp.setPck(packageName);
                launcherApp.setName(app_name);
                launcherApp.setVerson("" + versionCode);
                launcherApp.setLocal_path("");
                launcherApp.setStatus("2");
                launcherApp.setHidden_message("2");
                launcherApp.setNumber(i + "");
                LauncherAppManager.getInstance().insertApp(launcherApp);
                AgreementUtils.putBoolean(FIRST_INSTALL_KEY, false);
              } else {
                // Known packages get their number rewritten on every scan. The version is updated
                // only when the stored string differs, e.g. stored "3" against installed 4 writes
                // "4" through a row carrying just package and version.
                LauncherAppManager.getInstance().updateNumber(packageName, i + "");
                LauncherApp updateApp = appMap.get(packageName);
                if (null != updateApp) {
                  if (!updateApp.getVerson().equals(versionCode + "")) {
                    try {
                      // 升级过
                      LauncherApp app = new LauncherApp();
                      app.setPck(packageName);
                      app.setVerson(versionCode + "");
                      LauncherAppManager.getInstance().updateVersion(app);
                    } catch (Exception e) {
                    }
                  }
                }
              }
            }
          } catch (PackageManager.NameNotFoundException e) {
          }
        }
        // Read again rather than reusing the earlier list so the rows inserted or updated above
        // are included.
        subscriber.onNext(appStore.getLauncherApps());
      }
    }).map(new Func1<ArrayList<LauncherApp>, ArrayList<LauncherApp>>() {
      @Override public ArrayList<LauncherApp> call(ArrayList<LauncherApp> apps) {
        if (apps == null) {
          return null;
        }
        ArrayList<LauncherApp> launcherApps = new ArrayList<>();
        int size = apps.size();
        for (int i = 0; i < size; i++) {
          LauncherApp app = apps.get(i);
          if (AppUtils.isInstalled(SettingsApplication.getInstance(), app.getPck()) && "2".equals(app.getStatus()) ||
              packages.contains(app.getPck())) {
            launcherApps.add(app);
          } else {
            // to be deleted
            LauncherAppManager.getInstance().deleteApp(app.getPck());
          }
        }
        return launcherApps;
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<LauncherApp>>() {
          @Override public void call(ArrayList<LauncherApp> launcherApps) {
            if (isAlive()) {
              get().onAppsLoaded(launcherApps);
            }
          }
        });
  }

  /**
   * Runs its body only while the first-install flag is set, and clears that flag whether or not
   * the dialog was shown, so the tip is offered at most once per flag.
   */
  public void showFirstInstallTip(Activity activity) {
    final boolean firstInstall = AgreementUtils.getBoolean(FIRST_INSTALL_KEY);
    if (firstInstall) {
      // The dialog is skipped for one specific maker and model pair, when accessibility is already
      // on, or when the user has opted out of the tip.
      if (!("OPPO".equals(SettingsApplication.getInstance().getDeviceFactory()) && "PADT00".equals(SettingsApplication.getInstance().getDeviceModel())) && !AppUtils.isAccessibilityEnabled(activity)
          && AgreementUtils.getBoolean(ACCESSIBLE_TIP_KEY)) {
        firstInstallDialog = new ButtonDialog(activity, R.layout.dialog_accessible_tip,
            new int[] { R.id.tv_button, R.id.cb_choice });
        firstInstallDialog.show();
        // A one-element array lets the anonymous listener change a value captured from this
        // method.
        final boolean[] choice = new boolean[] { false };
        firstInstallDialog.setOnButtonClickListener(new ButtonDialog.OnButtonClickListener() {
          @Override public void onClick(ButtonDialog dialog, View view) {
            switch (view.getId()) {
              case R.id.tv_button:
                // Unlike showAccessibleTipDialog there is no dismiss listener here, so closing
                // with back does nothing beyond hiding the dialog.
                firstInstallDialog.dismiss();
                if (isAlive()) {
                  get().checkAccessibility(false);
                }
                // The checkbox state is saved only when the confirm button is pressed; ticking and
                // then leaving by back does not opt out.
                if (choice[0]) {
                  AgreementUtils.putBoolean(ACCESSIBLE_TIP_KEY, false);
                }
                break;
              case R.id.cb_choice:
                choice[0] = ((CheckBox) view).isChecked();
                break;
            }
          }
        });
      }
      AgreementUtils.putBoolean(FIRST_INSTALL_KEY, false);
    }
  }

  /**
   * Shows a focusable popup next to the icon with the app name, a mute toggle and an uninstall
   * action; each action closes the popup after it runs.
   */
  public void showPopupMenu(final LauncherApp app, final Activity activity, View anchorView) {
    final View contentView = LayoutInflater.from(activity).inflate(R.layout.launcher_pop, null);
    TextView textView = contentView.findViewById(R.id.tv_app_name);
    textView.setText(app.getName());
    final TextView noDisturbingView = contentView.findViewById(R.id.tv_no_disturbing);
    TextView uninstallView = contentView.findViewById(R.id.tv_uninstall);
    popupWindow = new PopupWindow(contentView,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    // The computed position is nudged 50 pixels to the right before showing, with START and TOP
    // gravity so the numbers are read from the top-left.
    int[] position = PopupPositionUtils.calculatePosition(anchorView, contentView);
    position[0] += 50;
    popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, position[0], position[1]);

    // Captured when the popup opens: "1" means muted, so the label offers to undo it and a click
    // toggles at once, while any other value first asks for confirmation.
    final String hiddenMessage = app.getHidden_message();
    if ("1".equals(hiddenMessage)) {
      noDisturbingView.setText("取消免打扰");
    } else {
      noDisturbingView.setText("消息免打扰");
    }
    noDisturbingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 消息免打扰
        if ("1".equals(hiddenMessage)) {
          toggleNoDisturbing(app);
        } else {
          showNoDisturbingDialog(app, activity);
        }
        popupWindow.dismiss();
      }
    });
    uninstallView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The removal is reported before the system uninstall screen opens, so it is sent even if
        // the user backs out there.
        MonitorSysReceiver.report(MonitorSysReceiver.EventType.REMOVED, null, null, null, app.getPck(), "");
        // An ACTION_DELETE intent with a package: URI asks the system to uninstall that package.
        Uri packageUri = Uri.parse("package:" + app.getPck());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        activity.startActivity(uninstallIntent);
        popupWindow.dismiss();
      }
    });
  }

  /**
   * Only the confirm button toggles; cancel just closes, leaving the stored hidden flag unchanged.
   */
  public void showNoDisturbingDialog(final LauncherApp app, Activity activity) {
    noDisturbingDialog = new ButtonDialog(activity, R.layout.dialog_no_disturbing,
        new int[] { R.id.tv_cancel, R.id.tv_confirm });
    noDisturbingDialog.show();
    noDisturbingDialog.setOnButtonClickListener(new ButtonDialog.OnButtonClickListener() {
      @Override public void onClick(ButtonDialog dialog, View view) {
        switch (view.getId()) {
          case R.id.tv_cancel:
            noDisturbingDialog.dismiss();
            break;
          case R.id.tv_confirm:
            toggleNoDisturbing(app);
            noDisturbingDialog.dismiss();
            break;
        }
      }
    });
  }

  /**
   * The current state is read from the store, not from the passed row, so a stale row still flips
   * the real value; the list is then reloaded without a package scan.
   */
  public void toggleNoDisturbing(final LauncherApp app) {
    Observable.create(new Observable.OnSubscribe<String>() {
      @Override public void call(Subscriber<? super String> subscriber) {
        boolean hidden = LauncherAppManager.getInstance().isHidden(app.getPck());
        LauncherAppManager.getInstance().setHidden(app.getPck(), !hidden);
        subscriber.onNext("");
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
          @Override public void call(String s) {
            loadLauncherApps();
          }
        });
  }

  /**
   * Does nothing while an update dialog is still showing, so repeated frame checks do not stack
   * dialogs.
   */
  public void showUpdateDialog(final Activity activity, String status) {
    if (appUpdateDialog == null || !appUpdateDialog.isShowing()) {
      appUpdateDialog = new ButtonDialog(activity, R.layout.dialog_update_app,
          new int[] { R.id.tv_update });
      // Status "1" stores 0 as the frame-update time and blocks the back key, so the only way out
      // is the update button; other statuses still block outside touches but allow back.
      if ("1".equals(status)) {
        PrefsWriter.put(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.FRAME_UPDATE_KEY, 0L);
        appUpdateDialog.setCanceledOnTouchOutside(false);
        appUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes back key events; all other keys return false and keep their
            // normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
              return true;
            }
            return false;
          }
        });
      } else {
        appUpdateDialog.setCanceledOnTouchOutside(false);
      }
      appUpdateDialog.show();
      appUpdateDialog.setOnButtonClickListener(new ButtonDialog.OnButtonClickListener() {
        @Override public void onClick(ButtonDialog dialog, View view) {
          switch (view.getId()) {
            case R.id.tv_update:

              // The dialog is closed after startLauncher has set up whatever dialog or request
              // comes next.
              startLauncher(activity);
              appUpdateDialog.dismiss();
              break;
          }
        }
      });
    }
  }

  /**
   * Marks the application as updating before anything else, so the flag is set even when only a
   * tip is shown.
   */
  public void startLauncher(Activity activity) {
    SettingsApplication.getInstance().setUpdating(true);
    if (!AppUtils.isAccessibilityEnabled(activity) && AgreementUtils.getBoolean(ACCESSIBLE_TIP_KEY)) {
      // The same maker and model pair excluded in showFirstInstallTip skips the tip and enters
      // directly.
      if ("OPPO".equals(SettingsApplication.getInstance().getDeviceFactory()) && "PADT00".equals(SettingsApplication.getInstance().getDeviceModel())) {
        enterLauncherApp(activity);
      } else {
        showAccessibleTipDialog(activity);
      }
    } else {
      enterLauncherApp(activity);
    }
  }

  /**
   * With no current app set nothing happens; otherwise the blocking update dialog is shown before
   * the download address is requested.
   */
  public void enterLauncherApp(Activity activity) {
    LauncherApp currentApp = SettingsApplication.getInstance().getCurrentApp();
    if (null != currentApp) {
      showSystemUpdate(activity);
      loadAvatarAppUrl(currentApp);
    }
  }

  /**
   * The channel is taken from the app's number; with a null app the task downloads without a
   * channel.
   */
  public void showDownloadProgress(String url, LauncherApp app) {
    downloadTask = new DownloadTask(9, 11, true);
    if (app != null) {
      downloadTask.setChannel(app.getNumber());
    }
    downloadTask.download(url);
  }

  public boolean isProgressShowing() {
    // False when no download has been started.
    return downloadTask != null ? downloadTask.isDownloading() : false;
  }

  public void cancelDownloadProgress() {
    if (downloadTask != null) {
      // Only marks the task cancelled; the field still points to it, so isProgressShowing reports
      // whatever the task itself reports.
      downloadTask.setCancelled(true);
    }
  }

  /**
   * The download is cancelled first, then each tracked dialog and the popup are closed if showing.
   */
  public void dismissAllDialogs() {
    cancelDownloadProgress();
    dismissDialog(updateDialog);
    dismissDialog(firstInstallDialog);
    dismissDialog(noDisturbingDialog);
    dismissDialog(appUpdateDialog);
    dismissDialog(accessibleTipDialog);
    dismissDialog(stopDownloadDialog);
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  private void dismissDialog(Dialog dialog) {
    // Null fields and dialogs already hidden are ignored.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Builds the same tip layout as showFirstInstallTip, but here any way of closing it leads
   * somewhere: confirm asks the view to check accessibility, anything else continues into the app.
   */
  public void showAccessibleTipDialog(final Activity activity) {
    accessibleTipDialog = new ButtonDialog(activity, R.layout.dialog_accessible_tip,
        new int[] { R.id.tv_button, R.id.cb_choice });
    accessibleTipDialog.show();
    final boolean[] choice = new boolean[] { false };
    final boolean[] clickedConfirm = new boolean[] { false };
    accessibleTipDialog.setOnButtonClickListener(new ButtonDialog.OnButtonClickListener() {
      @Override public void onClick(ButtonDialog dialog, View view) {
        switch (view.getId()) {
          case R.id.tv_button:
            // Set before dismiss() because dismissing fires the dismiss listener below, which must
            // already see the confirm click.
            clickedConfirm[0] = true;
            accessibleTipDialog.dismiss();
            if (choice[0]) {
              AgreementUtils.putBoolean(ACCESSIBLE_TIP_KEY, false);
            }
            break;
          case R.id.cb_choice:
            choice[0] = ((CheckBox) view).isChecked();
            break;
        }
      }
    });

    // The dismiss listener fires on every dismissal, including back and outside touch. Only a
    // confirm click reports checkAccessibility(true). Any other dismissal goes straight into
    // the launcher app, so the tip never blocks entry.
    accessibleTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (clickedConfirm[0]) {
          if (isAlive()) {
            get().checkAccessibility(true);
          }
        } else {
          enterLauncherApp(activity);
        }
      }
    });
  }

  public void dismissUpdateDialog() {
    // Only a showing dialog is dismissed; the field is kept so showSystemUpdate can reuse it.
    if (updateDialog != null && updateDialog.isShowing()) {
      updateDialog.dismiss();
    }
  }

  public void showSystemUpdate(Activity activity) {
    // Built once with no button ids and reused afterwards, so it stays tied to the Activity passed
    // on first use.
    if (updateDialog == null) {
      updateDialog = new ButtonDialog(activity, R.layout.dialog_update, new int[] {});
    }
    if (!updateDialog.isShowing()) {
      updateDialog.show();
      // Outside touches are blocked so the dialog stays up until dismissUpdateDialog or
      // dismissAllDialogs closes it.
      updateDialog.setCanceledOnTouchOutside(false);
    }
  }

  public void showStopDownloadDialog(final Activity activity) {
    stopDownloadDialog = new ButtonDialog(activity, R.layout.dialog_launcher_stop_download,
        new int[] { R.id.tv_cancel, R.id.tv_confirm });
    // Cancel only closes this dialog and lets the download continue.
    stopDownloadDialog.show();
    stopDownloadDialog.setOnButtonClickListener(new ButtonDialog.OnButtonClickListener() {
      @Override public void onClick(ButtonDialog dialog, View view) {
        switch (view.getId()) {
          case R.id.tv_cancel:
            stopDownloadDialog.dismiss();
            break;
          // Confirming stops the download, clears the updating flag and closes the activity.
          case R.id.tv_confirm:
            cancelDownloadProgress();
            stopDownloadDialog.dismiss();
            SettingsApplication.getInstance().setUpdating(false);
            activity.finish();
            break;
        }
      }
    });
  }

  /**
   * Sends the number and version of every status "2" entry so the server can say which need a new
   * build; onCompleted and onError take no action.
   */
  public void checkFrameUpdate(final Activity activity, ArrayList<LauncherApp> apps) {
    ApiEndpoints.FrameUpdateApi frameUpdateApi = new ApiClient().createService(ApiEndpoints.FrameUpdateApi.class);
    ArrayList<CheckFrameUpdateRequestBean.Frameinfo> frameinfoList = new ArrayList<CheckFrameUpdateRequestBean.Frameinfo>();
    for (int i = 0, size = apps.size(); i < size; i++) {
      // Placeholder rows with status "1" are left out of the request.
      if (apps.get(i).getStatus().equals("2")) {
        CheckFrameUpdateRequestBean.Frameinfo frameInfo = new CheckFrameUpdateRequestBean.Frameinfo();
        frameInfo.setNumber(apps.get(i).getNumber());
        frameInfo.setVersion_code(apps.get(i).getVerson());
        frameinfoList.add(frameInfo);
      }
    }
    frameUpdateApi.call(new CheckFrameUpdateRequestBean(SettingsApplication.getInstance().getUid(),
        SettingsApplication.getInstance().getToken(), frameinfoList, "lhqj"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<CheckFrameUpdateResponseBean>() {
              @Override
              public void onCompleted() {

              }

              @Override public void onError(Throwable e) {

              }

              @Override public void onNext(CheckFrameUpdateResponseBean checkFrameUpdateResponseBean) {
                if (checkFrameUpdateResponseBean != null && checkFrameUpdateResponseBean.getHead() != null &&
                    !StringUtils.isEmpty(checkFrameUpdateResponseBean.getHead().getStatuscode())) {
                  // Both codes store the current time as the frame-update time; only "000000" goes
                  // on to process the body.
                  if (checkFrameUpdateResponseBean.getHead().getStatuscode().equals("000000") ||
                      checkFrameUpdateResponseBean.getHead().getStatuscode().equals("000007")) {
                    PrefsWriter.put(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.FRAME_UPDATE_KEY, System.currentTimeMillis());
                  }

                  if (checkFrameUpdateResponseBean.getHead().getStatuscode().equals("000000")) {
                    ArrayList<CheckFrameUpdateResponseBean.Body> bodyList = checkFrameUpdateResponseBean.getBody();
                    handleFrameUpdateBody(activity, bodyList);
                  } else {
                    // Any other non-empty code except "000007" is recorded as a statistics event
                    // named with that code, e.g. code "100001" yields
                    // "NetProtocolEvent_ChannelFrameUpdate_100001".
                    if (!StringUtils.isEmpty(checkFrameUpdateResponseBean.getHead().getStatuscode()) &&
                        !"000007".equals(checkFrameUpdateResponseBean.getHead().getStatuscode())) {
                      StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ChannelFrameUpdate_" +
                          checkFrameUpdateResponseBean.getHead().getStatuscode());
                    }
                  }
                }
              }
            });
  }

  /**
   * Turns the server's list into stored rows looked up by number, saves them on the application
   * and shows the update dialog when at least one matched.
   */
  private void handleFrameUpdateBody(Activity activity, ArrayList<CheckFrameUpdateResponseBean.Body> bodyList) {
    int size = bodyList.size();
    LinkedList<LauncherApp> apps = new LinkedList<LauncherApp>();
    String status = "-1";
    for (int i = 0; i < size; i++) {
      CheckFrameUpdateResponseBean.Body body = bodyList.get(i);
      if (body != null) {
        LauncherApp app = LauncherAppManager.getInstance().getAppByNumber(body.getNumber());
        if (app != null) {
          apps.add(app);
        }

        // Only the first body's status is used for the whole dialog; if that first body is null
        // the status stays "-1", which takes the non-forced path in showUpdateDialog.
        if (i == 0) {
          status = body.getStatus();
        }
      }
    }

    SettingsApplication.getInstance().setUpdateApps(apps);
    if (apps != null && apps.size() > 0) {
      showUpdateDialog(activity, status);
    }
  }

  //渠道信息
  public void loadAvatarAppUrl(final LauncherApp currentApp) {
    // The app's number is sent as the channel, the same value showDownloadProgress passes to the
    // download task.
    String channel = currentApp.getNumber();
    final GetAvatarAppUrlRequestBean requestBean =  new GetAvatarAppUrlRequestBean(SettingsApplication.getInstance().getToken(),
        SettingsApplication.getInstance().getUid(), SettingsApplication.getInstance().getVersionCode() + "", channel, currentApp.getName(), "lhqj");
    RxApiClient.initClient().getAvatarAppUrl(requestBean, new Subscriber<GetAvatarAppUrlResponseBean>() {
      @Override public void onCompleted() {

      }

      // The request and the throwable text are appended to avatar.log before the view is told, and
      // a null throwable is written as "null".
      @Override public void onError(Throwable e) {
        if(e != null && e.toString() != null) {
          FileDownloader.writeToFile(("requestBean = " + requestBean.toString() + "\r\nThrowable = " +
              e.toString() + "  \r\n\r\n").getBytes(), "avatar.log");
        } else {
          FileDownloader.writeToFile(("requestBean = " + requestBean.toString() + "\r\nThrowable = " +
              "null" + "   \r\n\r\n").getBytes(), "avatar.log");
        }


        if (isAlive()) {
          get().onDownloadError(e);
        }
      }

      @Override public void onNext(GetAvatarAppUrlResponseBean resultBean) {
        if (resultBean != null && resultBean.getHead() != null) {
            // With "000000" a log entry is written only when the body is missing or has an empty
            // download address; a usable address is not logged.
            if ("000000".equals(resultBean.getHead().getStatuscode())) {
                if(resultBean.getBody() == null) {
                  FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" +
                          "response : " + resultBean.toString() +"  " + "\r\n\r\n").getBytes(), "avatar.log");
                } else if (resultBean.getBody() != null && TextUtils.isEmpty(resultBean.getBody().getDown_addr())) {
                  FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" +
                          "response : " + resultBean.toString() +"  " + "\r\n\r\n").getBytes(), "avatar.log");
                }
            } else {
                // Non-"000000" codes are always logged with the full response, and a non-empty
                // code is also recorded as a statistics event.
                if (!StringUtils.isEmpty(resultBean.getHead().getStatuscode())) {
                  StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_AvatarChannelAppUrl_" +
                      resultBean.getHead().getStatuscode());
                }
              FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" +
                      "response : " + resultBean.toString() +"  " + "\r\n\r\n").getBytes(), "avatar.log");
            }

        } else {
          FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" +
                  "response : {response = null or reponse.head = null}" +"  " + "\r\n\r\n").getBytes(), "avatar.log");
        }

        // The view is called in every onNext case, including a null response or head, so
        // onDownloadUrlReady must cope with a null bean.
        if (isAlive()) {
          get().onDownloadUrlReady(resultBean, currentApp);
        }
      }
    });
  }

  /**
   * Reads the stored update info on the io thread and passes it to the view's own
   * showUpdateDialog, which receives null if nothing is stored.
   */
  public void loadUpdateInfo() {
    Observable.create(new Observable.OnSubscribe<UMengVersionUpdataInfo>() {
      @Override public void call(Subscriber<? super UMengVersionUpdataInfo> subscriber) {
        subscriber.onNext(LauncherAppManager.getInstance().getUpdateInfo());
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<UMengVersionUpdataInfo>() {
          @Override public void call(UMengVersionUpdataInfo updataInfo) {
            if (isAlive()) {
              get().showUpdateDialog(updataInfo);
            }
          }
        });
  }

  public void registerLauncherObserver() {
    // The true flag also matches URIs below CONTENT_URI; the same observer instance must be passed
    // to unregisterLauncherObserver.
    activity.getContentResolver().registerContentObserver(LauncherAppManager.CONTENT_URI, true, launcherObserver);

  }

  public void unregisterLauncherObserver() {
    activity.getContentResolver().unregisterContentObserver(launcherObserver);
  }

  /**
   * Uses an enqueued callback rather than Rx. Each outcome that shows no update dialog asks the
   * view to refresh ads, except a body status other than 0 or 1, which does nothing.
   */
  public void checkAppUpdate(final Activity activity) {
    AppVersionUpdateRequestBean requestBean = new AppVersionUpdateRequestBean(SettingsApplication.getInstance().getToken(),
        SettingsApplication.getInstance().getUid(), SettingsApplication.getInstance().getVersionCode() + "", "lhqj");
    new ApiClient().createService(ApiEndpoints.AppUpdateApi.class)
        .call(requestBean).enqueue(new ApiCallback<AppVersionUpdateResponseBean>() {
      @Override public void onSuccess(int resultCode, AppVersionUpdateResponseBean appVersionUpdateResponseBean) {
        if (appVersionUpdateResponseBean == null) {
          if (isAlive()) {
            get().refreshAds();
          }
        } else {
          if (appVersionUpdateResponseBean.getHead() == null) {
            if (isAlive()) {
              get().refreshAds();
            }
          } else {
            // Both codes store the current time as the app-update time, as the frame check does
            // with its own key.
            if (appVersionUpdateResponseBean.getHead().getStatuscode().equals("000000") ||
                appVersionUpdateResponseBean.getHead().getStatuscode().equals("000007")) {
              PrefsWriter.put(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.WEBUSS_UPDATE_KEY, System.currentTimeMillis());
            }

            String retCode = appVersionUpdateResponseBean.getHead().getStatuscode();
            if ("000000".equals(retCode)) {
              AppVersionUpdateResponseBean.Body body = appVersionUpdateResponseBean.getBody();
              if (body != null) {
                if (body.getStatus() == 1) {
                  // 强制更新
                  if (!StringUtils.isEmpty(body.getUrl())) {
                    // A forced update stores 0 as the app-update time before showing the dialog,
                    // in the same way status "1" does in showUpdateDialog.
                    PrefsWriter.put(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.WEBUSS_UPDATE_KEY, 0L);
                    ForcedUpdateDialog.show(activity, body.getUrl());
                  } else {
                    if (isAlive()) {
                      get().refreshAds();
                    }
                  }
                } else if (body.getStatus() == 0) {
                  // 非强制更新
                  if (!StringUtils.isEmpty(body.getUrl())) {
                    OptionalUpdateDialog.show(activity, body.getUrl());
                  } else {
                    if (isAlive()) {
                      get().refreshAds();
                    }
                  }
                }
              } else {
                if (isAlive()) {
                  get().refreshAds();
                }
              }
            } else {
              // Codes other than "000000" and "000007" are recorded as statistics events, and the
              // view still refreshes ads.
              if (!StringUtils.isEmpty(appVersionUpdateResponseBean.getHead().getStatuscode()) &&
                  !"000007".equals(retCode)) {
                StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ChannelAppUpdate_" +
                    retCode);
              }

              if (isAlive()) {
                get().refreshAds();
              }
            }
          }
        }
      }

      // Network failure falls back to refreshing ads, like every empty or unusable response above.
      @Override public void onError(Throwable t) {
        if (isAlive()) {
          get().refreshAds();
        }
      }
    });
  }
}
