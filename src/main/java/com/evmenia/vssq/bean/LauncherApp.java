/*
 * Mutable bean whose field names match the launcher_apps columns of SettingProvider, including the
 * spelling verson. number is the key that SettingsApplication.loadUpdateApps uses to find a clone
 * again.
 */
package com.evmenia.vssq.bean;

/**
 * One clone on the launcher grid.
 */
public class LauncherApp {
    private String pck;
    private String name;
    private String status;
    /**
     * A queued clone is dropped when getAppByNumber finds nothing for this value.
     */
    private String number;
    /**
     * Spelled as the launcher_apps column is, so the field and column names stay alike.
     */
    private String verson;
    private String app_link;
    private String local_path;
    private String hidden_message;

    public String getPck() {
        return pck;
    }

    public void setPck(String pck) {
        this.pck = pck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVerson() {
        return verson;
    }

    public void setVerson(String verson) {
        this.verson = verson;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getHidden_message() {
        return hidden_message;
    }

    public void setHidden_message(String hidden_message) {
        this.hidden_message = hidden_message;
    }
}
