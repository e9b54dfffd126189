/*
 * Wraps a ConnectionStatus as the value of VbusEvents' connection stream.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.ConnectionStatus

class VbusConnectionChangedEvent(val connectionStatus: ConnectionStatus)
