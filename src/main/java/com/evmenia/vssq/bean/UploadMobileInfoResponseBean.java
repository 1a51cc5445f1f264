package com.evmenia.vssq.bean;

/**
 * Response of UploadMobileInfo.
 */
public class UploadMobileInfoResponseBean extends HttpResponseEntity<Object> {
}
