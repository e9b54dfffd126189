/*
 * Supplies an IntegrationPointsDvirHelper by gathering a DvirFormDbHelper, a DvirUtil and an
 * EquipmentUtil and passing them to AppModule.providesIntegrationPointsDvirHelper. The constructor
 * only stores the three providers, so no value is fetched until get(). Each get() queries every
 * provider once and delegates to the static method that performs the null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesIntegrationPointsDvirHelper with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesIntegrationPointsDvirHelperFactory implements Factory<IntegrationPointsDvirHelper> {
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AppModule_ProvidesIntegrationPointsDvirHelperFactory(Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public IntegrationPointsDvirHelper get() {
    // Each call asks every provider again, so whether two calls share a helper depends on those
    // providers and on AppModule, not on this class.
    return providesIntegrationPointsDvirHelper(dvirFormDbHelperProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsDvirHelperFactory create(Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AppModule_ProvidesIntegrationPointsDvirHelperFactory(dvirFormDbHelperProvider, dvirUtilProvider, equipmentUtilProvider);
  }

  public static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(DvirFormDbHelper dvirFormDbHelper, DvirUtil dvirUtil, EquipmentUtil equipmentUtil) {
    // Callers that already hold the three values can use this without providers. A null result
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil));
  }
}
