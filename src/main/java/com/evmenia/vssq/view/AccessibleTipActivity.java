/*
 * Shows a tip screen whose card is resized to a fraction of the screen width, and closes when the
 * yes button or the outer layout is tapped.
 */
package com.evmenia.vssq.view;

import app.core.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wcleader.R;

public class AccessibleTipActivity extends Activity implements View.OnClickListener {

    private RelativeLayout tipLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessible_tip);
        initViews();
        adjustTipWidth();
        initListeners();
    }

    private void adjustTipWidth() {
        // Posted to run on the view's queue after onCreate returns, so the width is set once the
        // layout has been inflated and attached.
        tipLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = tipLayout.getLayoutParams();
                // Width is 34/45 of the screen: a 1080-pixel screen gives 1080 × 34 / 45 = 816,
                // and the int cast drops any fraction.
                params.width = (int) (AppUtils.getScreenWidth(AccessibleTipActivity.this) * 34.0f / 45.0f);
                tipLayout.setLayoutParams(params);
            }
        });
    }

    private void initViews() {
        tipLayout = findViewById(R.id.rl_tip);
    }

    private void initListeners() {
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.ll_tip).setOnClickListener(this);
        findViewById(R.id.rl_tip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes :
            case R.id.ll_tip :
                finish();
                break;
            // Clicks on rl_tip land here and are ignored, so tapping the card itself does not
            // close the screen.
            case R.id.rl_tip :
                break;
        }
    }
}
