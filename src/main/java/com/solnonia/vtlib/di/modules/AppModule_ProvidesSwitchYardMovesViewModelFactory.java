/*
 * Builds a ViewModel with AppModule.providesSwitchYardMovesViewModel from five inputs: the
 * ApplicationComponent itself, application state, a CoroutineScope, EventFactory and VbusEvents.
 * get() pulls each provider in that order per call and defers to the static method, which performs
 * the non-null check. create() mirrors the constructor.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesSwitchYardMovesViewModel with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesSwitchYardMovesViewModelFactory implements Factory<ViewModel> {
  /**
   * Supplies the ApplicationComponent type itself as a dependency, unlike the other factories
   * here, which receive only specific objects.
   */
  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the five providers without reading them, so building this factory never asks the
   * component provider for anything.
   */
  public AppModule_ProvidesSwitchYardMovesViewModelFactory(Provider<ApplicationComponent> applicationComponentProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationComponentProvider = applicationComponentProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // The component is requested first. If its provider throws, none of the other providers are
    // asked.
    return providesSwitchYardMovesViewModel(applicationComponentProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesSwitchYardMovesViewModelFactory create(Provider<ApplicationComponent> applicationComponentProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesSwitchYardMovesViewModelFactory(applicationComponentProvider, applicationStateProvider, applicationScopeProvider, eventFactoryProvider, vbusEventsProvider);
  }

  public static ViewModel providesSwitchYardMovesViewModel(ApplicationComponent applicationComponent, ApplicationState applicationState, CoroutineScope applicationScope, EventFactory eventFactory, VbusEvents vbusEvents) {
    // The result is typed as ViewModel only, and a null from AppModule becomes a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSwitchYardMovesViewModel(applicationComponent, applicationState, applicationScope, eventFactory, vbusEvents));
  }
}
