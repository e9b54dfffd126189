/*
 * Fills an inspection log row for comments, remarks and annotations. The init block picks the
 * date, edit, note, time and user cells, and the overridden hooks decide who is named, which date
 * shows and how the note text is built.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

class CanCommentRemarkAnnotationHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(
    appContext,
    row,
    history,
    cmvs,
    equipmentUtil,
    daily
) {

    init {
        val toDisplay = mutableListOf(
            dateAndTime,
            editDate,
            editTime, note, sequenceNumber, time, username
        )

        showNeededFields(toDisplay)
        populate(toDisplay)
    }

    override fun populateUsername() {
        username.text =
            if ((history.changeRequestedBy == 0L) || (history.changeRequestedBy == daily.userServerId))
                history.username
            else
                history.changeRequestedByName ?: history.username
    }

    override fun populateDateAndTime() {
        // An event before the daily's start of day shows the daily's date instead.
        val dateTime = maxOf(history.eventTime, daily.toStartOfDay())
        dateAndTime.text = dateTime.toString("MM-dd-yy")
    }

    override fun populateNote() {
        // For example, note "Automatic Transition - Off Duty" with reason "Late" gives "Off Duty;
        // Late". Every hyphen is removed, and the reason gets no separator when the note part is
        // empty.
        with(StringBuilder()) {
            if (history.note.isNotBlank())
                append(
                    history.note.replace(
                        "Automatic Transition", ""
                    )
                        .replace("-", "").trim()
                )
            if (history.editReason.isNotBlank())
                if (isBlank()) append(history.editReason) else append(
                    "; ${history.editReason}"
                )
            note.text = toString()
        }
    }
}
