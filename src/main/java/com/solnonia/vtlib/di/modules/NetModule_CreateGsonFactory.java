/*
 * Supplies Dagger with a Gson instance. It collects sixteen dependencies (the app Context, several
 * database helpers, two Room DAOs, a DVIR utility and parser utilities) and hands them to
 * NetModule.createGson. The constructor and create only store providers, so building the factory
 * creates none of the helpers. get() resolves all sixteen providers at once and forwards the
 * instances to the static createGson, which applies Dagger's non-null check to the module's
 * result. Every dependency is therefore fetched on each get() call, whether or not the Gson setup
 * ends up using it.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_CreateGsonFactory implements Factory<Gson> {
  // Each field holds a javax Provider rather than an instance, so no dependency is obtained until
  // get() runs. The sixteen field types are all distinct, so an argument passed in the wrong
  // position in get() or create fails to compile instead of wiring the wrong helper.
  private final Provider<Context> appContextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  // A Room DAO, unlike the SQLite-style helpers around it. It sits fourth in every parameter list,
  // and its field name drops the driver prefix that its type carries.
  private final Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  // DvirUtil is a utility object, not a database helper, but it is resolved and passed the same
  // way as the helpers around it.
  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  // The second Room DAO in the list. It appears between the job site and user helpers, matching
  // createGson's parameter order.
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  // ParserUtils is the last parameter in every list here, and it stays last when arguments are
  // forwarded to NetModule.createGson.
  private final Provider<ParserUtils> parserUtilsProvider;

  public NetModule_CreateGsonFactory(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    // The assignments follow createGson's parameter order, which makes it easy to check that each
    // provider feeds the matching argument in get().
    this.appContextProvider = appContextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public Gson get() {
    // Calls get() on every provider in createGson's parameter order. Whether each call returns a
    // fresh or a shared instance depends on how the component binds that type, not on this
    // factory. If any provider throws, no Gson is built and the exception propagates to whoever
    // asked for it.
    return createGson(appContextProvider.get(), assetDbHelperProvider.get(), driverDailyDbHelperProvider.get(), dailyDocumentMediaDaoProvider.get(), driverHistoryDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get(), dvirPointMediaDbHelperProvider.get(), dvirUtilProvider.get(), jobSiteDbHelperProvider.get(), terminalDaoProvider.get(), userDbHelperProvider.get(), workOrderDbHelperProvider.get(), workOrderMediaDbHelperProvider.get(), parserUtilsProvider.get());
  }

  // Static entry point that passes the sixteen providers straight to the constructor without
  // resolving any of them.
  public static NetModule_CreateGsonFactory create(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_CreateGsonFactory(appContextProvider, assetDbHelperProvider, driverDailyDbHelperProvider, dailyDocumentMediaDaoProvider, driverHistoryDbHelperProvider, dvirAreaDbHelperProvider, dvirFormDbHelperProvider, dvirFormMediaDbHelperProvider, dvirPointMediaDbHelperProvider, dvirUtilProvider, jobSiteDbHelperProvider, terminalDaoProvider, userDbHelperProvider, workOrderDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider);
  }

  // Lets a caller that already holds the sixteen instances build the Gson without providers. The
  // instances are forwarded unchanged, in the same order, to NetModule.createGson.
  public static Gson createGson(Context appContext, AssetDbHelper assetDbHelper,
      DriverDailyDbHelper driverDailyDbHelper,
      DriverDailyDocumentMediaDao dailyDocumentMediaDao,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirAreaDbHelper dvirAreaDbHelper,
      DvirFormDbHelper dvirFormDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper,
      DvirPointMediaDbHelper dvirPointMediaDbHelper, DvirUtil dvirUtil,
      JobSiteDbHelper jobSiteDbHelper, TerminalDao terminalDao, UserDbHelper userDbHelper,
      WorkOrderDbHelper workOrderDbHelper, WorkOrderMediaDbHelper workOrderMediaDbHelper,
      ParserUtils parserUtils) {
    // A null from NetModule.createGson makes checkNotNullFromProvides throw a NullPointerException
    // here, so get() never returns a null Gson.
    return Preconditions.checkNotNullFromProvides(NetModule.createGson(appContext, assetDbHelper, driverDailyDbHelper, dailyDocumentMediaDao, driverHistoryDbHelper, dvirAreaDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, dvirPointMediaDbHelper, dvirUtil, jobSiteDbHelper, terminalDao, userDbHelper, workOrderDbHelper, workOrderMediaDbHelper, parserUtils));
  }
}
