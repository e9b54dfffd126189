/*
 * Base fragment that pulls shared application-level services from the application component and
 * exposes them to subclasses as read-only properties. onAttach fills every field before calling
 * super.onAttach, and onCreate then passes the same component to the injectComponent hook, so
 * subclasses can rely on these fields from onCreate on. Reading any lateinit field before onAttach
 * throws UninitializedPropertyAccessException. The foreground user session is captured once at
 * attach, and the convenience getters all read through that captured session.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtFragment : Fragment() {
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var appState: ApplicationState
        private set
    lateinit var acctPropUtils: AccountPropertyUtil
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var appContext: Context
        private set
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set
    lateinit var userSession: UserSession
        private set
    /**
     * Copied from the session's preferences at attach; it stays 0 until then.
     */
    var userServerId: Long = 0
        private set

    /**
     * Read from the captured session on each access, not cached.
     */
    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val username: String
        get() = userSession.username

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    override fun onAttach(context: Context) {
        appComponent = VtApplication.instance.appComponent
        // The !! throws if setLocale returns null, so attach fails rather than leaving appContext
        // unset.
        appContext = LocaleHelper.setLocale(requireContext(), null, appComponent.devicePrefs)!!
        appState = appComponent.applicationState
        applicationScope = appComponent.applicationScope
        acctPropUtils = appComponent.accountPropertyUtil
        crashlytics = appComponent.firebaseCrashlytics
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // Taken once here; a later change of foreground session does not reach this fragment until
        // it attaches again.
        userSession = appState.foregroundSession
        // Must follow the userSession assignment, because userPrefs reads through it.
        userServerId = userPrefs.userServerId

        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        // Called last, so every field is already set when the framework's attach work runs.
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies the user's keep-screen-on preference to the host activity's window each time the
        // activity is created.
        VtGlobals.keepScreenOn(requireActivity(), userPrefs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, using the component stored in onAttach.
        injectComponent(appComponent)
    }

    /**
     * No-op by default; subclasses override it to inject their own dependencies.
     */
    protected open fun injectComponent(applicationComponent: ApplicationComponent) {
        // Implement at subclass level
    }
}
