/*
 * Holder for an activity-function request; it has only setters, so this code fills it and never
 * reads it back.
 */
package com.evmenia.vssq.bean;

/**
 * Request of an activity function (e.g. the daily sign-in).
 */
public class ActivityFuncRequestBean {
    private String godin_id;
    private String imei;
    private String app_version;
    /**
     * activity_id is an int here, while VipShareCodeRequest carries it as a String.
     */
    private int activity_id;
    private String number;
    private String event;
    /**
     * Attach is an inner, non-static class with no fields, so an instance needs an enclosing bean,
     * as in bean.new Attach().
     */
    private Attach attach;

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setAttach(Attach attach) {
        this.attach = attach;
    }

    /**
     * Extra data of the event.
     */
    public class Attach {
    }
}
