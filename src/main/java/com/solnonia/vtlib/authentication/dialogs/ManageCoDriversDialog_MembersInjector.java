/*
 * Sets the presenter field of a ManageCoDriversDialog. injectMembers takes one presenter from the
 * provider, and the static method assigns it directly, so that field cannot be private. The
 * provider is asked on every injectMembers call, not once at construction.
 */
package com.solnonia.vtlib.authentication.dialogs;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for ManageCoDriversDialog; the static method assigns the presenter
 * field straight onto the instance.
 */
public final class ManageCoDriversDialog_MembersInjector implements MembersInjector<ManageCoDriversDialog> {
  private final Provider<ManageCoDriversContract.Presenter> manageCoDriverPresenterProvider;

  /**
   * Only the provider is kept, so no presenter is obtained until injection runs.
   */
  public ManageCoDriversDialog_MembersInjector(Provider<ManageCoDriversContract.Presenter> manageCoDriverPresenterProvider) {
    this.manageCoDriverPresenterProvider = manageCoDriverPresenterProvider;
  }

  @Override
  public void injectMembers(ManageCoDriversDialog instance) {
    injectManageCoDriverPresenter(instance, manageCoDriverPresenterProvider.get());
  }

  public static void injectManageCoDriverPresenter(ManageCoDriversDialog instance,
      ManageCoDriversContract.Presenter manageCoDriverPresenter) {
    instance.manageCoDriverPresenter = manageCoDriverPresenter;
  }
}
