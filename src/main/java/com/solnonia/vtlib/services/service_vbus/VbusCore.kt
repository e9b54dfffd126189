/*
 * Builds the bus manager and the processing pipelines for one vehicle when the component starts,
 * and disposes of the pipelines when it stops. onStart creates a single manager and passes that
 * same instance to the vbus processing and to the optional cache processing, then keeps it in
 * vbusManager.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

/**
 * The main Vbus Core component that sets up vbus processing and, unless disabled,
 * cache processing for the selected vehicle.
 *
 * @property vbusManagerFactory the factory which is responsible creating the appropriate [IVbusManager]
 */
class VbusCore(
    context: Context,
    workerHandler: Handler,
    userSession: UserSession,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    private val selectedVehicle: VbusVehicle,
    private val vbusManagerFactory: VbusManagerFactory,
    private val vbusProcessingFactory: VbusProcessingFactory
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private lateinit var vbusManager: IVbusManager
    private var vbusCacheProcessing: VbusCacheProcessing? = null
    /**
     * Both processing fields stay null until onStart. The safe calls in onStop therefore skip any
     * pipeline that was never created, whether the component was never started or cache processing
     * was disabled.
     */
    private var vbusProcessing: AbstractVbusProcessing? = null

    override fun onStart() {
        val manager = vbusManagerFactory.create(selectedVehicle, workerHandler)
        vbusProcessing = vbusProcessingFactory.create(userSession, manager, selectedVehicle)

        // The account flag is checked on each start, so a change takes effect at the next onStart.
        if (!VtApplication.instance.appComponent.accountPropertyUtil.disableCacheProcessing) {
            vbusCacheProcessing = vbusProcessingFactory.createCacheProcessing(manager, selectedVehicle)
        }
        // This is the only place vbusManager is assigned, so reading it before onStart throws
        // UninitializedPropertyAccessException.
        vbusManager = manager
    }

    override fun onStop() {
        vbusProcessing?.dispose()
        vbusCacheProcessing?.dispose()
    }
}
