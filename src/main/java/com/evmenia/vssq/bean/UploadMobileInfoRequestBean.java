/*
 * Setter-only holder of the device report. SettingsApplication offers a getter that returns each
 * of imei, app_version, device_factory, device_model and os_version, but none for market or
 * os_type.
 */
package com.evmenia.vssq.bean;

/**
 * The device description sent once.
 */
public class UploadMobileInfoRequestBean {
    private String imei;
    private String app_version;
    private String market;
    private String device_factory;
    private String device_model;
    private String os_version;
    private String os_type;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setDevice_factory(String device_factory) {
        this.device_factory = device_factory;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }
}
