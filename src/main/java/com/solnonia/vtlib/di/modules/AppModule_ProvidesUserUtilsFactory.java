/*
 * Builds a UserUtils from a UserDbHelper and an AccountGeneral by holding the two providers and
 * resolving them only when an instance is requested, so nothing is looked up while the factory is
 * being constructed.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesUserUtils with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesUserUtilsFactory implements Factory<UserUtils> {
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  public AppModule_ProvidesUserUtilsFactory(Provider<UserDbHelper> userDbHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    this.userDbHelperProvider = userDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  /**
   * Resolves userDbHelper before accountGeneral, because Java evaluates arguments left to right.
   * If the first provider throws, the second is never called and no UserUtils is built.
   */
  @Override
  public UserUtils get() {
    return providesUserUtils(userDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static AppModule_ProvidesUserUtilsFactory create(Provider<UserDbHelper> userDbHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    return new AppModule_ProvidesUserUtilsFactory(userDbHelperProvider, accountGeneralProvider);
  }

  public static UserUtils providesUserUtils(UserDbHelper userDbHelper, AccountGeneral accountGeneral) {
    // Throws NullPointerException if AppModule.providesUserUtils returns null, so no caller,
    // injected or direct, receives a null UserUtils.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserUtils(userDbHelper, accountGeneral));
  }
}
