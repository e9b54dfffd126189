/*
 * Confirmation dialog for checking out of a work order. newInstance stores the work order id and
 * time worked in the arguments bundle, and onCreateDialog reads them back to show the formatted
 * duration. Choosing yes reports the id to the target fragment through onActivityResult and then
 * dismisses; choosing no only dismisses. A target fragment must be set before yes is chosen.
 */
package com.solnonia.hvat.workorder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil

class CheckOutConfirmationDialog : AppCompatDialogFragment() {

    /**
     * Filled from the arguments in onCreateDialog, which runs before either button can be clicked.
     */
    private var workOrderId: Long = 0

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        // Inflated with a null parent because AlertDialog provides the container, hence the
        // InflateParams suppression.
        val dialogView = inflater.inflate(R.layout.workorder_check_out_confirmation_dialog, null)

        workOrderId = requireArguments().getLong(CHECK_OUT_WO_ID_KEY)

        // The duration travels through the bundle as the millis value written in newInstance and
        // is rebuilt here.
        val timeWorked = RDuration(requireArguments().getLong(CHECK_OUT_WO_TIME_KEY))
        val timeWorkedText = dialogView.findViewById<TextView>(R.id.time_worked_TV)
        timeWorkedText.text = DateTimeUtil.formatTripTime(timeWorked)

        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setTitle(getString(R.string.confirm_check_out))
            .setPositiveButton(getString(R.string.yes)) { _, _ -> checkOutClickedYes() }
            .setNegativeButton(getString(R.string.no)) { _, _ -> checkOutClickedNo() }
            .create()
    }

    private fun checkOutClickedYes() {
        val output = Intent()
        output.putExtra(AddOrEditWorkOrderActivity.WORK_ORDER_ID_KEY, workOrderId)
        // Calls the target directly. REQUEST_CHECK_IN is the result code and the id is in the
        // Intent extras, so the receiver must test for that code.
        targetFragment!!.onActivityResult(
            targetRequestCode,
            CheckInActivity.REQUEST_CHECK_IN,
            output
        )
        dismiss()
    }

    private fun checkOutClickedNo() {
        dismiss()
    }

    companion object {

        fun newInstance(
            workOrderId: Long,
            timeWorked: RDuration
        ): CheckOutConfirmationDialog {
            val args = Bundle()
            args.putLong(CHECK_OUT_WO_ID_KEY, workOrderId)
            args.putLong(CHECK_OUT_WO_TIME_KEY, timeWorked.millis)
            val response = CheckOutConfirmationDialog()
            response.arguments = args
            return response
        }

        private const val CHECK_OUT_WO_ID_KEY = "workOrderId"
        private const val CHECK_OUT_WO_TIME_KEY = "timeWorked"
    }

}
