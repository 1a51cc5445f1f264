/*
 * Gives HttpResponseEntity a body type holding one string array, url, which getUrl returns exactly
 * as it was set.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of ChannelPluginUpdate.
 */
public class VersionResponseBean extends HttpResponseEntity<VersionResponseBean.Body> {
    public static class Body {
        private String[] url;

        public String[] getUrl() {
            return url;
        }
    }
}
