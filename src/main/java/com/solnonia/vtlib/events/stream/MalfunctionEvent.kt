/*
 * Wraps a malfunction or diagnostic type, published through DriverEvents' malfunction stream.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.MalDiag

class MalfunctionEvent(malfunctionEvent: MalDiag)
