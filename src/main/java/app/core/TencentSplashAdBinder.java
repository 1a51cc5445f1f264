/*
 * Binds nine views of a splash-ad activity to that activity's fields by resource id and typed
 * cast. Two of them are separate CanJumpSkipView widgets. Every lookup is required and throws on a
 * missing id or a wrong type, so the layout must already be set when the constructor runs. unbind
 * nulls all nine fields and then the target, and a second unbind throws IllegalStateException.
 */
package app.core;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evmenia.vssq.view.tencent.TencentAdSplashActivity;
import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.wcleader.R;

public class TencentSplashAdBinder<T extends TencentAdSplashActivity> implements Unbinder {
    /**
     * Held until unbind; null afterwards means the bindings are already cleared.
     */
    protected T target;

    public TencentSplashAdBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mSplashContainer = finder.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        // skip_null and skip_view are distinct ids bound to two fields of the same widget type, so
        // the layout must contain both.
        target.mSkipNull = finder.findRequiredViewAsType(source, R.id.skip_null, "field 'mSkipNull'", CanJumpSkipView.class);
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvPname = finder.findRequiredViewAsType(source, R.id.tv_pname, "field 'mTvPname'", TextView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // No listeners were attached, so clearing the fields and the target is all unbind needs to
        // do.
        target.mSplashContainer = null;
        target.mSkipNull = null;
        target.mSkipView = null;
        target.mIvIcon = null;
        target.mTvPname = null;
        target.mIconLoading = null;
        target.mIncludeLoading = null;
        target.mTvSource = null;
        target.mRemoveAds = null;

        this.target = null;
    }
}
