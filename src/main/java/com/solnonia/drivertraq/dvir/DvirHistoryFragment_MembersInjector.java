/*
 * Gives a DvirHistoryFragment its presenter: injectMembers takes one value from the provider on
 * each call and stores it in the dvirHistoryPresenter field through the static setter, which can
 * also be called directly.
 */
package com.solnonia.drivertraq.dvir;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvirHistoryFragment_MembersInjector implements MembersInjector<DvirHistoryFragment> {
  private final Provider<DvirHistoryContract.Presenter> dvirHistoryPresenter;

  public DvirHistoryFragment_MembersInjector(
      Provider<DvirHistoryContract.Presenter> dvirHistoryPresenter) {
    this.dvirHistoryPresenter = dvirHistoryPresenter;
  }

  @Override
  public void injectMembers(DvirHistoryFragment instance) {
    injectDvirHistoryPresenter(instance, dvirHistoryPresenter.get());
  }

  public static void injectDvirHistoryPresenter(DvirHistoryFragment instance,
      DvirHistoryContract.Presenter dvirHistoryPresenter) {
    instance.dvirHistoryPresenter = dvirHistoryPresenter;
  }
}
