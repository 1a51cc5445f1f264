package com.evmenia.vssq.view.oneself;

import app.core.AdOneSelfSplashBinder;
import app.core.ViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * Binding is delegated entirely to AdOneSelfSplashBinder, which also serves as the returned
 * Unbinder.
 */
public final class AdOneSelfSplahActivity_ViewBinder implements ViewBinder<AdOneSelfSplahActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, AdOneSelfSplahActivity target, Object source) {
    return new AdOneSelfSplashBinder<>(target, finder, source);
  }
}
