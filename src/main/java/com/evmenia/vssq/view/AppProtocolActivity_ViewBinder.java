package com.evmenia.vssq.view;

import app.core.ViewBinder;
import app.core.ActivityViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * Hands target, finder and source to ActivityViewBinder, which does the binding.
 */
public final class AppProtocolActivity_ViewBinder implements ViewBinder<AppProtocolActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, AppProtocolActivity target, Object source) {
    return new ActivityViewBinder<>(target, finder, source);
  }
}
