/*
 * Base list fragment that gathers shared app objects when attached and then gives subclasses a
 * hook to inject dependencies. onAttach fills every lateinit field from the application component
 * and the foreground user session, so reading any of them before attach throws. onCreate then
 * calls injectComponent, which can already use those fields.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.ListFragment

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Base class for [ListFragment]s. Provides common dependencies and helper methods.
 */
abstract class VtListFragment : ListFragment() {

    lateinit var appContext: Context
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set
    var userServerId = 0L
        private set
    lateinit var userSession: UserSession
        private set
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var applicationScope: CoroutineScope
        private set

    /**
     * Looked up through userSession on each read, so it follows the session captured in onAttach.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    override fun onAttach( context: Context) {
        super.onAttach(context)

        appComponent = VtApplication.instance.appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider

        // The locale-adjusted context is kept instead of the raw one, and a null result aborts
        // attach with an exception.
        appContext = LocaleHelper.setLocale(context, devicePrefs = appComponent.devicePrefs)
                ?: throw RuntimeException("appContext is null")

        userSession = VtApplication.getApplicationState(appContext).foregroundSession

        // A snapshot taken at attach, so later preference changes are not seen here.
        userServerId = userPrefs.userServerId

        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on onAttach having already set appComponent.
        injectComponent(appComponent)
    }

    protected open fun injectComponent(appComponent: ApplicationComponent) {}
}
