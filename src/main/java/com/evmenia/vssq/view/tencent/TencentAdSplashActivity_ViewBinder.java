/*
 * Lets ButterKnife bind TencentAdSplashActivity's annotated views by returning a new
 * TencentSplashAdBinder built from the target, finder and source on each call.
 */
package com.evmenia.vssq.view.tencent;

import app.core.TencentSplashAdBinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TencentAdSplashActivity_ViewBinder implements ViewBinder<TencentAdSplashActivity> {
  @Override
  public Unbinder bind(Finder finder, TencentAdSplashActivity target, Object source) {
    return new TencentSplashAdBinder<>(target, finder, source);
  }
}
