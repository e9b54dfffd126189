/*
 * Supplies a ViewModel built by AppModule.providesDriverDocumentListViewModel from the application
 * state, the driver daily document DAO and the application coroutine scope. get() resolves the
 * three providers on every call, and the static provides method null-checks the module's result.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverDocumentListViewModelFactory implements Factory<ViewModel> {
  // The three providers are held unresolved until get() runs.
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverDocumentListViewModelFactory(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appStateProvider = appStateProvider;
    this.driverDailyDocumentDaoProvider = driverDailyDocumentDaoProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  // The result is typed only as the base ViewModel, so callers must cast it to reach anything more
  // specific. Each call asks the module for a new result, and nothing here keeps one instance
  // across calls.
  @Override
  public ViewModel get() {
    return providesDriverDocumentListViewModel(appStateProvider.get(), driverDailyDocumentDaoProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverDocumentListViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverDocumentListViewModelFactory(appStateProvider, driverDailyDocumentDaoProvider, applicationScopeProvider);
  }

  // A null from the module method raises a NullPointerException instead of returning null to the
  // caller.
  public static ViewModel providesDriverDocumentListViewModel(ApplicationState appState,
      DriverDailyDocumentDao driverDailyDocumentDao, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDocumentListViewModel(appState, driverDailyDocumentDao, applicationScope));
  }
}
