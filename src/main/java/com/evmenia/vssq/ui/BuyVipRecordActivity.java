/*
 * Lists the user's VIP purchase orders, with pull-to-refresh. initData creates the adapter over
 * the orders list and initViews binds it to the ListView. loadData or onRefresh ask
 * BuyVipRecordPresenter for orders, which come back through onOrdersLoaded. That callback sorts
 * the orders and refills the shared list in place, then tells the adapter the data changed.
 */
package com.evmenia.vssq.ui;

import app.core.BasePresenter;
import app.core.BuyVipRecordPresenter;
import app.core.ListSorter;
import app.core.OrderAdapter;
import app.core.VipOrderView;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmenia.vssq.appbase.BaseActivity;
import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.wcleader.R;

import java.util.ArrayList;
import java.util.List;

public class BuyVipRecordActivity extends BaseActivity implements VipOrderView,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  OrderAdapter orderAdapter;
  ListView orderList;
  SwipeRefreshLayout swipeLayout;

  /**
   * Shared with OrderAdapter. It is only cleared and refilled, never replaced, so the adapter
   * keeps working on the same list.
   */
  ArrayList<GetUserVipOrderResponseBean.WareOrder> orders = new ArrayList<>();
  /**
   * Set while a load is pending; onRefresh ignores pulls during it, and onOrdersLoaded clears it.
   */
  private boolean isLoading = false;
  String logTag = "BuyVipRecordActivity";

  @Override
  protected BasePresenter initPresenter() {
    return createPresenter();
  }

  @Override
  protected void initData() {
    orderAdapter = new OrderAdapter(this, orders);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_buy_vip_record;
  }

  @Override
  protected void initViews() {
    orderList = findViewById(R.id.orderList);
    orderList.setAdapter(orderAdapter);
    orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });

    // ListView 最后一个item增加余量
    View addView = new View(this);
    // An empty footer at least 100 pixels tall leaves space under the last order.
    addView.setMinimumHeight(100);
    orderList.addFooterView(addView);

    // 加入下拉刷新控件
    swipeLayout = findViewById(R.id.swipeLayout);
    swipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN);
    swipeLayout.setDistanceToTriggerSync(120);
    swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
    swipeLayout.setSize(30);
    swipeLayout.setOnRefreshListener(this);
  }

  protected BuyVipRecordPresenter createPresenter() {
    return new BuyVipRecordPresenter(this);
  }

  @Override
  protected void loadData() {
    isLoading = true;
    ((BuyVipRecordPresenter) presenter).loadUserOrders();
    new GetUserVipOrderResponseBean();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_back:
        finish();
        break;
    }
  }

  @Override
  public void onOrdersLoaded(List<GetUserVipOrderResponseBean.WareOrder> orderList) {
    swipeLayout.setRefreshing(false);
    isLoading = false;
    // A null or empty result keeps the orders shown before and changes nothing else.
    if (orderList != null && orderList.size() != 0) {
      orders.clear();

      // 根据sortday排序
      ListSorter<GetUserVipOrderResponseBean.WareOrder> sorter = new ListSorter<GetUserVipOrderResponseBean.WareOrder>();
      // Sorted by getSortday first; the split below keeps that order within each group.
      sorter.sortBy(orderList, "getSortday", true);

      List<GetUserVipOrderResponseBean.WareOrder> normals = new ArrayList<>();
      List<GetUserVipOrderResponseBean.WareOrder> delays = new ArrayList<>();
      for (GetUserVipOrderResponseBean.WareOrder order : orderList) {
        int status = order.getWare_status();
        // Status 1 or 2 goes first and any other status after; for example, sorted statuses 3, 1,
        // 2 end up as 1, 2, 3.
        if (status == 1 || status == 2) {
          normals.add(order);
        } else {
          delays.add(order);
        }
      }

      orders.addAll(normals);
      orders.addAll(delays);

      orderAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onRefresh() {
    // A pull while a load is pending only stops the spinner.
    if (!isLoading) {
      isLoading = true;
      ((BuyVipRecordPresenter) presenter).loadUserOrders();
    } else {
      swipeLayout.setRefreshing(false);
    }
  }
}
