/*
 * Lets ButterKnife bind TencentAdNativeActivity's annotated views by returning a new
 * TencentNativeAdBinder built from the target, finder and source on each call.
 */
package com.evmenia.vssq.view.tencent;

import app.core.TencentNativeAdBinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TencentAdNativeActivity_ViewBinder implements ViewBinder<TencentAdNativeActivity> {
  @Override
  public Unbinder bind(Finder finder, TencentAdNativeActivity target, Object source) {
    return new TencentNativeAdBinder<>(target, finder, source);
  }
}
