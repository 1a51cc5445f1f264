/*
 * Generic envelope: T is the body type each response subclass picks, and Object where the body is
 * not read.
 */
package com.evmenia.vssq.bean;

/**
 * The response envelope every endpoint answers: {@code {head:{statuscode}, body}}.
 */
public class HttpResponseEntity<T> {
    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    /**
     * Status of a response: "000000" is success, any other code is the server's refusal.
     */
    public static class Head {
        /**
         * Kept as a string, so "000000" keeps its leading zeros.
         */
        private String statuscode;

        public String getStatuscode() {
            return statuscode;
        }
    }
}
