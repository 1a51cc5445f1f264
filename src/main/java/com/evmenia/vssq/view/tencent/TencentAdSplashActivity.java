/*
 * Shows a splash ad for the current ad position inside the splash container, then moves on to the
 * main launcher screen. startAdFlow takes the next AdInfo from AdCache and builds a SplashAD.
 * onADPresent reveals the source mark, the remove-ads link and the skip countdown. onNoAD retries,
 * then falls through to the next ad source's activity or to the main screen. Every exit to the
 * main screen goes through jumpToMain, whose resumed flag holds a jump until the page is in the
 * foreground; adNotShown stops the six-second timeout and onNoAD once an ad or redirect has
 * started.
 */
package com.evmenia.vssq.view.tencent;

import app.core.RouteUtils;
import app.core.AdCache;
import app.core.AdPosition;
import app.core.AppUtils;
import app.core.StatisticsRecorder;
import app.core.UserManager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.godinsec.virtual.helper.proto.AdInfo;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;

public class TencentAdSplashActivity extends TencentSplashBaseActivity implements
        View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, SplashADListener {

    @BindView(R.id.include_loading)
    public RelativeLayout mIncludeLoading;
    @BindView(R.id.remove_ads)
    public TextView mRemoveAds;
    @BindView(R.id.skip_view)
    public CanJumpSkipView mSkipView;
    @BindView(R.id.tv_source)
    public ImageView mTvSource;
    @BindView(R.id.icon_loading)
    public GifView mIconLoading;
    @BindView(R.id.splash_container)
    public FrameLayout mSplashContainer;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.tv_pname)
    public TextView mTvPname;
    /**
     * A second skip view, handed to the ad SDK in place of mSkipView when the source app is
     * installed.
     */
    @BindView(R.id.skip_null)
    public CanJumpSkipView mSkipNull;

    /**
     * Cleared when the ad is presented, a redirect starts or resources are released; the timeout
     * and onNoAD check it.
     */
    private boolean adNotShown = true;
    private int noAdCount = 0;
    /**
     * True when the ad source's app is installed; this decides which skip view the SDK receives
     * and when mSkipView becomes clickable.
     */
    private boolean skipOnClick;
    private long startTimeMillis;
    private long clickTimeMillis;
    private AdInfo adInfo;
    private SplashAD splashAD;

    public boolean resumed = false;
    private Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this != null) {
                finish();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tencent_splash;
    }

    @Override
    protected void initViews() {
        super.initViews();
        startLoadingTimeout();
        // Position TM never shows the skip views (see onADPresent), so no countdown callback is
        // registered for it.
        if (adPosition != AdPosition.TM && mSkipView != null) {
            mSkipView.setSkipCompleteCallBack(this);
        }
        if (adPosition != AdPosition.TOP) {
            mIvIcon.setImageResource(R.mipmap.launcher_app_icon);
        } else {
            mIvIcon.setImageResource(R.mipmap.app_icon);
        }
        mIconLoading.setMovieResource(R.drawable.loading);
        mIncludeLoading.setVisibility(View.VISIBLE);
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void startAdFlow() {
        // A null AdInfo skips loading; jumpToMain then either leaves at once or waits for
        // onResume.
        adInfo = AdCache.getInstance().nextAd(adPosition);
        if (adInfo != null) {
            skipOnClick = AppUtils.isInstalled(this, adInfo.getAdSource());
            loadSplashAd();
        } else {
            jumpToMain();
        }
    }

    /**
     * Builds a new SplashAD on every call, including each retry from onNoAD, with fetch delay 0
     * and a placement id chosen by TOP. With the source app installed, the SDK gets mSkipNull and
     * mSkipView stays without a listener; otherwise mSkipView is passed and made clickable at
     * once.
     */
    private void loadSplashAd() {
        final String posId = AdPosition.TOP == adPosition ? "YOUR_SPLASH_POS_ID_TOP" : "YOUR_SPLASH_POS_ID";
        if (skipOnClick) {
            splashAD = new SplashAD(this, mSplashContainer,
                    mSkipNull, "YOUR_GDT_APP_ID", posId, this, 0);
        } else {
            splashAD = new SplashAD(this, mSplashContainer,
                    mSkipView, "YOUR_GDT_APP_ID", posId, this, 0);
            if (mSkipView != null) {
                mSkipView.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true flag here means a jump was asked for while the page was away, so it runs now; the
        // first resume only sets the flag.
        if (resumed) {
            jumpToMain();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onADPresent() {
        // The show event is logged before the views are checked; the display changes happen only
        // when both skip views are bound.
        StatisticsRecorder.getInstance().recordPageEvent("展示广点通广告");
        if (adInfo != null) {
            AdCache.getInstance().recordAd(adPosition,
                    adInfo.getAdId(), AdPosition.EVENT_SHOW);
        }
        if (mSkipView != null && mSkipNull != null) {
            adNotShown = false;

            mTvSource.setVisibility(View.VISIBLE);
            mRemoveAds.setVisibility(View.VISIBLE);
            mRemoveAds.setOnClickListener(this);
            if (!skipOnClick) {
                mSkipView.setOnClickListener(this);
            }
            // For TM neither skip view is shown and no countdown starts, so the page then leaves
            // only by timeout, skip click or redirect.
            if (adPosition != AdPosition.TM) {
                mSkipView.setVisibility(View.VISIBLE);
                mSkipNull.setVisibility(View.VISIBLE);
                // Milliseconds become whole seconds by integer division, e.g. 4999 gives 4; zero
                // or no AdInfo gives 5.
                if ((adInfo != null) && (adInfo.getShowDuration() > 0)) {
                    mSkipView.setSkipTime(adInfo.getShowDuration() / 1000);
                } else {
                    mSkipView.setSkipTime(5);
                }
                mSkipView.startTime();
            }
        }
    }

    @Override
    public void onADDismissed() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADExposure() {
    }

    /**
     * Navigates only while resumed; otherwise it sets the flag so that the next onResume or call
     * completes the jump.
     */
    private void jumpToMain() {
        if (resumed) {
            final Intent intent = new Intent();
            intent.setClass(this, MainLaucherActivity.class);
            startActivity(intent);
            finish();
        } else {
            resumed = true;
        }
    }

    /**
     * Clearing adNotShown turns off the loading timeout and onNoAD handling.
     */
    @Override
    protected void releaseResources() {
        adNotShown = false;
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.remove_ads:
                try {
                    // isLoggedIn can throw RemoteException; it is printed and the page stays.
                    if (UserManager.getInstance().isLoggedIn()) {
                        intent = new Intent(this, BuyVipActivity.class);
                    } else {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("from", "BuyVipActivity");
                    }
                    startActivity(intent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            // mSkipView carries this listener only when the source app is not installed or after
            // an ad click.
            case R.id.skip_view:
                jumpToMain();
                break;
            default:
                break;
        }
    }

    @Override
    public void skipCompleteCallBack() {
        // The skip countdown ending leaves the page the same way a skip click does.
        jumpToMain();
    }

    @Override
    public void onNoAD(final AdError adError) {
        // Ignored after an ad is presented or a redirect starts, or when either skip view is
        // unbound.
        if (adNotShown) {
            if (mSkipView != null && mSkipNull != null) {
                noAdCount++;
                // Failures 1 and 2 rebuild the SplashAD; the third records EVENT_FAIL and moves
                // on.
                if (noAdCount < 3) {
                    loadSplashAd();
                } else {
                    if (adInfo != null) {
                        AdCache.getInstance().recordAd(adPosition,
                                adInfo.getAdId(), AdPosition.EVENT_FAIL);
                        // Routes by the next cached ad's source; no further ad, or no activity for
                        // that source, ends at the main screen.
                        AdInfo nextAdInfo = AdCache.getInstance().nextAd(adPosition);
                        if (nextAdInfo != null) {
                            Class activityClass = RouteUtils.findActivityClass(nextAdInfo.getAdSource());
                            if (activityClass != null) {
                                jumpToActivity(activityClass);
                            } else {
                                jumpToMain();
                            }
                        } else {
                            jumpToMain();
                        }
                    } else {
                        jumpToMain();
                    }
                }
            }
        }
    }

    @Override
    public void onADClicked() {
        if (adInfo != null) {
            // An installed source app logs only EVENT_SKIP_CLICK and makes the skip view clickable
            // now; otherwise both click events are logged.
            if (skipOnClick) {
                AdCache.getInstance().recordAd(adPosition,
                        adInfo.getAdId(), AdPosition.EVENT_SKIP_CLICK);
                if (mSkipView != null) {
                    mSkipView.setOnClickListener(this);
                }
            } else {
                AdCache.getInstance().recordAd(adPosition,
                        adInfo.getAdId(), AdPosition.EVENT_CLICK);
                AdCache.getInstance().recordAd(adPosition,
                        adInfo.getAdId(), AdPosition.EVENT_SKIP_CLICK);
            }
        }
    }

    /**
     * Clears adNotShown so that the timeout cannot also jump, then opens the target without
     * checking the resumed flag.
     */
    private void jumpToActivity(Class activity) {
        this.adNotShown = false;
        markAdShown(this.adPosition);
        Intent targetIntent = new Intent(this, activity);
        startActivity(targetIntent);
        finish();
    }

    /**
     * The posted task is never removed; adNotShown alone decides whether it acts after six
     * seconds.
     */
    public void startLoadingTimeout() {
        // Leaves the page if no ad has been shown after six seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adNotShown) {
                    jumpToMain();
                }
            }
        }, 6000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickTimeMillis = System.currentTimeMillis();
            // Back presses within 5000 ms of initViews are consumed; one at 5000 ms or later gets
            // default handling.
            if ((clickTimeMillis - startTimeMillis) < 5000) {
                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
