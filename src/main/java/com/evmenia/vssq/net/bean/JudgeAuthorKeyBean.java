/*
 * Exposes num and imei from the check's Body as strings; imei here is a single value, while
 * JudgeRequestBean sends a list.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of the device activation check.
 */
public class JudgeAuthorKeyBean extends HttpResponseEntity<JudgeAuthorKeyBean.Body> {
    public static class Body {
        private String num;
        private String imei;

        public String getNum() {
            return num;
        }

        public String getImei() {
            return imei;
        }
    }
}
