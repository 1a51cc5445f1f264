/*
 * Holds imei and app version, both fixed by the constructor, with no way to read or change them
 * later.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of the ad icons.
 */
public class GetAdsIconRequestBean {
    private String imei;
    private String app_version;

    public GetAdsIconRequestBean(String imei, String app_version) {
        this.imei = imei;
        this.app_version = app_version;
    }
}
