package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of GetAuthSms and GetInvitee.
 */
public class GetAuthSmsResponseBean extends HttpResponseEntity<Object> {
}
