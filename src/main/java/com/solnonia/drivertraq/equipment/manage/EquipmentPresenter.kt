/*
 * Loads the equipment assets visible to the foreground session on the IO scheduler, caches them,
 * and sends a name-prefix-filtered copy to the view on the UI scheduler. While registered, a
 * content observer on the asset URI triggers a reload whenever that data changes. The add, edit
 * and delete-confirm actions only ask the view to show the matching UI. The search key is stored
 * by setSearchKey and takes effect on the next applySearchKeyFilter, which also runs after every
 * load.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.VtContract.DbAsset
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EquipmentUtil

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale

class EquipmentPresenter(
    private val equipmentView: EquipmentContract.View,
    private val contentResolver: ContentResolver,
    private val equipmentUtil: EquipmentUtil,
    private val foregroundUserSession: UserSession,
    private val schedulerProvider: SchedulerProvider,
    private val syncHelper: SyncHelper
) : EquipmentContract.Presenter {

    private var currentEquipments: List<IAsset>? = null
    private var disposableEquipmentSubscriber: Disposable? = null
    private var searchKey: String? = null

    /**
     * Change callbacks are delivered through a Handler created on the thread that constructs the
     * presenter.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Only a change to exactly the asset content URI triggers a reload.
            if (uri == DbAsset.ASSET_CONTENT_URI) {
                startRetrievingEquipments()
            }
        }

        override fun onChange(selfChange: Boolean) {
            // The callback that has no URI is forwarded with the asset URI, so those changes also
            // reload.
            this.onChange(selfChange, DbAsset.ASSET_CONTENT_URI)
        }
    }

    override fun addEquipment() {
        equipmentView.showAddEquipmentUi()
    }

    override fun editEquipment(equipment: IAsset) {
        equipmentView.showEditEquipmentUi(equipment)
    }

    override fun confirmDeleteEquipment(equipment: IAsset) {
        equipmentView.showDeleteEquipmentUi(equipment)
    }

    override fun deleteEquipment(equipment: IAsset) {
        equipmentUtil.deleteEquipment(equipment)
    }

    override fun startRetrievingEquipments() {
        // While a load is in flight, calls are ignored; once it has completed or been disposed, a
        // call starts a fresh load and shows the loading state.
        if (disposableEquipmentSubscriber == null || disposableEquipmentSubscriber!!.isDisposed) {
            equipmentView.showLoadingEquipment()
            disposableEquipmentSubscriber = Observable.fromCallable { equipmentUtil.getEquipmentsWithVisibilitySet(foregroundUserSession.visibilitySetIds) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { equipments ->
                    currentEquipments = equipments
                    // Re-filtering here makes a key typed before or during the load apply to the
                    // new data.
                    applySearchKeyFilter()
                }
        }
    }

    override fun registerContentObserver() {
        contentResolver.registerContentObserver(DbAsset.ASSET_CONTENT_URI, false, observer)
    }

    override fun unregisterContentObserver() {
        contentResolver.unregisterContentObserver(observer)
    }

    override fun stopRetrievingEquipments() {
        if (disposableEquipmentSubscriber != null) {
            disposableEquipmentSubscriber!!.dispose()
            // Clearing the reference lets the next startRetrievingEquipments pass its check.
            disposableEquipmentSubscriber = null
        }
    }

    override fun performSync(userSession: UserSession) {
        syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    override fun setSearchKey(searchKey: String) {
        this.searchKey = searchKey
    }

    override fun applySearchKeyFilter() {
        // Until the first load finishes, nothing is shown; the stored key waits for the data.
        if (currentEquipments != null) {
            // A null or empty key shows the full list. For example, "TR" becomes "tr", which
            // matches "Truck 12" and "trailer" but not "Box Tr".
            val key = (searchKey ?: "").lowercase(Locale.getDefault())
            var equipmentToShow = currentEquipments
            if (key.isNotEmpty()) {
                equipmentToShow = equipmentToShow!!.filter { e: IAsset ->
                    e.name.lowercase(Locale.getDefault())
                        .startsWith(key)
                }
            }
            equipmentView.showEquipments(equipmentToShow!!)
        }
    }
}
