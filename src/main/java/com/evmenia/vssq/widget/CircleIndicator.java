/*
 * Turns the child ImageViews into one dot per ViewPager page and updates them when the pager's
 * selected page changes.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wcleader.R;

/**
 * One dot per page of a ViewPager, the current page's lit.
 */
public class CircleIndicator extends LinearLayout {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // The pager must already have an adapter; the number of dots is fixed at the count it has
        // now.
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addView(new ImageView(getContext()));
        }
        // The dots match the current page before any swipe; for example, with 3 pages on page 1
        // they show normal, selected, normal.
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * Every dot is reset on each call, so only the dot at position stays selected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? R.drawable.point_select : R.drawable.point_normal);
        }
    }
}
