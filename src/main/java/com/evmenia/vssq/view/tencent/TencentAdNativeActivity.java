/*
 * Shows one full-screen native express ad for the current ad position, then moves on to the main
 * launcher screen. After permissions are settled, startAdFlow takes the next AdInfo from AdCache
 * and asks for one ad. onADLoaded places that ad in the splash container and starts the skip
 * countdown. onNoAD retries, then falls through to the activity for the next ad's source or to the
 * main screen. Every exit to the main screen goes through jumpToMain, whose resumed flag holds a
 * jump until the page is in the foreground; adNotShown lets the six-second timeout and onNoAD act
 * only before an ad or redirect starts.
 */
package com.evmenia.vssq.view.tencent;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.AppUtils;
import app.core.RouteUtils;
import app.core.DisplayUtils;
import app.core.StatisticsRecorder;
import app.core.UserManager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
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
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;

import java.util.List;

public class TencentAdNativeActivity extends TencentSplashBaseActivity implements
        View.OnClickListener, CanJumpSkipView.SkipCompleteCallBack, NativeExpressAD.NativeExpressADListener {

    @BindView(R.id.include_loading)
    public RelativeLayout mIncludeLoading;
    @BindView(R.id.remove_ads)
    public TextView mRemoveAds;
    @BindView(R.id.skip_view)
    public CanJumpSkipView mSkipView;
    @BindView(R.id.rl_load)
    public RelativeLayout mRlLoad;
    @BindView(R.id.tv_source)
    public ImageView mTvSource;
    @BindView(R.id.splash_container)
    public FrameLayout mSplashContainer;
    @BindView(R.id.icon_loading)
    public GifView mIconLoading;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.tv_pname)
    public TextView mTvPname;

    private NativeExpressADView adView;
    /**
     * Stays true until an ad view is placed, a redirect starts or resources are released; the
     * loading timeout and onNoAD act only while it is true.
     */
    private boolean adNotShown = true;
    /**
     * Counts failed loads on this page; onNoAD compares it with its retry limit.
     */
    private int noAdCount = 0;
    /**
     * jumpToMain also sets this when a jump is asked for while the page is not in the foreground,
     * so the next onResume carries the jump out.
     */
    public boolean resumed = false;
    /**
     * True when the app named by the ad's source is installed; the skip view then becomes
     * clickable only after the ad itself is clicked.
     */
    private boolean skipOnClick;
    /**
     * Set in initViews; onKeyDown measures the back-key lockout from it.
     */
    private long startTimeMillis;
    private long clickTimeMillis;
    private AdInfo adInfo;
    private NativeExpressAD nativeExpressAD;

    /**
     * Finishes the activity on any message; releaseResources drops the reference.
     */
    private Handler handler = new Handler() {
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
        return R.layout.activity_tencent_native;
    }

    @Override
    protected void initViews() {
        super.initViews();
        startLoadingTimeout();
        // Position TM never shows the skip view (see onADLoaded), so its countdown callback is not
        // registered either.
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
        // A null AdInfo skips loading entirely; if the page is not yet resumed, jumpToMain only
        // sets the flag and onResume finishes the jump.
        adInfo = AdCache.getInstance().nextAd(adPosition);
        if (adInfo != null) {
            skipOnClick = AppUtils.isInstalled(this, adInfo.getAdSource());
            loadNativeAd();
        } else {
            jumpToMain();
        }
    }

    private void loadNativeAd() {
        // 创建NativeExpressAD的实例
        if (nativeExpressAD == null) {
            // The instance is built once and reused by every retry; its size is the display's full
            // pixel size converted to dp, and position TOP gets its own placement id.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            final String posId = AdPosition.TOP == adPosition ? "YOUR_NATIVE_POS_ID_TOP" : "YOUR_NATIVE_POS_ID";
            ADSize adSize = new ADSize(DisplayUtils.pxToDp(TencentAdNativeActivity.this, width), DisplayUtils.pxToDp(TencentAdNativeActivity.this, height));
            nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", posId, this);
        }
        // 调用loadAD方法拉取一条广告数据
        nativeExpressAD.loadAD(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the flag is already true here, jumpToMain asked for a jump while the page was away,
        // so it runs now; otherwise this only records that the page is in the foreground.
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
    public void onNoAD(final AdError adError) {
        // Failures are ignored once an ad is visible or a redirect has started, and also when the
        // skip view was not bound.
        if (adNotShown) {
            if (mSkipView != null) {
                noAdCount++;
                // Example: the first and second failures (count 1 and 2) reload with the same
                // instance; the third records EVENT_FAIL for this ad and moves on.
                if (noAdCount < 3) {
                    loadNativeAd();
                } else {
                    if (adInfo != null) {
                        AdCache.getInstance().recordAd(adPosition,
                                adInfo.getAdId(), AdPosition.EVENT_FAIL);
                        // The next cached ad's source picks the activity to open; a source with no
                        // matching activity, or no further ad, ends at the main screen.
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
    public void onADLoaded(List<NativeExpressADView> list) {
        // The show event is logged before the list is checked, so it is also logged when the list
        // is empty or the views are not bound.
        StatisticsRecorder.getInstance().recordPageEvent("展示广点通原生广告");
        if (adInfo != null) {
            AdCache.getInstance().recordAd(adPosition,
                    adInfo.getAdId(), AdPosition.EVENT_SHOW);
        }
        if (mSkipView != null && mTvSource != null && list.size() > 0) {
            // 释放前一个广告视图
            if (adView != null) {
                adView.destroy();
            }
            // The container is made visible and emptied so that only the new ad view sits in it.
            if (mSplashContainer.getVisibility() != View.VISIBLE) {
                mSplashContainer.setVisibility(View.VISIBLE);
            }
            if (mSplashContainer.getChildCount() > 0) {
                mSplashContainer.removeAllViews();
            }
            // Only the first view is used, matching the single ad asked for by loadAD(1); render
            // draws it after it is attached.
            adView = list.get(0);
            mSplashContainer.addView(adView);
            adView.render();
            // From here the timeout and onNoAD no longer act.
            adNotShown = false;

            mTvSource.setVisibility(View.VISIBLE);
            mRemoveAds.setVisibility(View.VISIBLE);
            mRemoveAds.setOnClickListener(this);
            // When the source app is installed, the skip view waits for an ad click before it
            // reacts (see onADClicked).
            if (!skipOnClick) {
                mSkipView.setOnClickListener(this);
            }
            if (adPosition != AdPosition.TM) {
                mSkipView.setVisibility(View.VISIBLE);
                // showDuration is in milliseconds and integer division cuts it to whole seconds,
                // e.g. 3500 gives 3; zero or a missing AdInfo falls back to 5 seconds.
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
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (adInfo != null) {
            // With the source app installed, only EVENT_SKIP_CLICK is logged and the skip view
            // becomes clickable now; otherwise both the click and skip-click events are logged.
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

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The container is hidden only if it held a view, so a close with an empty container
        // leaves its visibility as it was.
        if (mSplashContainer != null) {
            if (mSplashContainer.getChildCount() > 0) {
                mSplashContainer.removeAllViews();
                mSplashContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Navigates only while resumed; otherwise it sets resumed so that the next onResume, or the
     * next call here, completes the jump. Example: if an empty AdCache calls this from startAdFlow
     * before the first onResume, the main screen opens when onResume runs.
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
     * Clearing adNotShown first keeps the pending timeout from also jumping to the main screen;
     * the target activity opens without waiting for the resumed flag.
     */
    private void jumpToActivity(Class activity) {
        this.adNotShown = false;
        markAdShown(this.adPosition);
        Intent targetIntent = new Intent(this, activity);
        startActivity(targetIntent);
        finish();
    }

    /**
     * Setting adNotShown to false turns off the loading timeout and onNoAD handling for this page.
     */
    @Override
    protected void releaseResources() {
        this.adNotShown = false;
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * The posted task is never removed; only adNotShown decides whether it acts when it runs, and
     * jumpToMain's resumed check still applies.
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
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.remove_ads:
                try {
                    // A logged-in user goes to the purchase page, anyone else to login with a from
                    // extra naming that page; the login check can throw RemoteException, which is
                    // only printed and leaves the page in place.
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
            // skip_view has this listener only when the source app is not installed or the ad has
            // already been clicked.
            case R.id.skip_view:
                jumpToMain();
                break;
            default:
                break;
        }
    }

    @Override
    public void skipCompleteCallBack() {
        jumpToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last ad view when the page is destroyed; onADLoaded releases views that get
        // replaced.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickTimeMillis = System.currentTimeMillis();
            // Back presses within five seconds of initViews are consumed: one at 3200 ms is
            // ignored, one at 5000 ms or later gets default handling.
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
