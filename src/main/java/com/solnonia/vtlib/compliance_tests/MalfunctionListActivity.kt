/*
 * Hosts the malfunction list dialog in a transparent, untitled activity that closes when the
 * dialog reports it is finished. onCreate styles the window and applies the device's theme and
 * font. onStart reads the vehicle id, request flag and data type from the intent, then shows the
 * dialog only if none with the same tag is already attached, which avoids duplicates when onStart
 * runs again. The activity registers itself as the dialog's close listener.
 */
package com.solnonia.vtlib.compliance_tests

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication

class MalfunctionListActivity : AppCompatActivity(), VtDialogFragment.DialogClosedListener {

    private val MALFUNCTION_LIST_DIALOG_TAG = "MALFUNCTION_LIST_DIALOG_TAG"

    override fun onStart() {
        super.onStart()

        val vehicleId = intent.getLongExtra(
            "vehicle_asset_id",
            0L,
        )
        val isRequested = intent.getBooleanExtra(
            "is_requested",
            false,
        )
        // A missing extra falls back to ALL. valueOf throws if the string names no
        // MalfunctionDiagType constant.
        val malfunctionDiagType =
            MalfunctionListDialog.Companion.MalfunctionDiagType.valueOf(
                intent.getStringExtra("data_type") ?: "ALL",
            )

        val userSessionLogs =
            supportFragmentManager.findFragmentByTag(MALFUNCTION_LIST_DIALOG_TAG) as? DialogFragment

        // A dialog that is already attached, for example after returning from the background, is
        // left as is.
        if (userSessionLogs == null) {
            MalfunctionListDialog.newInstance(
                vehicleId,
                isRequested,
                malfunctionDiagType,
            )
                .also {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, MALFUNCTION_LIST_DIALOG_TAG)
                }
        }
    }

    /**
     * Once the dialog closes, the activity finishes so no empty transparent screen is left behind.
     */
    override fun onFinish(dialog: DialogFragment, args: Bundle?) {
        super.onFinish(dialog, args)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey200_transparent)
        super.onCreate(savedInstanceState)

        val devicePrefs = VtApplication.instance.appComponent.devicePrefs

        setTheme(devicePrefs.themeResId)
        theme.applyStyle(devicePrefs.fontStyleResId, true)
        supportActionBar?.hide()
    }

    companion object {
    }
}
