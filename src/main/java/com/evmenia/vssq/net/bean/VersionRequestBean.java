/*
 * Built only through the static build method, which fills plugins, type and channel on a fresh
 * instance. Each Plugins entry pairs a module name with an int code, both set by its constructor.
 */
package com.evmenia.vssq.net.bean;

/**
 * Request of the plugin update check.
 */
public class VersionRequestBean {
    private Plugins[] plugins;
    private int type;
    private String channel;

    public static VersionRequestBean build(Plugins[] plugins, int type, String channel) {
        VersionRequestBean bean = new VersionRequestBean();
        // The array is stored as given, not copied, so later changes to it show in the request.
        bean.plugins = plugins;
        bean.type = type;
        bean.channel = channel;
        return bean;
    }

    public static class Plugins {
        private String module;
        private int module_code;
        public Plugins(String module, int module_code) {
            this.module = module;
            this.module_code = module_code;
        }
    }
}
