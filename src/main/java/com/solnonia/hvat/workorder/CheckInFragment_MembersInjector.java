/*
 * Fills the four helper fields of a CheckInFragment from Dagger providers. The constructor stores
 * one provider per dependency. On every call, injectMembers asks each provider for a value and
 * hands it to a matching static setter, which assigns the fragment's field directly. The static
 * setters can also be called alone to set one field without any provider.
 */
package com.solnonia.hvat.workorder;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInFragment_MembersInjector implements MembersInjector<CheckInFragment> {
  /**
   * Providers are kept rather than resolved in the constructor, so each injectMembers call gets
   * whatever its provider returns at that moment.
   */
  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;
  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;
  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;
  private final Provider<SyncHelper> syncHelperProvider;

  public CheckInFragment_MembersInjector(Provider<WorkOrderDbHelper> workOrderDbHelperProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<SyncHelper> syncHelperProvider) {
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public void injectMembers(CheckInFragment instance) {
    // Fields are set in declaration order: work order, job site, user preferences, then sync
    // helper.
    injectWorkOrderDbHelper(instance, workOrderDbHelperProvider.get());
    injectJobSiteDbHelper(instance, jobSiteDbHelperProvider.get());
    injectUserPrefsDbHelper(instance, userPrefsDbHelperProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * Overwrites any value already in the field, and a null argument is stored as given.
   */
  public static void injectWorkOrderDbHelper(CheckInFragment instance, WorkOrderDbHelper workOrderDbHelper) {
    instance.workOrderDbHelper = workOrderDbHelper;
  }

  public static void injectJobSiteDbHelper(CheckInFragment instance, JobSiteDbHelper jobSiteDbHelper) {
    instance.jobSiteDbHelper = jobSiteDbHelper;
  }

  public static void injectUserPrefsDbHelper(CheckInFragment instance,
      UserPreferenceDbHelper userPrefsDbHelper) {
    instance.userPrefsDbHelper = userPrefsDbHelper;
  }

  public static void injectSyncHelper(CheckInFragment instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
