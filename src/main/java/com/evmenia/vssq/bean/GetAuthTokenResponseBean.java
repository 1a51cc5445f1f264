/*
 * Envelope whose body carries the token fields. Body is static, so it can be created without an
 * outer instance.
 */
package com.evmenia.vssq.bean;

/**
 * Response of the token call; the sign-in answer adds the user's godin_id.
 */
public class GetAuthTokenResponseBean extends HttpResponseEntity<GetAuthTokenResponseBean.Body> {
    public static class Body {
        private String token;
        /**
         * expiration and current_time are strings, like the TEXT columns of the token and user
         * tables.
         */
        private String expiration;
        private String current_time;
        private String godin_id;

        public String getToken() {
            return token;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public String getGodin_id() {
            return godin_id;
        }
    }
}
