/*
 * Holds imei, app version and channel, set once by the constructor, with no accessors to read or
 * change them.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of the channel's VIP wares.
 */
public class GetVipWareRequestBean {
    private String imei;
    private String app_version;
    private String channel;

    public GetVipWareRequestBean(String imei, String app_version, String channel) {
        this.imei = imei;
        this.app_version = app_version;
        this.channel = channel;
    }
}
