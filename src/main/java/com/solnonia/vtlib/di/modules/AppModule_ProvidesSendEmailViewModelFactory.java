/*
 * Supplies the ViewModel returned by AppModule.providesSendEmailViewModel. It is built from
 * account utilities, a CoroutineScope, a Context, application state, a dispatcher provider, an
 * email helper, an OkHttp helper and user utilities. The nine providers are kept until get(),
 * which resolves each once per call and passes the values to the static method that rejects a null
 * result. The return type is the base ViewModel, and no instance is cached here.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Because it is a Factory, this class also acts as a Provider of ViewModel, and each get() asks
 * AppModule for a new result.
 */
public final class AppModule_ProvidesSendEmailViewModelFactory implements Factory<ViewModel> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  /**
   * The scope and the Context are ordinary providers here. Any lifetime they have comes from their
   * own bindings, not from this class.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<EmailUtil> emailUtilProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  public AppModule_ProvidesSendEmailViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.emailUtilProvider = emailUtilProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are evaluated left to right. If a provider throws, the providers before it have
    // already been resolved and AppModule is not called.
    return providesSendEmailViewModel(accountGeneralProvider.get(), acctPropUtilsProvider.get(), applicationScopeProvider.get(), appContextProvider.get(), applicationStateProvider.get(), dispatcherProvider.get(), emailUtilProvider.get(), okHttpHelperProvider.get(), userUtilsProvider.get());
  }

  /**
   * Same as the constructor. Keep its nine parameters in the order of the fields and of
   * AppModule's method.
   */
  public static AppModule_ProvidesSendEmailViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesSendEmailViewModelFactory(accountGeneralProvider, acctPropUtilsProvider, applicationScopeProvider, appContextProvider, applicationStateProvider, dispatcherProvider, emailUtilProvider, okHttpHelperProvider, userUtilsProvider);
  }

  public static ViewModel providesSendEmailViewModel(AccountGeneral accountGeneral,
      AccountPropertyUtil acctPropUtils, CoroutineScope applicationScope, Context appContext,
      ApplicationState applicationState, CoroutineDispatcherProvider dispatcher,
      EmailUtil emailUtil, OkHttpHelper okHttpHelper, UserUtils userUtils) {
    // A null from AppModule becomes a NullPointerException here, so the caller never receives a
    // null ViewModel.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSendEmailViewModel(accountGeneral, acctPropUtils, applicationScope, appContext, applicationState, dispatcher, emailUtil, okHttpHelper, userUtils));
  }
}
