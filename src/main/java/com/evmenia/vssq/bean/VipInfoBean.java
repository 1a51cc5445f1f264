/*
 * Mutable mirror of the remain_days, valid_time and update_code columns of the vip table; that
 * table's godin_id, update_time, activate and refresh have no field here.
 */
package com.evmenia.vssq.bean;

/**
 * The stored VIP state of a user.
 */
public class VipInfoBean {
    private int remain_days;
    private String valid_time;
    private int update_code;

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

    public int getUpdate_code() {
        return update_code;
    }

    public void setUpdate_code(int update_code) {
        this.update_code = update_code;
    }
}
