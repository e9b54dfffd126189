/*
 * Shows a non-cancelable dialog that names one driver session at the top and lists the other
 * signed-in sessions below, with actions to log on a new co-driver, view a driver, make a
 * co-driver primary, or log a co-driver out. View and switch both open DriverAuthenticationDialog
 * with this fragment as listener, so both end in onAccountAuthenticated, which records remarks
 * through the presenter and forwards the result to appState. Logout goes through LogoutDialog into
 * appState.beginLogout with this fragment as the sync listener. The sync callbacks then close the
 * dialog and hand the accounts back to appState.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.accounts.Account
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import javax.inject.Inject

class ManageCoDriversDialog : VtDialogFragment(), DriverAuthenticationDialog.OnAccountAuthenticatedListener, SyncDialog.SyncDialogListener {

    /**
     * Filled by injectComponent; it must be set before onAccountAuthenticated runs, because that
     * method uses it.
     */
    @Inject lateinit var manageCoDriverPresenter: ManageCoDriversContract.Presenter

    private lateinit var viewDriverBtn: MaterialButton
    /**
     * Holds a new list built from appState.allUserSessions each time onCreateDialog runs, so later
     * changes to appState do not reach it.
     */
    private lateinit var loggedInSessions: ArrayList<UserSession>
    private lateinit var logonCoDriver: MaterialButton
    private lateinit var currentDriverName: TextView
    private lateinit var cancelBtn: MaterialButton
    /**
     * Takes the off-duty choice from the latest LogoutDialog callback; the same value is also
     * passed straight to beginLogout.
     */
    private var shouldCreateOffDutyOnLogout = false

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.manageCoDriversDialogComponent().fragment(this).build().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater: LayoutInflater = dialogActivityLayoutInflater
        // Inflated with no parent because the AlertDialog built below supplies the container via
        // setView.
        @SuppressLint("InflateParams")
        val view: View = inflater.inflate(R.layout.dialog_manage_co_drivers, null)

        currentDriverName = view.findViewById(R.id.currentDriverTV) as TextView
        viewDriverBtn = view.findViewById(R.id.viewDriver) as MaterialButton
        logonCoDriver = view.findViewById(R.id.manageCoDriverLogonBtn) as MaterialButton
        cancelBtn = view.findViewById(R.id.manageCoDriverCancelBtn) as MaterialButton
        val coDriversLV = view.findViewById(R.id.coDriversLV) as ListView

        // The header shows the session flagged as background: userSession itself if flagged, else
        // the first flagged co-driver. In the second case at least one co-driver must carry the
        // flag, since [0] on an empty filtered list throws.
        val currentDriver = if (userSession.isBackgroundAccount) {
            userSession
        } else userSession.coDrivers.filter { it.isBackgroundAccount }[0]
        currentDriverName.text = appComponent.userUtils.getFullName(currentDriver.userPrefs.userServerId)
        // The view button appears only when the header names a co-driver rather than userSession
        // itself.
        viewDriverBtn.visibility = if (!userSession.isBackgroundAccount) View.VISIBLE else View.GONE
        // Both conditions must hold: team driving supported and the hide_codriver_login resource
        // false.
        logonCoDriver.isEnabled = acctPropUtils.isTeamDrivingSupported && !resources.getBoolean(R.bool.hide_codriver_login)
        logonCoDriver.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // Restarts StartMainActivity with is_add_codriver set to true, so the new login
                // there is handled as an added co-driver.
                val startMainIntent = Intent(activity, StartMainActivity::class.java)
                val addCodriver = Bundle()
                addCodriver.putBoolean("is_add_codriver", true)
                startMainIntent.putExtras(addCodriver)
                startActivity(startMainIntent)
            }
        })
        viewDriverBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val title = appContext.getString(R.string.dl_inspection_view)

                val format = appContext.getString(R.string.view_co_driver_s)
                val message = String.format(format, currentDriver.username)
                val accountName = currentDriver.androidAccount.name
                // Passes false as the last argument, where the switch action in the list passes
                // true; the result arrives in onAccountAuthenticated.
                val dialog = DriverAuthenticationDialog.newInstance(title, message, accountName, false).setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                dialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                dialog.show(parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }
        })

        cancelBtn.setOnClickListener {
            dialog?.dismiss()
        }

        loggedInSessions = ArrayList(appState.allUserSessions)

        // Background sessions are left out so the header driver is not repeated. With no other
        // sessions the list view is hidden.
        val coDrivers = loggedInSessions.filterNot { it.isBackgroundAccount }
        coDriversLV.visibility = if (coDrivers.isNotEmpty()) View.VISIBLE else View.GONE
        coDriversLV.adapter = CoDriverListAdapter(requireContext(), R.layout.co_driver_list_layout, coDrivers)

        // Set on both the fragment and the AlertDialog, so back and outside taps do nothing. Only
        // Cancel, onAccountNotFound or finishLogout close it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
                .setView(view)
                .setCancelable(false)
                .create()
    }

    /**
     * Binds one row per non-background session; every button routes back to the outer dialog's
     * handlers.
     */
    private inner class CoDriverListAdapter(context: Context, resource: Int, private val list: List<UserSession>)
        : ArrayAdapter<UserSession>(context, resource, list) {
        private var layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return list.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row: View? = convertView

            if (row == null) {
                row = layoutInflater.inflate(R.layout.co_driver_list_layout, parent, false)
            }

            // A recycled row keeps its Holder in its tag, so findViewById runs only when a row is
            // first inflated.
            var holder: Holder? = row?.tag as Holder?
            if (holder == null) {
                holder = Holder(row!!)
            }

            row?.tag = holder

            holder.coDriverNameTV.text = appComponent.userUtils.getFullName(list[position].userPrefs.userServerId)
            holder.switchCoDriverBtn.isEnabled = acctPropUtils.isTeamDrivingSupported
            // For a foreground session the view and logout buttons are hidden. Logout is also
            // hidden for every row when hide_codriver_logout is true.
            holder.viewCoDriverBtn.visibility = if (list[position].isForeground) View.GONE else View.VISIBLE
            holder.logoutCoDriverBtn.visibility = if (list[position].isForeground || resources.getBoolean(R.bool.hide_codriver_logout)) View.GONE else View.VISIBLE

            // Listeners are set on every bind, so a recycled row always acts on its current
            // position and not the one it was first built for.
            holder.switchCoDriverBtn.setOnClickListener {

                val title = appContext.getString(R.string.make_driver)
                val format = appContext.getString(R.string.make_driver_primary_s)
                val message = String.format(format, appComponent.userUtils.getFullName(list[position].userPrefs.userServerId))
                val accountName = list[position].androidAccount.name

                // Passes true here, unlike the view actions which pass false; both report to
                // onAccountAuthenticated.
                val dialog = DriverAuthenticationDialog.newInstance(title, message, accountName, true)
                        .setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                dialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                dialog.show(parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }

            holder.viewCoDriverBtn.setOnClickListener {
                val title = appContext.getString(R.string.dl_inspection_view)
                val format = appContext.getString(R.string.view_co_driver_s)
                val message = String.format(format, appComponent.userUtils.getFullName(list[position].userPrefs.userServerId))
                val accountName = list[position].androidAccount.name
                val dialog = DriverAuthenticationDialog.newInstance(title, message, accountName, false)
                        .setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                dialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                dialog.show(parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }

            holder.logoutCoDriverBtn.setOnClickListener {
                launchLogoutDialog(list[position].androidAccount)
            }
            return row!!
        }

        /**
         * Caches the four row views once per inflated row.
         */
        private inner class Holder @SuppressLint("CutPasteId")
        constructor(row: View) {
            val coDriverNameTV: TextView = row.findViewById(R.id.coDriverListNameTV) as TextView
            val switchCoDriverBtn: MaterialButton = row.findViewById(R.id.switchCoDriver) as MaterialButton
            val viewCoDriverBtn: MaterialButton = row.findViewById(R.id.viewCoDriver) as MaterialButton
            val logoutCoDriverBtn: MaterialButton = row.findViewById(R.id.logoutCoDriver) as MaterialButton
        }
    }

    /**
     * Serves both the view and switch flows, since both register this listener. On success the
     * presenter gets the target session and the first background session; first throws if none is
     * flagged. appState receives the account and the result in every case, including failure.
     */
    override fun onAccountAuthenticated(accountName: String, dialog: DriverAuthenticationDialog, authenticated: Boolean) {
        if (authenticated) {
            val toSession = appState.getUserSessionByAccountName(accountName)
            val backgroundSession = appState.allUserSessions.first { it.isBackgroundAccount }
            manageCoDriverPresenter.createRemarksForCodriverSwitch(toSession, backgroundSession)
        }
        appState.forwardSwitchVtAccount(accountName, authenticated)
    }

    private fun launchLogoutDialog(account: Account) {
        // The listener saves the off-duty choice, then starts the logout with this fragment as the
        // sync listener, so its sync callbacks below complete the flow.
        LogoutDialog.newInstance(account).apply {
            setLogoutDialogListener { _, accountToLogout, shouldCreateOffDutyOnLogout, deletePersonalConveyance ->
                this@ManageCoDriversDialog.shouldCreateOffDutyOnLogout = shouldCreateOffDutyOnLogout
                this@ManageCoDriversDialog.appState.beginLogout(accountToLogout, this@ManageCoDriversDialog.parentFragmentManager, this@ManageCoDriversDialog, shouldCreateOffDutyOnLogout, deletePersonalConveyance)
            }
        }.show(parentFragmentManager, "LOGOUT_DIALOG_TAG")
    }

    /**
     * A cancelled sync leaves the dialog open and forwards no accounts.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) {
        // Nada
    }

    /**
     * Completed and dismissed syncs are handled the same way: each account goes through
     * finishLogout.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        accounts.forEach { finishLogout(it) }
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        accounts.forEach { finishLogout(it) }
    }

    /**
     * Closes the dialog when appState cannot match the account.
     */
    override fun onAccountNotFound(accountName: String) {
        dismiss()
    }

    /**
     * Acts only while a fragment tagged syncDialogLogout exists in the parent manager; otherwise
     * the account is not forwarded. With several accounts, dismiss runs once for each, before
     * forwarding that account.
     */
    private fun finishLogout(account: Account) {
        if (parentFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
            dismiss()
            appState.forwardAccountsToLogout(account)
        }
    }


    companion object {
        /**
         * Takes no arguments; all shown content is read from appState and userSession when
         * onCreateDialog runs.
         */
        fun newInstance(): ManageCoDriversDialog {
            return ManageCoDriversDialog()
        }
    }
}
