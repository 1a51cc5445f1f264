/*
 * Shows a three-page image guide in a ViewPager, with a title line above it that switches to the
 * numbered instruction for the page being shown. onCreate builds one ImageView per drawable id in
 * guideImageIds into pageViews, hands that list to ImagePagerAdapter, and binds the
 * CircleIndicator to the same pager. The title starts on step one's text, and the page listener
 * replaces it each time a page is selected.
 */
package com.quabedor.webusiness.utils.dialog;

import app.core.ImagePagerAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenia.vssq.widget.CircleIndicator;
import com.wcleader.R;

import java.util.ArrayList;

public class StartFailesDialog extends Activity implements View.OnClickListener {

    /**
     * Holds the instruction text currently shown; each page selection assigns a new builder rather
     * than editing this one.
     */
    private SpannableStringBuilder titleText;
    private ForegroundColorSpan highlightSpan;
    private TextView titleView;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private ArrayList<ImageView> pageViews;
    private CircleIndicator indicator;
    private int[] guideImageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_layout);
        viewPager = findViewById(R.id.guide_viewpager);
        titleView = findViewById(R.id.guide_title);
        pageViews = new ArrayList<>();
        // The adapter receives the list while it is still empty, but the loop below fills it
        // before setAdapter is called, so the pager sees all three pages from its first layout.
        pagerAdapter = new ImagePagerAdapter(pageViews);
        // Same text as the listener uses for page 0, so the first page has its matching step
        // without relying on a selection callback.
        titleText = new SpannableStringBuilder("1.打开手机中的“管家”，点击【权限管理】，进入权限管理界面");
        guideImageIds = new int[]{R.mipmap.start_failed_guidance1, R.mipmap.start_failed_guidance2, R.mipmap.start_failed_guidance3};
        titleView.setText(titleText);
        for (int id : guideImageIds) {
            ImageView view = new ImageView(this);
            // Set as the background, so the drawable is stretched to the view's bounds rather than
            // scaled as content.
            view.setBackgroundResource(id);
            pageViews.add(view);
        }
        viewPager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 根据当前页切换引导说明
                if (position == 0) {
                    titleText = new SpannableStringBuilder("1.打开手机中的“管家”，点击【权限管理】，进入权限管理界面");
                } else if (position == 1) {
                    titleText = new SpannableStringBuilder("2.在权限列表中，点击【后台弹出界面】进入该权限的应用列表界面。");

                } else if (position == 2) {
                    titleText = new SpannableStringBuilder("3.在应用列表中，找到“领航旗舰”，开启该应用的后台弹出界面权限，即可正常使用。");
                }

                titleView.setText(titleText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
