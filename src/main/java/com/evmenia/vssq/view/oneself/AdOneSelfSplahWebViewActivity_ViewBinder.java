/*
 * Gives Butter Knife the binder for AdOneSelfSplahWebViewActivity's bound views, so binding that
 * activity goes through AdOneSelfWebBinder.
 */
package com.evmenia.vssq.view.oneself;

import app.core.AdOneSelfWebBinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binding is delegated entirely to AdOneSelfWebBinder, which also serves as the returned Unbinder.
 */
public final class AdOneSelfSplahWebViewActivity_ViewBinder implements ViewBinder<AdOneSelfSplahWebViewActivity> {
  @Override
  public Unbinder bind(Finder finder, AdOneSelfSplahWebViewActivity target, Object source) {
    // The same object is returned as the Unbinder the caller keeps.
    return new AdOneSelfWebBinder<>(target, finder, source);
  }
}
