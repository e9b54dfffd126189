/*
 * Base for background components that run on a shared worker Handler. start registers listeners
 * for SharedPreferences and user preference changes, forwards their events to overridable hooks,
 * then calls onStart. stop undoes those registrations, drops pending Handler work and cancels
 * running coroutines before calling onStop. The isRunning flag turns a repeated start or stop into
 * a no-op, so the two calls need not be strictly paired.
 */
package com.solnonia.vtlib.services

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren

abstract class AbstractServiceComponent(
    context: Context,
    protected val workerHandler: Handler,
    open val userSession: UserSession,
    protected val devicePrefs: VtDevicePreferences,
    private val sharedPrefs: SharedPreferences
) {
    val appContext: Context = context.applicationContext
    /**
     * Dispatching through workerHandler runs coroutine work on the same thread as posted Handler
     * messages, and SupervisorJob keeps one failing child from cancelling its siblings or the
     * scope.
     */
    protected val coroutineScope = CoroutineScope(workerHandler.asCoroutineDispatcher() + SupervisorJob())
    open val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs
    open var isRunning: Boolean = false
    private val sharedPrefChangedListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences, key: String? ->
            onSharedPreferenceChanged(
                sharedPreferences,
                key
            )
        }

    open fun start() {
        // Return early so a second start never registers the same listeners twice.
        if (isRunning) return
        isRunning = true
        sharedPrefs.registerOnSharedPreferenceChangeListener(sharedPrefChangedListener)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        onStart()
    }

    protected abstract fun onStart()

    protected open fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {}

    protected open fun onUserPreferenceChanged(key: String) {}
    /**
     * Only the scope's children are cancelled, so the scope can launch again after a stop/start
     * cycle on the same instance.
     */
    open fun stop() {
        if (!isRunning) return
        isRunning = false
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(sharedPrefChangedListener)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        // A null token removes every pending callback and message on this Handler, not only the
        // ones this component posted.
        workerHandler.removeCallbacksAndMessages(null)
        coroutineScope.coroutineContext.cancelChildren()
        onStop()
    }

    protected open fun onStop() {}

    /**
     * Held in a field so the same instance is passed to both register and unregister; it forwards
     * each event to the overridable hook.
     */
    private val userPrefChangeListener: OnUserPreferenceChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            this@AbstractServiceComponent.onUserPreferenceChanged(key)
        }
    }
}
