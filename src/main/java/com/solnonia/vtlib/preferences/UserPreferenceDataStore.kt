/*
 * Keeps one user's preference values in a database through the helper, keyed by `userServerId`
 * plus the preference key, so androidx Preference screens read and write there instead of
 * SharedPreferences. Each getter returns the stored value only when its stored type matches the
 * one asked for, and otherwise the caller's default. Each put writes first and then tells every
 * registered listener on the calling thread. A reinitialization notice is instead posted to the
 * main thread.
 */
package com.solnonia.vtlib.preferences

import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceDataStore
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import java.util.concurrent.CopyOnWriteArraySet

class UserPreferenceDataStore (
    val userServerId: Long,
    private val userPrefsDbHelper: UserPreferenceDbHelper
): PreferenceDataStore() {

    /**
     * A copy-on-write set ignores a second registration of the same listener. Each dispatch
     * iterates a snapshot, so a listener may register or unregister during a callback without
     * disturbing that dispatch.
     */
    private val prefChangeListeners: MutableSet<OnUserPreferenceChangeListener> = CopyOnWriteArraySet()

    fun registerUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefChangeListeners.add(userPrefChangeListener)
    }

    fun unregisterUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefChangeListeners.remove(userPrefChangeListener)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val pref = userPrefsDbHelper[userServerId, key]
        // A missing entry or a type mismatch gives `defValue`. For example, a key stored through
        // `putInt` and read with `getBoolean(key, true)` returns true.
        return if (pref != null && pref.prefType == PrefType.BOOL_PREF)
            pref.boolVal
        else
            defValue
    }

    override fun putBoolean(key: String, value: Boolean) {
        userPrefsDbHelper[userServerId, key] = value
        onUserPreferenceChanged(key)
    }

    override fun getInt(key: String, defValue: Int): Int {
        val pref = userPrefsDbHelper[userServerId, key]
        return if (pref != null && pref.prefType == PrefType.INT_PREF)
            pref.intVal
        else
            defValue
    }

    override fun putInt(key: String, value: Int) {
        userPrefsDbHelper[userServerId, key] = value
        onUserPreferenceChanged(key)
    }

    override fun getLong(key: String, defValue: Long): Long {
        val pref = userPrefsDbHelper[userServerId, key]
        return if (pref != null && pref.prefType == PrefType.LONG_PREF)
            pref.longVal
        else
            defValue
    }

    override fun putLong(key: String, value: Long) {
        userPrefsDbHelper[userServerId, key] = value
        onUserPreferenceChanged(key)
    }

    override fun getString(key: String, defValue: String?): String? {
        val pref = userPrefsDbHelper[userServerId, key]
        return if (pref != null && pref.prefType == PrefType.STRING_PREF)
            pref.stringVal
        else
            defValue
    }

    override fun putString(key: String, value: String?) {
        // A null value writes nothing and notifies no listener, so any stored string stays as it
        // was.
        value?.let {
            userPrefsDbHelper[userServerId, key] = value
            onUserPreferenceChanged(key)
        }
    }

    /**
     * Runs synchronously after the write has been issued, on whatever thread called the put.
     */
    private fun onUserPreferenceChanged(key: String) {
        prefChangeListeners.forEach {
            it.onUserPreferenceChanged(key)
        }
    }

    /**
     * Posting to the main looper runs the callbacks on the main thread even when this is called
     * from another thread. This method returns before any listener has run.
     */
    fun onUserPreferenceReinitialized() {
        Handler(Looper.getMainLooper()).post {
            prefChangeListeners.forEach {
                it.onUserPreferenceReinitialized()
            }
        }
    }
}
