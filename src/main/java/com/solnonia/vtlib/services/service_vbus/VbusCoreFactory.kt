/*
 * Holds the shared service dependencies so that a VbusCore can be built for any selected vehicle
 * with one call.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

/**
 * VbusCore Factory
 */
class VbusCoreFactory(
    private val appContext: Context,
    private val devicePrefs: VtDevicePreferences,
    private val handler: Handler,
    private val sharedPreferences: SharedPreferences,
    private val userSessionProvider: UserSession,
    private val vbusManagerFactory: VbusManagerFactory,
    private val vbusProcessingFactory: VbusProcessingFactory
) {

    /**
     * Each call returns a new VbusCore that shares these dependencies. The arguments are reordered
     * to match VbusCore's constructor, which takes the handler second and the user session third.
     */
    fun create(selectedVehicle: VbusVehicle): VbusCore {
        return VbusCore(
            appContext,
            handler,
            userSessionProvider,
            devicePrefs,
            sharedPreferences,
            selectedVehicle,
            vbusManagerFactory,
            vbusProcessingFactory
        )
    }
}
