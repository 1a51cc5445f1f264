package com.evmenia.vssq.view.tencent;

import app.core.TencentNativeAdBinder;
import app.core.ViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * Binding is delegated entirely to TencentNativeAdBinder, which also serves as the returned
 * Unbinder.
 */
public final class TencentAdNativeActivity_ViewBinder implements ViewBinder<TencentAdNativeActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, TencentAdNativeActivity target, Object source) {
    return new TencentNativeAdBinder<>(target, finder, source);
  }
}
