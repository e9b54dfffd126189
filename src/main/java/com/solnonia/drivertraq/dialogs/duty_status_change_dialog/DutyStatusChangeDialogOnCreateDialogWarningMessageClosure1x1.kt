/*
 * Maps an RHosException to the summary of the info that getInfo builds from it, using the dialog's
 * appContext.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hosrules.model.RHosException

internal class DutyStatusChangeDialogOnCreateDialogWarningMessageClosure1x1(
    private val dialog: DutyStatusChangeDialog,
) : Function1<RHosException, CharSequence> {
    override fun invoke(exception: RHosException): CharSequence {
        return exception.getInfo(dialog.appContext).summary
    }
}
