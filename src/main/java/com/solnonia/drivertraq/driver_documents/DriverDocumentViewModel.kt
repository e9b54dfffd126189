/*
 * Exposes the current user's documents with their media to a screen, switching between fuel
 * receipts and all other documents, and loads one document by id. Callers drive both outputs
 * through setIsFuelReceipt and setDocumentId. Each switchMap rebuilds its stream from a DAO flow,
 * so neither output emits until its setter has run. Both write methods set the document's rest
 * state before the DAO call.
 */
package com.solnonia.drivertraq.driver_documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class DriverDocumentViewModel(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    private val driverDailyDocumentDao: DriverDailyDocumentDao
) : VtViewModel(userSession, applicationScope) {

    private val isFuelReceipt = MutableLiveData<Boolean>()

    /**
     * Null entries from the DAO are dropped. Setting the flag again replaces the underlying query.
     */
    val docsWithMedia: LiveData<List<DriverDailyDocumentWithMedia>> = isFuelReceipt.switchMap {
        if (it) driverDailyDocumentDao.getFuelReceipts(userServerId).map { docs -> docs.filterNotNull() }.asLiveData()
        else driverDailyDocumentDao.getAllExceptFuelReceiptsAndPdfsWithMedia(userServerId).map { docs -> docs.filterNotNull() }.asLiveData()
    }

    private val docId = MutableLiveData<Long>()

    /**
     * distinctUntilChanged skips repeated identical emissions, and a document that cannot be found
     * emits nothing.
     */
    val docWithMedia: LiveData<Event<DriverDailyDocumentWithMedia>> = docId.switchMap {
        driverDailyDocumentDao.getWithMedia(it).filterNotNull().distinctUntilChanged().map { docWithMedia ->
            Event(docWithMedia)
        }.asLiveData()
    }

    fun setDocumentId(id: Long) {
        docId.value = id
    }

    fun setIsFuelReceipt(isFuelReceipt: Boolean) {
        this.isFuelReceipt.value = isFuelReceipt
    }

    /**
     * The state is set on the caller's object itself, so the caller also sees DELETING after this
     * call.
     */
    suspend fun updateRestStateToDeleting(document: DriverDailyDocument) {
        document.restState = RestState.DELETING
        driverDailyDocumentDao.updateRestState(document)
    }

    suspend fun updateOrInsertWithMedia(docWithMedia: DriverDailyDocumentWithMedia) {
        docWithMedia.restState = RestState.DIRTY
        driverDailyDocumentDao.updateOrInsertWithMedia(docWithMedia)
    }

}
