/*
 * Holds the four strings of one update check, all set once by the constructor; with no setters or
 * getters, the values cannot change after construction.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of the app update check.
 */
public class AppVersionUpdateRequestBean {
    private String token;
    private String user_id;
    private String version_code;
    private String channel;

    public AppVersionUpdateRequestBean(String token, String user_id, String version_code, String channel) {
        this.token = token;
        this.user_id = user_id;
        this.version_code = version_code;
        this.channel = channel;
    }
}
