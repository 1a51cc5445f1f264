package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.HttpResponseEntity;

/**
 * Response of ActivateVipMember.
 */
public class ActivateVipMemberResponse extends HttpResponseEntity<Object> {
}
