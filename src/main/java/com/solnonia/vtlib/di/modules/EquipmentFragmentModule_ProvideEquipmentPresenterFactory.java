/*
 * Supplies an EquipmentContract.Presenter to the Dagger graph from six Providers that match the
 * parameters of EquipmentFragmentModule.provideEquipmentPresenter. The providers are only stored
 * at construction. Each get() resolves every provider and forwards the values to the static
 * provideEquipmentPresenter, which calls the module and rejects a null result. The module reads
 * the foreground session from the resolved ApplicationState, so the session used is the one
 * returned at the moment get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EquipmentFragmentModule_ProvideEquipmentPresenterFactory implements Factory<EquipmentContract.Presenter> {
  private final Provider<EquipmentContract.View> viewProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<EquipmentUtil> equipUtilProvider;

  /**
   * This field holds the Provider, not the SchedulerProvider itself. get() calls .get() on it once
   * per presenter to obtain the instance.
   */
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public EquipmentFragmentModule_ProvideEquipmentPresenterFactory(
      Provider<EquipmentContract.View> viewProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipUtilProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.viewProvider = viewProvider;
    this.appStateProvider = appStateProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.equipUtilProvider = equipUtilProvider;
    this.schedulerProvider = schedulerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public EquipmentContract.Presenter get() {
    // Every call resolves all six providers anew, and the module builds the presenter with new.
    // Two get() calls on this factory therefore return distinct presenter objects.
    return provideEquipmentPresenter(viewProvider.get(), appStateProvider.get(), contentResolverProvider.get(), equipUtilProvider.get(), schedulerProvider.get(), syncHelperProvider.get());
  }

  public static EquipmentFragmentModule_ProvideEquipmentPresenterFactory create(
      Provider<EquipmentContract.View> viewProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<EquipmentUtil> equipUtilProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<SyncHelper> syncHelperProvider) {
    // Adds nothing beyond the constructor and checks none of the providers for null.
    return new EquipmentFragmentModule_ProvideEquipmentPresenterFactory(viewProvider, appStateProvider, contentResolverProvider, equipUtilProvider, schedulerProvider, syncHelperProvider);
  }

  public static EquipmentContract.Presenter provideEquipmentPresenter(EquipmentContract.View view,
      ApplicationState appState, ContentResolver contentResolver, EquipmentUtil equipUtil,
      SchedulerProvider schedulerProvider, SyncHelper syncHelper) {
    // If the module method returns null, a NullPointerException is raised here instead of the null
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(EquipmentFragmentModule.provideEquipmentPresenter(view, appState, contentResolver, equipUtil, schedulerProvider, syncHelper));
  }
}
