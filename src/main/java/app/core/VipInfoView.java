package app.core;

import com.evmenia.vssq.bean.VipInfoBean;

/**
 * 获取vip信息的视图
 */
public interface VipInfoView {

    /**
     * 获取vip信息成功
     */
    void onVipInfoLoaded(VipInfoBean data);

    /**
     * vip状态改变
     */
    void onVipStatusChanged(boolean vipStatus);
}
