package com.solnonia.hvat.jobsite;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

/**
 * Sets dependencies straight into the fields, so these fields cannot be private.
 */
public final class AddOrEditJobSiteFragment_MembersInjector implements MembersInjector<AddOrEditJobSiteFragment> {

   /**
    * Must run before the fragment uses the helper, or the field stays null.
    */
   public static void injectJobSiteDbHelper(AddOrEditJobSiteFragment instance, JobSiteDbHelper jobSiteDbHelper) {
      instance.jobSiteDbHelper = jobSiteDbHelper;
   }

   public static void injectSyncHelper(AddOrEditJobSiteFragment instance, SyncHelper syncHelper) {
      instance.syncHelper = syncHelper;
   }
}
