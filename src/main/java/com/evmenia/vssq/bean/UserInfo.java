/*
 * Mutable mirror of one row of the user table in SettingProvider, with the same column names.
 * SettingsApplication reads token and godin_id from the instance UserManager2 holds, and returns
 * null for both when there is none. The table's expiration, current_time, update_time, update_code
 * and activate columns have no field here.
 */
package com.evmenia.vssq.bean;

/**
 * The signed-in user as the local store holds it.
 */
public class UserInfo {
    private String token;
    private String godin_id;
    private String number;
    private String password;
    private String nickname;
    /**
     * remain_days is an int while valid_time is a string, matching their INTEGER and TEXT columns.
     */
    private int remain_days;
    private String valid_time;
    private String photo_url;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGodin_id() {
        return godin_id;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRemain_days() {
        return remain_days;
    }

    public void setRemain_days(int remain_days) {
        this.remain_days = remain_days;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
