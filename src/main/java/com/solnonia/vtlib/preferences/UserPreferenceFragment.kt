/*
 * Shows the username of the foreground session and a button that opens the change-password dialog.
 * The button is hidden whenever `DeveloperAPI.isHosAsLibrary()` returns true. The application
 * context is captured when the fragment attaches, before its view is built.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog

class UserPreferenceFragment : Fragment() {

    private lateinit var appContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_settings_preference, container, false)

        val userEmailView = view.findViewById<TextView>(R.id.user_email)
        val changePasswordBtn = view.findViewById<Button>(R.id.changePasswordBtn)

        // `requireContext()` succeeds here because `onCreateView` is only called while the
        // fragment is attached.
        userEmailView.text = VtApplication.getApplicationState(requireContext()).foregroundSession.username
        // The button is hidden with GONE rather than INVISIBLE, so it takes no space in the
        // layout.
        changePasswordBtn.visibility = if (DeveloperAPI.isHosAsLibrary()) View.GONE else View.VISIBLE

        changePasswordBtn.setOnClickListener {
            launchChangePasswordDialog()
        }

        return view
    }

    fun launchChangePasswordDialog() {
        // Shows the dialog through `parentFragmentManager`, the manager that holds this fragment,
        // under a fixed tag.
        ChangePasswordDialog.newInstance().show(parentFragmentManager, "ChangePasswordDialog")
    }

    companion object {
        /**
         * Takes no arguments and has no Bundle to restore, so a fragment re-created by the system
         * rebuilds its state from the application state.
         */
        fun newInstance(): UserPreferenceFragment {
            return UserPreferenceFragment()
        }
    }
}
