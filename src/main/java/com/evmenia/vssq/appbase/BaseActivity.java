/*
 * Template for screens: onCreate runs fixed steps that subclasses fill in through the abstract
 * hooks, and onDestroy clears the presenter made there.
 */
package com.evmenia.vssq.appbase;

import app.core.BasePresenter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base screen: layout, presenter with this screen attached as its view, then initData, initViews
 * and loadData, so loadData can use the data, the views and the presenter.
 */
public abstract class BaseActivity extends Activity {

    protected BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initPresenter may return null for a screen without a presenter; set and clear are then
        // skipped.
        presenter = initPresenter();
        if (presenter != null) {
            presenter.set(this);
        }
        initData();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the presenter created in this instance's onCreate; a recreated screen runs
            // onCreate again and gets a new one.
            presenter.clear();
        }
    }

    protected abstract int getLayoutId();
    protected abstract BasePresenter initPresenter();
    protected abstract void initData();
    protected abstract void initViews();
    protected abstract void loadData();
}
