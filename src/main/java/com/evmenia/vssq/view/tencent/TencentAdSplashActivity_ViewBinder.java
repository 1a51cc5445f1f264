package com.evmenia.vssq.view.tencent;

import app.core.TencentSplashAdBinder;
import app.core.ViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * Binding is delegated entirely to TencentSplashAdBinder, which also serves as the returned
 * Unbinder.
 */
public final class TencentAdSplashActivity_ViewBinder implements ViewBinder<TencentAdSplashActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, TencentAdSplashActivity target, Object source) {
    return new TencentSplashAdBinder<>(target, finder, source);
  }
}
