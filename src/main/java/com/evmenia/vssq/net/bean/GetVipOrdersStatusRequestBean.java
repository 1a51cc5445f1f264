/*
 * Sets imei, app version, godin_id and the order numbers once in the constructor; the list is kept
 * by reference, so later changes to it show in this request.
 */
package com.evmenia.vssq.net.bean;

import java.util.List;

/**
 * Request of the status of orders.
 */
public class GetVipOrdersStatusRequestBean {
    private String imei;
    private String app_version;
    private String godin_id;
    private List<String> order_nums;

    public GetVipOrdersStatusRequestBean(String imei, String app_version, String godin_id, List<String> order_nums) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
        this.order_nums = order_nums;
    }
}
