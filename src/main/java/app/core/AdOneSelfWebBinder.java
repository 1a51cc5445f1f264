/*
 * Binds a web-page ad activity's WebView, progress bar, back button and back layout to its fields.
 * Clicks on the back button go to the activity's onViewClicked through a debouncing listener.
 * unbind clears the fields, detaches that listener, drops the binder's own view reference and then
 * the target. Calling unbind twice throws IllegalStateException.
 */
package app.core;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evmenia.vssq.view.oneself.AdOneSelfSplahWebViewActivity;
import com.wcleader.R;

public class AdOneSelfWebBinder<T extends AdOneSelfSplahWebViewActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can remove the click listener after the target's field for the same view has
     * been nulled.
     */
    private View systemMessagesBackView;

    public AdOneSelfWebBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mWvOneselfWeb = finder.findRequiredViewAsType(source, R.id.wv_oneselfWeb, "field 'mWvOneselfWeb'", WebView.class);
        target.mMyProgressBar = finder.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mMyProgressBar'", ProgressBar.class);
        // The view is found untyped first so the same instance can both be cast into the field and
        // receive the listener; the message names both uses for the missing-id error.
        systemMessagesBackView = finder.findRequiredView(source, R.id.system_messages_back, "field 'mSystemMessagesBack' and method 'onViewClicked'");
        target.mSystemMessagesBack = finder.castView(systemMessagesBackView, R.id.system_messages_back, "field 'mSystemMessagesBack'", ImageButton.class);
        // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a
        // quick double tap reaches onViewClicked once.
        systemMessagesBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mLlBack = finder.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWvOneselfWeb = null;
        target.mMyProgressBar = null;
        target.mSystemMessagesBack = null;
        target.mLlBack = null;

        // Detaching drops the anonymous listener, which captures target, so the view no longer
        // reaches the activity through it.
        systemMessagesBackView.setOnClickListener(null);
        systemMessagesBackView = null;

        this.target = null;
    }
}
