/*
 * Binds nine views of a native-ad activity to that activity's fields, using Finder lookups by
 * resource id with a typed cast. Each lookup is required and throws if the id is missing or the
 * view has another type, so the constructor must run after the layout is set. No listeners are
 * attached. unbind only nulls the nine fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package app.core;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evmenia.vssq.view.tencent.TencentAdNativeActivity;
import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.wcleader.R;

public class TencentNativeAdBinder<T extends TencentAdNativeActivity> implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    protected T target;

    public TencentNativeAdBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // The quoted description becomes part of the exception message when the lookup fails.
        target.mSplashContainer = finder.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_pname, "field 'mTvPname'", TextView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
        target.mRlLoad = finder.findRequiredViewAsType(source, R.id.rl_load, "field 'mRlLoad'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Fails fast on a repeated unbind instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling only drops the activity's references to its views; the view tree itself is left
        // untouched.
        target.mSplashContainer = null;
        target.mSkipView = null;
        target.mIvIcon = null;
        target.mTvPname = null;
        target.mIconLoading = null;
        target.mIncludeLoading = null;
        target.mTvSource = null;
        target.mRemoveAds = null;
        target.mRlLoad = null;

        this.target = null;
    }
}
