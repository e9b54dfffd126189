/*
 * Click handler for one work order row. It shows the list fragment's delete confirmation for that
 * work order in the fragment's parent fragment manager, tagged ConfirmWorkOrderDelete.
 */
package com.solnonia.hvat.workorder

import android.view.View
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.util.extensions.VtOnClickListener

class WorkOrderListFragmentWorkOrderCursorAdapterBindViewClosure(
    private val workOrder: WorkOrder,
    private val fragment: WorkOrderListFragment
) : VtOnClickListener {

    override fun onVtButtonClick(v: View) {
        val dialog = WorkOrderListFragment.ConfirmActionDelete.newInstance(workOrder)
        dialog.show(fragment.parentFragmentManager, "ConfirmWorkOrderDelete")
    }

}
