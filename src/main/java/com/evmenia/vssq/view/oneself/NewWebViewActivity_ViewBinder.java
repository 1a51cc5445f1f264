package com.evmenia.vssq.view.oneself;

import app.core.NewWebViewBinder;
import app.core.ViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * Binding is delegated entirely to NewWebViewBinder, which also serves as the returned Unbinder.
 */
public final class NewWebViewActivity_ViewBinder implements ViewBinder<NewWebViewActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, NewWebViewActivity target, Object source) {
    return new NewWebViewBinder<>(target, finder, source);
  }
}
