/*
 * Declares lookups by instant and by calendar date, with removal by local id or by server id.
 * Every getter returns a non-null daily, so an implementation must return one for any date asked,
 * or throw.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate


/**
 * Cache of driver dailies. Dailies can be looked up by date-time or by local date. They can be
 * removed by local id or by server id.
 */
interface IDriverDailyCache {
    val all: Collection<IDriverDaily>
    fun update(dailies: List<IDriverDaily>)
    fun getDaily(dateTime: RDateTime): IDriverDaily
    fun getDaily(date: RLocalDate): IDriverDaily
    fun getDailyForDate(date: RLocalDate): IDriverDaily
    fun getDailies(dates: List<RLocalDate>): List<IDriverDaily>
    fun removeByLocalIds(localIds: List<Long>)
    fun removeByServerIds(serverIds: List<Long>)
}
