/*
 * State code and download link of an update pushed to the app; state is an int whose values are
 * not named here.
 */
package com.evmenia.vssq.bean;

/**
 * An app update announced by push.
 */
public class UMengVersionUpdataInfo {
    private int state;
    private String downloadUrl;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
