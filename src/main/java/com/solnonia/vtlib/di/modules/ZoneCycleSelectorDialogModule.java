/*
 * Builds the zone cycle selector presenter from shared app services. The static method reads three
 * values from its inputs at call time: the app-type integration from one preferences object, the
 * foreground session from ApplicationState and the Vbus change stream from VbusEvents. It passes
 * those, with the rest of its arguments, straight to the ZoneCycleSelectorPresenter constructor.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import kotlinx.coroutines.CoroutineScope;

public abstract class ZoneCycleSelectorDialogModule {


    /**
     * Two VtDevicePreferences parameters are taken. devicePreferences is used only for its
     * app-type integration, while devicePrefs is passed whole as the presenter's last argument.
     * The foreground session is captured once here, so each presenter keeps the session that was
     * in the foreground when it was built.
     */
    static ZoneCycleSelectorContract.Presenter providerZoneCycleSelectorPresenter(AccountPropertyUtil accountPropertyUtil,
                                                                                  ApplicationState applicationState,
                                                                                  CoroutineScope applicationScope,
                                                                                  DriverDailyUtil driverDailyUtil,
                                                                                  VtDevicePreferences devicePreferences,
                                                                                  EventFactory eventFactory,
                                                                                  SyncHelper syncHelper,
                                                                                  VbusEvents vbusEvents,
                                                                                  VtDevicePreferences devicePrefs) {

        return new ZoneCycleSelectorPresenter(
                accountPropertyUtil,
                applicationScope,
                devicePreferences.getAppTypeIntegration(),
                driverDailyUtil,
                eventFactory,
                syncHelper,
                applicationState.getForegroundSession(),
                vbusEvents.getVbusChangedEvents(),
                devicePrefs
        );

    }

}
