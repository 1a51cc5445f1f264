/*
 * Setter-only holder for an invite-code request. Unlike ActivityFuncRequestBean, activity_id is a
 * string here, so the two beans do not share that field's type.
 */
package com.evmenia.vssq.bean;

/**
 * Request carrying an invite code.
 */
public class VipShareCodeRequest {
    private String share_code;
    private String app_version;
    private String imei;
    private String godin_id;
    private String activity_id;

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
