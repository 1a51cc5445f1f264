/*
 * Bundles imei, app version and godin_id, all fixed at construction; there are no accessors, so
 * the values cannot change afterwards.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of the user calls: device, app version and user.
 */
public class BaseRequestBean {
    private String imei;
    private String app_version;
    private String godin_id;

    public BaseRequestBean(String imei, String app_version, String godin_id) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
    }
}
