/*
 * Inflates view_custom_title_bar into itself and lets a caller attach a listener to its back
 * button.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wcleader.R;

/**
 * Title bar with a back button (system_back) and the screen title.
 */
public class CustomTitleBar extends LinearLayout {

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_title_bar, this);
    }

    /**
     * The listener gets the back button's clicks.
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        // The back view is looked up in the layout that the constructor inflated, so that layout
        // must contain the system_back id.
        findViewById(R.id.system_back).setOnClickListener(listener);
    }
}
