/*
 * Built with the no-argument constructor and filled through four setters, one per field; a field
 * left unset stays null, and no getter reads the values back.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of an order for a ware.
 */
public class BuyVipWareRequestBean {
    private String app_version;
    private String imei;
    private String godin_id;
    private String ware_id;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setWare_id(String ware_id) {
        this.ware_id = ware_id;
    }
}
