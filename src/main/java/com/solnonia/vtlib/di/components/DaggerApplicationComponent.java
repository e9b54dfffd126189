package com.solnonia.vtlib.di.components;

import android.app.NotificationManager;
import android.content.ContentResolver;

import androidx.lifecycle.ViewModel;
import com.google.gson.Gson;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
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
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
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
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Implementation of ApplicationComponent that keeps one javax.inject.Provider per binding rather
 * than the objects themselves. Nothing here is built until get() is called on its provider.
 * Whether repeated get() calls hand back the same instance depends on each binding's scope, which
 * these field types do not show.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
	/**
	 * Interceptors are keyed by Class, and a Map holds at most one value per key, so each Class
	 * key maps to a single Interceptor. Code reading this map should not rely on any iteration
	 * order the field type does not guarantee.
	 */
	private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;

	/**
	 * Each field from here through the CanOffDutyDeferralDialog one holds a Subcomponent.Factory
	 * contributed by FragmentInjectorModule. A factory builds the subcomponent used to inject one
	 * fragment or dialog. Find a binding by its subcomponent type, since that type is what ties a
	 * field to its contributor method.
	 */
	private Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory> pdfCertifiedLogViewModelSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory> pdfDvirFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory> hosDashboardFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory> eventMissingLocationListDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory> driverDocumentListFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory> hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory> hosDriverOptionFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory> driverOptionFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory> dvirSummaryFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory> hosPreferenceFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory> dvirPointFinishFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory> driverLogsCardFragmentSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory> historyChangeDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory> hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory> driverLogFormDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory> malfunctionListDialogSubcomponentFactoryProvider;

	private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

	/**
	 * Factories from here through PersonalConveyanceWarningActivityDialog come from
	 * ActivityInjectorModule, not FragmentInjectorModule. They build subcomponents for activities,
	 * so a screen moved between fragment and activity form needs its field moved between the two
	 * groups.
	 */
	private Provider<ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory> canDeferralResetWarningActivityDialogSubcomponentFactoryProvider;

	private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

	private Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory> lockScreenWarningActivitySubcomponentFactoryProvider;

	private Provider<ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent.Factory> multipleLoginWarningActivityDialogSubcomponentFactoryProvider;

	private Provider<ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory> mediaReportActivitySubcomponentFactoryProvider;

	private Provider<ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory> personalConveyanceWarningActivityDialogSubcomponentFactoryProvider;

	private Provider<Gson> createGsonProvider;

	private Provider<DvirPointDbHelper> provideDvirPointDbHelperProvider;

	private Provider<DvirFormMediaDbHelper> provideDvirFormMediaDbHelperProvider;

	private Provider<RequestDataMetricDao> provideRequestDataMetricDaoProvider;

	private Provider<RequestMetricDao> provideRequestMetricDaoProvider;

	private Provider<DvirAreaDbHelper> provideDvirAreaDbHelperProvider;

	private Provider<DvirFormTemplateDbHelper> provideDvirFormTemplateDbHelperProvider;

	private Provider<AppDatabase> provideRoomDatabaseProvider;

	private Provider<UnassignedInterEventDao> provideUnassignedInterEventDaoProvider;

	private Provider<VtApplication> appProvider;

	private Provider<ContentResolver> provideContentResolverProvider;

	private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;

	private Provider<NotificationManager> provideNotificationManagerProvider;

	private Provider<ParserUtils> provideParserUtilsProvider;

	private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

	/**
	 * This field and the DataUsage and ReceivedCookies interceptor fields all share the type
	 * Provider<Interceptor>. Swapping one for another still compiles, so the field name is the
	 * only thing that keeps the three apart.
	 */
	private Provider<Interceptor> provideAuthenticationInterceptorProvider;

	private Provider<Interceptor> provideDataUsageInterceptorProvider;

	private Provider<DvirSignatureMediaDbHelper> provideDvirSignatureMediaDbHelperProvider;

	/**
	 * The component is itself available as a binding, so an object can receive the whole graph
	 * instead of single dependencies.
	 */
	private Provider<ApplicationComponent> applicationComponentProvider;

	/**
	 * Coroutine threading comes through CoroutineDispatcherProvider, and Rx threading comes
	 * through SchedulerProvider below. Which thread a piece of work runs on therefore depends on
	 * what these bindings supply, not on a fixed dispatcher or scheduler in the consumer.
	 */
	private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

	private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

	private Provider<DriverDailyDocumentDao> provideDriverDailyDocumentDaoProvider;

	private Provider<DvirDbHelper> provideDvirDbHelperProvider;

	private Provider<DriverDailyDocumentMediaDao> provideDriverDailyDocumentMediaDbHelperProvider;

	private Provider<Interceptor> provideReceivedCookiesInterceptorProvider;

	private Provider<DriverDailyDocumentWithMediaDao> provideDriverDailyDocumentWithMediaDaoProvider;

	private Provider<MessagingTokenApiRequest> provideMessagingTokenApiRequestProvider;

	private Provider<AccountPropertyDbHelper> provideAccountPropertyDbHelperProvider;

	private Provider<OkHttpHelper> provideOkHttpHelperProvider;

	private Provider<BorderCrossingUtil> provideBorderCrossingUtilProvider;

	private Provider<EventFactory> provideEventFactoryProvider;

	private Provider<PositionCoreUtil> providePositionCoreUtilProvider;

	private Provider<AssetDbHelper> provideAssetDbHelperProvider;

	private Provider<OkHttpClient> provideOkHttpClientProvider;

	private Provider<FailedResourceSyncDbHelper> provideFailedResourceSyncDbHelperProvider;

	private Provider<JobSiteSync> provideJobSiteSyncProvider;

	private Provider<DriverDailySync> provideDriverDailySyncProvider;

	private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;

	private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

	private Provider<AccountDetailsApiRequest> provideAccountDetailsApiRequestProvider;

	private Provider<AccountPropertySync> provideAccountPropertySyncProvider;

	private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

	private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

	private Provider<SchedulerProvider> provideSchedulerProvider;

	private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

	private Provider<AssetSync> provideAssetSyncProvider;

	private Provider<TerminalSync> provideTerminalSyncProvider;

	private Provider<DriverHistorySync> provideDriverHistorySyncProvider;

	private Provider<MyUserApiRequest> provideMyUserApiRequestProvider;

	/**
	 * Coroutines launched in the scope this supplies are not tied to the caller that launched
	 * them. They keep running until the scope itself is cancelled or they finish.
	 */
	private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

	private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;

	private Provider<DriverStatusDao> provideDriverStatusDaoProvider;

	private Provider<AccountCreator> provideAccountCreatorProvider;

	private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;

	private Provider<DvirSync> provideDvirSyncProvider;

	/**
	 * The authenticator is a separate binding from the authentication Interceptor above. Each is a
	 * distinct Provider, so one can be rebound without the other.
	 */
	private Provider<SolnoNiaServerAuthenticator> provideAuthenticatorProvider;

	private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

	private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

	private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;

	private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

	private Provider<BroadcastHandlerFactory> provideBroadcastHandlerFactoryProvider;

	private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

	private Provider<DvirFormRecordDbHelper> provideDvirFormRecordDbHelperProvider;

	private Provider<DriverCalcSync> provideDriverCalcSyncProvider;

	private Provider<TerminalApiRequest> provideTerminalApiRequestProvider;

	private Provider<TerminalDao> provideTerminalDaoProvider;

	private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;

	private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

	/**
	 * Values are Provider<ViewModel> rather than ViewModel, so a ViewModel is created only when
	 * its class is looked up and get() is called. Map.get returns null for a ViewModel class with
	 * no entry, so a lookup for an unbound class yields no provider to call.
	 */
	private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
}
