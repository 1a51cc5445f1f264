/*
 * Lets ButterKnife bind NewWebViewActivity by handing the finder, target and source to a new
 * NewWebViewBinder on each bind call.
 */
package com.evmenia.vssq.view.oneself;

import app.core.NewWebViewBinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewWebViewActivity_ViewBinder implements ViewBinder<NewWebViewActivity> {
  @Override
  public Unbinder bind(Finder finder, NewWebViewActivity target, Object source) {
    return new NewWebViewBinder<>(target, finder, source);
  }
}
