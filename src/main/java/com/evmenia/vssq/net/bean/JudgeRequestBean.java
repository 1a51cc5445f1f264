/*
 * Filled through setters with app version, num and a list of imei values; the list is kept by
 * reference, and any field left unset stays null.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Request of the device activation check.
 */
public class JudgeRequestBean {
    private String app_version;
    private String num;
    private ArrayList<String> imei;

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setImei(ArrayList<String> imei) {
        this.imei = imei;
    }
}
