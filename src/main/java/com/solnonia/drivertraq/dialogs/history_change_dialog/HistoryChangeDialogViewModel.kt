/*
 * Backs a dialog that creates, modifies, deactivates or reactivates one driver duty-status history
 * record. The dialog calls init with the edit date, the change type and itself, and assigns
 * history. It then calls createOrUpdateHistory, which copies the form values into fields and hands
 * off to createNewEvent or modifyExistingEvent; both read those fields rather than taking them as
 * parameters. Event creation is launched on applicationScope, so it is not tied to the dialog's
 * lifetime, while record updates, toasts and the dialog dismissal happen directly on the calling
 * thread.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isAutoDrivingEvent
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.getPrevDutyStatusType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * rHosAlg, userPrefs and applicationScope used below are inherited from VtViewModel, and
 * userSession and applicationScope are forwarded to it.
 */
class HistoryChangeDialogViewModel(
    private val context: Context,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val acctPropUtils: AccountPropertyUtil,
    val equipmentUtil: EquipmentUtil,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    userSession: UserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    /**
     * Chooses which branch createOrUpdateHistory takes.
     */
    enum class ChangeType {
        CREATE_NEW_EVENT,
        MODIFY_EXISTING_EVENT
    }

    /**
     * Both are lateinit: changeType is set by init and history by the caller; reading either
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var history: IDriverHistory
    lateinit var changeType: ChangeType

    /**
     * Assigned only in init; every toast and the final dismiss go through it, so init must run
     * before any action method.
     */
    private lateinit var historyChangeDialog: HistoryChangeDialog

    /**
     * Written only by createOrUpdateHistory; modifyExistingEvent compares it with the stored value
     * after rounding to whole kilometres.
     */
    var odometerKm: Double = 0.0
        private set

    val odometerUnit: OdometerUnits

    /**
     * Whether the form's yard-moves and personal-conveyance boxes were ticked. createNewEvent
     * combines them with isYardMoves and isPersonalConveyance to decide between clearing an active
     * special status and starting a new one.
     */
    private var ymCheck: Boolean = false
    private var pcCheck: Boolean = false
    private var isPersonalConveyance: Boolean
    /**
     * Set by createOrUpdateHistory; createNewEvent reads it only when driverEdited is true, but
     * modifyExistingEvent always reads it.
     */
    private lateinit var selectedReason: EditReason

    private var note: String
    private var note2: List<String>
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    private var isYardMoves: Boolean
    var daily: IDriverDaily
        private set
    private var editDate: RLocalDate

    private var location: String

    /**
     * Defaults to today's daily, using rHosAlg's date conversion; init later replaces editDate and
     * daily with the chosen date. The special-status flags start from the current duty-status
     * event until the setters override them.
     */
    init {
        odometerUnit = userPrefs.odometerUnits
        editDate = rHosAlg.toRLocalDate(RDateTime.now())
        daily = userSession.driverDailyCache.getDaily(editDate)

        location = ""
        note = ""
        note2 = listOf()

        isYardMoves = rHosAlg.currentDutyStatusEvent.isYardMoves
        isPersonalConveyance = rHosAlg.currentDutyStatusEvent.isPersonalConveyance
    }

    /**
     * First match wins: on the current day with the driver currently OffDuty the default is
     * Sleeper, even if isYardMoves is true; otherwise yard moves gives OnDuty, and anything else
     * gives OffDuty.
     */
    fun getDefaultEventType(): REventType {
        return when {
            daily.isCurrentDay() && rHosAlg.currentDutyStatusEvent.eventType == OffDuty -> Sleeper
            isYardMoves -> OnDuty
            else -> OffDuty
        }
    }

    /**
     * Overrides the seeded value; createNewEvent uses it to decide whether a ticked yard-moves box
     * clears or starts yard moves.
     */
    fun setYardMoves(yard: Boolean) {
        this.isYardMoves = yard
    }

    fun setPersonalConveyance(personalCon: Boolean) {
        this.isPersonalConveyance = personalCon
    }

    /**
     * Automatically recorded driving events are editable only with both internal debug mode and
     * the edit-driving-time preference; any other event needs both the user preference and the
     * account property.
     */
    fun isDriverEditingEnabled(): Boolean {
        return if (history.isAutoDrivingEvent) {
            devicePrefs.isDebugModeInternal && userPrefs.isEditDrivingTimeEnabled
        } else {
            userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled
        }
    }

    /**
     * Reloads daily for the chosen date, replacing the one picked in the constructor, so
     * createNewEvent and modifyExistingEvent work against that date.
     */
    fun init(histEditDate: RLocalDate, histChangeType: ChangeType, dialog: HistoryChangeDialog) {
        this.editDate = histEditDate
        this.changeType = histChangeType
        this.daily = userSession.driverDailyCache.getDaily(editDate)
        this.historyChangeDialog = dialog
    }

    /**
     * Each creation below is a separate launch, so this returns, and the toast appears, before the
     * events are stored.
     */
    private fun createNewEvent(time: RDateTime, type: REventType, driverEdited: Boolean, source: OdometerSource) {
        // Checked before anything is created, so the reminder fires only when the day had no
        // events beforehand.
        if (rHosAlg.hosList.isNoEventForTheDay(daily)) {
            historyChangeDialog.triggerLogCertificationReminder()
        }

        Toast.makeText(
            historyChangeDialog.requireActivity(), context.getString(R.string.alert_created_new_event), Toast.LENGTH_SHORT
        ).show()

        // Read once, so every event created here shares the same vehicle-bus snapshot.
        val vbusData = vbusChangedEvents.value.vbusData

        // Ticked while already in personal conveyance means clear it. The last argument is true
        // when the new status is anything but OffDuty, e.g. OnDuty gives true and OffDuty gives
        // false.
        if (pcCheck && isPersonalConveyance) {
            applicationScope.launch {
                eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession,
                    vbusData,
                    time,
                    note,
                    type != OffDuty
                )
            }
        }

        // Same pattern for yard moves, except the flag is true when the new status is anything but
        // OnDuty.
        if (ymCheck && isYardMoves) {
            applicationScope.launch {
                eventFactory.createDriverClearYardMovesEvent(
                    userSession, vbusData, time, note, type != OnDuty
                )
            }
        }

        // Events that are not driver-edited carry an empty reason, so selectedReason is not read
        // on that path.
        val reason = if (driverEdited) selectedReason.reason else ""

        applicationScope.launch {
            eventFactory.createDriverManualEvent(
                userSession,
                vbusData,
                driverEdited,
                type,
                reason,
                latitude,
                longitude,
                location,
                note,
                note2,
                source,
                time,
                odometerKm
            )
        }

        // Ticked while not in personal conveyance means start it, launched after the manual event
        // at the same timestamp.
        if (pcCheck && !isPersonalConveyance) {
            applicationScope.launch {
                eventFactory.createDriverPersonalConveyanceEvent(userSession, vbusData, time, location, note)
            }
        }

        if (ymCheck && !isYardMoves) {
            applicationScope.launch {
                eventFactory.createDriverYardMovesEvent(userSession, vbusData, time, location, note)
            }
        }

        // Looks up the duty status in effect before the given time.
        val prevHistory = rHosAlg.hosList[rHosAlg.hosList.getPrevDutyStatusType(time)]

        // A new agricultural status clears the exemption from the next duty status onward;
        // otherwise, if the status before this time was agricultural, it is cleared at this time.
        if (type.isAgriculturalOperations) {
            AgriculturalOperationsUtil.clearAgOperationOnNextDutyStatus(
                userSession,
                time,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        } else if (prevHistory.eventType.isAgriculturalOperations) {
            AgriculturalOperationsUtil.clearAgOperationAt(
                userSession,
                time,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        }
    }

    private fun modifyExistingEvent(
        time: RDateTime,
        type: REventType,
        driverEdited: Boolean,
        gpsSource: GpsSource,
        odometerSource: OdometerSource
    ) {
        // The state is derived from the coordinates, not from the location text.
        val state = stateBoundariesUtil.getState(latitude, longitude)
        val reason = selectedReason.reason

        // Returns with no update and no toast when nothing compared changed. Odometers of 1233.6
        // and 1234.4 both round to 1234 and count as equal; note2, driverEdited and the sources
        // are not compared.
        if (history.note == note && history.editReason == reason && history.eventTime == time && history.eventType == type && history.location == location && history.odometerKm.roundToLong() == odometerKm.roundToLong()
        ) {
            // No change
            return
        }

        // Time, type and location unchanged: only the note, reason or odometer were edited
        val isAnnotationOnly = (!(history.note == note && history.editReason == reason && history.odometerKm.roundToLong() == odometerKm.roundToLong()) && history.eventTime == time && history.eventType == type && history.location == location)

        // Copies the stored record and overlays the form values; the result is built only on the
        // full-update path.
        val builder = DriverHistory.Builder(history).changeRequestedByName(daily.driverFullName).editReason(reason)
            .eventTime(time).eventType(type).state(state).isDriverEdited(driverEdited).gpsSource(gpsSource)
            .latitude(latitude).longitude(longitude).location(location).note(note).note2(note2).odometerKm(odometerKm)
            .odometerSource(odometerSource)

        // Only driver edits get an edit timestamp.
        if (builder.driverEdited) {
            builder.editTime(RDateTime.now())
        }

        // The annotation path updates the stored record's odometer, notes and reason directly. The
        // full path submits the rebuilt record marked as driver-originated and then re-evaluates
        // agricultural status.
        if (isAnnotationOnly) {
            eldEventActions.updateHistoryAnnotation(userSession, history, odometerKm, note, note2, reason)
        } else {
            builder.recordOrigin(RecordOrigin.Driver)
            eldEventActions.updateHistory(userSession, builder.build())

            val prevHistory = rHosAlg.hosList[rHosAlg.hosList.getPrevDutyStatusType(time)]

            // Unlike creation, clearing at this time is skipped when isRemoveAgriculturalException
            // reports true for the original record.
            if (type.isAgriculturalOperations) {
                AgriculturalOperationsUtil.clearAgOperationOnNextDutyStatus(
                    userSession,
                    time,
                    daily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            } else if (!AgriculturalOperationsUtil.isRemoveAgriculturalException(history) && prevHistory.eventType.isAgriculturalOperations
            ) {
                AgriculturalOperationsUtil.clearAgOperationAt(
                    userSession,
                    time,
                    daily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            }
        }

        // Shown for both the annotation-only and the full update.
        Toast.makeText(
            historyChangeDialog.requireActivity(), context.getString(R.string.alert_modified_exiting_event), Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Automatically recorded driving events return silently, with no change and no toast.
     */
    fun deActivateExistingEvent(editReason: String, note: String, note2: List<String>) {
        if (history.isAutoDrivingEvent) return

        eldEventActions.deActivateHistory(userSession, history, editReason, note, note2)

        Toast.makeText(
            historyChangeDialog.requireActivity(), context.getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Has no auto-driving guard, unlike deActivateExistingEvent.
     */
    fun reActivateExistingEvent() {
        eldEventActions.reActivateHistory(userSession, history)

        Toast.makeText(
            historyChangeDialog.requireActivity(), context.getString(R.string.alert_event_made_active), Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Background accounts always pass. Otherwise only a modification of an event earlier than the
     * current duty status passes, so creating a new driving event returns false.
     */
    fun isDrivingEventValid(): Boolean {
        return userSession.isBackgroundAccount || (changeType == ChangeType.MODIFY_EXISTING_EVENT && history.eventTime < rHosAlg.currentDutyStatusEvent.eventTime)
    }

    /**
     * The arguments are copied into fields first because the private methods read the fields;
     * this. is required since the parameters shadow them. gpsSource and odometerSource are
     * nullable, so an explicit null throws at !!, and createNewEvent ignores gpsSource.
     */
    fun createOrUpdateHistory(
        eventType: REventType,
        driverEdited: Boolean,
        odometerKm: Double,
        note: String,
        note2: List<String>,
        selectedReason: EditReason,
        ymCheck: Boolean,
        pcCheck: Boolean,
        timestamp: RDateTime,
        gpsSource: GpsSource? = GpsSource.EITHER_DEVICE,
        odometerSource: OdometerSource? = OdometerSource.Manual
    ) {
        this.odometerKm = odometerKm
        this.note = note
        this.note2 = note2
        this.selectedReason = selectedReason
        this.pcCheck = pcCheck
        this.ymCheck = ymCheck

        if (changeType == ChangeType.CREATE_NEW_EVENT) {
            createNewEvent(timestamp, eventType, driverEdited, odometerSource!!)
        } else {
            modifyExistingEvent(timestamp, eventType, driverEdited, gpsSource!!, odometerSource!!)
        }

        // Dismisses after either branch, including when modifyExistingEvent found no change.
        historyChangeDialog.dismiss()
    }

    /**
     * Disabled account reasons are left out of the list.
     */
    fun getEditReasons(): List<EditReason> {
        return acctPropUtils.historyEditReasons.filter { it.isEnabled }
    }
}
