package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory

/**
 * Maps a driver history to its isCalculationType flag.
 */
internal object VbusCacheProcessingGetDutyClosure : (IDriverHistory) -> Boolean {
    override fun invoke(it: IDriverHistory) : Boolean = it.isCalculationType
}
