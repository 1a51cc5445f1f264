package com.evmenia.vssq.view.oneself;

import app.core.AdOneSelfWebBinder;
import app.core.ViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * Binding is delegated entirely to AdOneSelfWebBinder, which also serves as the returned Unbinder.
 */
public final class AdOneSelfSplahWebViewActivity_ViewBinder implements ViewBinder<AdOneSelfSplahWebViewActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, AdOneSelfSplahWebViewActivity target, Object source) {
    return new AdOneSelfWebBinder<>(target, finder, source);
  }
}
