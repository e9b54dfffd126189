/*
 * Implements VbusConnectDialogComponent by setting a VbusConnectDialog's EquipmentUtil and
 * UserUtils fields from an ApplicationComponent. It is created through builder(), which needs both
 * the dialog and the application component before build(). inject then reads each object from the
 * application component at call time, with no caching.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog;
import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerVbusConnectDialogComponent implements VbusConnectDialogComponent {
  private final ApplicationComponent applicationComponent;

  private DaggerVbusConnectDialogComponent(ApplicationComponent applicationComponentParam,
      VbusConnectDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;


  }

  public static VbusConnectDialogComponent.Builder builder() {
    return new Builder();
  }


  @Override
  public void inject(VbusConnectDialog fragment) {
    injectVbusConnectDialog(fragment);
  }

  /**
   * A null from either provision throws NullPointerException. EquipmentUtil is assigned first, so
   * it may already be set when UserUtils fails.
   */
  private VbusConnectDialog injectVbusConnectDialog(VbusConnectDialog instance) {
    VbusConnectDialog_MembersInjector.injectEquipmentUtil(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getEquipmentUtil()));
    VbusConnectDialog_MembersInjector.injectUserUtils(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getUserUtils()));
    return instance;
  }

  private static final class Builder implements VbusConnectDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private VbusConnectDialog fragment;

    private Builder() {
    }

    @Override
    public Builder fragment(VbusConnectDialog fragment) {
      // A null argument fails here with NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public VbusConnectDialogComponent build() {
      // Each missing setter call makes build() throw IllegalStateException naming the absent type.
      Preconditions.checkBuilderRequirement(fragment, VbusConnectDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerVbusConnectDialogComponent(applicationComponent, fragment);
    }
  }
}
