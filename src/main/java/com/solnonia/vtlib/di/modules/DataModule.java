/*
 * Binds the local storage and sync layer into the Dagger graph as static @Provides methods, all
 * rooted in the bound Context. The Context yields a ContentResolver and the Room AppDatabase. Room
 * DAOs are then read from that database, while the DbHelper classes are built directly from the
 * Context, some wrapping other helpers in a fixed chain: point media, point, area, then form,
 * record or template. Sync providers sit on top, each pairing an API request with a local helper
 * or DAO, plus the account objects and RequestMetricDao. No method here carries a scope
 * annotation, so Dagger calls a method again for every injection that needs its type.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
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
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.Module;
import dagger.Provides;

/**
 * The class is abstract and has only static methods, so Dagger calls the providers without ever
 * creating a DataModule instance.
 */
@Module
public abstract class DataModule {
    @Provides
    static ContentResolver provideContentResolver(Context appContext) {
        // Depends only on the bound Context, so the resolver handed out is the one belonging to
        // whatever Context the component supplies.
        return appContext.getContentResolver();
    }

    @Provides
    static AppDatabase provideRoomDatabase(Context appContext) {
        // Creation is left to the companion's getDatabase; because this provider is unscoped,
        // whether the DAO providers below share one database depends on that method returning a
        // shared instance.
        return AppDatabase.Companion.getDatabase(appContext);
    }

    /**
     * Every DAO provider below takes AppDatabase, so each DAO injection first runs
     * provideRoomDatabase.
     */
    @Provides
    static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) { return appDatabase.requestDataMetricDao(); }

    @Provides
    static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) { return appDatabase.driverStatusDao(); }

    //region db helpers
    @Provides
    static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context appContext) {
        // Helpers in this region are built with new on every request and take only the Context
        // unless another helper is listed; no helper is reused between injection sites.
        return new AccountPropertyDbHelper(appContext);
    }

    @Provides
    static AssetDbHelper provideAssetDbHelper(Context appContext) {
        return new AssetDbHelper(appContext);
    }

    @Provides
    static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(
        Context appContext) {
        return new DeviceManagerConnectionStatusDbHelper(appContext);
    }

    @Provides
    static DriverCalcDbHelper provideDriverCalcDbHelper(Context appContext) {
        return new DriverCalcDbHelper(appContext);
    }

    @Provides
    static DriverDailyDbHelper provideDriverDailyDbHelper(Context appContext) {
        return new DriverDailyDbHelper(appContext);
    }

    /**
     * Reads the Room DAO from the database instead of constructing a helper; Dagger matches this
     * binding on its return type DriverDailyDocumentMediaDao, not on the method name.
     */
    @Provides
    static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentMediaDao();
    }

    @Provides
    static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentDao();
    }

    @Provides
    static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
        return appDatabase.assetStatusDao();
    }

    @Provides
    static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(AppDatabase appDatabase) {
        // Builds the combined DAO by hand from a single AppDatabase: the database itself plus
        // three DAOs read from it, so within one call all four come from the same instance. The
        // read-only DAO is fetched here directly and has no binding of its own in this module.
        return new DriverDailyDocumentWithMediaDao(
            appDatabase,
            appDatabase.driverDailyDocumentDao(),
            appDatabase.driverDailyDocumentMediaDao(),
            appDatabase.driverDailyDocumentReadOnlyDao());
    }

    @Provides
    static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context appContext) {
        return new DriverHistoryDbHelper(appContext);
    }

    @Provides
    static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(
        final Context appContext) {
        return new DvirSignatureMediaDbHelper(appContext);
    }

    @Provides
    static DvirDbHelper provideDvirDbHelper(
            final Context appContext,
            final DvirFormDbHelper formHelper,
            final DvirSignatureMediaDbHelper signatureMediaHelper,
            final AccountGeneral accountGeneral) {
        // Top of the DVIR helper chain. One request builds seven objects: this helper,
        // DvirFormDbHelper, its DvirAreaDbHelper, that helper's DvirPointDbHelper and
        // DvirPointMediaDbHelper, plus DvirFormMediaDbHelper and DvirSignatureMediaDbHelper.
        return new DvirDbHelper(appContext, formHelper, signatureMediaHelper, accountGeneral);
    }

    @Provides
    static DvirAreaDbHelper provideDvirAreaDbHelper(
        Context appContext, DvirPointDbHelper mPointDbHelper) {
        // Receives a point helper built just for this area helper, because the point binding is
        // unscoped.
        return new DvirAreaDbHelper(appContext, mPointDbHelper);
    }

    @Provides
    static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(final Context appContext) {
        return new DvirFormMediaDbHelper(appContext);
    }

    @Provides
    static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(final Context appContext) {
        return new DvirPointMediaDbHelper(appContext);
    }

    /**
     * Provide a DVIR form database helper.
     * @param appContext the application context.
     * @param areaDbHelper the area database helper.
     * @param formMediaDbHelper the form media database helper.
     * @return the form database helper.
     */
    @Provides
    static DvirFormDbHelper provideDvirFormDbHelper(
            final Context appContext,
            DvirAreaDbHelper areaDbHelper,
            DvirFormMediaDbHelper formMediaDbHelper) {
        // The form, record and template helpers take the same two helper types, but each of the
        // three providers gets its own area and form-media instances.
        return new DvirFormDbHelper(appContext, areaDbHelper, formMediaDbHelper);
    }

    /**
     * Provide a DVIR form record database helper.
     * @param appContext The application context.
     * @param areaDbHelper the area database helper.
     * @param formMediaDbHelper the form media database helper.
     * @return the DVIR form record database helper.
     */
    @Provides
    static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(
            final Context appContext,
            DvirAreaDbHelper areaDbHelper,
            DvirFormMediaDbHelper formMediaDbHelper) {
        return new DvirFormRecordDbHelper(appContext, areaDbHelper, formMediaDbHelper);
    }

    /**
     * Provide a DVIR form template database helper.
     * @param appContext the application context.
     * @param areaDbHelper the area database helper.
     * @param formMediaDbHelper the form media database helper.
     * @return the DVIR form template database helper.
     */
    @Provides
    static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(
            final Context appContext,
            DvirAreaDbHelper areaDbHelper,
            DvirFormMediaDbHelper formMediaDbHelper) {
        // Example: injecting DvirFormRecordDbHelper and DvirFormTemplateDbHelper into one class
        // creates two DvirAreaDbHelper objects, each with its own DvirPointDbHelper and
        // DvirPointMediaDbHelper.
        return new DvirFormTemplateDbHelper(appContext, areaDbHelper, formMediaDbHelper);
    }

    /**
     * Provide a DVIR point database helper.
     * @param appContext The application context.
     * @param mDvirPointMediaDbHelper The point media database helper.
     * @return The point database helper.
     */
    @Provides
    static DvirPointDbHelper provideDvirPointDbHelper(
            final Context appContext, DvirPointMediaDbHelper mDvirPointMediaDbHelper) {
        // The point helper needs only the point media helper, which needs only the Context, so the
        // DVIR chain ends here without a cycle; Dagger rejects dependency cycles when it builds
        // the graph.
        return new DvirPointDbHelper(appContext, mDvirPointMediaDbHelper);
    }

    @Provides
    static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context appContext) {
        return new EldMalfunctionDbHelper(appContext);
    }

    @Provides
    static JobSiteDbHelper provideJobSiteDbHelper(
        Context appContext) { return new JobSiteDbHelper(appContext); }

    @Provides
    static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase){ return appDatabase.requestMetricDao(); }

    @Provides
    static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context appContext){ return new FailedResourceSyncDbHelper(appContext); }
    //endregion

    //region room DAOs
    @Provides
    static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
        // Consumed by provideTerminalSync below.
        return appDatabase.terminalDao();
    }

    @Provides
    static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) { return appDatabase.unassignedInterEventDao(); }
    //endregion

    @Provides
    static UserDbHelper provideUserDbHelper(Context appContext) {
        return new UserDbHelper(appContext);
    }

    @Provides
    static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context appContext) {
        return new UserPreferenceDbHelper(appContext);
    }

    @Provides
    static VbusDataDbHelper provideVbusDataDbHelper(Context appContext) {
        return new VbusDataDbHelper(appContext);
    }

    @Provides
    static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
        return appDatabase.webPageCacheInfoDao();
    }

    @Provides
    static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
        return new LoggedInUserDbHelper(context);
    }

    @Provides
    static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
        return new WorkOrderMediaDbHelper(context);
    }

    @Provides
    static WorkOrderDbHelper provideWorkOrderDbHelper(
            Context context, WorkOrderMediaDbHelper workOrderMediaDbHelper) {
        // The work-order helper gets a media helper built just for it; WorkOrderSync receives the
        // work-order helper but not the media helper directly.
        return new WorkOrderDbHelper(context, workOrderMediaDbHelper);
    }

    @Provides
    static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
        return new WorkOrderCheckDbHelper(context);
    }

    //region sync helpers

    @Provides
    static AccountPropertySync provideAccountPropertySync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyApiRequest mAccountPropertyApiRequest,
        AccountPropertyDbHelper mAccountPropertyEntryDbHelper,
        AccountPropertyUtil accountPropertyUtil,
        RequestMetricDao requestMetricDao){
        // Sync constructors take their arguments by position, so the order here must follow each
        // constructor's parameter list; Dagger itself fills the provider's own parameters by type
        // alone.
        return new AccountPropertySync(
            appContext,
            accountGeneral,
            mAccountPropertyApiRequest,
            mAccountPropertyEntryDbHelper,
            accountPropertyUtil,
            requestMetricDao
        );
    }

    @Provides
    static AssetSync provideAssetSync(
            Context appContext,
            ApplicationState appState,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            AssetApiRequest mAssetApiRequest,
            AssetDbHelper assetDbHelper,
            DriverDailyUtil driverDailyUtil,
            RequestMetricDao requestMetricDao) {
        // One of five sync providers that also receive ApplicationState, and, with
        // DriverDailySync, one of only two given DriverDailyUtil.
        return new AssetSync(
                appContext,
                appState,
                accountGeneral,
                accountPropertyUtil,
                mAssetApiRequest,
                assetDbHelper,
                driverDailyUtil,
            requestMetricDao);
    }

    @Provides
    static DriverCalcSync provideDriverCalcSync(
            Context appContext,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DriverCalcApiRequest driverCalcApiRequest,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            RequestMetricDao requestMetricDao) {
        // Receives two local stores, the calc helper and the history helper; DriverHistorySync is
        // also passed a DriverHistoryDbHelper, and because that binding is unscoped the two syncs
        // get separate instances.
        return new DriverCalcSync(
                appContext,
                accountGeneral,
                accountPropertyUtil,
                driverCalcApiRequest,
                driverCalcDbHelper,
                driverHistoryDbHelper,
            requestMetricDao);
    }

    @Provides
    static DriverDailyDocumentSync provideDriverDailyDocumentSync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        DriverDailyDocumentWithMediaApiRequest apiRequest,
        DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao,
        RequestMetricDao requestMetricDao
    ) {
        // Uses the composite DAO rather than a DbHelper, so building this sync runs
        // provideRoomDatabase twice: once for DriverDailyDocumentWithMediaDao and once for
        // RequestMetricDao.
        return new DriverDailyDocumentSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            apiRequest,
            driverDailyDocumentWithMediaDao,
            requestMetricDao
        );
   }

    @Provides
    static DriverDailySync provideDriverDailySync(
		Context appContext,
        ApplicationState applicationState,
		AccountGeneral accountGeneral,
		AccountPropertyUtil accountPropertyUtil,
		DriverDailyApiRequest dailyLogApiRequest,
		DriverDailyDbHelper dailyLogDataHelper,
        RequestMetricDao requestMetricDao,
        DriverDailyUtil driverDailyUtil,
        FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
        // In this constructor requestMetricDao comes before driverDailyUtil and
        // failedResourceSyncDbHelper, unlike most syncs here, where the metrics DAO is the last
        // argument.
        return new DriverDailySync(
            appContext,
            applicationState,
            accountGeneral,
            accountPropertyUtil,
            dailyLogApiRequest,
            dailyLogDataHelper,
            requestMetricDao,
            driverDailyUtil,
            failedResourceSyncDbHelper);
    }

    @Provides
    static DriverHistorySync provideDriverHistorySync(
        Context appContext,
        ApplicationState applicationState,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        DriverHistoryApiRequest dailyLogApiRequest,
        DriverHistoryDbHelper dailyLogDataHelper,
        RequestMetricDao requestMetricDao) {
        // Same inputs as DriverDailySync except that DriverDailyUtil and
        // FailedResourceSyncDbHelper are left out.
        return new DriverHistorySync(
            appContext,
            applicationState,
            accountGeneral,
            accountPropertyUtil,
            dailyLogApiRequest,
            dailyLogDataHelper,
            requestMetricDao);
    }

    /**
     * Provide a DVIR form sync object.
     * @param appContext the application context.
     * @param accountGeneral the account general.
     * @param accountPropertyUtil the acc property utility.
     * @param formApiRequest the form API request.
     * @param dvirFormRecordDbHelper the form database helper.
     * @return the form sync.
     */
    @Provides
    static DvirFormRecordSync provideDvirFormRecordSync(
            final Context appContext,
            final AccountGeneral accountGeneral,
            final AccountPropertyUtil accountPropertyUtil,
            final DvirFormApiRequest formApiRequest,
            final DvirFormRecordDbHelper dvirFormRecordDbHelper,
            final RequestMetricDao requestMetricDao) {
        // Takes the same DvirFormApiRequest type as DvirFormTemplateSync; the two providers differ
        // only in whether a record helper or a template helper is passed.
        return new DvirFormRecordSync(
                appContext,
                accountGeneral,
                accountPropertyUtil,
                formApiRequest,
                dvirFormRecordDbHelper,
            requestMetricDao);
    }

    /**
     * Provide a DVIR form template sync object.
     *
     * @param appContext             the application context.
     * @param accountGeneral         the account general.
     * @param accountPropertyUtil    the acc property utility.
     * @param formApiRequest         the form API request.
     * @param dvirFormTemplateDbHelper the form database helper.
     * @return the form sync.
     */
    @Provides
    static DvirFormTemplateSync provideDvirFormTemplateSync(
        final Context appContext,
        final AccountGeneral accountGeneral,
        final AccountPropertyUtil accountPropertyUtil,
        final DvirFormApiRequest formApiRequest,
        final DvirFormTemplateDbHelper dvirFormTemplateDbHelper,
        final RequestMetricDao requestMetricDao) {
        return new DvirFormTemplateSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            formApiRequest,
            dvirFormTemplateDbHelper,
            requestMetricDao);
    }

    @Provides
    static DvirSync provideDvirSync(
	        Context appContext,
            ApplicationState applicationState,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            DvirApiRequest dailyLogApiRequest,
            DvirDbHelper dailyLogDataHelper,
            DvirFormRecordDbHelper dvirFormDbHelper,
            RequestMetricDao requestMetricDao,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
        // Gets both DvirDbHelper and DvirFormRecordDbHelper, so building it runs the DVIR helper
        // chain twice, once under DvirDbHelper's form helper and once under the record helper,
        // which gives two separate DvirAreaDbHelper instances.
        return new DvirSync(
            appContext,
            applicationState,
            accountGeneral,
            accountPropertyUtil,
            dailyLogApiRequest,
            dailyLogDataHelper,
            dvirFormDbHelper,
            requestMetricDao,
            failedResourceSyncDbHelper);
    }

    @Provides
    static EldMalfunctionSync provideEldMalfuctionSync(
            Context appContext,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            EldMalfunctionApiRequest dailyLogApiRequest,
            EldMalfunctionDbHelper dailyLogDataHelper,
            RequestMetricDao requestMetricDao) {
        // Same six-argument layout as the job site, terminal, user and user-preference syncs
        // below: context, two account objects, API request, local store, then the metrics DAO.
        return new EldMalfunctionSync(
                appContext,
                accountGeneral,
                accountPropertyUtil,
                dailyLogApiRequest,
                dailyLogDataHelper,
            requestMetricDao);
    }

    @Provides
    static JobSiteSync provideJobSiteSync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        JobSiteApiRequest jobSiteApiRequest,
        JobSiteDbHelper jobSiteDbHelper,
        RequestMetricDao requestMetricDao) {
        return new JobSiteSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            jobSiteApiRequest,
            jobSiteDbHelper,
            requestMetricDao);
    }

    @Provides
    static TerminalSync provideTerminalSync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        TerminalApiRequest terminalApiRequest,
        TerminalDao terminalDao,
        RequestMetricDao requestMetricDao) {
        // The only sync here whose local store is a Room DAO read straight from AppDatabase,
        // rather than a DbHelper or the composite document DAO.
        return new TerminalSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            terminalApiRequest,
            terminalDao,
            requestMetricDao);
    }

    @Provides
    static UserSync provideUserSync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        UserApiRequest userApiRequest,
        UserDbHelper userDbHelper,
        RequestMetricDao requestMetricDao) {
        return new UserSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            userApiRequest,
            userDbHelper,
            requestMetricDao);
    }

    @Provides
    static UserPreferenceSync provideUserPreferenceSync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        UserPreferenceApiRequest apiRequest,
        UserPreferenceDbHelper dbHelper,
        RequestMetricDao requestMetricDao) {
        return new UserPreferenceSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            apiRequest,
            dbHelper,
            requestMetricDao);
    }

    @Provides
    static VbusDataSync provideVbusDataSync(
        Context appContext,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        VbusDataApiRequest apiRequest,
        VbusDataDbHelper dbHelper,
        VtDevicePreferences vtDevicePreferences,
        RequestMetricDao requestMetricDao) {
        // The only sync provider here that is given VtDevicePreferences; it goes between the local
        // helper and the metrics DAO.
        return new VbusDataSync(
            appContext,
            accountGeneral,
            accountPropertyUtil,
            apiRequest,
            dbHelper,
            vtDevicePreferences,
            requestMetricDao);
    }

    @Provides
    static WorkOrderSync provideWorkOrderSync(
        Context context,
        ApplicationState applicationState,
        AccountGeneral accountGeneral,
        AccountPropertyUtil accountPropertyUtil,
        AppUtils mAppUtils,
        UserUtils mUserUtils,
        WorkOrderApiRequest workOrderApiRequest,
        WorkOrderDbHelper workOrderDbHelper,
        JobSiteDbHelper jobSiteDbHelper,
        RequestMetricDao requestMetricDao) {
        // Takes ten dependencies, more than any other sync here. They include JobSiteDbHelper
        // alongside WorkOrderDbHelper, and building the work-order helper also builds a new
        // WorkOrderMediaDbHelper.
        return new WorkOrderSync(
            context,
            applicationState,
            accountGeneral,
            accountPropertyUtil,
            mAppUtils,
            mUserUtils,
            workOrderApiRequest,
            workOrderDbHelper,
            jobSiteDbHelper,
            requestMetricDao);
    }
    //endregion
}
