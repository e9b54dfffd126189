/*
 * Rx predicate that keeps only states whose state type equals the id of the configured
 * ActivityType.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.state.ActivityType
import io.reactivex.functions.Predicate

internal class VehicleInterfaceFilterState1<T>(
  private val stateType: ActivityType
) : Predicate<State> {
  override fun test(state: State): Boolean {
    return state.getStateType() == stateType.id
  }
}
