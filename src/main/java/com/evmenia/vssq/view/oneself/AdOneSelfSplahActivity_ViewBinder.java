/*
 * Gives Butter Knife the binder for AdOneSelfSplahActivity's bound views, so binding that activity
 * goes through AdOneSelfSplashBinder.
 */
package com.evmenia.vssq.view.oneself;

import app.core.AdOneSelfSplashBinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binding is delegated entirely to AdOneSelfSplashBinder, which also serves as the returned
 * Unbinder.
 */
public final class AdOneSelfSplahActivity_ViewBinder implements ViewBinder<AdOneSelfSplahActivity> {
  @Override
  public Unbinder bind(Finder finder, AdOneSelfSplahActivity target, Object source) {
    // The same object is returned as the Unbinder the caller keeps.
    return new AdOneSelfSplashBinder<>(target, finder, source);
  }
}
