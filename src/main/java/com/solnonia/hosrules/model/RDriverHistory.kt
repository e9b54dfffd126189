/*
 * Holds one driver history event for the rules engine: its rules id, event time and type,
 * free-text note, record status, deferred off-duty time and optional Canadian additional-hours
 * values. The end of the event's span is set after construction through endTimestamp. The
 * exceptions the event adds or removes are worked out lazily from eventType and the note. Equality
 * and hashing cover only the constructor values, so setting endTimestamp later never changes how
 * an instance compares or where it sits in a hash set.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class RDriverHistory(
    override val rulesId: String,
    val canAdlHoursWorkShiftStart: RDateTime?,
    val canAdlHoursWorkShiftEnd: RDateTime?,
    val canAdlHoursDriving: RDuration?,
    val canAdlHoursOffDuty: RDuration?,
    val canAdlHoursOnDuty: RDuration?,
    val canAdlHoursSleeper: RDuration?,
    override val canOffDutyTimeDeferred: RDuration,
    override val eventTime: RDateTime,
    override val eventType: REventType,
    val note: String,
    override val recordStatus: RecordStatus
) : IRDriverHistory {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException;
     * toString checks isInitialized so it can still print an event whose end is not yet set.
     */
    override lateinit var endTimestamp: RDateTime

    /**
     * Built once per instance from rulesId during construction; it takes no part in equals or
     * hashCode.
     */
    internal val dcBuilder: RDriverCalc.Builder = RDriverCalc.Builder(rulesId)

    // For added-exception events the exception names are read from the note, e.g. "Added <names> (...)"
    override val exceptionsAdded: List<RHosException> by lazy {
        // The when has no subject, so each branch compares eventType with ==, which for these
        // singleton objects matches only that exact object.
        when {
            eventType == AddedException -> {
                // Worked example: the note "Added X (y)" loses its prefix and everything from " ("
                // on, leaving "X" for parseException. A note without the prefix is kept as is, and
                // a note with no " (" is passed on whole.
                note.removePrefix("Added ").substringBefore(" (")
                    .let { RHosException.parseException(it) }
            }

            eventType == AgriculturalOperations -> {
                listOf(RHosException.Agricultural)
            }

            eventType == StateOfEmergency -> {
                listOf(RHosException.StateOfEmergency)
            }

            else -> emptyList()
        }
    }

    // For removed-exception events the exception names are read from the note, e.g. "Removed <names> (...)"
    val exceptionsRemoved: List<RHosException> by lazy {
        when {
            eventType == RemovedException ->
                note.removePrefix("Removed ").substringBefore(" ("). let { RHosException.parseException(it) }

            else -> emptyList()
        }
    }

    override fun toString(): String = StringBuilder().apply {
        // Prints the object's simple class name, such as Driving. The fallback to eventType
        // itself, which prints strName, covers a class that has no simple name.
        append(eventType::class.simpleName ?: eventType)
        append(": ")
        append(eventTime)
        append(" until ")
        append(if (this@RDriverHistory::endTimestamp.isInitialized) endTimestamp else "UNINITIALIZED")
    }.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverHistory) return false

        if (rulesId != other.rulesId) return false
        if (canAdlHoursWorkShiftStart != other.canAdlHoursWorkShiftStart) return false
        if (canAdlHoursWorkShiftEnd != other.canAdlHoursWorkShiftEnd) return false
        if (canAdlHoursDriving != other.canAdlHoursDriving) return false
        if (canAdlHoursOffDuty != other.canAdlHoursOffDuty) return false
        if (canAdlHoursOnDuty != other.canAdlHoursOnDuty) return false
        if (canAdlHoursSleeper != other.canAdlHoursSleeper) return false
        if (canOffDutyTimeDeferred != other.canOffDutyTimeDeferred) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (note != other.note) return false
        if (recordStatus != other.recordStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rulesId.hashCode()
        result = 31 * result + (canAdlHoursWorkShiftStart?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursWorkShiftEnd?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursDriving?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOffDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOnDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursSleeper?.hashCode() ?: 0)
        result = 31 * result + canOffDutyTimeDeferred.hashCode()
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + recordStatus.hashCode()
        return result
    }

    override fun toRDriverHistory() = this
}
