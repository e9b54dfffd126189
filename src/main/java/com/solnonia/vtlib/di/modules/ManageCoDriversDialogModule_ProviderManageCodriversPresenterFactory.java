/*
 * Implements Dagger's Factory for the co-driver presenter. The constructor stores three providers.
 * get() resolves the VbusEvents and ApplicationComponent and delegates to the module's static
 * provider method. The EventFactory provider is passed through unresolved, because the module
 * method takes a Provider and calls get() on it itself. The static helper wraps the module's
 * result in a non-null check, so a null presenter raises an error instead of reaching the dialog.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory implements Factory<ManageCoDriversContract.Presenter> {
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  public ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public ManageCoDriversContract.Presenter get() {
    // Each call goes through the module method, which constructs a new ManageCoDriversPresenter,
    // so this factory never hands out the same presenter twice.
    return providerManageCodriversPresenter(eventFactoryProvider, vbusEventsProvider.get(), applicationComponentProvider.get());
  }

  public static ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory create(
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(eventFactoryProvider, vbusEventsProvider, applicationComponentProvider);
  }

  // Declares the EventFactory as a Provider to match the module method's parameter list, which
  // differs from the other two arguments.
  public static ManageCoDriversContract.Presenter providerManageCodriversPresenter(
      Provider<EventFactory> eventFactoryProvider, VbusEvents vbusEvents,
      ApplicationComponent applicationComponent) {
    // checkNotNullFromProvides throws a NullPointerException if the @Provides method returns null.
    return Preconditions.checkNotNullFromProvides(ManageCoDriversDialogModule.providerManageCodriversPresenter(eventFactoryProvider, vbusEvents, applicationComponent));
  }
}
