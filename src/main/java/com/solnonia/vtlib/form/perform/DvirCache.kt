/*
 * Keeps one shared, in-memory copy of a DVIR and indexes its forms, areas and points by id so
 * screens can look them up without walking the tree. getInstance loads the DVIR through dvirUtil
 * on first use, and the init block builds the indexes. Once created, later calls return the same
 * cache whatever dvirId they pass, until destroy clears it. Every bulk change saves through
 * dvirUtil, rebuilds the indexes from the DVIR and then calls each registered DvirCacheListener.
 */
package com.solnonia.vtlib.form.perform

import androidx.collection.LongSparseArray
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint

/**
 * The constructor is private, so instances come only from getInstance.
 */
class DvirCache private constructor(dvir: Dvir, component: ApplicationComponent) {
    /**
     * Set by setupDvirObjects in init and replaced on each updateDvirObject call.
     */
    lateinit var dvir: Dvir
        private set
    private val dvirForms = LongSparseArray<DvirForm>()
    private val dvirAreas = LongSparseArray<DvirArea>()
    private val dvirPoints = LongSparseArray<DvirPoint>()
    /**
     * Holds points whose value is null or NEUTRAL, the same test getMissedDvirPoints uses.
     */
    private val dvirPointsIncomplete= LongSparseArray<DvirPoint>()
    private val dvirUtil = component.dvirUtil
    fun getAllDvirForms() = dvir.dvirForms

    fun getAllDvirAreas() = getAllDvirForms().flatMap { it.areas }

    /**
     * Reads the id index, so the result is ordered by point id because LongSparseArray keeps its
     * keys sorted.
     */
    fun getFailedDvirPoints() = toList(dvirPoints).filter { it.value == TriStateValue.DEFECTIVE }

    fun getMissedDvirPoints() = toList(dvirPoints).filter { it.value == null || it.value == TriStateValue.NEUTRAL }
    interface DvirCacheListener{
        fun onDvirCacheUpdate()
    }

    private var listeners: MutableSet<DvirCacheListener> = HashSet()
    /**
     * DvirPointListFragment matches point names against this case-insensitively, so changing it
     * affects what every such list shows on its next refresh.
     */
    var dvirPointFilterString: String = ""

    init {
        setupDvirObjects(dvir)
    }
    companion object {
        private var instance: DvirCache?= null
        private val TAG = DvirCache::class.java.simpleName
        /**
         * Throws RuntimeException if dvirUtil finds no DVIR for the id, and leaves the singleton
         * unset.
         */
        fun getInstance(dvirId: Long, appComponent: ApplicationComponent): DvirCache {
            if (instance == null) {
                instance = DvirCache(appComponent.dvirUtil.getDvir(dvirId) ?: throw RuntimeException("$TAG getInstance"), appComponent)
            }
            return instance ?: throw InvalidOperationException("$TAG instance")
        }

        /**
         * The next getInstance call after this loads the DVIR again from dvirUtil.
         */
        fun destroy(){
            instance = null
        }

    }
    /**
     * Listeners sit in a HashSet, so adding the same one twice registers it once.
     */
    fun addListeners(fragmentListeners: DvirCacheListener){
        listeners.add(fragmentListeners)
    }

    fun clearAllListeners(){
        listeners.clear()
    }

    fun removeListener(fragmentListeners: DvirCacheListener){
        listeners.remove(fragmentListeners)
    }

    private fun setupDvirObjects(dvir: Dvir){
        this.dvir = dvir
        setupDvirFormObjects(dvir)
    }

    private fun setupDvirFormObjects(dvir: Dvir){

        for (dvirForm in dvir.dvirForms) {
            dvirForms.put(dvirForm.id, dvirForm)
            setupDvirAreaObjects(dvirForm)
        }
    }

    private fun setupDvirAreaObjects(dvirForm: DvirForm){
        for (dvirArea in dvirForm.areas) {
            dvirAreas.put(dvirArea.id, dvirArea)
            setupDvirPointObjects(dvirArea)
        }
    }

    /**
     * Counts a point as completed when its value is anything other than null or NEUTRAL. For
     * example, points PASSED, null, NEUTRAL and DEFECTIVE give completedPointsCount 2, and the
     * null and NEUTRAL points go into the incomplete index.
     */
    private fun setupDvirPointObjects(dvirArea: DvirArea){
        var completedPointsCount = 0
        for (dvirPoint in dvirArea.dvirPoints) {
            dvirPoints.put(dvirPoint.id, dvirPoint)
            if (dvirPoint.value == null || dvirPoint.value == TriStateValue.NEUTRAL){
                dvirPointsIncomplete.put(dvirPoint.id, dvirPoint) //populate an array with incomplete dvir points
            } else {
                completedPointsCount ++ // populate checked dvir points counter
            }
        }
        dvirArea.completedPointsCount = completedPointsCount
    }

    /**
     * Saves the whole DVIR first, then empties the form, area and point indexes and rebuilds them
     * from the given object before notifying listeners. It returns this so callers can reassign
     * the singleton.
     */
    fun updateDvirObject(dvir: Dvir): DvirCache {
        dvirUtil.updateDvir(dvir)
        dvirForms.clear()
        dvirAreas.clear()
        dvirPoints.clear()
        setupDvirObjects(dvir)
        notifyListeners()
        return this
    }

    /**
     * These lookups return null for an id that is not indexed.
     */
    fun getDvirForm(dvirFormId: Long) = dvirForms[dvirFormId]

    fun getDvirArea(dvirAreaId: Long) = dvirAreas[dvirAreaId]

    fun getDvirPoint(dvirPointId: Long) = dvirPoints[dvirPointId]

    /**
     * A null form id gives the points of every form. A form id that matches no form gives an empty
     * list.
     */
    private fun getAllDvirPoints(dvirFormId: Long?): List<DvirPoint> {

        if(dvirFormId!= null){
            return getAllDvirForms().firstOrNull{it.id == dvirFormId}?.areas?.flatMap { it.dvirPoints  } ?: emptyList()
        }
        return getAllDvirAreas().flatMap { it.dvirPoints }
    }

    /**
     * Finds the same DEFECTIVE points as getFailedDvirPoints, but in form and area order rather
     * than id order.
     */
    fun getPointsWithIssues(): List<DvirPoint> {
        return getAllDvirAreas().flatMap { it.dvirPoints }.filter { it.value == TriStateValue.DEFECTIVE }
    }

    /**
     * Saves the point and adds it to the incomplete index only when its value is null or NEUTRAL.
     */
    fun updatePoint(dvirPoint: DvirPoint) {
        dvirUtil.updateDvirPoint(dvirPoint)
        if(dvirPoint.value == null || dvirPoint.value == TriStateValue.NEUTRAL) {
            dvirPointsIncomplete.put(dvirPoint.id, dvirPoint)
        }
    }

    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onDvirCacheUpdate()
        }
    }

    /**
     * Only points still null or NEUTRAL are changed. They become PASSED and lose their media and
     * their comment, while existing PASSED, DEFECTIVE and NA answers are kept.
     */
    fun passAllDvirPoints(dvirFormId: Long) {
        for (dvirPoint in getAllDvirPoints(dvirFormId)) {
            if((dvirPoint.value != TriStateValue.PASSED) && (dvirPoint.value != TriStateValue.DEFECTIVE) &&(dvirPoint.value != TriStateValue.NA)) {
                // Update dvir point object
                dvirPoint.value = TriStateValue.PASSED
                // Remove media
                dvirPoint.media = ArrayList()
                // The blank comment goes to whichever comment field saveDvirComment picks for the
                // DVIR's review status.
                saveDvirComment("", dvirPoint)
                // Update db object
                dvirUtil.updateDvirPoint(dvirPoint)
            }
        }
        // Update dvir cache
        instance = updateDvirObject(dvir)
        notifyListeners()
    }

    /**
     * Resets PASSED, null and NEUTRAL points to NEUTRAL and clears their media and comment, while
     * DEFECTIVE and NA answers are kept.
     */
    fun uncheckAllDvirPoints(dvirFormId: Long) {
        for (dvirPoint in getAllDvirPoints(dvirFormId)) {
            if((dvirPoint.value != TriStateValue.DEFECTIVE) && (dvirPoint.value != TriStateValue.NA)) {
            // Update dvir point object
                dvirPoint.value = TriStateValue.NEUTRAL
            // Remove media
                dvirPoint.media = ArrayList()
                saveDvirComment("", dvirPoint)
            // Update db object
                dvirUtil.updateDvirPoint(dvirPoint)
            }
        }
        // Update dvir cache
        instance = updateDvirObject(dvir)
        notifyListeners()
    }

    /**
     * Combined review writes both the mechanic and reviewer comments, and NONE writes the plain
     * comment. Any other status leaves the point unchanged.
     */
    fun saveDvirComment(comment: String, dvirPoint: DvirPoint) {
        when(dvir.dvirReviewStatus){
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> { dvirPoint.mechanicComment = comment
                dvirPoint.reviewerComment = comment
            }
            DvirReviewStatus.MECHANIC_REVIEW -> dvirPoint.mechanicComment = comment
            DvirReviewStatus.DRIVER_REVIEW -> dvirPoint.reviewerComment = comment
            DvirReviewStatus.NONE ->  dvirPoint.comment = comment
            else -> {}
        }
    }

    /**
     * Counts only the points indexed by id.
     */
    fun totalDvirPoints() = dvirPoints.size()

    /**
     * Copies the values by index position, so the list follows ascending key order.
     */
    fun <T> toList(array: LongSparseArray<T>): List<T> {
        val list = ArrayList<T>()
        for (i in 0 until array.size()) {
            list.add(array.valueAt(i))
        }
        return list
    }


}
