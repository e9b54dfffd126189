/*
 * Hosts the uncertified-logs dialog in an otherwise bare, transparent activity and finishes the
 * activity once the dialog reports it has closed. The window is set up before super.onCreate,
 * theme and font style are applied from device prefs, and the dialog is added only if the fragment
 * manager does not already hold it.
 */
package com.solnonia.drivertraq.dialogs.uncertified_logs_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtAppCompatActivity

class UncertifiedLogsActivity : VtAppCompatActivity(), VtDialogFragment.DialogClosedListener {

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before any content is added, so this comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey200_transparent)

        super.onCreate(savedInstanceState)

        val devicePrefs = VtApplication.getInstance().appComponent.devicePrefs
        setTheme(devicePrefs.themeResId)
        theme.applyStyle(devicePrefs.fontStyleResId, true)

        supportActionBar?.hide()

        // After recreation the fragment manager may already hold the dialog under this tag, so a
        // second copy is not shown.
        if (supportFragmentManager.findFragmentByTag("UncertifiedLogsDialog") == null) {
            // The "showRecertify" extra defaults to false, which selects the plain uncertified
            // list.
            val dialog = UncertifiedLogsDialog.newInstance(showRecertifyLogs = intent.getBooleanExtra("showRecertify", false))
            dialog.dialogClosedListener = this
            dialog.show(supportFragmentManager, "UncertifiedLogsDialog")
        }
    }

    /**
     * The dialog calls this when it closes, by OK or by running out of logs, and the activity
     * closes with it.
     */
    override fun onFinish(dialog: DialogFragment, data: Bundle?) {
        super.onFinish(dialog, data)
        finish()
    }

    companion object
}
