/*
 * Binds AppProtocolActivity's views the Butter Knife way. The constructor looks up each required
 * view through the Finder and stores it in the activity's fields. It gives each of the four
 * clickable views a debouncing listener that forwards to onViewClicked. unbind reverses this by
 * nulling the fields and the listeners, and works only once, because a second call finds target
 * null and throws.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evmenia.vssq.view.AppProtocolActivity;
import com.wcleader.R;

/**
 * Binds the protocol screen's six fields and sends clicks on its four clickable views to
 * onViewClicked.
 */
public class ActivityViewBinder<T extends AppProtocolActivity> implements Unbinder {
    protected T target;
    /**
     * Holds the four views that got listeners, so unbind removes exactly those.
     */
    private View[] clickViews;

    public ActivityViewBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvProtocol = finder.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
        // Clickable views are found as plain Views and then cast, because the listener needs the
        // raw View and the field needs the typed one; the description strings name what was being
        // bound when a required id is missing.
        View imageBack = finder.findRequiredView(source, R.id.image_back, "field 'mImageBack' and method 'onViewClicked'");
        target.mImageBack = finder.castView(imageBack, R.id.image_back, "field 'mImageBack'", ImageButton.class);
        View read = finder.findRequiredView(source, R.id.tv_read, "field 'mTvRead' and method 'onViewClicked'");
        target.mTvRead = finder.castView(read, R.id.tv_read, "field 'mTvRead'", TextView.class);
        View haveRead = finder.findRequiredView(source, R.id.cb_have_read, "field 'mCbHaveRead' and method 'onViewClicked'");
        target.mCbHaveRead = finder.castView(haveRead, R.id.cb_have_read, "field 'mCbHaveRead'", CheckBox.class);
        View button = finder.findRequiredView(source, R.id.tv_button, "field 'mTvButton' and method 'onViewClicked'");
        target.mTvButton = finder.castView(button, R.id.tv_button, "field 'mTvButton'", TextView.class);

        clickViews = new View[]{imageBack, haveRead, button, read};
        for (View view : clickViews) {
            // The debouncing listener ignores further clicks until it re-enables itself, so a fast
            // double tap reaches onViewClicked once. The clicked view is passed on so
            // onViewClicked can tell the four apart by id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageBack = null;
        target.mTvTitle = null;
        target.mTvProtocol = null;
        target.mTvRead = null;
        target.mCbHaveRead = null;
        target.mTvButton = null;

        // Clearing the listeners drops the anonymous classes, which capture the activity, so the
        // views stop referencing it.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;

        // Nulling target last marks the binder as spent; the check at the top of unbind then
        // throws on any later call.
        this.target = null;
    }
}
