package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of the banner ad statistics.
 */
public class OpenBanneradsStatisticsResponseBean extends HttpResponseEntity<Object> {
}
