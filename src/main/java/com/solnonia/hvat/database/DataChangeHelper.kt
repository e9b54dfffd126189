/*
 * Watches one model's content URI and tells a listener when the database holds a newer version
 * than the one last seen. The constructor takes the id and version from the model, or 0 for both
 * when it is null. registerObserver checks once and then registers, and each change notification
 * re-checks. Whenever a newer version number comes back, it is stored and onDataChanged is called
 * with it. Callers pair registerObserver with unregisterObserver.
 */
package com.solnonia.hvat.database

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

class DataChangeHelper<T : IModel>(
    private val contentResolver: ContentResolver,
    private val dbHelper: AbstractDbHelper<T>,
    model: T?,
    private var dataChangedListener: DataChangedListener
) {
    private var modelId: Long = 0
    private var currentVersionNum: Long = 0

    /**
     * The no-argument Handler binds to the constructing thread's looper, so change callbacks are
     * delivered on that thread.
     */
    private val mObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Routes the older single-argument callback into the URI variant, so both lead to the
            // same version check.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            checkNewerVersionAvailable()
        }
    }

    interface DataChangedListener {
        fun onDataChanged(modelId: Long, versionNum: Long)
    }

    init {
        if (model == null) {
            modelId = 0L
            currentVersionNum = 0L
        } else {
            modelId = model.id
            currentVersionNum = model.versionNum
        }
    }

    fun registerObserver() {
        // A modelId of 0 or less never registers, so nothing is reported for an unsaved or absent
        // model.
        if (modelId > 0) {
            // Checking before registering catches changes made while no observer was registered.
            checkNewerVersionAvailable()
            contentResolver.registerContentObserver(dbHelper.uri, false, mObserver)
        }
    }

    fun unregisterObserver() {
        contentResolver.unregisterContentObserver(mObserver)
    }

    private fun checkNewerVersionAvailable() {
        // Storing the returned version means the same version is reported only once; a null result
        // leaves the state untouched.
        dbHelper.getNewerVersionNumIfAvailable(modelId, currentVersionNum)?.let {
            currentVersionNum = it
            dataChangedListener.onDataChanged(modelId, currentVersionNum)
        }
    }
}
