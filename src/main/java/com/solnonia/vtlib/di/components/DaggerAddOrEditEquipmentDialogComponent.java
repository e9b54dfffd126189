/*
 * Implements AddOrEditEquipmentDialogComponent, injecting a presenter and two shared objects into
 * an AddOrEditEquipmentDialog. The constructor's initialize step wires a provider chain: the
 * dialog itself, typed as the contract's View, and an EquipmentUtil fetched lazily from the
 * ApplicationComponent both feed the module factory that makes the presenter. The presenter
 * provider is memoized, so one component instance hands the same presenter to every inject call.
 * Device preferences and UserUtils are read from the application component on each call. Usage
 * order is builder(), both setters, build(), then inject.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAddOrEditEquipmentDialogComponent implements AddOrEditEquipmentDialogComponent {
  private final ApplicationComponent applicationComponent;

  private Provider<AddOrEditEquipmentDialog> fragmentProvider;

  private Provider<EquipmentUtil> getEquipmentUtilProvider;

  /**
   * This is a memoized provider of the dialog, which the raw cast in initialize passes to the
   * factory as the contract's View.
   */
  private Provider<AddOrEditEquipmentContract.View> bindsProvider;

  private Provider<AddOrEditEquipmentContract.Presenter> provideAddOrEditEquipmentPresentProvider;

  private DaggerAddOrEditEquipmentDialogComponent(ApplicationComponent applicationComponentParam,
      AddOrEditEquipmentDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;

    initialize(applicationComponentParam, fragmentParam);

  }

  public static AddOrEditEquipmentDialogComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationComponent applicationComponentParam,
      final AddOrEditEquipmentDialog fragmentParam) {
    this.fragmentProvider = InstanceFactory.create(fragmentParam);
    this.bindsProvider = DoubleCheck.provider((Provider) fragmentProvider);
    this.getEquipmentUtilProvider = new EquipmentUtilProvider(applicationComponentParam);
    // The factory captures the provider objects when it is created, so fragmentProvider,
    // bindsProvider and getEquipmentUtilProvider must already be assigned by this point.
    this.provideAddOrEditEquipmentPresentProvider = DoubleCheck.provider(AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory.create(bindsProvider, getEquipmentUtilProvider));
  }

  @Override
  public void inject(AddOrEditEquipmentDialog fragment) {
    injectAddOrEditEquipmentDialog(fragment);
  }

  private AddOrEditEquipmentDialog injectAddOrEditEquipmentDialog(AddOrEditEquipmentDialog instance) {
    // The first get() on the DoubleCheck builds the presenter, and later inject calls on this
    // component receive that same instance.
    AddOrEditEquipmentDialog_MembersInjector.injectAddOrEditEquipmentPresenter(instance, provideAddOrEditEquipmentPresentProvider.get());
    AddOrEditEquipmentDialog_MembersInjector.injectDevicePrefs(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getDevicePrefs()));
    AddOrEditEquipmentDialog_MembersInjector.injectUserUtils(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getUserUtils()));
    return instance;
  }

  /**
   * Defers the getEquipmentUtil call until the presenter factory asks for it, and null-checks the
   * result each time.
   */
  private static final class EquipmentUtilProvider implements Provider<EquipmentUtil> {
    private final ApplicationComponent applicationComponent;

    EquipmentUtilProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EquipmentUtil get() {
      return Preconditions.checkNotNullFromComponent(applicationComponent.getEquipmentUtil());
    }
  }

  private static final class Builder implements AddOrEditEquipmentDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private AddOrEditEquipmentDialog fragment;

    private Builder() {
    }

    @Override
    public Builder fragment(AddOrEditEquipmentDialog fragment) {
      // A null argument is refused immediately with NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public AddOrEditEquipmentDialogComponent build() {
      // If either setter is missing, build() throws IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, AddOrEditEquipmentDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAddOrEditEquipmentDialogComponent(applicationComponent, fragment);
    }
  }
}
