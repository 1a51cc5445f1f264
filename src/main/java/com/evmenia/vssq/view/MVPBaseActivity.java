/*
 * Base for activities with a presenter: onCreate sets the layout, starts push, creates the
 * presenter and attaches the activity to it as its view, then calls initViews and initData in that
 * order. Pause and resume are reported to analytics.
 */
package com.evmenia.vssq.view;

import app.core.WeakReferenceHolder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class MVPBaseActivity<V, T extends WeakReferenceHolder<V>>
        extends Activity {

    protected T presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        PushAgent.getInstance(this).onAppStart();
        presenter = createPresenter();
        if(presenter != null){
            // Unchecked cast: a subclass must itself implement V, or the mismatch shows up only
            // where the presenter uses the view.
            presenter.set((V) this);
        }
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected abstract int getLayoutResId();
    protected abstract T createPresenter();
    protected abstract void initViews();
    protected abstract void initData();
}
