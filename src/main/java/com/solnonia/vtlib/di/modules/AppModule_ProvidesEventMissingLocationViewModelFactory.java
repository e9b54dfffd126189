/*
 * Produces a ViewModel, typed only as the androidx base class, by resolving five providers and
 * passing them to AppModule.providesEventMissingLocationViewModel. Besides context, app state,
 * coroutine scope and EldEventActions, it hands over the ApplicationComponent itself, so the
 * module receives the component as an ordinary argument. Each get() resolves all five providers
 * and calls the module again. A null result becomes a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EldEventActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesEventMissingLocationViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  /**
   * Parameter order is context, component, eldEventActions, appState, scope, which differs from
   * the field order above. The constructor, create, get and the static method all use this same
   * order.
   */
  public AppModule_ProvidesEventMissingLocationViewModelFactory(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    return providesEventMissingLocationViewModel(appContextProvider.get(), applicationComponentProvider.get(), eldEventActionsProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesEventMissingLocationViewModelFactory create(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesEventMissingLocationViewModelFactory(appContextProvider, applicationComponentProvider, eldEventActionsProvider, appStateProvider, applicationScopeProvider);
  }

  /**
   * Callers receive the base ViewModel type, so using it as the concrete class needs a cast on
   * their side.
   */
  public static ViewModel providesEventMissingLocationViewModel(Context appContext,
      ApplicationComponent applicationComponent, EldEventActions eldEventActions,
      ApplicationState appState, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEventMissingLocationViewModel(appContext, applicationComponent, eldEventActions, appState, applicationScope));
  }
}
