/*
 * Filled through three setters after default construction; any field not set stays null, and no
 * getter reads the values back.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of the open-screen ads.
 */
public class GetOpenScreenAdsRequestBean {
    private String app_version;
    private String imei;
    private String channel;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
