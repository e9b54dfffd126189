/*
 * Injects twenty-three dependencies into an existing Sync object for Dagger. The constructor
 * stores one javax.inject Provider per dependency. injectMembers pulls a value from each provider
 * and passes it to a static helper that assigns the corresponding Sync field directly, which
 * requires those fields to be reachable from this package. Sixteen of the values are Sync-suffixed
 * collaborators; the rest are helpers, preferences and Android Resources. None of them is used
 * here beyond being stored.
 */
package com.solnonia.vtlib.sync.syncadapter;

import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Sync_MembersInjector implements MembersInjector<Sync> {
  /**
   * Provider fields are final and set once in the constructor; each is read on every injectMembers
   * call.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertySync> accountPropertySyncProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DriverCalcSync> driverCalcSyncProvider;

  private final Provider<DriverDailyDocumentSync> driverDailyDocumentSyncProvider;

  private final Provider<DriverDailySync> driverDailySyncProvider;

  private final Provider<DriverHistorySync> driverHistorySyncProvider;

  private final Provider<DvirFormRecordSync> dvirFormRecordSyncProvider;

  private final Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

  private final Provider<DvirSync> dvirSyncProvider;

  private final Provider<EldMalfunctionSync> eldMalfunctionSyncProvider;

  private final Provider<JobSiteSync> jobSiteSyncProvider;

  /**
   * Android Resources arrives through a provider like the other bindings; this class never reaches
   * a Context itself.
   */
  private final Provider<Resources> resProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  /**
   * Like every provider here, this one may hand out the same UserDbHelper on each get() or a new
   * one, depending on its binding's scope.
   */
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<UserPreferenceSync> userPreferenceSyncProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<UserSync> userSyncProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusDataSync> vbusDataSyncProvider;

  private final Provider<WorkOrderSync> workOrderSyncProvider;

  /**
   * Parameter order fixes which provider lands in which field. Every parameter has a distinct
   * generic type, so a mismatched call fails to compile rather than wiring the wrong object. No
   * provider is called during construction.
   */
  public Sync_MembersInjector(Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertySync> accountPropertySyncProvider,
      Provider<AccountPropertyUtil> acctPropUtilsProvider,
      Provider<AssetSync> assetSyncProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverCalcSync> driverCalcSyncProvider,
      Provider<DriverDailyDocumentSync> driverDailyDocumentSyncProvider,
      Provider<DriverDailySync> driverDailySyncProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<DvirFormRecordSync> dvirFormRecordSyncProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<DvirSync> dvirSyncProvider,
      Provider<EldMalfunctionSync> eldMalfunctionSyncProvider,
      Provider<JobSiteSync> jobSiteSyncProvider,
      Provider<Resources> resProvider,
      Provider<TerminalSync> terminalSyncProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<UserPreferenceSync> userPreferenceSyncProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<UserSync> userSyncProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<VbusDataSync> vbusDataSyncProvider,
      Provider<WorkOrderSync> workOrderSyncProvider) {
    // The providers themselves are kept, not their values, so any change in what a provider
    // returns reaches the next injection.
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertySyncProvider = accountPropertySyncProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.assetSyncProvider = assetSyncProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverCalcSyncProvider = driverCalcSyncProvider;
    this.driverDailyDocumentSyncProvider = driverDailyDocumentSyncProvider;
    this.driverDailySyncProvider = driverDailySyncProvider;
    this.driverHistorySyncProvider = driverHistorySyncProvider;
    this.dvirFormRecordSyncProvider = dvirFormRecordSyncProvider;
    this.dvirFormTemplateSyncProvider = dvirFormTemplateSyncProvider;
    this.dvirSyncProvider = dvirSyncProvider;
    this.eldMalfunctionSyncProvider = eldMalfunctionSyncProvider;
    this.jobSiteSyncProvider = jobSiteSyncProvider;
    this.resProvider = resProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.userPreferenceSyncProvider = userPreferenceSyncProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.userSyncProvider = userSyncProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusDataSyncProvider = vbusDataSyncProvider;
    this.workOrderSyncProvider = workOrderSyncProvider;
  }

  /**
   * Fetches all twenty-three values and assigns them in the declared order, one get() per provider
   * per call. Whether Sync receives shared objects or new ones each time depends on the scope of
   * each binding, not on this code. If any get() throws, the assignments stop there: earlier
   * fields already hold new values, later ones keep their old values, and the Sync is left partly
   * injected. Values are stored without null checks.
   */
  @Override
  public void injectMembers(Sync instance) {
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectAccountPropertySync(instance, accountPropertySyncProvider.get());
    injectAcctPropUtils(instance, acctPropUtilsProvider.get());
    injectAssetSync(instance, assetSyncProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectDriverCalcSync(instance, driverCalcSyncProvider.get());
    injectDriverDailyDocumentSync(instance, driverDailyDocumentSyncProvider.get());
    injectDriverDailySync(instance, driverDailySyncProvider.get());
    injectDriverHistorySync(instance, driverHistorySyncProvider.get());
    injectDvirFormRecordSync(instance, dvirFormRecordSyncProvider.get());
    injectDvirFormTemplateSync(instance, dvirFormTemplateSyncProvider.get());
    injectDvirSync(instance, dvirSyncProvider.get());
    injectEldMalfunctionSync(instance, eldMalfunctionSyncProvider.get());
    injectJobSiteSync(instance, jobSiteSyncProvider.get());
    // Resources is injected in the middle of the sequence. No helper reads another field, so
    // reordering these calls would not change the result unless a provider's get() has side
    // effects that depend on order.
    injectRes(instance, resProvider.get());
    injectTerminalSync(instance, terminalSyncProvider.get());
    injectUserDbHelper(instance, userDbHelperProvider.get());
    injectUserPreferenceSync(instance, userPreferenceSyncProvider.get());
    injectUserPrefsDbHelper(instance, userPrefsDbHelperProvider.get());
    injectUserSync(instance, userSyncProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
    // VbusDataSync is fetched after userUtils, though nothing here makes one depend on the other.
    injectVbusDataSync(instance, vbusDataSyncProvider.get());
    injectWorkOrderSync(instance, workOrderSyncProvider.get());
  }

  /**
   * Every static helper here is a plain field write with no checks. Other injection code can call
   * one directly to set a single dependency, and a second call simply replaces the earlier value.
   */
  public static void injectAccountGeneral(Sync instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAccountPropertySync(Sync instance,
      AccountPropertySync accountPropertySync) {
    instance.accountPropertySync = accountPropertySync;
  }

  /**
   * Writes to acctPropUtils. The helper is tied to that field name in Sync, so renaming the field
   * requires changing this assignment as well.
   */
  public static void injectAcctPropUtils(Sync instance, AccountPropertyUtil acctPropUtils) {
    instance.acctPropUtils = acctPropUtils;
  }

  public static void injectAssetSync(Sync instance, AssetSync assetSync) {
    instance.assetSync = assetSync;
  }

  public static void injectDevicePrefs(Sync instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverCalcSync(Sync instance, DriverCalcSync driverCalcSync) {
    instance.driverCalcSync = driverCalcSync;
  }

  public static void injectDriverDailyDocumentSync(Sync instance,
      DriverDailyDocumentSync driverDailyDocumentSync) {
    instance.driverDailyDocumentSync = driverDailyDocumentSync;
  }

  public static void injectDriverDailySync(Sync instance, DriverDailySync driverDailySync) {
    instance.driverDailySync = driverDailySync;
  }

  public static void injectDriverHistorySync(Sync instance, DriverHistorySync driverHistorySync) {
    instance.driverHistorySync = driverHistorySync;
  }

  /**
   * The three Dvir-named collaborators are distinct bindings with distinct fields; injecting one
   * never touches the other two.
   */
  public static void injectDvirFormRecordSync(Sync instance, DvirFormRecordSync dvirFormRecordSync) {
    instance.dvirFormRecordSync = dvirFormRecordSync;
  }

  public static void injectDvirFormTemplateSync(Sync instance,
      DvirFormTemplateSync dvirFormTemplateSync) {
    instance.dvirFormTemplateSync = dvirFormTemplateSync;
  }

  public static void injectDvirSync(Sync instance, DvirSync dvirSync) {
    instance.dvirSync = dvirSync;
  }

  public static void injectEldMalfunctionSync(Sync instance, EldMalfunctionSync eldMalfunctionSync) {
    instance.eldMalfunctionSync = eldMalfunctionSync;
  }

  public static void injectJobSiteSync(Sync instance, JobSiteSync jobSiteSync) {
    instance.jobSiteSync = jobSiteSync;
  }

  /**
   * Stores the Resources reference as given; this helper reads no values from it.
   */
  public static void injectRes(Sync instance, Resources res) {
    instance.res = res;
  }

  public static void injectTerminalSync(Sync instance, TerminalSync terminalSync) {
    instance.terminalSync = terminalSync;
  }

  /**
   * The two database helpers, userDbHelper and userPrefsDbHelper, are set by separate helpers and
   * may come from unrelated bindings.
   */
  public static void injectUserDbHelper(Sync instance, UserDbHelper userDbHelper) {
    instance.userDbHelper = userDbHelper;
  }

  public static void injectUserPreferenceSync(Sync instance,
      UserPreferenceSync userPreferenceSync) {
    instance.userPreferenceSync = userPreferenceSync;
  }

  public static void injectUserPrefsDbHelper(Sync instance,
      UserPreferenceDbHelper userPrefsDbHelper) {
    instance.userPrefsDbHelper = userPrefsDbHelper;
  }

  public static void injectUserSync(Sync instance, UserSync userSync) {
    instance.userSync = userSync;
  }

  public static void injectUserUtils(Sync instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectVbusDataSync(Sync instance, VbusDataSync vbusDataSync) {
    instance.vbusDataSync = vbusDataSync;
  }

  /**
   * This is the last assignment performed by injectMembers, so workOrderSync is set only when
   * every earlier provider returned without throwing.
   */
  public static void injectWorkOrderSync(Sync instance, WorkOrderSync workOrderSync) {
    instance.workOrderSync = workOrderSync;
  }
}
