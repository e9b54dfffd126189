package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.IRDriverHistory

enum class SplitSleeperTypeRestriction {
    /** All candidate events must be of the same sleeper type  */
    ContinuousSleeper,

    /** Candidate events may be of mixed off-duty or sleeper types  */
    Mixable,

    /** All candidate events must be of the same type (any off-duty or sleeper type)  */
    Homogeneous;

    val canMix: Boolean
        get() = this == Mixable

    /**
     * @param candidate: event to consider
     * @param list: events that have already been considered and deemed eligible - if `candidate`
     * is not mixable with those, we'll return `false` to disallow it
     * @return true if `candidate` can be considered to part of a split sleeper rest period
     */
    fun candidateEventTypeMatches(
        candidate: IRDriverHistory,
        list: List<IndexedValue<IRDriverHistory>> = listOf()
    ): Boolean {
        return when (this) {
            // Only sleeper events qualify, and every earlier event must share the candidate's
            // exact type, so sleeper types never mix.
            ContinuousSleeper -> candidate.eventType.isSleeper && list.all { it.value.eventType == candidate.eventType }
            // The list is ignored, so any sleeper or off-duty event is accepted regardless of what
            // came before.
            Mixable -> candidate.eventType.isSleeper || candidate.eventType.isOffDutyType
            // An empty list accepts any sleeper or off-duty candidate; later ones must match its
            // exact type.
            Homogeneous -> (candidate.eventType.isSleeper || candidate.eventType.isOffDutyType) &&
                    list.all { it.value.eventType == candidate.eventType }
        }
    }
}
