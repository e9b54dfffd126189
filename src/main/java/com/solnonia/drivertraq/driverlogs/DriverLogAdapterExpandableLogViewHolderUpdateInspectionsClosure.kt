/*
 * Builds an overflow popup for one DVIR, anchored to the clicked view. The items are enabled from
 * the DVIR and daily state before the popup shows. The selection listener then views the
 * inspection, emails it, or asks the adapter's listener to delete it.
 */
package com.solnonia.drivertraq.driverlogs

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * Click listener for the DVIR inspection overflow menu.
 */
class DriverLogAdapterExpandableLogViewHolderUpdateInspectionsClosure internal constructor(
    private val adapter: DriverLogAdapter,
    private val daily: IDriverDaily,
    private val dvir: Dvir
) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        val popupMenu = PopupMenu(adapter.activity.applicationContext, v)
        popupMenu.menuInflater.inflate(R.menu.inspection_overflow_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item: MenuItem? ->
            if (DoubleTapButtonHelper.isDoubleClicked()) {
                return@setOnMenuItemClickListener true
            }
            if (item!!.getItemId() == R.id.view) {
                adapter.activity.startActivity(
                    Intent(adapter.activity, PerformDvirActivity::class.java)
                        .putExtra("dvirId", dvir.id)
                        .putExtra("isViewMode", true)
                )
            } else if (item.getItemId() == R.id.email) {
                // An existing PDF is emailed directly; otherwise PDF generation starts on the
                // adapter's DVIR PDF fragment, and nothing happens if that fragment is null.
                if (adapter.dvirUtil.isInspectionPdfExists(dvir, adapter.userSession)) {
                    adapter.dvirUtil.sendEmail(
                        dvir, adapter.userSession,
                        SendEmailActivityDialog.SendType.Certification
                    )
                } else {
                    adapter.pdfDvirFragment?.generatePdf(dvir)
                }
            } else if (item.getItemId() == R.id.remove) {
                adapter.listener.deleteDvir(dvir)
            }
            true
        }
        // Remove needs both the day and the DVIR uncertified, while email needs a certified DVIR,
        // so the two are never enabled together.
        popupMenu.menu.findItem(R.id.remove).setEnabled(!daily.certified && dvir.status != DvirStatus.CERTIFIED)
        popupMenu.menu.findItem(R.id.email).setEnabled(dvir.status == DvirStatus.CERTIFIED)
        popupMenu.show()
    }
}
