package com.evmenia.vssq.net.bean;

/**
 * Response of OrderQuery.
 */
public class OrderQueryStatusResponse {
}
