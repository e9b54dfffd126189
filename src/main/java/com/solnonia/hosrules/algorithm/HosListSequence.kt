/*
 * Walks driver history lazily from a start index and yields only duty-status entries, each with
 * its list index. It ends at the first entry timed after instant, and it records the last yielded
 * entry in latestDutyStatus.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime

class HosListSequence(
    val list: List<IRDriverHistory>,
    private val start: Int,
    val instant: RDateTime,
) : Iterable<IndexedValue<IRDriverHistory>> {
    override fun iterator() = HosListSequenceIterator(start).sequence().iterator()
    /**
     * Consumes the whole sequence up front, so latestDutyStatus already holds the final entry when
     * this returns.
     */
    fun listIterator() = HosListSequenceIterator(start).sequence().toList().listIterator()

    inner class HosListSequenceIterator(var i: Int) {
        fun sequence(): Sequence<IndexedValue<IRDriverHistory>> {
            return sequence {
                while (i < list.size) {
                    val item = list[i]
                    // The check runs before the duty-status filter, so any later-timed entry ends
                    // the walk.
                    if (item.eventTime > instant) break
                    if (!item.isDutyStatusType()) {
                        i++
                        continue
                    }
                    // This is set only as items are consumed and never reset between iterations.
                    latestDutyStatus = IndexedValue(i, item)
                    yield(latestDutyStatus!!)
                    i++
                }
            }
        }
    }

    var latestDutyStatus: IndexedValue<IRDriverHistory>? = null
        private set
}
