/*
 * Implements AddExceptionDialogComponent by copying six shared objects from an
 * ApplicationComponent into an AddExceptionDialog's fields. Callers get the Builder from
 * builder(), set both the dialog and the application component, call build(), then call inject on
 * the dialog. Nothing is cached here: every inject call asks the application component afresh for
 * each object.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;
import com.solnonia.drivertraq.dialogs.AddExceptionDialog_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerAddExceptionDialogComponent implements AddExceptionDialogComponent {
  /**
   * This is the source of every injected value, and it is read again on each inject call.
   */
  private final ApplicationComponent applicationComponent;

  private DaggerAddExceptionDialogComponent(ApplicationComponent applicationComponentParam,
      AddExceptionDialog fragmentParam) {
    this.applicationComponent = applicationComponentParam;


  }

  public static AddExceptionDialogComponent.Builder builder() {
    return new Builder();
  }


  @Override
  public void inject(AddExceptionDialog fragment) {
    injectAddExceptionDialog(fragment);
  }

  /**
   * Each value is fetched from the application component and checked with
   * checkNotNullFromComponent. A null provision throws NullPointerException partway through, and
   * any fields assigned before it stay set.
   */
  private AddExceptionDialog injectAddExceptionDialog(AddExceptionDialog instance) {
    AddExceptionDialog_MembersInjector.injectDevicePrefs(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getDevicePrefs()));
    AddExceptionDialog_MembersInjector.injectDriverDailyDbHelper(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getDriverDailyDbHelper()));
    AddExceptionDialog_MembersInjector.injectDriverDailyUtil(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getDriverDailyUtil()));
    AddExceptionDialog_MembersInjector.injectEldEventActions(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getEldEventActions()));
    AddExceptionDialog_MembersInjector.injectEventFactory(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getEventFactory()));
    AddExceptionDialog_MembersInjector.injectSyncHelper(instance, Preconditions.checkNotNullFromComponent(
        applicationComponent.getSyncHelper()));
    return instance;
  }

  private static final class Builder implements AddExceptionDialogComponent.Builder {
    private ApplicationComponent applicationComponent;

    private AddExceptionDialog fragment;

    private Builder() {
    }

    @Override
    public Builder fragment(AddExceptionDialog fragment) {
      // checkNotNull rejects null at once, so a null argument fails here rather than at build().
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    @Override
    public AddExceptionDialogComponent build() {
      // Both setters are mandatory. If either was never called, checkBuilderRequirement throws
      // IllegalStateException naming the missing type.
      Preconditions.checkBuilderRequirement(fragment, AddExceptionDialog.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerAddExceptionDialogComponent(applicationComponent, fragment);
    }
  }
}
