/*
 * Builds a PositionCoreUtil from eight dependencies, among them a Context, the application
 * CoroutineScope, an ApplicationState, an EventFactory, a TerminalDao and the VbusEvents stream.
 * get() reads one value from each provider in the module method's parameter order. It then calls
 * AppModule.providePositionCoreUtil through the static providePositionCoreUtil, which rejects a
 * null result. The factory holds only its eight provider references and no result, so repeated
 * get() calls return whatever the module method returns each time.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providePositionCoreUtil with a value from each of its providers on every get().
 */
public final class AppModule_ProvidePositionCoreUtilFactory implements Factory<PositionCoreUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Yields an ApplicationState directly; the doubled name comes from the module parameter
   * appStateProvider.
   */
  private final Provider<ApplicationState> appStateProviderProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The parameter order here differs from the border crossing factory, with scope before state
   * rather than state before scope. Keep it in step with create(), get() and the module method
   * rather than with sibling factories. Fields are stored without null checks.
   */
  public AppModule_ProvidePositionCoreUtilFactory(Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> appStateProviderProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appStateProviderProvider = appStateProviderProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public PositionCoreUtil get() {
    // Providers are resolved left to right before the module call, and if one throws, the module
    // method is never reached. The eight types are all distinct, so a swapped argument fails to
    // compile.
    return providePositionCoreUtil(contextProvider.get(), applicationScopeProvider.get(), appStateProviderProvider.get(), acctPropUtilProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), terminalDaoProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Matches the constructor argument for argument, so the two must change together.
   */
  public static AppModule_ProvidePositionCoreUtilFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> appStateProviderProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidePositionCoreUtilFactory(contextProvider, applicationScopeProvider, appStateProviderProvider, acctPropUtilProvider, eventFactoryProvider, activityInitializerFactoryProvider, terminalDaoProvider, vbusEventsProvider);
  }

  public static PositionCoreUtil providePositionCoreUtil(Context context, CoroutineScope applicationScope, ApplicationState appStateProvider, AccountPropertyUtil acctPropUtil, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, TerminalDao terminalDao, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException on a null result and otherwise
    // returns it unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providePositionCoreUtil(context, applicationScope, appStateProvider, acctPropUtil, eventFactory, activityInitializerFactory, terminalDao, vbusEvents));
  }
}
