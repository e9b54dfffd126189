/*
 * A function object that returns a new VbusConnectionDialogChain on every call.
 */
package com.solnonia.vtlib.dialogs.vbus

/**
 * Creates the [VbusConnectionDialogChain] instance.
 */
internal object VbusConnectionDialogChainCompanionInstanceClosure2 : () -> VbusConnectionDialogChain {

    override fun invoke() = VbusConnectionDialogChain()
}
