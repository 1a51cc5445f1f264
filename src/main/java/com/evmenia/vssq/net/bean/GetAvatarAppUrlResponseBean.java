/*
 * Exposes the single down_addr string from the response's Body; it reads as null when no address
 * was filled in.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of AvatarChannelAppUrl.
 */
public class GetAvatarAppUrlResponseBean extends HttpResponseEntity<GetAvatarAppUrlResponseBean.Body> {
    public static class Body {
        private String down_addr;

        public String getDown_addr() {
            return down_addr;
        }
    }
}
