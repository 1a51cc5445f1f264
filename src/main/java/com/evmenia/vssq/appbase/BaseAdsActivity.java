/*
 * Template for the start and ad screens, like BaseActivity but with ButterKnife binding, optional
 * hooks with empty defaults, and views set up before data. A static ad position carries which ad
 * to show from one screen to the next.
 */
package com.evmenia.vssq.appbase;

import app.core.AdPosition;
import app.core.BasePresenter;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Base of the start and ad screens: layout (none for 0), bound views, presenter with this screen
 * attached, then initViews and initData.
 */
public abstract class BaseAdsActivity extends Activity {

    /**
     * The ad position handed from the screen that opened an ad screen by markAdShown; ad screens
     * are started without extras.
     */
    protected static int adPosition = AdPosition.DEFAULT_POSITION;

    protected BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A return of 0 skips setContentView; getLayoutResId is called twice, so it must give the
        // same value both times.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // Binds after setContentView, so the bound views come from the layout set just above.
        ButterKnife.bind(this);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.set(this);
        }
        // Unlike BaseActivity, initViews runs before initData here.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading view is dismissed and resources are released before the presenter is
        // cleared; both hooks do nothing unless a subclass overrides them.
        dismissLoading();
        releaseResources();
        if (presenter != null) {
            presenter.clear();
        }
    }

    /**
     * Default: no presenter, so set and clear are skipped.
     */
    protected BasePresenter createPresenter() {
        return null;
    }

    protected abstract int getLayoutResId();

    protected void initViews() {
    }

    protected abstract void initData();

    protected void dismissLoading() {
    }

    protected void releaseResources() {
    }

    /**
     * Called just before an ad screen is started: that screen shows the ad of this position.
     */
    protected void markAdShown(int position) {
        adPosition = position;
    }
}
