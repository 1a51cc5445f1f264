/*
 * Launch screen that either runs activation through AuthKeyPresenter or sends the user straight to
 * the main launcher or an ad page. initData takes the ad position from the intent. When the user
 * is not active today, or no IMEI is stored, it asks the presenter to activate and shows a loading
 * dialog that ignores Back. Results come back through onProgress as codes posted to the handler:
 * one routes by login state after 2 s, one shows the auth-code entry, and any other closes the
 * screen with an error after 8 s. A typed code goes to the presenter from onClick, and onFinished
 * opens the main screen.
 */
package com.quabedor.webusiness.view;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.AgreementUtils;
import app.core.AuthKeyPresenter;
import app.core.BasePresenter;
import app.core.DailyTaskManager;
import app.core.LoadingDialog;
import app.core.MainHandler;
import app.core.NetworkUtils;
import app.core.PrefsWriter;
import app.core.ProgressCallback;
import app.core.RouteUtils;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.core.UpdateIntervalChecker;
import app.core.UserManager;
import app.core.UserManager2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.godinsec.virtual.helper.proto.AdInfo;
import com.evmenia.vssq.appbase.BaseAdsActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.wcleader.R;

public class LauncherActivity extends BaseAdsActivity implements ProgressCallback, View.OnClickListener {

    /**
     * Assigned only in initCodeEntry, which also sets the click listener, so onClick never sees
     * them unbound.
     */
    EditText authorizationEdit;
    TextView activateView;
    private LoadingDialog loadingDialog;

    /**
     * Created with the no-argument constructor during activity construction, so its messages run
     * on that thread's looper, where views and activity starts are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached 2 s after onProgress receives 4369. It repeats the login check and
                // ad-or-main routing from initData.
                case 4369: {
                    try {
                        // A RemoteException here is only printed, leaving the screen open with no
                        // navigation.
                        if (UserManager.getInstance().isLoggedIn()) {
                            Intent intent = new Intent();
                            intent.setClass(LauncherActivity.this, MainLaucherActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            showAdOrMain();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Removes the loading dialog and then wires the auth-code input and activate
                // button.
                case 8738:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    initCodeEntry();

                    break;
                // Posted 8 s after any progress value other than 4369 or 8738. It shows a
                // network-failure toast and closes the screen.
                case 13107:
                    ToastUtils.showError("网络请求失败，请退出后重新进入");
                    finish();

                    break;
            }

        }
    };
    /**
     * Stays DEFAULT_POSITION unless the starting intent carries the position extra.
     */
    private int adPosition = AdPosition.DEFAULT_POSITION;

    /**
     * Goes through an overridable factory. Callers cast presenter to AuthKeyPresenter, so any
     * override must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createAuthKeyPresenter();
    }

    protected AuthKeyPresenter createAuthKeyPresenter() {
        return new AuthKeyPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dispatchads_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Example: 4369 delays message 4369 by 2000 ms; 8738 zeroes the stored "active" time and the
     * UserManager2 active time, then sends 8738 immediately; a value such as -1 zeroes both and
     * delays message 13107 by 8000 ms.
     */
    @Override
    public void onProgress(int waitProgress) {
        if (waitProgress == 4369) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(4369, 2000);
            }
        } else if (waitProgress == 8738) {
            PrefsWriter.put(DailyTaskManager.ONE_DAY_JOB_NAME, "active", 0L);
            UserManager2.getInstance().setActiveTime(0L);
            if (handler != null) {
                handler.sendEmptyMessage(8738);
            }
        } else {
            PrefsWriter.put(DailyTaskManager.ONE_DAY_JOB_NAME, "active", 0L);
            UserManager2.getInstance().setActiveTime(0L);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(13107, 8000);
            }
        }

    }

    @Override
    protected void initData() {

        Intent intentPosition = getIntent();
        // A null intent, or one without the extra, leaves adPosition at its default.
        if (intentPosition != null && intentPosition.hasExtra(AdPosition.EXTRA_AD_POSITION)) {
            adPosition = intentPosition.getIntExtra(AdPosition.EXTRA_AD_POSITION, AdPosition.DEFAULT_POSITION);
        }
        // The frame-update position zeroes the stored frame-update interval timestamp.
        if (adPosition == AdPosition.POSITION_FRAME_UPDATE) {
            PrefsWriter.put(UpdateIntervalChecker.timeIntervalKey, UpdateIntervalChecker.FRAME_UPDATE_KEY, 0L);
        }
        // Activation path, taken when not active today or when no activation IMEI is stored. The
        // presenter reports through onProgress, and the early return leaves navigation to that
        // result.
        if (DailyTaskManager.getInstance().isNotActiveToday()
                || TextUtils.isEmpty(AgreementUtils.getString(AgreementUtils.KEY_IMEI, ""))) {
            if (null != presenter) {
                ((AuthKeyPresenter) presenter).activateByImei();
            }
            // A fresh dialog is made on every pass through this path, after the activation
            // request.
            loadingDialog = new LoadingDialog(this);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Back is consumed so the dialog cannot be cancelled. It is closed by message 8738 or
            // dismissLoading, or goes away when message 13107 finishes the activity.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
        try {
            // The MainHandler message is sent only when UserManager reports that a sync is needed,
            // and before the login check.
            if (UserManager.getInstance().needsSync()) {
                MainHandler.getInstance().sendEmptyMessage(1280);
            }
            if (UserManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(this, MainLaucherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                showAdOrMain();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on each 8738 message. It binds the entry views and makes this activity the button's
     * click listener.
     */
    private void initCodeEntry() {
        authorizationEdit = (EditText) findViewById(R.id.ed_authorization);
        activateView = (TextView) findViewById(R.id.tv_activate);
        activateView.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activate:
                // Whitespace is trimmed first, so a blank entry shows the prompt toast and nothing
                // is sent to the presenter.
                String authCode = authorizationEdit.getText().toString().trim();
                if (StringUtils.isEmpty(authCode)) {
                    ToastUtils.showError("请输入授权码");
                    return;
                }
                if (null != presenter) {
                    ((AuthKeyPresenter) presenter).checkAuthKey(authCode);
                }
                break;
        }
    }

    /**
     * After the auth code has been activated, shows a success toast and opens the main screen,
     * without the no-animation flag or transition override used elsewhere.
     */
    @Override
    public void onFinished() {
        ToastUtils.showSuccess("激活授权码成功");
        startActivity(new Intent(this, MainLaucherActivity.class));
        finish();
    }


    /**
     * Asks the ad cache for the next ad at adPosition. It launches the ad only with an ad in hand
     * and a network; otherwise it opens the main screen.
     */
    protected void showAdOrMain() {

        AdInfo adInfo = AdCache.getInstance().nextAd(adPosition);

        if (NetworkUtils.isNetworkAvailable()
                && null != adInfo) {
            launchAd(adInfo, adInfo.getRouteInfo());
        } else {
            startMainActivity();
        }
    }

    /**
     * Maps the route string to an activity class. Only a successful lookup marks the ad as shown
     * and opens its page.
     */
    private void launchAd(AdInfo adInfo, String routeInfo) {
        Class activityClass = RouteUtils.findActivityClass(routeInfo);
        if (activityClass != null) {
            markAdShown(adPosition);
            startActivity(new Intent(this, activityClass));
            finish();
            overridePendingTransition(0, 0);
        } else {
            // 找不到对应的广告页时回退
            AdCache.getInstance().recordAd(adPosition, adInfo.getAdId(), AdPosition.POSITION_FALLBACK);
            startMainActivity();
        }
    }

    /**
     * Opens the main launcher and finishes this screen, with the transition cancelled by
     * overridePendingTransition.
     */
    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainLaucherActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
