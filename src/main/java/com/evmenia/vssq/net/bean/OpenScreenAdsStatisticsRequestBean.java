/*
 * Carries app version, imei and an array of AdInfoType entries, all set through setters; the array
 * is held by reference, so editing it after setAd_info changes what this request holds.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.AdInfoType;

/**
 * Upload of the open-screen ad statistics.
 */
public class OpenScreenAdsStatisticsRequestBean {
    private String app_version;
    private String imei;
    private AdInfoType[] ad_info;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAd_info(AdInfoType[] ad_info) {
        this.ad_info = ad_info;
    }
}
