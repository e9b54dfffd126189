/*
 * Casts a Serializable made by deserializing an event payload to UnassignedEldMotionStateEventList
 * so it fits an RxJava map step, and a payload of any other type throws ClassCastException.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList

import io.reactivex.functions.Function

import java.io.Serializable

internal object UnassignedEldMotionStateEventListMapper : Function<Serializable, UnassignedEldMotionStateEventList> {

    override fun apply(serializable: Serializable): UnassignedEldMotionStateEventList{
        return serializable as UnassignedEldMotionStateEventList
    }
}
