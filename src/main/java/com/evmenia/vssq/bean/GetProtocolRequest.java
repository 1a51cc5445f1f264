/*
 * Setter-only holder for the agreement request; category is an int whose values this code does not
 * name.
 */
package com.evmenia.vssq.bean;

/**
 * Request of an agreement text.
 */
public class GetProtocolRequest {
    private String app_version;
    private String imei;
    private int category;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
