/*
 * Shows the app's own open-screen ad and then the main screen. initViews wires the skip control
 * and shows the loading layer. initData takes the next ad for adPosition from AdCache, finds its
 * image and link in the stored open-ads rows, and records a show or a failure. Every way out goes
 * through jumpToMain: the skip tap, the countdown end, a missing image, and the return from the ad
 * page or the VIP or sign-in screens. Because paused and mainPending are shared, a jump asked for
 * while another screen is in front waits until onResume.
 */
package com.evmenia.vssq.view.oneself;

import app.core.AdCache;
import app.core.AdPosition;
import app.core.UserManager;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evmenia.vssq.appbase.BaseAdsActivity;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.godinsec.virtual.helper.proto.AdInfo;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;

/**
 * The app's own open-screen ad: shows the stored ad image for the current position, counts down to
 * the main screen, and opens the ad's link when the image is tapped.
 */
public class AdOneSelfSplahActivity extends BaseAdsActivity implements View.OnClickListener,
        CanJumpSkipView.SkipCompleteCallBack {

    @BindView(R.id.skip_view)
    public CanJumpSkipView mSkipView;
    @BindView(R.id.oneself_ad)
    public ImageView mOneselfAd;
    @BindView(R.id.tv_source)
    public ImageView mTvSource;
    @BindView(R.id.icon_loading)
    public GifView mIconLoading;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.remove_ads)
    public TextView mRemoveAds;
    @BindView(R.id.include_loading)
    public RelativeLayout mIncludeLoading;

    /**
     * Set by initData and read by onClick; a click on the ad image is only possible once an image
     * was found, so adInfo is then non-null.
     */
    private AdInfo adInfo;
    private String link;
    /**
     * Kept in step with onPause and onResume, so jumpToMain knows whether this screen is in front.
     */
    private boolean paused;
    /** Set when main must open as soon as this screen is back in front. */
    private boolean mainPending;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_oneself_splash;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSkipView.setSkipCompleteCallBack(this);
        // Only the TOP position uses app_icon; every other position uses the launcher icon.
        mIvIcon.setImageResource(adPosition != AdPosition.TOP ? R.mipmap.launcher_app_icon : R.mipmap.app_icon);
        mIconLoading.setMovieResource(R.drawable.loading);
        mIncludeLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Here adPosition is the position field from BaseAdsActivity; nextAd may give null, and
        // then the lookup below is skipped.
        adInfo = AdCache.getInstance().nextAd(adPosition);
        Bitmap image = null;
        if (adInfo != null) {
            Cursor cursor = UserManager.getInstance().queryOpenAds();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only the first row whose ad_id matches is used; a missing icon path, or a
                    // file that does not decode, leaves image null.
                    if (cursor.getInt(cursor.getColumnIndex("ad_id")) == adInfo.getAdId()) {
                        String iconPath = cursor.getString(cursor.getColumnIndex("icon_path"));
                        image = iconPath != null ? BitmapFactory.decodeFile(iconPath) : null;
                        link = cursor.getString(cursor.getColumnIndex("app_link"));
                        break;
                    }
                }
                cursor.close();
            }
        }
        // With no image, the screen goes straight to main; a failure is recorded only when there
        // was an ad to blame.
        if (image == null) {
            if (adInfo != null) {
                AdCache.getInstance().recordAd(adPosition, adInfo.getAdId(), AdPosition.EVENT_FAIL);
            }
            jumpToMain();
            return;
        }
        mOneselfAd.setImageBitmap(image);
        mOneselfAd.setVisibility(View.VISIBLE);
        mOneselfAd.setOnClickListener(this);
        // The show is recorded only after the image is on screen.
        AdCache.getInstance().recordAd(adPosition, adInfo.getAdId(), AdPosition.EVENT_SHOW);
        mTvSource.setVisibility(View.VISIBLE);
        mRemoveAds.setVisibility(View.VISIBLE);
        mRemoveAds.setOnClickListener(this);
        mSkipView.setOnClickListener(this);
        // For the TM position the skip view stays hidden and no countdown starts.
        if (adPosition != AdPosition.TM) {
            mSkipView.setVisibility(View.VISIBLE);
            // The duration is in milliseconds and is cut to whole seconds, so 3500 gives 3; zero
            // or a negative value falls back to 5 seconds.
            mSkipView.setSkipTime(adInfo.getShowDuration() > 0 ? adInfo.getShowDuration() / 1000 : 5);
            mSkipView.startTime();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneself_ad:
                // The click is recorded even when the ad has no link; in that case the screen
                // simply stays.
                AdCache.getInstance().recordAd(adPosition, adInfo.getAdId(), AdPosition.EVENT_CLICK);
                if (!TextUtils.isEmpty(link)) {
                    // Main opens when the user comes back from the ad's page.
                    mainPending = true;
                    Intent web = new Intent(this, AdOneSelfSplahWebViewActivity.class);
                    web.putExtra("url", link);
                    startActivity(web);
                }
                break;
            case R.id.remove_ads:
                try {
                    Intent intent;
                    if (UserManager.getInstance().isLoggedIn()) {
                        intent = new Intent(this, BuyVipActivity.class);
                    } else {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("from", "BuyVipActivity");
                    }
                    // Main is marked as pending before the VIP or sign-in screen opens, so main
                    // follows when the user comes back here.
                    mainPending = true;
                    startActivity(intent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.skip_view:
                // Skipping opens main at once, even while the countdown is still running.
                jumpToMain();
                break;
        }
    }

    @Override
    public void skipCompleteCallBack() {
        jumpToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // This picks up a jump that was asked for while paused, or one left pending by the ad page
        // or the VIP or sign-in screens.
        if (mainPending) {
            jumpToMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now on jumpToMain only marks main as pending, so the countdown cannot open main
        // behind another screen.
        paused = true;
    }

    /**
     * While another screen is in front this only marks main as pending for onResume.
     */
    private void jumpToMain() {
        if (paused) {
            mainPending = true;
            return;
        }
        mainPending = false;
        // The finishing check stops a second MainLaucherActivity from opening when the skip tap
        // and the countdown end both arrive.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainLaucherActivity.class));
            finish();
        }
    }
}
