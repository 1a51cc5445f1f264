/*
 * Filled through setters before use; unlike the single-value requests, imei here is a list, so one
 * check can carry several imei values.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Request of a licence key check.
 */
public class CheckKeyRequestBean {
    private String app_version;
    private ArrayList<String> imei;
    private String key_id;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(ArrayList<String> imei) {
        this.imei = imei;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }
}
