/*
 * Carries the update check's answer as a Body with a read-only status and download url inside the
 * generic response entity; nothing in this class writes either field.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of ChannelAppUpdate: status 1 forced, 0 optional.
 */
public class AppVersionUpdateResponseBean extends HttpResponseEntity<AppVersionUpdateResponseBean.Body> {
    public static class Body {
        /**
         * Reads 0 when the answer never filled it, which is the same value as the optional case.
         */
        private int status;
        private String url;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
