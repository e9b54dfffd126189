/*
 * Dagger members injector that fills two fields of an AddOrEditJobSiteFragment from providers
 * stored by the constructor. Each injectMembers call runs get() on each provider and hands the
 * result to a static setter. The setters assign the fragment's fields directly, so those fields
 * cannot be private. The setters can also be called on their own, with values obtained elsewhere.
 */
package com.solnonia.hvat.jobsite;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddOrEditJobSiteFragment_MembersInjector implements MembersInjector<AddOrEditJobSiteFragment> {
   private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;
   private final Provider<SyncHelper> syncHelperProvider;

   public AddOrEditJobSiteFragment_MembersInjector(Provider<JobSiteDbHelper> jobSiteDbHelperProvider, Provider<SyncHelper> syncHelperProvider) {
      this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
      this.syncHelperProvider = syncHelperProvider;
   }

   @Override
   public void injectMembers(AddOrEditJobSiteFragment instance) {
      // The database helper is set before the sync helper, and both providers are queried only
      // now, not at construction.
      injectJobSiteDbHelper(instance, jobSiteDbHelperProvider.get());
      injectSyncHelper(instance, syncHelperProvider.get());
   }

   public static void injectJobSiteDbHelper(AddOrEditJobSiteFragment instance, JobSiteDbHelper jobSiteDbHelper) {
      instance.jobSiteDbHelper = jobSiteDbHelper;
   }

   public static void injectSyncHelper(AddOrEditJobSiteFragment instance, SyncHelper syncHelper) {
      instance.syncHelper = syncHelper;
   }
}
