package com.evmenia.vssq.bean;

/**
 * Request of Buykey.
 */
public class BuykeyBean {
}
