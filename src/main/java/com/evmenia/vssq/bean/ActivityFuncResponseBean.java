/*
 * Reads a status field next to the envelope's head and its untyped body.
 */
package com.evmenia.vssq.bean;

/**
 * Response of an activity function; status 1 grants free VIP.
 */
public class ActivityFuncResponseBean extends HttpResponseEntity<Object> {
    private int status;

    public int getStatus() {
        return status;
    }
}
