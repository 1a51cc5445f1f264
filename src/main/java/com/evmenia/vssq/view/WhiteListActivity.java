/*
 * Shows apps in two lists: unhidden apps sit in a RecyclerView inside a header view that
 * headerAdapter attaches to the black list's RecyclerView. The activity keeps its own ArrayLists
 * of both groups, fills them when onAppsLoaded reports the loaded apps, and passes them to the
 * presenter whenever an item in either list is tapped. onAppsChanged rebinds both adapters to the
 * lists it is given.
 */
package com.evmenia.vssq.view;

import app.core.AppHiddenCallback;
import app.core.AppHiddenPresenter;
import app.core.AppHiddenView;
import app.core.AppListAdapter;
import app.core.HeaderAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evmenia.vssq.bean.AppInfo;
import com.evmenia.vssq.widget.CustomTitleBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wcleader.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends Activity implements AppHiddenView,
                                                           AppListAdapter.OnItemClickListener,
                                                           View.OnClickListener {

    private CustomTitleBar titleBar;
    private RecyclerView unhiddenListView;
    private RecyclerView blackListView;
    private AppHiddenCallback presenter;
    private LayoutInflater inflater;
    private List<AppInfo> unhiddenList;
    private List<AppInfo> blackList;
    private HeaderAdapter headerAdapter;
    private AppListAdapter unhiddenAdapter;
    private AppListAdapter blackListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        // Order matters: initAdapters uses blackListView found by initViews, and setListeners
        // needs the adapters that initAdapters builds.
        initViews();
        initAdapters();
        setListeners();
        PushAgent.getInstance(this).onAppStart();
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


    private void setListeners() {
        titleBar.setTitleClickListener(this);
        blackListAdapter.setOnItemClickListener(this);
        unhiddenAdapter.setOnItemClickListener(this);
    }

    private void initAdapters() {
        unhiddenList = new ArrayList<>();
        blackList    = new ArrayList<>();
        blackListView.setLayoutManager(new LinearLayoutManager(this));
        inflater = LayoutInflater.from(this);
        // Inflated with no parent; it is handed to headerAdapter rather than added to the activity
        // layout.
        View header = inflater.inflate(R.layout.header_white_list,null);
        // The unhidden RecyclerView is looked up in the header, not the activity layout, where
        // findViewById would not find it.
        unhiddenListView = header.findViewById(R.id.rv_app_unhidden);
        unhiddenListView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start with null data until onAppsLoaded calls setData.
        unhiddenAdapter = new AppListAdapter(this,null);
        unhiddenListView.setAdapter(unhiddenAdapter);
        blackListAdapter = new AppListAdapter(this,null);
        // blackListView shows headerAdapter, which wraps blackListAdapter and carries the header.
        headerAdapter = new HeaderAdapter(blackListAdapter);
        headerAdapter.addHeaderView(header);
        blackListView.setAdapter(headerAdapter);
        // Created last, after the lists and adapters that onAppsLoaded and onItemClick rely on
        // exist.
        presenter = new AppHiddenPresenter(this);
    }

    private void initViews() {
        titleBar = findViewById(R.id.ctb);
        blackListView = findViewById(R.id.rv_black_list);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view is handled; other title clicks are ignored.
        switch (v.getId()){
            case R.id.system_back:
                finish();
                break;
        }
    }

    @Override
    public void onAppsLoaded(List<AppInfo> unhidden, List<AppInfo> black) {
        // Appends, so a second call duplicates entries; these lists are the ones handed to
        // selectApp.
        unhiddenList.addAll(unhidden);
        blackList.addAll(black);
        // The casts hold because both fields were created as ArrayList in initAdapters.
        blackListAdapter.setData((ArrayList<AppInfo>) blackList);
        unhiddenAdapter.setData((ArrayList<AppInfo>) unhiddenList);
    }

    @Override
    public void onAppsChanged(List<AppInfo> newUnhiddenList, List<AppInfo> newBlackList) {
        // Arguments must be ArrayList or the cast throws. They are unhiddenList and blackList
        // themselves, which selectApp has changed in place.
        blackListAdapter.setData((ArrayList<AppInfo>) newBlackList);
        unhiddenAdapter.setData((ArrayList<AppInfo>) newUnhiddenList);
    }

    @Override
    public void onItemClick(View view, AppInfo info) {
        // Passes the activity's own lists rather than copies, whichever list the tapped item came
        // from.
        presenter.selectApp(info,unhiddenList,blackList);
    }
}
