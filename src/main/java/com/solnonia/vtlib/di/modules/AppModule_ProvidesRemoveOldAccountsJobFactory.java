/*
 * Supplies RemoveAccountTask instances from AppModule.providesRemoveOldAccountsJob. It passes that
 * method the account helper, the Room AppDatabase and ten helpers named for device connection
 * status, driver calculations, daily and history records, DVIR data and forms, ELD malfunctions,
 * user preferences, vbus data and work orders. The twelve providers are stored unchanged at
 * construction. They are read only when get() runs, each exactly once per call, in the module
 * method's parameter order. The static provides method then null-checks the returned task, and
 * because nothing is cached here, every get() yields whatever a fresh AppModule call returns.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * As a Factory, this also serves as a Provider of RemoveAccountTask, so the graph may call get()
 * any number of times.
 */
public final class AppModule_ProvidesRemoveOldAccountsJobFactory implements Factory<RemoveAccountTask> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  /**
   * The constructor performs no null checks on the providers. A null provider fails only when
   * get() dereferences it.
   */
  public AppModule_ProvidesRemoveOldAccountsJobFactory(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider) {
    // These assignments copy references only, so each provider stays shared with anything else
    // that holds it.
    this.accountGeneralProvider = accountGeneralProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.deviceManagerConnectionStatusDbHelperProvider = deviceManagerConnectionStatusDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
  }

  @Override
  public RemoveAccountTask get() {
    // Java evaluates these arguments left to right. If any provider throws, the ones before it
    // have already been resolved, AppModule is never called and no task is created.
    return providesRemoveOldAccountsJob(accountGeneralProvider.get(), appDatabaseProvider.get(), deviceManagerConnectionStatusDbHelperProvider.get(), driverCalcDbHelperProvider.get(), driverDailyDbHelperProvider.get(), driverHistoryDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), eldMalfunctionDbHelperProvider.get(), userPreferenceDbHelperProvider.get(), vbusDataDbHelperProvider.get(), workOrderDbHelperProvider.get());
  }

  /**
   * Equivalent to the constructor. Its parameters must stay in the same order as the fields and as
   * AppModule's method, though the distinct Provider types turn a mismatch into a compile error.
   */
  public static AppModule_ProvidesRemoveOldAccountsJobFactory create(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider) {
    return new AppModule_ProvidesRemoveOldAccountsJobFactory(accountGeneralProvider, appDatabaseProvider, deviceManagerConnectionStatusDbHelperProvider, driverCalcDbHelperProvider, driverDailyDbHelperProvider, driverHistoryDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, eldMalfunctionDbHelperProvider, userPreferenceDbHelperProvider, vbusDataDbHelperProvider, workOrderDbHelperProvider);
  }

  /**
   * Entry point for callers that already hold all twelve resolved dependencies; it bypasses the
   * providers entirely.
   */
  public static RemoveAccountTask providesRemoveOldAccountsJob(AccountGeneral accountGeneral,
      AppDatabase appDatabase, DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
      DriverCalcDbHelper driverCalcDbHelper, DriverDailyDbHelper driverDailyDbHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirDbHelper dvirDbHelper,
      DvirFormDbHelper dvirFormDbHelper, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      UserPreferenceDbHelper userPreferenceDbHelper, VbusDataDbHelper vbusDataDbHelper,
      WorkOrderDbHelper workOrderDbHelper) {
    // checkNotNullFromProvides raises a NullPointerException if AppModule yields null, so this
    // factory never hands out a null RemoveAccountTask.
    return Preconditions.checkNotNullFromProvides(AppModule.providesRemoveOldAccountsJob(accountGeneral, appDatabase, deviceManagerConnectionStatusDbHelper, driverCalcDbHelper, driverDailyDbHelper, driverHistoryDbHelper, dvirDbHelper, dvirFormDbHelper, eldMalfunctionDbHelper, userPreferenceDbHelper, vbusDataDbHelper, workOrderDbHelper));
  }
}
