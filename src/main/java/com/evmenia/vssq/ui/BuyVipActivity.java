/*
 * Lets a user pick a VIP ware and pay for it, and keeps the shown VIP deadline current. initData
 * reads the user from UserManager2 and registers a broadcast receiver. loadData fills the header
 * and asks BuyVipPresenter for wares, which come back through onWareListLoaded and become one
 * VipTypeItemView each. Submit orders the selected ware, onBuySuccess keeps the order body and
 * starts payment, and the pay-result broadcast then triggers an order query. onError reports the
 * outcome and, on success, refreshes the VIP status, which is handed back to the caller as the
 * activity result when leaving.
 */
package com.evmenia.vssq.ui;

import app.core.AppUtils;
import app.core.BasePresenter;
import app.core.BuyVipPresenter;
import com.bumptech.glide.Glide;
import app.core.ListSorter;
import app.core.PayDialog;
import app.core.PriceSpans;
import app.core.StringUtils;
import app.core.UserManager2;
import app.core.VipWareView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.appbase.BaseActivity;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.evmenia.vssq.view.AppProtocolActivity;
import com.evmenia.vssq.widget.RoundImageView;
import com.evmenia.vssq.widget.VipTypeItemView;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;

import java.util.ArrayList;

public class BuyVipActivity extends BaseActivity implements PayDialog.PayDialogListener, VipWareView,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  int[] vipCategoryIds;
  LinearLayout vipTypeLayout;
  /**
   * The ware chosen in the list. It is reset to null whenever the list reloads or resetSelection
   * runs, and while it is null, submit opens login instead of buying.
   */
  GetVipWareResponseBean.WareListBean selectedWare;
  Button submitButton;
  TextView userNameText, deadlineText;
  RoundImageView avatarImage;
  UserInfo userInfo;
  /**
   * Set only in initData, from whether UserManager2 returned a user.
   */
  boolean isLoggedIn;
  String logTag = "BuyVipActivity";
  // 默认的设置为null
  GetUserVipStatusResponseBean.Body vipStatusBody = null;
  BroadcastReceiver payResultReceiver;
  SwipeRefreshLayout swipeLayout;
  PayDialog loadingDialog;
  /**
   * True while a ware load started by loadData or onRefresh is pending; onWareListLoaded clears
   * it, and onRefresh ignores pulls while it is set.
   */
  private boolean isRefreshing = false;
  private TextView serveText;
  /**
   * Order body from the last buy call; the pay-result receiver needs its order number to query the
   * order.
   */
  BuyVipWareResponseBean.Body buyVipWareBody;
  /**
   * errCode from the last pay-result broadcast, -1 until one carrying extras arrives; onError type
   * 0 uses it to choose between the order-processing dialog and the payment-failed dialog.
   */
  int payErrCode = -1;

  @Override
  protected BasePresenter initPresenter() {
    return createPresenter();
  }

  @Override
  protected void initData() {
    // A null user means not logged in, and the rest of the screen branches on isLoggedIn and on
    // userInfo.
    userInfo = UserManager2.getInstance().getUserInfo();
    if (userInfo == null) {
      isLoggedIn = false;
    } else {
      isLoggedIn = true;
    }
    // Registered here and unregistered in onDestroy, so pay results that arrive while the activity
    // lives reach it.
    registerReceivers();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_buy_vip;
  }

  @Override
  protected void initViews() {
    serveText = findViewById(R.id.serveText);
    // Underlines the terms-of-service text by setting the paint flag.
    serveText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    vipTypeLayout = findViewById(R.id.vip_type_layout);
    vipCategoryIds = getResources().getIntArray(R.array.vipCategory);
    submitButton = findViewById(R.id.submit);
    userNameText = findViewById(R.id.userName);
    deadlineText = findViewById(R.id.deadlineText);
    avatarImage = findViewById(R.id.iv_photo);

    // 加入下拉刷新控件
    swipeLayout = findViewById(R.id.swipeLayout);
    swipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN);
    swipeLayout.setDistanceToTriggerSync(120);
    swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
    swipeLayout.setSize(30);
    swipeLayout.setOnRefreshListener(this);
  }

  protected BuyVipPresenter createPresenter() {
    return new BuyVipPresenter(this);
  }

  @Override
  protected void loadData() {
    if (!isLoggedIn) {
      userNameText.setText(getResources().getString(R.string.not_login));
      deadlineText.setText(R.string.not_vip);
    } else {
      if (userInfo != null) {
        // A nickname that is only whitespace counts as missing and shows the default name.
        if (userInfo.getNickname() != null && userInfo.getNickname().trim().length() > 0) {
          userNameText.setText(userInfo.getNickname());
        } else {
          userNameText.setText(getResources().getString(R.string.name_init));
        }

        // Negative remaining days or an empty valid time count as not VIP; otherwise the valid
        // time is formatted as yyyy-MM-dd inside the vip_valid_time1 string.
        if (userInfo.getRemain_days() < 0 || StringUtils.isEmpty(userInfo.getValid_time())) {
          deadlineText.setText(R.string.not_vip);
        } else {
          deadlineText.setText(getString(R.string.vip_valid_time1, AppUtils.formatDate(userInfo.getValid_time(),
              "yyyy-MM-dd")));
        }
        // Loads the avatar from its URL and shows the default portrait until it arrives.
        Glide.with(this).load(userInfo.getPhoto_url()).placeholder(R.mipmap.head_portrait_boy).into(avatarImage);
      } else {
        userNameText.setText(getResources().getString(R.string.name_init));
      }
    }
    // Marks a load as pending before the presenter is asked, so a pull-to-refresh during it is
    // dropped by onRefresh.
    isRefreshing = true;
    ((BuyVipPresenter) presenter).loadVipWares();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_back:
        // Only a status loaded during this visit is put onto the launching intent and returned
        // with RESULT_OK; otherwise the caller gets no result data.
        if (vipStatusBody != null) {
          Intent intent = getIntent();
          intent.putExtra("remain_days", vipStatusBody.getRemain_days());
          intent.putExtra("valid_time", vipStatusBody.getValid_time());
          setResult(Activity.RESULT_OK, intent);
        }
        finish();
        break;
      case R.id.iv_photo:
      case R.id.userName:
        // Avatar and name open login only for a user who was not logged in when the screen
        // started.
        if (!isLoggedIn) {
          Intent intent = new Intent(this, LoginActivity.class);
          intent.putExtra("from", logTag);
          startActivity(intent);
        }
        break;
      // 服务条款
      case R.id.serveText:
        Intent intentServe = new Intent(this, AppProtocolActivity.class);
        intentServe.putExtra("from", 0);
        startActivity(intentServe);
        break;
      case R.id.buyRecordText:
        startActivity(new Intent(this, BuyVipRecordActivity.class));
        break;
      case R.id.submit:
        // A missing user or a missing selection opens login, so a logged-in user who picked
        // nothing also lands there; otherwise buyVipWare gets the user id, the ware id and the
        // token.
        if (userInfo == null || selectedWare == null) {
          Log.d(logTag, "----------user_info is null or selectBean isnull-----------");
          Intent intent = new Intent(this, LoginActivity.class);
          intent.putExtra("from", logTag);
          startActivity(intent);
        } else {
          ((BuyVipPresenter) presenter).buyVipWare(userInfo.getGodin_id(), selectedWare.getId(), userInfo.getToken());
        }
        break;
    }
  }

  // 注册广播接收者
  private void registerReceivers() {
    payResultReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent != null) {
          // A pay-result broadcast stores errCode and then asks for the order status, which needs
          // both an order body from onBuySuccess and a user; if either is missing it only logs.
          if ("com.wcleader.request_wxpay_result".equals(intent.getAction())) {
            if (intent.getExtras() != null) {
              payErrCode = intent.getExtras().getInt("errCode");
            }
            // 订单查询
            if (buyVipWareBody == null) {
              Log.d(logTag, "----------buyVipWareBody is null-----------");
            } else if (userInfo == null) {
              Log.d(logTag, "----------user_info is null-----------");
            } else {
              ((BuyVipPresenter) presenter).queryOrderStatus(userInfo.getGodin_id(),
                  buyVipWareBody.getOrder_number(), userInfo.getToken());
            }
          } else if ("com.wcleader.refresh_vip".equals(intent.getAction())) {
            // A VIP-refresh broadcast with extras updates only the deadline text, using the same
            // not-VIP rule as loadData; a missing remainDays defaults to -1 and so shows not VIP.
            if (intent.getExtras() != null) {
              int days = intent.getIntExtra("remainDays", -1);
              String validTime = intent.getStringExtra("validTime");
              if (days < 0 || StringUtils.isEmpty(validTime)) {
                deadlineText.setText(R.string.not_vip);
              } else {
                deadlineText.setText(getString(R.string.vip_valid_time1, AppUtils.formatDate(validTime,
                    "yyyy-MM-dd")));
              }
            }
          }
        }
      }
    };

    // Both actions go to the one receiver, which tells them apart by action.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.wcleader.request_wxpay_result");
    filter.addAction("com.wcleader.refresh_vip");
    // 注册广播接收者
    registerReceiver(payResultReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skips unregistering when no receiver was created.
    if (payResultReceiver != null) {
      unregisterReceiver(payResultReceiver);
    }
  }

  @Override
  public void onWareListLoaded(ArrayList<GetVipWareResponseBean.WareListBean> wareList) {
    // A reload drops the previous choice and clears the price from the submit label, because the
    // old item views are removed just below.
    selectedWare = null;
    submitButton.setText(getString(R.string.vip_buy_submit, ""));
    swipeLayout.setRefreshing(false);
    isRefreshing = false;
    vipTypeLayout.removeAllViews();
    if (wareList != null && wareList.size() > 0) {
      ListSorter<GetVipWareResponseBean.WareListBean> sorter = new ListSorter<GetVipWareResponseBean.WareListBean>();
      // Sorts by getDays and then by getPriority with the flags false and true; the second sort
      // runs last over the whole list.
      sorter.sortBy(wareList, "getDays", false);
      sorter.sortBy(wareList, "getPriority", true);
      for (GetVipWareResponseBean.WareListBean wareItem : wareList) {
        addVipTypeItem(wareItem);
      }
    }
  }

  @Override
  public void onBuySuccess(BuyVipWareResponseBean.Body body) {
    // The body is stored even when it is null, so a later pay-result broadcast with no order body
    // only logs.
    this.buyVipWareBody = body;
    if (body != null) {
      ((BuyVipPresenter) presenter).startPayActivity(body.toMap());
    }
  }

  @Override
  public void onError(int type) {
    // Any type other than 0 or 1 does nothing.
    switch (type) {
      // 支付错误
      case 0:
        // An errCode of 0 from the pay broadcast shows the order-processing dialog; any other
        // value, including the initial -1, shows the failure dialog.
        if (payErrCode == 0) {
          showPayDialog(R.string.order_dispose_message, R.mipmap.pay_order_dispose);
        } else {
          showPayDialog(R.string.pay_def_message, R.mipmap.pay_def);
        }
        break;
      // 支付成功
      case 1:
        showPayDialog(R.string.pay_succeed_message, R.mipmap.pay_succeed_icon);
        //刷新用户vip状态
        ((BuyVipPresenter) presenter).refreshVipStatus();
        //发送vip改变广播
        Intent intent = new Intent("com.wcleader.vipchange");
        // Sent through the application's LocalBroadcastManager, so only receivers registered there
        // inside this process get it.
        LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).sendBroadcast(intent);
        break;
    }
  }

  @Override
  public void onVipStatusLoaded(GetUserVipStatusResponseBean.Body body) {
    this.vipStatusBody = body;
    if (body != null) {
      // Same rule as loadData, and a null body also shows not VIP.
      if (body.getRemain_days() < 0 || StringUtils.isEmpty(body.getValid_time())) {
        deadlineText.setText(R.string.not_vip);
      } else {
        deadlineText.setText(getString(R.string.vip_valid_time1, AppUtils.formatDate(
            body.getValid_time(), "yyyy-MM-dd")));
      }
    } else {
      deadlineText.setText(R.string.not_vip);
    }
  }

  private void addVipTypeItem(GetVipWareResponseBean.WareListBean wareBean) {
    // The ware id string is parsed to an int and used as the item id; an id that is not numeric
    // throws NumberFormatException here.
    final VipTypeItemView item = new VipTypeItemView(this, Integer.parseInt(wareBean.getId()), wareBean);
    if (item != null) {
      item.setItemClickListener(new VipTypeItemView.ItemClickListener() {
        @Override
        public void onItemClick(int viewId, GetVipWareResponseBean.WareListBean wareBean) {
          selectedWare = wareBean;
          // Deselects every other item view by comparing ids; the tapped item's own state is left
          // to VipTypeItemView.
          for (int i = 0; i < vipTypeLayout.getChildCount(); i++) {
            View child = vipTypeLayout.getChildAt(i);
            if (child instanceof VipTypeItemView) {
              VipTypeItemView itemView = (VipTypeItemView) child;
              if (viewId != itemView.getItemId()) {
                itemView.selectState(false);
              }
            }
          }
          // Shows the discount price, formatted by PriceSpans.formatCents, after a yen sign, then
          // enables submit.
          submitButton.setText(getString(R.string.vip_buy_submit,
              "  ¥" + PriceSpans.formatCents(wareBean.getDiscount_price())));
          submitButton.setEnabled(true);
        }
      });
      if (vipTypeLayout != null) {
        vipTypeLayout.addView(item);
      }
    }
  }

  public void showPayDialog(int messageId, int iconId) {
    // Each call builds a new PayDialog with this activity as its listener; the field keeps only
    // the latest one.
    loadingDialog = new PayDialog(this, getResources().getString(messageId), iconId, this, false);
    loadingDialog.setCanceledOnTouchOutside(true);
    loadingDialog.show();
  }

  @Override
  public void resetSelection() {
    // Clears the chosen ware, every item's selected state and the price in the submit label; the
    // enabled state of submit is left unchanged.
    selectedWare = null;
    for (int i = 0; i < vipTypeLayout.getChildCount(); i++) {
      View child = vipTypeLayout.getChildAt(i);
      if (child instanceof VipTypeItemView) {
        VipTypeItemView itemView = (VipTypeItemView) child;
        itemView.selectState(false);
      }
    }
    submitButton.setText(getString(R.string.vip_buy_submit, ""));
  }

  @Override
  public void onBackPressed() {
    // Same result handoff as the back image, so both ways out return the last loaded status.
    if (vipStatusBody != null) {
      Intent intent = getIntent();
      intent.putExtra("remain_days", vipStatusBody.getRemain_days());
      intent.putExtra("valid_time", vipStatusBody.getValid_time());
      setResult(Activity.RESULT_OK, intent);
    }
    super.onBackPressed();
  }

  @Override
  public void onRefresh() {
    // A pull while a load is pending only stops the spinner; otherwise both the wares and the VIP
    // status are reloaded.
    if (!isRefreshing) {
      isRefreshing = true;
      ((BuyVipPresenter) presenter).loadVipWares();
      ((BuyVipPresenter) presenter).refreshVipStatus();
    } else {
      swipeLayout.setRefreshing(false);
    }
  }
}
