/*
 * Carries six strings for one download address lookup, set once through the constructor in the
 * order token, user_id, version_code, channel, app_name, market; since all are strings, mixing up
 * the argument order still compiles.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of a clone's download address.
 */
public class GetAvatarAppUrlRequestBean {
    private String token;
    private String user_id;
    private String version_code;
    private String channel;
    private String app_name;
    private String market;

    public GetAvatarAppUrlRequestBean(String token, String user_id, String version_code, String channel, String app_name, String market) {
        this.token = token;
        this.user_id = user_id;
        this.version_code = version_code;
        this.channel = channel;
        this.app_name = app_name;
        this.market = market;
    }
}
