/*
 * Callbacks for the VIP ware screen: the loaded ware list, the user's VIP status, a completed
 * purchase, and an error reported as an integer code.
 */
package app.core;

import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;

import java.util.ArrayList;

/**
 * vip商品的视图
 */
public interface VipWareView {

    void onWareListLoaded(ArrayList<GetVipWareResponseBean.WareListBean> wareList);

    void onVipStatusLoaded(GetUserVipStatusResponseBean.Body vipStatusResponse);

    void onBuySuccess(BuyVipWareResponseBean.Body originId);

    void onError(int errorCode);
}
