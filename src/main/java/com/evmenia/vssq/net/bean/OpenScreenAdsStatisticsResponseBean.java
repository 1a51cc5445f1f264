package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of the open-screen ad statistics.
 */
public class OpenScreenAdsStatisticsResponseBean extends HttpResponseEntity<Object> {
}
