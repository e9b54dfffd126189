/*
 * Carries a driver history record, which may be null, for cargo securement notifications.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory

data class CargoSecurementEvent(val driverHistory: IDriverHistory?)
