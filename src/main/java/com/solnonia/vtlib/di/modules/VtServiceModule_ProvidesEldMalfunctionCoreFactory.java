/*
 * Builds a MalfunctionCore by passing VtServiceModule.providesEldMalfunctionCore six values, each
 * read from its provider on every get(): a Context, a worker Handler, a UserSession, a set of
 * IComplianceTest objects, VtDevicePreferences and SharedPreferences. The set lets the module
 * receive several compliance tests in one argument.
 * VtServiceModule_ProvidesDataTransferComplianceTestFactory produces that same element type. No
 * result is kept, and null from the module throws NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import java.util.Set;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesEldMalfunctionCore with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesEldMalfunctionCoreFactory implements Factory<MalfunctionCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<UserSession> userSessionProvider;

  /**
   * The whole Set is one value from one provider. This class neither iterates nor checks it, so an
   * empty set reaches the module as an empty set.
   */
  private final Provider<Set<IComplianceTest>> complianceTestsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Only stores the six providers. Their type arguments are all distinct, so swapped arguments
   * fail to compile.
   */
  public VtServiceModule_ProvidesEldMalfunctionCoreFactory(Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider, Provider<UserSession> userSessionProvider, Provider<Set<IComplianceTest>> complianceTestsProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.userSessionProvider = userSessionProvider;
    this.complianceTestsProvider = complianceTestsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public MalfunctionCore get() {
    // Providers are read left to right, from contextProvider to sharedPrefsProvider, so the
    // compliance-test set is resolved fourth. A provider that throws stops construction of the
    // MalfunctionCore.
    return providesEldMalfunctionCore(contextProvider.get(), workerHandlerProvider.get(), userSessionProvider.get(), complianceTestsProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get());
  }

  /**
   * A static alias for the constructor with identical parameters. It does no extra work.
   */
  public static VtServiceModule_ProvidesEldMalfunctionCoreFactory create(Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider, Provider<UserSession> userSessionProvider, Provider<Set<IComplianceTest>> complianceTestsProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    return new VtServiceModule_ProvidesEldMalfunctionCoreFactory(contextProvider, workerHandlerProvider, userSessionProvider, complianceTestsProvider, devicePrefsProvider, sharedPrefsProvider);
  }

  public static MalfunctionCore providesEldMalfunctionCore(Context context, Handler workerHandler, UserSession userSession, Set<IComplianceTest> complianceTests, VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs) {
    // A non-null MalfunctionCore is returned as is. A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldMalfunctionCore(context, workerHandler, userSession, complianceTests, devicePrefs, sharedPrefs));
  }
}
