package com.evmenia.vssq.net.bean;

/**
 * Response of GetCh.
 */
public class BuyAuthorMsgBean {
}
