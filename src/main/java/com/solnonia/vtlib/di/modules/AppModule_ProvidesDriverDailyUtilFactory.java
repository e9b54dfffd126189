/*
 * Supplies a DriverDailyUtil from seven dependencies: the context, the account property util, the
 * daily and malfunction database helpers, the equipment util, the sync helper and the user utils.
 * All seven go to AppModule.providesDriverDailyUtil. Providers are stored at construction and
 * resolved only when get() runs, once per call, and the static provides method null-checks the
 * module's result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverDailyUtilFactory implements Factory<DriverDailyUtil> {
  // Held unresolved, so constructing the factory does not touch the context or any database
  // helper.
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<DriverDailyDbHelper> dailyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // The parameter order mirrors the module method and must stay aligned with create, get and
  // providesDriverDailyUtil.
  public AppModule_ProvidesDriverDailyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDbHelper> dailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.dailyDbHelperProvider = dailyDbHelperProvider;
    this.eldMalfDbHelperProvider = eldMalfDbHelperProvider;
    this.equipmentUtilsProvider = equipmentUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  // Each call resolves all seven providers in order, then calls the module method. An exception
  // from any provider stops construction before the module runs.
  @Override
  public DriverDailyUtil get() {
    return providesDriverDailyUtil(contextProvider.get(), acctPropUtilProvider.get(), dailyDbHelperProvider.get(), eldMalfDbHelperProvider.get(), equipmentUtilsProvider.get(), syncHelperProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesDriverDailyUtilFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDbHelper> dailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDriverDailyUtilFactory(contextProvider, acctPropUtilProvider, dailyDbHelperProvider, eldMalfDbHelperProvider, equipmentUtilsProvider, syncHelperProvider, userUtilsProvider);
  }

  // Accepts ready instances. A null returned by the module becomes a NullPointerException here,
  // not a null DriverDailyUtil.
  public static DriverDailyUtil providesDriverDailyUtil(Context context,
      AccountPropertyUtil acctPropUtil, DriverDailyDbHelper dailyDbHelper,
      EldMalfunctionDbHelper eldMalfDbHelper, EquipmentUtil equipmentUtils, SyncHelper syncHelper,
      UserUtils userUtils) {
    // The two database helpers have different types, so swapping them relative to the module's
    // parameters would not compile.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDailyUtil(context, acctPropUtil, dailyDbHelper, eldMalfDbHelper, equipmentUtils, syncHelper, userUtils));
  }
}
