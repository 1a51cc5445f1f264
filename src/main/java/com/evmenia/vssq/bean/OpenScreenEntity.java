package com.evmenia.vssq.bean;

/**
 * Request of OpenScreenAdsData.
 */
public class OpenScreenEntity {
}
