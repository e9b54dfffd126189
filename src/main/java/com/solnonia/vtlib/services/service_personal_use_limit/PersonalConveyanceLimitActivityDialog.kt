/*
 * Builds a dialog that announces the personal conveyance limit, choosing its message from a
 * boolean intent extra and showing OK and No buttons.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class PersonalConveyanceLimitActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to true, so the limit-reached message appears unless the sender
        // passes false.
        val pcLimitReached = intent.getBooleanExtra("ARG_LIMIT_REACHED", true)
        val title = appContext.getString(R.string.personal_conveyance_limit_dialog_title)
        val msg = appContext.getString(if (pcLimitReached) R.string.personal_conveyance_limit_dialog_msg else R.string.pc_limit_reset_msg)
        val posLabel = appContext.getString(R.string.ok)
        val negLabel = appContext.getString(R.string.no)

        setDialogTitle(title)
        // Outside touches leave the dialog open, so only a button can dismiss it.
        setFinishOnTouchOutside(false)
        setMessage(msg)
        setPositiveButton(posLabel, 0)
        setNegativeButton(negLabel, 8)
    }

    companion object
}
