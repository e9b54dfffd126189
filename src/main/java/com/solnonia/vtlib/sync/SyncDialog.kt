/*
 * Runs a sync of one or more accounts through SyncHelper inside a progress dialog the user cannot
 * cancel, then reports how it ended. onCreate reads the arguments written by newInstance, starts
 * one request per account through syncAccounts and registers this fragment as a SyncListener. The
 * callbacks match request ids against syncRequestIdToAccountMap and drive the per-object and
 * per-account progress bars. Once that map is empty, any failed account leads to
 * handleSyncFailure, which offers a no-network dialog or a retry confirmation, and retrySync
 * restarts only the failed accounts. Every final outcome goes through the private
 * onSyncComplete(Int), which unregisters, notifies and dismisses.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogSyncBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.NetworkUtils
import java.io.IOException

//------------------------------------------------------------------------------------------------

/**
 * Displays a modal "Syncing..." progress indicator to the user.
 *
 * @param account The account to sync
 * @param syncRequestType The type of sync request to use
 * @param isDismissible True to show the done button
 * @param cancelOnError True to cancel sync completely if errors occurred, otherwise move to next object
 * @param allowSkipOnNetworkError True to show no network dialog, otherwise show sync failed retry dialog
 */
class SyncDialog : VtDialogFragment(), NoNetworkDialog.NoNetworkDialogListener, SyncListener {

    private var _binding: DialogSyncBinding? = null
    /**
     * Throws IllegalStateException when read before onCreateDialog has inflated the layout.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Holds one entry per request that is still running, keyed by the id that syncHelper.sync
     * returned. Callbacks whose id is missing come from other syncs or from requests already
     * handled, and they are ignored. The map's size is the number of outstanding requests.
     */
    private val syncRequestIdToAccountMap = LongSparseArray<Account>()
    /**
     * Loaded from the arguments only while it is empty, so a retained instance keeps its list.
     * retrySync narrows it to the accounts that failed.
     */
    private var accountsToSync: ArrayList<Account> = arrayListOf()
    /**
     * Collects accounts whose request ended in error, timeout or cancellation. Its first entry is
     * handed to handleSyncFailure, and retrySync clears it.
     */
    private val syncFailedList = arrayListOf<Account>()

    /**
     * Kept in fields rather than only in the views so that setupObjectProgressBar can restore the
     * object bar when the dialog is rebuilt.
     */
    private var syncCountTotal = 0
    private var syncCountComplete = 0
    /**
     * Object type that counts as the end of the sync, also passed to each request as its count
     * server type. When null, the dialog waits for every request to finish.
     */
    private var stopSyncAfterComplete: ServerObjectType? = null
    /**
     * Sticky once set by I/O exceptions, a timeout or a missing network. It picks the no-network
     * dialog over the retry confirmation, and onStart uses it to show that dialog.
     */
    private var hasIoErrors = false
    private var cancelOnError = false
    /**
     * -1 means no code has been recorded yet. onSyncComplete keeps only the first non-null code
     * until retrySync resets it. The value is passed to NoNetworkDialog.
     */
    private var lastErrorCode = -1
    private var allowSkipOnNetworkError = false

    private lateinit var progressBarObject: ProgressBar
    private lateinit var tvObject: TextView
    private lateinit var tvObjectProgress: TextView

    private lateinit var progressBarAccount: ProgressBar
    private lateinit var tvAccount: TextView
    private lateinit var tvAccountProgress: TextView

    private lateinit var networkUtils: NetworkUtils
    private lateinit var syncHelper: SyncHelper

    /**
     * When set, it takes precedence over the target fragment and the activity when the result is
     * reported.
     */
    private var syncDialogListener: SyncDialogListener? = null

    //--------------------------------------------------------------------------------------------

    /**
     * Callback interface for activities that want to receive sync complete result.
     */
    interface SyncDialogListener {
        /**
         * In every callback, accounts is the list originally placed in the arguments, even after a
         * retry has narrowed accountsToSync.
         */
        fun onSyncDismissed(accounts: ArrayList<Account>)

        fun onSyncComplete(accounts: ArrayList<Account>)

        fun onSyncCancelled(accounts: ArrayList<Account>)
    }

    //--------------------------------------------------------------------------------------------

    fun setSyncDialogListener(syncDialogListener: SyncDialogListener) {
        this.syncDialogListener = syncDialogListener
    }

    //--------------------------------------------------------------------------------------------

    /**
     * from SyncListener
     *
     * When a sync request starts
     *
     * @param syncRequestId
     * @param syncObjectType
     * @param syncCountTotal
     */
    override fun onSyncStarted(syncRequestId: Long, syncObjectType: ServerObjectType, syncCountTotal: Int) {
        if (syncRequestIdToAccountMap[syncRequestId] == null) {
            return
        }

        // Only the total is updated here, so the object bar shows the previous completed count
        // against the new total.
        this.syncCountTotal = syncCountTotal

        this.updateObjectProgress(resources.getString(R.string.starting))
    }

    //--------------------------------------------------------------------------------------------

    /**
     * from SyncListener
     *
     * When the sync request complete
     *
     * @param syncRequestId
     * @param syncObjectType
     * @param syncResult
     */
    override fun onSyncComplete(syncRequestId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, lastErrorCode: Int?) {
        // The account is looked up before removal so it can still be recorded as failed. It is
        // null for ids this dialog did not start, and the empty-map check below still runs in that
        // case.
        val account = syncRequestIdToAccountMap[syncRequestId]
        syncRequestIdToAccountMap.remove(syncRequestId)
        // Runs after the removal so the finished request counts as done. For example, with 3
        // accounts and 2 still running, the bar shows progress 1 of 3.
        updateAccountProgress()

        // Track completed request, and failuers
        if (syncResult.hasError()) {
            // Only I/O exceptions set the flag. Other errors leave it false, so handleSyncFailure
            // offers the plain retry confirmation instead.
            this.hasIoErrors = this.hasIoErrors || syncResult.stats.numIoExceptions > 0

            if (account != null) {
                syncFailedList.add(account)
            }
        }

        if (this.lastErrorCode == -1 && lastErrorCode != null) {
            this.lastErrorCode = lastErrorCode
        }

        // The dialog acts only when the last outstanding request ends. For example, with accounts
        // A and B where A failed, B finishing empties the map and A goes to handleSyncFailure.
        if (syncRequestIdToAccountMap.size() == 0) {
            if (syncFailedList.size > 0) {
                handleSyncFailure(syncFailedList.first())
            } else {
                onSyncComplete(0)
            }
        }
    }

    //--------------------------------------------------------------------------------------------

    /**
     * from SyncListener
     *
     * When a progress update for a sync request.
     *
     * @param syncRequestId
     * @param currentSyncObject
     * @param syncCountTotal
     * @param syncCountComplete
     * @param syncResult
     * @param progressType
     */
    override fun onSyncProgress(
        syncRequestId: Long,
        currentSyncObject: ServerObjectType,
        syncCountTotal: Int, syncCountComplete: Int,
        syncResult: SyncResult,
        progressType: String)
    {
        if (syncRequestIdToAccountMap[syncRequestId] != null) {
            this.syncCountComplete = syncCountComplete
            this.syncCountTotal = syncCountTotal

            // The message uses servName from the callback. Only "STARTING" updates the texts, and
            // other progress types just refresh the stored counts.
            val msg = "Syncing ${currentSyncObject.servName}..."

            when (progressType) {
                "STARTING" -> updateObjectProgress(msg)
            }
        }

        // For requests in the map, reaching stopSyncAfterComplete ends the dialog as completed
        // without waiting for the remaining objects.
        if ("FINISHING" == progressType && syncRequestIdToAccountMap[syncRequestId] != null) {
            // currentSyncObject is never null, so a null stopSyncAfterComplete never matches here.
            // Without a stop type, completion comes only through onSyncComplete callbacks.
            if (currentSyncObject == stopSyncAfterComplete) {
                onSyncComplete(0)
                return
            }
        }
    }

    //--------------------------------------------------------------------------------------------

    /**
     * from SyncListener
     *
     * When a sync request is cancelled.
     *
     * @param syncRequestId
     * @param syncObjectType
     */
    override fun onSyncCancelled(syncRequestId: Long, syncObjectType: ServerObjectType) {
        val account = syncRequestIdToAccountMap[syncRequestId] ?: return
        // The entry is removed first, so the size check below counts only the other requests.
        syncRequestIdToAccountMap.remove(syncRequestId)

        when {
            // A cancellation while the network is down counts as an I/O failure and goes to the
            // retry flow; while other requests still run the account is marked failed, otherwise
            // the dialog closes as cancelled.
            !networkUtils.isNetworkAvailable ->
                {
                    syncFailedList.add(account)
                    hasIoErrors = true
                    lastErrorCode = ErrorCode.IoError.value
                    handleSyncFailure(account)
                }

            // The account is marked failed without any prompt. The failure surfaces later only if
            // the last request ends through onSyncComplete or a timeout. A final cancellation
            // falls to the else branch and closes the dialog as cancelled.
            syncRequestIdToAccountMap.size() > 0 -> syncFailedList.add(account)

            else -> onSyncComplete(2)
        }
    }

    //--------------------------------------------------------------------------------------------

    /**
     * If a sync request times out, forward to IoError handler
     */
    override fun onSyncTimeout(syncRequestId: Long, syncObjectType: ServerObjectType) {
        // A timeout calls handleSyncFailure at once, even while other requests are still in the
        // map.
        val account = syncRequestIdToAccountMap[syncRequestId] ?: return
        syncRequestIdToAccountMap.remove(syncRequestId)

        syncFailedList.add(account)
        // Unlike onSyncComplete, this overwrites any error code that was already recorded.
        lastErrorCode = -2
        hasIoErrors = true
        handleSyncFailure(account)
    }

    //--------------------------------------------------------------------------------------------

    /**
     * Attempt to retry a failed sync. If a network error occured if will show a no
     * network error.
     */
    private fun handleSyncFailure(account: Account) {
        // When the fragment is not resumed, no dialog can be shown, so the sync ends as cancelled.
        if (!isResumed) {
            onSyncComplete(2)
            return
        }

        if (this.hasIoErrors) {
            // alert the user that they are not connected to the internet
            showErrorConnectivityDialog(false, account)
        } else {
            // Ask user if want to retry or cancel
            val retryDialog = ConfirmationDialog.newInstance(
                appContext.getString(R.string.error_syncing_failed_title), appContext.getString(R.string.error_syncing_failed_message),
                appContext.getString(R.string.yes), appContext.getString(R.string.no)
            )
            // Not cancelable, so the user must answer yes (retry) or no (close as cancelled).
            retryDialog.isCancelable = false
            retryDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    retrySync()
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    onSyncComplete(2)
                }
            })
            // onDestroy uses this tag to find and dismiss the retry dialog.
            retryDialog.show(parentFragmentManager, "TAG_SYNC_RETRY_DIALOG")
        }
    }

    //------------------------------------------------------------------------------------------------

    private fun retrySync() {
        // Must run before the clear below. For example, accounts [A, B, C] with failed [B] become
        // [B]. Clearing first would empty the account list.
        accountsToSync.retainAll(syncFailedList)
        syncFailedList.clear()
        this@SyncDialog.hasIoErrors = false
        this@SyncDialog.lastErrorCode = -1

        // syncAccounts clears the map and starts new requests, and the account bar is then reset
        // to the new count. For example, with one retried account still running, progress shows 0
        // of 1.
        syncAccounts()

        progressBarAccount.progress = 0
        progressBarAccount.max = accountsToSync.size

        updateAccountProgress()
    }

    //--------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps the request map and account lists across configuration
        // changes, so running requests stay matched to their accounts.
        retainInstance = true

        val arguments = arguments ?: throw IllegalArgumentException("Arguments are required.")

        if (accountsToSync.isEmpty()) {
            accountsToSync = arguments.getParcelableArrayList("accounts")
                ?: throw IOException("com.solnonia.vtlib.sync.SyncDialog, accounts list is null")
            this.stopSyncAfterComplete =
                arguments.getSerializable("dismissDialogSyncRequestType") as ServerObjectType?

            this.cancelOnError = arguments.getBoolean("cancelOnError", false)
            this.allowSkipOnNetworkError = arguments.getBoolean("allowSkipOnNetworkError", false)

            // When offline, no request starts. Every account is marked failed, and onStart shows
            // the no-network dialog.
            if (networkUtils.isNetworkAvailable) {
                // Start sync for all accounts
                syncAccounts()
            } else {
                hasIoErrors = true
                this.lastErrorCode = ErrorCode.IoError.value
                syncFailedList.addAll(this.accountsToSync)
            }
        }

        // The listener is removed again in onSyncComplete and in onDestroy.
        syncHelper.addSyncListener(this)
    }

    //--------------------------------------------------------------------------------------------

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent.devicePrefs

        // onAttach runs before onCreate, so these fields are set before onCreate checks the
        // network and starts syncing.
        networkUtils = appComponent.networkUtils
        syncHelper = appComponent.syncHelper
        appComponent.accountGeneral
    }

    //--------------------------------------------------------------------------------------------

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both setup methods read from the binding, so inflation must come first.
        _binding = DialogSyncBinding.inflate(dialogActivityLayoutInflater)

        setupAccountProgressBar()
        setupObjectProgressBar()

        binding.syncDialogTitle.text = appContext.resources.getString(R.string.sync_dialog_title)

        arguments?.let {
            // The button appears only when isDismissible is set. A click reports result 1
            // (dismissed).
            if (it.getBoolean("isDismissible")) {
                binding.syncCancleBtn.apply {
                    visibility = View.VISIBLE
                    setOnClickListener { onSyncComplete(1) }
                }
            }
        }

        val dialog =
            AlertDialog.Builder(requireContext()).setView(binding.root).setCancelable(false)
                .create()
        // Together with setCancelable(false), back presses and outside touches cannot close the
        // dialog. Only the result paths through onSyncComplete do.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    //------------------------------------------------------------------------------------------------

    override fun onStart() {
        super.onStart()

        if (this.hasIoErrors) {
            // Because forceShow is false, the tag check in showErrorConnectivityDialog prevents a
            // second no-network dialog when onStart runs again. first() throws if accountsToSync
            // is empty.
            showErrorConnectivityDialog(false, accountsToSync.first())
        }
    }

    //--------------------------------------------------------------------------------------------

    override fun onDestroy() {
        super.onDestroy()

        // Dismiss the retry dialog only if it is still shown and the activity isn't finishing.
        val confirmationDialog = parentFragmentManager.findFragmentByTag("TAG_SYNC_RETRY_DIALOG") as ConfirmationDialog?
        if (confirmationDialog != null && activity != null && !activity!!.isFinishing) {
            confirmationDialog.dismissAllowingStateLoss()
        }

        // Stops callbacks from reaching a destroyed fragment.
        syncHelper.removeSyncListener(this)
    }

    //------------------------------------------------------------------------------------------------

    private fun syncAccounts() {
        // Cleared so that after a retry the map holds only the new requests.
        syncRequestIdToAccountMap.clear()

        for (account in accountsToSync) {
            // Falls back to INCREMENTAL_SYNC when the arguments hold no request type.
            val syncRequestType = (arguments?.getSerializable("syncRequestType") ?: SyncRequestType.INCREMENTAL_SYNC) as SyncRequestType

            val syncRequestBld = SyncRequest.Builder()
                .setSyncRequestType(syncRequestType)
                .setSyncPriority(SyncHelper.SyncPriority.SYNC_EXPEDITED)
                .setSyncCountServerType(stopSyncAfterComplete)

            val syncRequest = syncRequestBld
                .setAccount(account)
                .setCancelOnError(cancelOnError)
                .build()

            val syncStartResult = syncHelper.sync(syncRequest)
            // LongSparseArray.put replaces any earlier account stored under the same id.
            syncRequestIdToAccountMap.put(syncStartResult.requestId, account)
        }
    }

    //--------------------------------------------------------------------------------------------

    private fun setupObjectProgressBar() {
        progressBarObject = binding.progressObject
        tvObject = binding.tvObject
        tvObjectProgress = binding.tvObjectProgress

        tvObject.text = appContext.resources.getString(R.string.initializing)

        // The bar is restored only when a total is known. Otherwise it keeps its layout defaults
        // until the first callback.
        if (syncCountTotal > 0) {
            progressBarObject.max = syncCountTotal
            progressBarObject.progress = syncCountComplete
        }
    }

    //--------------------------------------------------------------------------------------------

    private fun updateObjectProgress(status: String) {
        progressBarObject.progress = syncCountComplete
        progressBarObject.max = syncCountTotal

        // items_finish_out_of is filled with the completed and total counts, for example 3 and 10.
        val message = String.format(appContext.getString(R.string.items_finish_out_of), syncCountComplete, syncCountTotal)
        tvObjectProgress.text = message
        tvObject.text = status
    }

    //--------------------------------------------------------------------------------------------

    private fun setupAccountProgressBar() {
        progressBarAccount = binding.progressAccount
        tvAccount = binding.tvAccount
        tvAccountProgress = binding.tvAccountProgress

        // The account row is shown only for two or more accounts. updateAccountProgress still
        // writes to its views when the row is hidden.
        if (accountsToSync.size > 1) {
            binding.containerAccountProgress.visibility = View.VISIBLE

            progressBarAccount.max = accountsToSync.size
            updateAccountProgress()
        }
    }

    //--------------------------------------------------------------------------------------------

    private fun updateAccountProgress() {
        // For example, with 4 accounts and 1 still running, progress is 3 and remaining is 1.
        val progress = accountsToSync.size - syncRequestIdToAccountMap.size()
        val remaining = syncRequestIdToAccountMap.size()

        if (remaining > 0) {
            // LongSparseArray keeps its keys sorted, so this names the account of the running
            // request with the smallest id.
            val accountName = syncRequestIdToAccountMap.valueAt(0).name
            val msg = String.format(appContext.getString(R.string.syncing_account), accountName)
            tvAccount.text = msg
        }

        val message = String.format(appContext.getString(R.string.items_finish_out_of), progress, accountsToSync.size)
        tvAccountProgress.text = message

        progressBarAccount.progress = progress
    }

    //--------------------------------------------------------------------------------------------

    /**
     * Reports the result (0 completed, 1 dismissed, 2 cancelled) to the listener, the target
     * fragment or the activity, then dismisses the dialog.
     */
    private fun onSyncComplete(resultCode: Int) {
        // Removed first so no further sync callbacks arrive while the result is delivered and the
        // dialog is dismissed.
        syncHelper.removeSyncListener(this)

        val arguments = arguments
        // Uses the original argument list, or an empty list when it is absent, rather than the
        // narrowed accountsToSync.
        val accounts = arguments?.getParcelableArrayList<Account>("accounts") ?: ArrayList()

        val targetFragment = targetFragment

        val listener = syncDialogListener
        if (listener != null) {
            when(resultCode) {
                0 -> listener.onSyncComplete(accounts)
                1 -> listener.onSyncDismissed(accounts)
                2 -> listener.onSyncCancelled(accounts)
            }
        } else if (targetFragment != null) {
            // The target fragment receives the raw result code with an empty Intent.
            targetFragment.onActivityResult(targetRequestCode, resultCode, Intent())
        } else if (activity is SyncDialogListener) {
            when(resultCode) {
                0 -> (activity as SyncDialogListener).onSyncComplete(accounts)
                1 -> (activity as SyncDialogListener).onSyncDismissed(accounts)
                2 -> (activity as SyncDialogListener).onSyncCancelled(accounts)
            }
        }

        // Under ExportedActivity the dialog is left in place, though the result has already been
        // delivered above.
        if (activity !is ExportedActivity) {
            dismissAllowingStateLoss()
        }
    }

    //--------------------------------------------------------------------------------------------

    private fun showErrorConnectivityDialog(forceShow: Boolean, account: Account) {
        // The tag check prevents duplicate dialogs. onRetryClick passes forceShow when the network
        // is still down, so a fresh dialog is shown anyway.
        if (parentFragmentManager.findFragmentByTag("tag_no_network_dialog") == null || forceShow) {
            NoNetworkDialog.newInstance(
                resources, account.name, lastErrorCode, allowSkipOnNetworkError,
                networkUtils.isNetworkAvailable, true
            )
                .also {
                    // This fragment, which implements NoNetworkDialogListener, becomes its target
                    // with request code -1.
                    it.setTargetFragment(this, -1)
                    it.show(parentFragmentManager, "tag_no_network_dialog")
                }
        }
    }

    //--------------------------------------------------------------------------------------------

    override fun onDestroyView() {
        val dialog = dialog

        if (retainInstance && dialog != null) {
            // Clearing the dismiss message stops the dialog's teardown during a configuration
            // change from dismissing this retained fragment.
            dialog.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    //--------------------------------------------------------------------------------------------

    /**
     * NoNetworkDialogListener methods.
     */

    override fun onRetryClick(dialog: DialogFragment) {
        // The network is checked again, and a retry starts only when it is back.
        if (networkUtils.isNetworkAvailable) {
            retrySync()
        } else {
            showErrorConnectivityDialog(true, accountsToSync.first())
        }
    }

    override fun onAcknowledgeNoNetworkClick(dialog: DialogFragment) {
        onSyncComplete(2)
    }

    override fun onContinueWithoutNetworkClick(dialog: DialogFragment, description: String?) {
        // The sync is reported as completed (0) even though it did not finish. The description is
        // not used.
        onSyncComplete(0)
    }

    override fun onCancelClick(dialog: DialogFragment) {
        onSyncComplete(2)
    }

    //--------------------------------------------------------------------------------------------

    companion object {
        /**
         * Convenience overload that wraps the single account in a list.
         */
        fun newInstance(
            account: Account,
            syncRequestType: SyncRequestType,
            stopSyncAfterComplete: ServerObjectType?,
            isDismissible: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean): SyncDialog
        {
            return newInstance(
                arrayListOf(account),
                syncRequestType,
                stopSyncAfterComplete,
                isDismissible,
                cancelOnError,
                allowSkipOnNetworkError
            )
        }

        fun newInstance(accounts: ArrayList<Account>,
            syncRequestType: SyncRequestType,
            stopSyncAfterComplete: ServerObjectType?,
            isDismissible: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean): SyncDialog
        {
            val fragment = SyncDialog()

            val args = Bundle()
            args.putSerializable("syncRequestType", syncRequestType)
            // Stored under this key and read back in onCreate as stopSyncAfterComplete.
            args.putSerializable("dismissDialogSyncRequestType", stopSyncAfterComplete)
            args.putBoolean("allowSkipOnNetworkError", allowSkipOnNetworkError)
            args.putBoolean("isDismissible", isDismissible)
            args.putBoolean("cancelOnError", cancelOnError)
            args.putParcelableArrayList("accounts", accounts)
            fragment.arguments = args

            // Blocks cancellation by back press, so the dialog ends only through its result paths.
            fragment.isCancelable = false

            return fragment
        }
    }

    //--------------------------------------------------------------------------------------------
}
