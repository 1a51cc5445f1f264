/*
 * Setter-only holder for the token request: device imei, phone number and version name, all
 * strings.
 */
package com.evmenia.vssq.bean;

/**
 * Request of the token call.
 */
public class GetAuthTokenRequestBean {
    private String imei;
    private String phone_num;
    private String app_version;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
