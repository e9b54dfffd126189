/*
 * Fills eight injectable fields of a UsaDataTransferDialog: user and device helpers, two database
 * helpers, account and network utilities and two API request objects. The constructor keeps one
 * Provider per dependency. injectMembers walks them in a fixed order and passes each value to a
 * public static setter that assigns the dialog's field. Seven fields receive a resolved instance,
 * while the drivers-who-have-driven-vehicle request is handed over as the Provider itself. The
 * static setters can also be called alone to set a single field.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One injector can serve any number of dialogs, because it keeps only providers and no per-dialog
 * state.
 */
public final class UsaDataTransferDialog_MembersInjector implements MembersInjector<UsaDataTransferDialog> {
  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  /**
   * Unlike the other seven providers, this one is never resolved inside the injector. It is passed
   * whole to the dialog.
   */
  private final Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  public UsaDataTransferDialog_MembersInjector(
      Provider<UserUtils> userUtilsProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<NetworkUtils> networkUtilsProvider) {
    this.userUtilsProvider = userUtilsProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.driversWhoHaveDrivenVehicleApiRequestProvider = driversWhoHaveDrivenVehicleApiRequestProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  /**
   * The setters run in constructor order, and none of them reads another field. Changing the order
   * only changes the sequence in which the providers are asked for values. If a provider throws,
   * the fields after it stay unset for this call.
   */
  @Override
  public void injectMembers(UsaDataTransferDialog instance) {
    injectUserUtils(instance, userUtilsProvider.get());
    injectUserDbHelper(instance, userDbHelperProvider.get());
    injectDriverHistoryDbHelper(instance, driverHistoryDbHelperProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectFmcsaApiRequest(instance, fmcsaApiRequestProvider.get());
    // Passes the Provider instead of calling get(). The dialog obtains a
    // DriversWhoHaveDrivenVehicleApiRequest only when it calls get() on its own field. Whether
    // each such call yields a new object depends on the provider's scoping.
    injectDriversWhoHaveDrivenVehicleApiRequest(instance, driversWhoHaveDrivenVehicleApiRequestProvider);
    injectNetworkUtils(instance, networkUtilsProvider.get());
  }

  public static void injectUserUtils(UsaDataTransferDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectUserDbHelper(UsaDataTransferDialog instance, UserDbHelper userDbHelper) {
    instance.userDbHelper = userDbHelper;
  }

  public static void injectDriverHistoryDbHelper(UsaDataTransferDialog instance,
      DriverHistoryDbHelper driverHistoryDbHelper) {
    instance.driverHistoryDbHelper = driverHistoryDbHelper;
  }

  public static void injectDevicePrefs(UsaDataTransferDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectAccountGeneral(UsaDataTransferDialog instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectFmcsaApiRequest(UsaDataTransferDialog instance,
      FmcsaApiRequest fmcsaApiRequest) {
    instance.fmcsaApiRequest = fmcsaApiRequest;
  }

  /**
   * Takes a Provider rather than an instance because the dialog's field holds a Provider. The
   * value is assigned as given, with no resolution or check.
   */
  public static void injectDriversWhoHaveDrivenVehicleApiRequest(UsaDataTransferDialog instance,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequest) {
    instance.driversWhoHaveDrivenVehicleApiRequest = driversWhoHaveDrivenVehicleApiRequest;
  }

  public static void injectNetworkUtils(UsaDataTransferDialog instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }
}
