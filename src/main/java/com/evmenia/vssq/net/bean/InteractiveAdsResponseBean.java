package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of the interactive ad statistics.
 */
public class InteractiveAdsResponseBean extends HttpResponseEntity<Object> {
}
