/*
 * Binds AppProtocolActivity by handing the target, finder and source unchanged to the shared
 * ActivityViewBinder and returning that as the Unbinder.
 */
package com.evmenia.vssq.view;

import app.core.ActivityViewBinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppProtocolActivity_ViewBinder implements ViewBinder<AppProtocolActivity> {
  @Override
  public Unbinder bind(Finder finder, AppProtocolActivity target, Object source) {
    return new ActivityViewBinder<>(target, finder, source);
  }
}
