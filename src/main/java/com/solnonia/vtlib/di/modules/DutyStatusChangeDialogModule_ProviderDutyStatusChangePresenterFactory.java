/*
 * Supplies the duty status change dialog's presenter from four providers: a view, a model, an
 * EventFactory and the ApplicationComponent. get() resolves the view and the component itself. It
 * passes the model and event factory providers through unresolved, because
 * DutyStatusChangeDialogModule.providerDutyStatusChangePresenter takes Providers for those two and
 * calls get() on them while building the presenter. checkNotNullFromProvides then checks the
 * result for null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory implements Factory<DutyStatusChangeContract.Presenter> {
  private final Provider<DutyStatusChangeContract.View> viewProvider;

  /**
   * Kept as a Provider and handed on as is, rather than resolved in get().
   */
  private final Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  public DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.viewProvider = viewProvider;
    this.dutyStatusChangeModelProvider = dutyStatusChangeModelProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public DutyStatusChangeContract.Presenter get() {
    // The view and component are resolved before the call, while the model and event factory are
    // resolved inside the module method, so a failure in either of those surfaces from there after
    // the view has already been fetched.
    return providerDutyStatusChangePresenter(viewProvider.get(), dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponentProvider.get());
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory create(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(viewProvider, dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponentProvider);
  }

  /**
   * Unlike the other parameters, the middle two are Providers, matching the module method's
   * signature.
   */
  public static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(
      DutyStatusChangeContract.View view,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider, ApplicationComponent applicationComponent) {
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangePresenter(view, dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponent));
  }
}
