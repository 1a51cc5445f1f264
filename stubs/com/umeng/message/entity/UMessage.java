// Stand-in for com.umeng.message.entity.UMessage of the Umeng push SDK (not served by any
// registry): a pushed message with the fields this app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    /** "notification" or "custom". */
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public String url;
    public String activity;
    public Map<String, String> extra;
}
