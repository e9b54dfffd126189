/*
 * Supplies the Intent of an AuthenticatorFragment's host activity. It obtains the fragment on each
 * get() and delegates to AuthenticatorFragmentModule.provideIntent.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Intent;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideIntentFactory implements Factory<Intent> {
  private final Provider<AuthenticatorFragment> fragProvider;

  public AuthenticatorFragmentModule_ProvideIntentFactory(Provider<AuthenticatorFragment> fragProvider) {
    this.fragProvider = fragProvider;
  }

  @Override
  public Intent get() {
    return provideIntent(fragProvider.get());
  }

  public static AuthenticatorFragmentModule_ProvideIntentFactory create(
      Provider<AuthenticatorFragment> fragProvider) {
    return new AuthenticatorFragmentModule_ProvideIntentFactory(fragProvider);
  }

  public static Intent provideIntent(AuthenticatorFragment frag) {
    // Unlike the presenter builder, which tolerates a null Intent, this path throws if the
    // activity's getIntent() returns null.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideIntent(frag));
  }
}
