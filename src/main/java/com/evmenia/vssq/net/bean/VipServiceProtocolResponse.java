/*
 * Gives HttpResponseEntity a body type holding one text value, content, which getContent returns
 * exactly as it was set.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response carrying an agreement text.
 */
public class VipServiceProtocolResponse extends HttpResponseEntity<VipServiceProtocolResponse.Body> {
    public static class Body {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
