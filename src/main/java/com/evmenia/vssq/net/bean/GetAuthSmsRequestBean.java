/*
 * Holds the phone number, message type, imei and client info for one code request; the constructor
 * sets all four, and they cannot be changed afterwards.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of an SMS sign-in code.
 */
public class GetAuthSmsRequestBean {
    private String phone_num;
    private String msg_type;
    private String imei;
    private String client_info;

    public GetAuthSmsRequestBean(String phone_num, String msg_type, String imei, String client_info) {
        this.phone_num = phone_num;
        this.msg_type = msg_type;
        this.imei = imei;
        this.client_info = client_info;
    }
}
