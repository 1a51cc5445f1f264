/*
 * Stand-in for the TM ad SDK's (com.db.ta.sdk) ad view, which no registry serves: no ad network,
 * only a placeholder. Loading shows it and reports onReceiveAd and onAdExposure; a tap reports
 * onAdClick, the close mark onCloseClick.
 */
package com.db.ta.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TMAwView extends FrameLayout {
    private TmListener listener;

    public TMAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(TmListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("广告");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        if (listener != null) {
            listener.onReceiveAd();
            listener.onAdExposure();
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
