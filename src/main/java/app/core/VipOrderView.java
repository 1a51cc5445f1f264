/*
 * Receives the loaded list of a user's VIP ware orders.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;

import java.util.List;

/**
 * vip商品订单视图
 */
public interface VipOrderView {

    void onOrdersLoaded(List<GetUserVipOrderResponseBean.WareOrder> orders);
}
