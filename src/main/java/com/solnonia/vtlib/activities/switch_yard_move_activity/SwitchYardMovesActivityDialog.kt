/*
 * Shows a yes/no dialog that the user cannot dismiss without choosing a button, with its title,
 * message and button labels taken from string resources. A positive answer asks the view model to
 * start a yard-move transition for the current user session before the click is passed to the base
 * class.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection

internal class SwitchYardMovesActivityDialog : VtDialogActivity() {

    private val viewModel: SwitchYardMovesViewModel by viewModels { viewModelFactory }

    /**
     * Read only when the lazy viewModel is first used, so it must be assigned before any button
     * click reaches onButtonClick.
     */
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that the injected members exist before the base
        // dialog setup runs.
        AndroidInjection.inject(this@SwitchYardMovesActivityDialog)
        super.onCreate(savedInstanceState)

        val title = appContext.getString(R.string.ym_notification_arriving_terminal)
        val body = appContext.getString(R.string.ym_notification_switch_message)

        setDialogTitle(title)
        // Forces a choice through one of the two buttons.
        setCancelable(false)
        setMessage(body)

        val yesText = appContext.getString(R.string.yes)
        setPositiveButton(yesText, 0)

        val noText = appContext.getString(R.string.no)
        setNegativeButton(noText, 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            viewModel.startTransition(userSession)
        }

        // Runs for both buttons, and after the transition has been started for a positive answer.
        super.onButtonClick(v, which)
    }
}
