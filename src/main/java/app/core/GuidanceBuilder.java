/*
 * Fluent wrapper around one HighlightGuide: setFullScreen picks the covered view, the step methods
 * record highlighted views with their tip layouts, and show installs a click handler before
 * attaching the overlay. Call setFullScreen before adding steps, since step bounds are measured
 * against the covered view at that moment. cancelable and clickListener are read when a click
 * happens, so they may be set any time before then.
 */
package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Builds a beginner guide overlay (HighlightGuide) step by step. A tap on the overlay closes it
 * when cancelable and then reports the click.
 */
public class GuidanceBuilder {
    private Activity activity;
    private boolean cancelable;
    private HighlightGuide guide;
    private ClickListener clickListener;

    public GuidanceBuilder(Activity activity) {
        this.activity = activity;
        guide = new HighlightGuide(activity);
    }

    public GuidanceBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuidanceBuilder setFullScreen(boolean fullScreen) {
        guide.setFullScreen(activity, fullScreen);
        return this;
    }

    public GuidanceBuilder addStep(int viewId, int layoutResId, HighlightGuide.TipPosition position,
                                   HighlightGuide.BitmapEffect effect) {
        // Looks the view up in the activity's current layout.
        return addViewStep(activity.findViewById(viewId), layoutResId, position, effect);
    }

    public GuidanceBuilder addViewStep(View view, int layoutResId, HighlightGuide.TipPosition position,
                                       HighlightGuide.BitmapEffect effect) {
        guide.addStep(view, layoutResId, position, effect);
        return this;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show() {
        // Set anew on each show, wrapping the current cancelable flag and clickListener at click
        // time.
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    guide.dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        guide.show();
    }

    public interface ClickListener {
        void onClick();
    }
}
