/*
 * Binds a web-view activity's WebView, progress bar, back button and back layout to its fields.
 * Clicks on the back button and on the customer-service view both go to the same onViewClicked,
 * which receives the clicked view so it can tell them apart. Both clicks pass through debouncing
 * listeners. unbind nulls the four fields, detaches both listeners, drops the binder's view
 * references and then the target. A second unbind throws IllegalStateException.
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

import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.wcleader.R;

public class NewWebViewBinder<T extends NewWebViewActivity> implements Unbinder {
    protected T target;
    /**
     * This view and the next are held only so unbind can detach their listeners; the
     * customer-service view has no field on the target.
     */
    private View systemMessagesBackView;
    private View customerServiceView;

    public NewWebViewBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mWvOneselfWeb = finder.findRequiredViewAsType
                (source, R.id.wv_oneselfWeb, "field 'mWvOneselfWeb'", WebView.class);
        target.mMyProgressBar = finder.findRequiredViewAsType
                (source, R.id.myProgressBar, "field 'mMyProgressBar'", ProgressBar.class);
        // Found untyped first so one instance both fills mSystemMessagesBack and gets the
        // listener.
        systemMessagesBackView = finder.findRequiredView
                (source, R.id.system_messages_back, "field 'mSystemMessagesBack' and method 'onViewClicked'");
        target.mSystemMessagesBack = finder.castView
                (systemMessagesBackView, R.id.system_messages_back, "field 'mSystemMessagesBack'", ImageButton.class);
        // The debounce suppresses repeat clicks until its reset runs, so a fast double tap on back
        // reaches onViewClicked once.
        systemMessagesBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mLlBack = finder.findRequiredViewAsType
                (source, R.id.ll_back, "field 'mLlBack'", RelativeLayout.class);
        // Looked up only to attach a click handler, so the error text for a missing id mentions
        // the method and no field.
        customerServiceView = finder.findRequiredView
                (source, R.id.tv_customer_service, "method 'onViewClicked'");
        (customerServiceView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWvOneselfWeb = null;
        target.mMyProgressBar = null;
        target.mSystemMessagesBack = null;
        target.mLlBack = null;

        // Removing both listeners releases the anonymous classes' captured target before the
        // reference is dropped.
        systemMessagesBackView.setOnClickListener(null);
        systemMessagesBackView = null;

        customerServiceView.setOnClickListener(null);
        customerServiceView = null;

        this.target = null;
    }
}
