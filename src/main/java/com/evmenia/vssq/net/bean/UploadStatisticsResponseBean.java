package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of UploadStatistics.
 */
public class UploadStatisticsResponseBean extends HttpResponseEntity<Object> {
}
