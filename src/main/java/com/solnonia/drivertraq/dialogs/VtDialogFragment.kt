/*
 * Shared base for the app's dialog fragments. In onAttach it pulls every dependency from the
 * application component, localizes the context and builds a themed inflater. onCreate then hands
 * the same component to subclasses through injectComponent. Session-derived values resolve lazily
 * from the foreground session, so they are usable only after onAttach. A saved-state flag lets
 * subclasses tell a recreated dialog from a fresh one, and cancellation is reported to an optional
 * listener.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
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
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtDialogFragment : DialogFragment() {

    lateinit var appContext: Context
        private set
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var acctPropUtils: AccountPropertyUtil
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    protected lateinit var vtDevicePref: VtDevicePreferences

    protected lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set
    private var lastResMode: Int = 0
    /**
     * Starts true, but onCreate overwrites it, so a read before onCreate tells nothing; after
     * onCreate it is true only when state saved by onSaveInstanceState was restored.
     */
    private var isRestarted = true

    /**
     * Resolved on first access and then cached, so a later change of foreground session is not
     * seen; a read before onAttach fails because appState is still uninitialized.
     */
    val userSession: UserSession by lazy { appState.foregroundSession }

    val userServerId: Long by lazy { userSession.userServerId }

    var dialogClosedListener: DialogClosedListener? = null

    lateinit var appState: ApplicationState
        private set

    protected fun isRestarted() = isRestarted

    /**
     * Unlike userSession, these open getters go through the cached session again on each access
     * instead of keeping the first value.
     */
    open val rHosAlg: RHosAlg<IDriverHistory> get() = userSession.hosAlgUpdateManager.rHosAlg

    open val hosAlgUpdateManager: IHosAlgUpdateManager get() = userSession.hosAlgUpdateManager

    open val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs

    open val isPersonalConveyance: Boolean get() = rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    open val isYardMoves: Boolean get() = rHosAlg.currentDutyStatusEvent.isYardMoves

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Keeps the keyboard hidden when the dialog opens and lets the window resize around it
        // once it is shown.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // For HOS3 integrations, touches outside the dialog no longer cancel it; other cancel
        // paths are unchanged.
        if (vtDevicePref.appTypeIntegration.isHos3()) {
            dialog?.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        super.onCancel(dialogInterface)
        // Only cancellation reaches the listener here, with eventData left at its default null; a
        // dismiss that is not a cancel does not call it in this class.
        dialogClosedListener?.onFinish(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        appComponent = VtApplication.instance.appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // setLocale may return null, and that case becomes a RuntimeException, so appContext is
        // never left unset.
        appContext = LocaleHelper.setLocale(requireContext(), null, appComponent.devicePrefs)
                ?: throw RuntimeException("${getTAG()} requireContext() is null")

        appState = appComponent.applicationState
        acctPropUtils = appComponent.accountPropertyUtil

        val afc = appComponent.firebaseCrashlytics
        crashlytics = afc
        vtDevicePref = appComponent.devicePrefs
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        // This sets the process-wide default night mode, not just this dialog's.
        if (vtDevicePref.appTypeIntegration.isHos3()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // Runs last because it needs vtDevicePref and appContext, which are assigned above.
        applyTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // appComponent is already set here because onAttach precedes onCreate in the fragment
        // lifecycle.
        injectComponent(appComponent)
        // A fresh show has no saved state and gives false; after a configuration change the bundle
        // carries true from onSaveInstanceState, so the flag becomes true.
        isRestarted = if (savedInstanceState == null) false else savedInstanceState.getBoolean(ARG_IS_RESTARTED, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ARG_IS_RESTARTED, true)
    }

    private fun applyTheme() {
        val themeId = vtDevicePref.themeResId
        val fontTheme = vtDevicePref.fontStyleResId
        // The font style is forced onto the host context's theme, while the inflater below wraps
        // appContext with the main theme instead.
        context?.theme?.applyStyle(fontTheme, true)
        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(appContext, themeId))
    }

    /**
     * Hook for subclasses to pull their own dependencies from the component; the default does
     * nothing.
     */
    protected open fun injectComponent(applicationComponent: ApplicationComponent) = Unit

    interface DialogClosedListener {
        /**
         * The empty default body makes overriding optional for implementers.
         */
        fun onFinish(dialog: DialogFragment, eventData: Bundle? = null) {}
    }

    companion object {
        private const val ARG_IS_RESTARTED = "isRestarted"
    }
}
