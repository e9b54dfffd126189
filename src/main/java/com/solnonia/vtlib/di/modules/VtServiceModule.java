/*
 * Builds the service's long-lived collaborators by hand-wiring constructors. A worker
 * HandlerThread is started first and wrapped in a Handler, and that Handler goes to the cores and
 * to the compliance tests that take one. The background UserSession and its preferences are read
 * from ApplicationState. Event holders such as VbusEvents, VehicleEvents and DriverEvents are
 * never passed whole; each provider picks out only the streams its component subscribes to. Five
 * compliance tests are returned as IComplianceTest, the element type of the Set that
 * MalfunctionCore consumes, while PositionComplianceTest keeps its concrete type because
 * PositionCore takes it directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_a;
import com.solnonia.vtlib.compliance_tests.DataTransferComplianceTest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b;
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c;
import com.solnonia.vtlib.compliance_tests.UnidentifiedDriverComplianceTest_c;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/** Dependency injection module for VtService */
public abstract class VtServiceModule {

	/**
	 * Creates the single worker thread whose looper backs every Handler built by providesHandler.
	 * It runs at Thread.MAX_PRIORITY, the highest Java priority, so queued work there is favoured
	 * over ordinary threads.
	 */
	static HandlerThread providesHandlerThread() {
		HandlerThread workerThread = new HandlerThread("VtServiceThread", Thread.MAX_PRIORITY);
		// The thread must be started before it is returned: getLooper on a HandlerThread that was
		// never started returns null, and providesHandler would then have no looper to bind to.
		workerThread.start();
		return workerThread;
	}

	/**
	 * Messages and runnables posted to this Handler run one at a time, in order, on the
	 * VtServiceThread looper. Components that share this Handler therefore never run their posted
	 * work concurrently with each other.
	 */
	static Handler providesHandler(HandlerThread workerHandlerThread) {
		return new Handler(workerHandlerThread.getLooper());
	}

	/**
	 * Returns the background session rather than creating a new one, so every component given a
	 * UserSession here shares the state held by ApplicationState.
	 */
	static UserSession providesVtAccount(ApplicationState applicationState) {
		return applicationState.getBackgroundSession();
	}

	/**
	 * Preferences come from the session passed in, so they follow whichever user that session
	 * currently holds.
	 */
	static IUserPreferenceUtil providesUserPrefs(UserSession userSession) {
		return userSession.getUserPrefs();
	}

	static CargoSecurementCore providesCargoSecurementCore(
		Context context,
		VtDevicePreferences devicePrefs,
		SharedPreferences sharedPrefs,
		UserSession userSession,
		ActivityInitializerFactory activityInitializerFactory,
		DriverEvents driverEvents,
		Handler workerHandler) {

		// Only the cargo securement stream is taken from DriverEvents; the core never sees the
		// other driver event streams.
		return new CargoSecurementCore(
			context,
			devicePrefs,
			sharedPrefs,
			userSession,
			activityInitializerFactory,
			driverEvents.getCargoSecurementEvents(),
			workerHandler);
	}


	static DriverStatusCore providesDriverStatusCore(
		Context context,
		AccountPropertyUtil accountPropertyUtil,
		VtDevicePreferences devicePrefs,
		DriverStatusSender driverStatusSender,
		SharedPreferences sharedPrefs,
		UserSession backgroundSession,
		VbusEvents vbusEvents,
		Handler workerHandler) {

		// Only the connection-changed stream from VbusEvents is passed. Vehicle bus value changes
		// do not reach DriverStatusCore through this wiring.
		return new DriverStatusCore(
			context,
			accountPropertyUtil,
			devicePrefs,
			driverStatusSender,
			sharedPrefs,
			backgroundSession,
			vbusEvents.getVbusConnectionChangedEvents(),
			workerHandler);
	}

	static DriverViolationCore providesDriverViolationCore(
		Context context,
		Handler handler,
		UserSession userSession,
		VtDevicePreferences devicePrefs,
		SharedPreferences sharedPrefs) {

		return new DriverViolationCore(context, handler, userSession, devicePrefs, sharedPrefs);
	}

	static CanPersonalConveyanceCore providesPersonalConveyanceCore(
		Context context,
		CoroutineScope applicationScope,
		ActivityInitializerFactory activityInitializerFactory,
		VtDevicePreferences devicePrefs,
		SharedPreferences sharedPrefs,
		UserSession userSession,
		Handler handler,
		VbusEvents vbusEvents) {

		// The constructor's argument order differs from this method's parameter order, with the
		// scope first and context third. Both the vbus value stream and the connection stream are
		// passed, in that order.
		return new CanPersonalConveyanceCore(
			applicationScope,
			activityInitializerFactory,
			context,
			devicePrefs,
			sharedPrefs,
			userSession,
			handler,
			vbusEvents.getVbusChangedEvents(),
			vbusEvents.getVbusConnectionChangedEvents());
	}

	static PositionCore providesEldPositionCore(
		ApplicationState applicationState,
		Context context,
		Handler workerHandler,
		UserSession backgroundSession,
		EldMalfunctionDbHelper eldMalfunctionDbHelper,
		VtDevicePreferences devActivePreferences,
		SharedPreferences sharedPreferences,
		BorderCrossingUtil borderCrossingUtil,
		PositionComplianceTest positionComplianceTest,
		PositionCoreUtil positionCoreUtil,
		UserUtils userUtils,
		SyncHelper syncHelper,
		VehicleEvents vehicleEvents,
		VbusEvents vbusEvents,
		CoroutineScope applicationScope,
		CoroutineDispatcherProvider coroutineDispatcherProvider) {

		// The PositionComplianceTest argument comes from providesPositionComplianceTest. Three
		// streams are passed: vehicle updates, vbus connection changes and vbus value changes, in
		// that order. Swapping the last two would still compile if they share a type, so keep this
		// order when editing.
		return new PositionCore(
			applicationState,
			applicationScope,
			coroutineDispatcherProvider,
			context,
			workerHandler,
			backgroundSession,
			eldMalfunctionDbHelper,
			devActivePreferences,
			sharedPreferences,
			borderCrossingUtil,
			positionComplianceTest,
			positionCoreUtil,
			userUtils,
			vehicleEvents.getVehicleUpdatedEvents(),
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents(),
			syncHelper);
	}

	static MalfunctionCore providesEldMalfunctionCore(
		Context context,
		Handler workerHandler,
		UserSession userSession,
		Set<IComplianceTest> complianceTests,
		VtDevicePreferences devicePrefs,
		SharedPreferences sharedPrefs) {

		// Receives the whole set of compliance tests at once, with the shared worker Handler, and
		// has no per-test wiring here.
		return new MalfunctionCore(
			context,
			workerHandler,
			userSession,
			complianceTests,
			devicePrefs,
			sharedPrefs);
	}

	static IComplianceTest providesDataRecordingComplianceTest_a(
		UserSession userSession,
		Handler workerHandler,
		EldMalfunctionDbHelper eldMalfunctionDbHelper,
		VtDevicePreferences devActivePreferences,
		SyncHelper syncHelper,
		VbusEvents vbusEvents,
		CoroutineScope applicationScope) {

		// This test takes the application scope first, although the method lists it last. The
		// power and synchronization tests below are built with the same argument shape.
		return new DataRecordingComplianceTest_a(
			applicationScope,
			userSession,
			workerHandler,
			eldMalfunctionDbHelper,
			devActivePreferences,
			syncHelper,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}

	static IComplianceTest providesDataTransferComplianceTest(
		AccountPropertyUtil accountPropertyUtil,
		VtDevicePreferences devActivePreferences,
		CanDataTransferUtil canDataTransferUtil,
		CoroutineDispatcherProvider coroutineDispatcherProvider,
		UserSession userSession,
		FmcsaApiRequest fmcsaApiRequest,
		NetworkUtils networkUtil,
		EldMalfunctionDbHelper eldMalfunctionDbHelper,
		Handler workerHandler,
		SyncHelper syncHelper,
		VbusEvents vbusEvents,
		CoroutineScope applicationScope) {

		// Beyond the shared arguments, this test also takes network, FMCSA request and CAN
		// transfer helpers plus a dispatcher provider. It gets a worker Handler too, but in a
		// different constructor position from the other tests.
		return new DataTransferComplianceTest(
			applicationScope,
			accountPropertyUtil,
			canDataTransferUtil,
			devActivePreferences,
			coroutineDispatcherProvider,
			eldMalfunctionDbHelper,
			fmcsaApiRequest,
			networkUtil,
			userSession,
			workerHandler,
			syncHelper,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}

	static PositionComplianceTest providesPositionComplianceTest(
		CoroutineScope applicationScope,
		ApplicationState applicationState,
		UserSession userSession,
		EldMalfunctionDbHelper eldMalfunctionDbHelper,
		VtDevicePreferences devActivePreferences,
		VbusEvents vbusEvents,
		SyncHelper syncHelper) {

		// Returns the concrete type, not IComplianceTest, because providesEldPositionCore declares
		// a PositionComplianceTest parameter. Unlike the other tests, it is given no worker
		// Handler.
		return new PositionComplianceTest(
			applicationScope,
			applicationState,
			userSession,
			eldMalfunctionDbHelper,
			devActivePreferences,
			syncHelper,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}

	static IComplianceTest providesPowerComplianceTest_b(
		UserSession userSession,
		Handler workerHandler,
		EldMalfunctionDbHelper eldMalfunctionDbHelper,
		VtDevicePreferences devActivePreferences,
		SyncHelper syncHelper,
		VbusEvents vbusEvents,
		CoroutineScope applicationScope) {

		// Built exactly like the data recording test: scope, session, handler, malfunction helper,
		// preferences, sync helper, then the two vbus streams.
		return new PowerComplianceTest_b(
			applicationScope,
			userSession,
			workerHandler,
			eldMalfunctionDbHelper,
			devActivePreferences,
			syncHelper,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}

	static IComplianceTest providesSynchronizationComplianceTest_c(
		UserSession userSession,
		Handler workerHandler,
		EldMalfunctionDbHelper eldMalfunctionDbHelper,
		VtDevicePreferences devActivePreferences,
		SyncHelper syncHelper,
		VbusEvents vbusEvents,
		CoroutineScope applicationScope) {

		// Same argument shape as the power and data recording tests.
		return new SynchronizationComplianceTest_c(
			applicationScope,
			userSession,
			workerHandler,
			eldMalfunctionDbHelper,
			devActivePreferences,
			syncHelper,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}

    static IComplianceTest providesUnidentifiedDriverComplianceTest_c(
	    UserSession userSession,
	    Handler workerHandler,
	    DriverHistoryDbHelper driverHistoryDbHelper,
	    EldMalfunctionDbHelper eldMalfunctionDbHelper,
	    VtDevicePreferences devActivePreferences,
	    SyncHelper syncHelper,
	    VbusEvents vbusEvents,
	    CoroutineScope applicationScope) {

		// Differs from the power test only by an added DriverHistoryDbHelper, placed just before
		// the malfunction helper.
		return new UnidentifiedDriverComplianceTest_c(
			applicationScope,
			userSession,
			workerHandler,
			driverHistoryDbHelper,
			eldMalfunctionDbHelper,
			devActivePreferences,
			syncHelper,
			vbusEvents.getVbusConnectionChangedEvents(),
			vbusEvents.getVbusChangedEvents());
	}
}
