/*
 * Declares the Dagger bindings for the vehicle bus service graph. A started background
 * HandlerThread feeds a Handler, a VbusDataReaderFactory feeds the VbusManagerFactory, and a
 * VbusProcessingDvirHelper feeds the VbusProcessingFactory. VbusCoreFactory then gathers the
 * Handler, both of those factories, preferences and the user session. The UserSession used by
 * these bindings is ApplicationState's background session. Every method is static, so Dagger calls
 * them without creating a module instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class VbusServiceModule {

    /**
     * Each invocation creates and starts its own thread at background priority, which keeps bus
     * work below foreground scheduling priority.
     */
    @Provides
    static HandlerThread providesHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("VbusServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before it is returned. HandlerThread.getLooper() returns null
        // for a thread that was never started, and that null would make the Handler constructor in
        // providesHandler fail.
        handlerThread.start();

        return handlerThread;
    }

    /**
     * The Handler is bound to the injected thread's looper, so anything posted through it runs one
     * task at a time on that background thread rather than on the caller's thread.
     */
    @Provides
    static Handler providesHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    @Provides
    static VbusDataReaderFactory providesVbusDataReaderFactory(
            Context context,
            VtDevicePreferences devicePreferences,
            UserSession userSession,
            VbusEvents vbusEvents
    ) {
        return new VbusDataReaderFactory(
                context,
                devicePreferences,
                userSession,
                vbusEvents
        );
    }

    @Provides
    static VbusManagerFactory providesVbusManagerFactory(
            UserSession userSession,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider,
            DeviceManagerConnectionStatusDbHelper connectionStatusDbHelper,
            VtDevicePreferences devicePrefs,
            VbusDataReaderFactory dataReaderFactory,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EventFactory eventFactory,
            UnidentifiedDriverEvents unidentifiedDriverEvents,
            VbusEvents vbusEvents
    ) {
        // The dataReaderFactory argument is the one produced by providesVbusDataReaderFactory, so
        // building a manager factory first requires that reader binding to resolve. The same
        // UserSession and VbusEvents flow into both the reader factory and the manager factory.
        return new VbusManagerFactory(
                userSession,
                applicationScope,
                dispatcherProvider,
                connectionStatusDbHelper,
                devicePrefs,
                dataReaderFactory,
                eldMalfunctionDbHelper,
                eventFactory,
                unidentifiedDriverEvents,
                vbusEvents
        );
    }

    @Provides
    static VbusProcessingFactory providesVbusProcessingFactory(
            CoroutineScope applicationScope,
            AssetDbHelper assetDbHelper,
            DeviceManagerConnectionStatusDbHelper connStatusDbHelper,
            CoroutineDispatcherProvider dispatcherProvider,
            VtDevicePreferences devicePrefs,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EldEventActions eldEventActions,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher integrationPointsPublisher,
            VtLocalBroadcastEvents vtLocalBroadcastEvents,
            SyncHelper syncHelper,
            UnassignedInterEventDao unassignedEventDao,
            UserSession userSession,
            VbusDataDbHelper vbusDataDbHelper,
            VbusProcessingDvirHelper vbusProcessingDvirHelper,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents
    ) {
        // The arguments are positional and deliberately do not follow this method's parameter
        // order. devicePrefs comes before dispatcherProvider, vehicleEvents comes right after
        // eventFactory, and vbusEvents comes before vbusProcessingDvirHelper, matching the
        // VbusProcessingFactory constructor. Only userSession.getUserPrefs() is passed, not the
        // session itself. Reordering the parameters here is harmless, but reordering these
        // arguments is not.
        return new VbusProcessingFactory(
                applicationScope,
                assetDbHelper,
                connStatusDbHelper,
                devicePrefs,
                dispatcherProvider,
                driverHistoryDbHelper,
                eldEventActions,
                eldMalfunctionDbHelper,
                eventFactory,
                vehicleEvents,
                activityInitializerFactory,
                integrationPointsPublisher,
                vtLocalBroadcastEvents,
                syncHelper,
                unassignedEventDao,
                userSession.getUserPrefs(),
                vbusDataDbHelper,
                vbusEvents,
                vbusProcessingDvirHelper
        );
    }

    @Provides
    static VbusCoreFactory providesVbusCoreFactory(
            Context context,
            VtDevicePreferences devicePrefs,
            Handler handler,
            SharedPreferences sharedPreferences,
            UserSession userSession,
            VbusManagerFactory vbusManagerFactory,
            VbusProcessingFactory vbusProcessingFactory
    ) {
        // This is where the separate bindings meet: the Handler from the background thread plus
        // the manager and processing factories, all tied to one device-preferences object and the
        // background session.
        return new VbusCoreFactory(
                context,
                devicePrefs,
                handler,
                sharedPreferences,
                userSession,
                vbusManagerFactory,
                vbusProcessingFactory
        );
    }

    @Provides
    static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
            AccountPropertyUtil acctPropUtil,
            Context appContext,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory

    ) {
        // This helper takes the application Context and ApplicationState directly instead of a
        // UserSession. It is then fed into providesVbusProcessingFactory.
        return new VbusProcessingDvirHelper(
                acctPropUtil,
                appContext,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                eventFactory,
                activityInitializerFactory
        );
    }

    @Provides
    static UserSession providesVtAccount(ApplicationState appState) {
        // Binds UserSession to ApplicationState's background session. Every UserSession parameter
        // in this module, for the data reader, manager, processing and core factories, therefore
        // receives that session, and changing this line changes the session all of them act on.
        return appState.getBackgroundSession();
    }
}
