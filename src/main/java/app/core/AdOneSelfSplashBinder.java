/*
 * Binds seven views of a splash-ad activity into that activity's fields, and later clears them.
 * The constructor looks up each view through ButterKnife's Finder by resource id and casts it to
 * the declared widget type. unbind nulls the same fields and then drops the target reference, so a
 * second unbind throws IllegalStateException. Construct it once after the activity's layout is
 * set, and call unbind once when the screen is torn down.
 */
package app.core;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;
import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.wcleader.R;

public class AdOneSelfSplashBinder<T extends AdOneSelfSplahActivity> implements Unbinder {
    /**
     * Non-null only between construction and unbind; null afterwards means the bindings are
     * already cleared.
     */
    protected T target;

    public AdOneSelfSplashBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text names the field in that error.
        target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
        target.mOneselfAd = finder.findRequiredViewAsType(source, R.id.oneself_ad, "field 'mOneselfAd'", ImageView.class);
        target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
        target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
        target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
        target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Reading the field once and checking it makes a repeated unbind fail loudly instead of
        // nulling fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSkipView = null;
        target.mOneselfAd = null;
        target.mTvSource = null;
        target.mIconLoading = null;
        target.mIvIcon = null;
        target.mRemoveAds = null;
        target.mIncludeLoading = null;

        this.target = null;
    }
}
