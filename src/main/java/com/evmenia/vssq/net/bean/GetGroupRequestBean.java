/*
 * Holds the imei, app version and type of a group query, set by the constructor. toMap copies them
 * into a string map under keys spelled like the field names.
 */
package com.evmenia.vssq.net.bean;

import java.util.HashMap;

/**
 * Query of the QQ groups.
 */
public class GetGroupRequestBean {
    private String imei;
    private String app_version;
    private String type;

    public GetGroupRequestBean(String imei, String app_version, String type) {
        this.imei = imei;
        this.app_version = app_version;
        this.type = type;
    }

    public HashMap<String, String> toMap() {
        // A new map is built on each call; a null field still appears as a null value under its
        // key.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imei", imei);
        map.put("app_version", app_version);
        map.put("type", type);
        return map;
    }
}
