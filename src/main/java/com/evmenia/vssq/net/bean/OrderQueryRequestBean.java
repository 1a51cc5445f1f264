package com.evmenia.vssq.net.bean;

/**
 * Request of OrderQuery.
 */
public class OrderQueryRequestBean {
}
