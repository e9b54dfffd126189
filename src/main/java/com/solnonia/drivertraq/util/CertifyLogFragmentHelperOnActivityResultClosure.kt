/*
 * Records the event that ends the driver's current duty status, then reports the outcome on
 * screen. The closure runs as a suspend block. It asks the helper's event factory for an event
 * based on the current status. It then waits up to five seconds for the helper's HOS algorithm
 * flow to emit a state that contains that event's id. Once the helper is resumed, it dismisses the
 * progress dialog and shows either the certification dialog with a toast or an error dialog.
 */
package com.solnonia.drivertraq.util

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal class CertifyLogFragmentHelperOnActivityResultClosure(
    private val currentDutyStatus: IDriverHistory,
    private val helper: CertifyLogFragmentHelper,
    private val vbusData: VbusData,
    private val progress: ProgressDialogFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Personal conveyance is checked first, so a status that matches both personal conveyance
        // and yard moves takes this branch; either the event type or the status's own flag is
        // enough to match.
        val dutyStatus: IDriverHistory? = if (currentDutyStatus.eventType.isPersonalConveyance()
            || currentDutyStatus.isPersonalConveyance
        ) {
            helper.eventFactory.createDriverClearPersonalConveyanceEvent(
                helper.userSession,
                vbusData,
                RDateTime.now()
            )
        } else if (currentDutyStatus.eventType.isYardMoves()
            || currentDutyStatus.isYardMoves
        ) {
            // The result of this call is not kept; the if-expression takes its value from the
            // off-duty call below, so the off-duty event is the one awaited.
            helper.eventFactory.createDriverClearYardMovesEvent(
                helper.userSession,
                vbusData,
                RDateTime.now()
            )
            helper.eventFactory.createDriverOffDutyEvent(
                helper.userSession,
                vbusData,
                eventTime = RDateTime.now()
            )
        } else {
            helper.eventFactory.createDriverOffDutyEvent(
                helper.userSession,
                vbusData,
                eventTime = RDateTime.now()
            )
        }
        var hosAlg: RHosAlg<IDriverHistory>? = null
        // If the factory returns null, the wait is skipped and hosAlg stays null, which leads to
        // the error dialog.
        if (dutyStatus != null) {
            // wait until the new event appears in the updated HOS algorithm
            hosAlg = withTimeoutOrNull(5_000L) {
                helper.hosAlgUpdateManager.rHosAlgSharedFlow
                    .first { rHosAlg: RHosAlg<IDriverHistory> ->
                        dutyStatus.let {
                            rHosAlg.getHistoryById(it.id) != null
                        }
                    }
            }
        }
        // The outcome is read here, before the UI work is queued, so the launched block depends
        // only on this flag.
        val success = hosAlg != null
        // launchWhenResumed holds the dialog and toast work until the helper's lifecycle reaches
        // resumed, because the dialogs use its fragment manager.
        helper.lifecycleScope.launchWhenResumed {
            progress.dismissDialog()
            if (success) {
                helper.certificationDialog()
                Toast.makeText(
                    helper.activity,
                    helper.appContext.getString(R.string.status_changed_to_off_duty),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val errorFragment = MessageDialog.newInstance(
                    helper.getString(R.string.error),
                    helper.getString(R.string.error_occurred_try_again),
                    helper.getString(R.string.ok),
                    null
                )
                errorFragment.setListener(CertifyLogFragmentHelperOnActivityResultClosure1x1x1(helper))
                errorFragment.show(helper.parentFragmentManager, null)
            }
        }
    }
}
