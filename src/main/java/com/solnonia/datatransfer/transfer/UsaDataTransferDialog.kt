/*
 * Lets a driver send their hours-of-service records for the current cycle by email, USB drive or a
 * web service, from a dialog that lists the selected vehicles. onCreate fixes the time window
 * (beginTime to instant) and the ELD identifiers once. Each transfer button opens a comment dialog
 * with its own request code, and onActivityResult sends the returned comment to the matching
 * submit method. The email and web-service paths, and the USB path directly, run buildFmcsaData
 * off the main thread, which gathers filtered histories, unidentified-driver events and the
 * involved users. Results are reported to the optional listener and as local broadcasts, and a
 * registration failure may record a transfer malfunction.
 */
package com.solnonia.datatransfer.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.datatransfer.output.FmcsaDataModel
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.FmcsaResponseModel.FmcsaValidationStatus
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import dagger.android.support.AndroidSupportInjection
import java.io.File
import java.io.FileOutputStream
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UsaDataTransferDialog : VtDialogFragment(), VtOnClickListener {

    @Inject
    internal lateinit var accountGeneral: AccountGeneral
    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences
    @Inject
    internal lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
    @Inject
    internal lateinit var driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>
    @Inject
    internal lateinit var fmcsaApiRequest: FmcsaApiRequest
    @Inject
    internal lateinit var networkUtils: NetworkUtils
    @Inject
    internal lateinit var userDbHelper: UserDbHelper
    @Inject
    internal lateinit var userUtils: UserUtils

    /**
     * Captured once in onCreate and used as the end of every query window, as the time of the
     * appended duty status, and as the export time.
     */
    private lateinit var instant: RDateTime
    private lateinit var daily: IDriverDaily
    /**
     * Taken from the last ELD identifier in the HOS list for the selected device, and used in the
     * authentication value and the FMCSA model.
     */
    internal lateinit var eldIdentifier: String
    internal lateinit var eldRegistrationId: String
    internal lateinit var selectedVbusDevice: VbusDevice
    private lateinit var cycleDays: RDays
    /**
     * Start of the cycle window, from onCreate. All history queries and the event clamping in
     * includeAllDaysInCycle use the range beginTime..instant.
     */
    private lateinit var beginTime: RDateTime
    /**
     * An empty set means no vehicle filter in buildFmcsaData and a blank VIN. It must be set
     * before onCreateDialog builds the vehicle text.
     */
    private var selectedVehicleList: Set<IAsset> = emptySet()
    /**
     * Reassigned each time an email or web-service transfer starts, so it always refers to the
     * most recent progress dialog.
     */
    private lateinit var progressDialog: ProgressDialogFragment

    private var listener: SelectVehicleToTransferDialog.DataTransferResultListener? = null

    /**
     * Should be called before the dialog is shown, because onCreateDialog reads the set only once
     * when it builds the label.
     */
    fun setSelectedVehicleList(selectedVehicleList: Set<IAsset>) {
        this.selectedVehicleList = selectedVehicleList
    }

    fun setListener(dataTransferResultListener: SelectVehicleToTransferDialog.DataTransferResultListener) {
        listener = dataTransferResultListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that the injected fields exist for any code that
        // runs during creation.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)

        instant = RDateTime.now()
        daily = userSession.driverDailyCache.getDaily(instant)
        cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
        // The window goes back cycleDays whole days from the start of today. For example, an 8-day
        // cycle at 14:00 on day D gives beginTime of midnight on D-8.
        beginTime = instant.withTimeAtStartOfDay().minusDays(cycleDays.days)

        // With no selected vehicle or device, VbusDevice.NONE is used. Both ELD values below are
        // then derived for that placeholder device.
        selectedVbusDevice = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
        eldIdentifier = rHosAlg.hosList.getLastELDIdentifier(
            acctPropUtils,
            selectedVbusDevice,
            devicePrefs.appTypeIntegration
        )

        eldRegistrationId = acctPropUtils.getEldRegistrationId(selectedVbusDevice, eldIdentifier)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = View.inflate(requireActivity(), R.layout.dialog_transfer_data, null)

        val onCreateDialogTransform: (IAsset) -> CharSequence =
            UsaDataTransferDialogOnCreateDialogClosure
        // Joins each selected asset, as rendered by the closure, with ", " into the localized
        // label. An empty set formats as an empty name list.
        rootView.findViewById<TextView>(R.id.selectedVehiclesTv).text = String.format(
            Locale.getDefault(),
            appContext.getString(R.string.transfer_eld_output_file_selected_vehicle),
            selectedVehicleList.joinToString(", ",
                transform = onCreateDialogTransform)
        )

        with(rootView) {
            // Each option row routes to onVtButtonClick. The click handler tells them apart only
            // by view id.
            findViewById<View>(R.id.emailLL).setOnClickListener(this@UsaDataTransferDialog)
            findViewById<View>(R.id.webServiceLL).setOnClickListener(this@UsaDataTransferDialog)
            findViewById<View>(R.id.usbLL).setOnClickListener(this@UsaDataTransferDialog)
            findViewById<Button>(R.id.transferDataCancelBtn).setOnClickListener(this@UsaDataTransferDialog)
        }

        return AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))
            .setView(rootView)
            .create()
    }

    override fun onVtButtonClick(v: View) {
        when (v.id) {
            // The request codes 1 (email), 4 (web service) and 2 (USB) are the same ones
            // onActivityResult switches on. Changing one here means changing it there as well.
            R.id.emailLL -> requestFileOutputComment(1)
            R.id.webServiceLL -> requestFileOutputComment(4)
            R.id.usbLL -> requestFileOutputComment(2)
            R.id.transferDataCancelBtn -> {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Request codes 1, 2 and 4 match those passed to requestFileOutputComment for email, USB and
     * web service. A cancelled comment dialog does nothing; an unknown code is forwarded and closes
     * this dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A missing comment extra, or a null Intent, becomes an empty comment rather than null.
        val outputFileComment = data?.getStringExtra("EXTRA_OUTPUT_FILE_COMMENT") ?: ""
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    submitToEmail(outputFileComment)
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    submitToUsb(outputFileComment)
                }
            }
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    submitToFmcsaWebService(outputFileComment)
                }
            }
            else -> {
                // This branch also receives code 3, the result from UsbDataTransferActivity, so
                // finishing a USB transfer closes this dialog.
                super.onActivityResult(requestCode, resultCode, data)
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Finds the comment dialog by the same tag that requestFileOutputComment uses when it
        // shows it.
        val outputFileDialog = parentFragmentManager
            .findFragmentByTag("COMMENT_DIALOG_TAG") as CommentOutputFileDialog?

        if (outputFileDialog != null && activity != null && !requireActivity().isFinishing) {
            outputFileDialog.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // newInstance always sets retainInstance. Clearing the dismiss message stops the retained
        // Dialog from sending its dismiss callback when only the view is destroyed, for example on
        // rotation.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    /**
     * Throws a RuntimeException if the current user is not found locally, or if no ELD
     * authentication value can be built. The caller's coroutine receives these exceptions.
     */
    internal suspend fun buildFmcsaData(comment: String?): FmcsaDataModel {
        val user = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException("$TAG buildFmcsaData")
        val driverHistoryList = userSession.rHosAlg.hosList.getFilteredHistoryForFmcsa(beginTime, instant).toMutableList()

        val histories =
            (if (selectedVehicleList.isNotEmpty()) {
                // Keeps events whose asset id matches a selected asset's id, and events with asset
                // id 0 whenever at least one vehicle is selected. Events with a null asset id are
                // dropped.
                driverHistoryList.filter { it.vehicleAssetId.let { vid -> selectedVehicleList.any { assetModel -> (vid != null && assetModel.id == vid) || vid == 0L } } }
                    .toMutableList()
            } else {
                driverHistoryList
            }).includeAllDaysInCycle().toMutableList()

        val vin: String = selectedVehicleList.firstOrNull()?.vin ?: ""

        val accountId: Long = accountGeneral.getAccountIdFromAccount(userSession.androidAccount)
        val token: String = accountGeneral.getAccountToken(userSession.androidAccount)
        val elAuthValue: String = DataTransferUtils.getEldAuthenticationValue(
            appContext, eldRegistrationId, eldIdentifier,
            vin, userPrefs.cdlNumber, accountId, token
        ) ?: throw RuntimeException("Cannot build FMCSA Data Model")

        // Listed trailers come before unlisted ones, and only the first three names are kept. For
        // example, 2 listed and 2 unlisted trailers give both listed names and the first unlisted
        // name.
        val cotrailerList = (daily.trailersAttached.map { it.name } + daily.unlistedTrailersAttached.map { it.name })
            .take(3)

        return FmcsaDataModel(
            daily.carrier,
            daily.carrierDotNumber,
            daily.coDriverHistory.firstOrNull()?.serverId,
            instant,
            user.firstName,
            histories,
            user.lastName,
            userPrefs.cdlIssuingState.stateCode,
            userPrefs.cdlNumber,
            userSession.username,
            user.suffix,
            elAuthValue,
            eldIdentifier,
            eldRegistrationId,
            selectedVehicleList,
            userPrefs.isExemptDriver,
            comment,
            cycleDays.days.toString(),
            null,
            daily.shippingDocsManifest,
            userPrefs.startTimeOfDay,
            userPrefs.homeTerminalTimeZone,
            cotrailerList,
            getUnidentifiedDriverHistoryList(selectedVehicleList),
            getUsers(histories, user.serverId)
        )
    }

    // Repeats the last duty status at the current time and moves events before the cycle start onto it
    private fun MutableList<IDriverHistory>.includeAllDaysInCycle(): List<IDriverHistory> {
        // An empty list skips the duplication and is returned empty.
        if (isNotEmpty()) {
            val lastElem = last()
            // A null sequence id counts as 0, so the appended copy gets 1. Otherwise the copy gets
            // one more than the last element's id, for example 41 gives 42.
            val lastInsertedRSeqId = lastElem.eventSequenceIdentifier ?: 0L
            // The list must hold at least one duty-status event whenever it is non-empty, because
            // last with a predicate throws NoSuchElementException otherwise.
            val historyToDuplicate = this.last { it.eventType.isDutyStatus() }

            val histToAdd = DriverHistory.Builder(historyToDuplicate)
                .eventTime(instant)
                .eventSequenceIdentifier(lastInsertedRSeqId + 1)
                .build()
            // The copy is timed at instant, which is never before beginTime, so the mapping below
            // leaves it unchanged.
            this.add(histToAdd)
        }
        return map {
            // Events from before the cycle start are moved to beginTime rather than dropped, so
            // the state in effect at the window start is kept.
            if (it.eventTime < beginTime) {
                val builder = DriverHistory.Builder(it).eventTime(beginTime)
                // Only events placed at the 1970 start marker also get the session username
                // stamped on their copy.
                if (it.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                    builder.username(userSession.username)
                }
                builder.build()
            } else {
                it
            }
        }
    }

    private fun getUnidentifiedDriverHistoryList(assetModelList: Set<IAsset>): List<IDriverHistory> {
        var unidentifiedDrivingHistories = emptyList<IDriverHistory>()
        val session = appState.unidentifiedDriverSession
        // With no unidentified-driver session, the result is an empty list. Otherwise it holds
        // that session user's events for the selected assets within the cycle window.
        if (session != null) {
            val userId = session.userPrefs.userServerId
            val assetIdList = assetModelList.map { it.id }
            val histories = driverHistoryDbHelper.getHistoriesByAssetIdsAndRange(assetIdList, userId, beginTime, instant)
            if (histories.isNotEmpty()) {
                unidentifiedDrivingHistories = histories
            }
        }
        return unidentifiedDrivingHistories
    }

    private suspend fun getDriversWhoDroveVehicle(userId: Long, driverDaily: IDriverDaily): List<DriverWhoHaveDrivenVehicle> {
        // The local user is needed only as a fallback entry when the server does not list the
        // current driver. A missing user throws before any request is made.
        val user = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException("$TAG buildFmcsaData")
        val drivers = arrayListOf<DriverWhoHaveDrivenVehicle>()

        val vehicleDrivers: List<DriverWhoHaveDrivenVehicle> =
            driverDaily.vehicle?.run { makeDriversWhoHaveDrivenVehicleRequest(serverId) } ?: emptyList()

        val driver: DriverWhoHaveDrivenVehicle? = vehicleDrivers.firstOrNull { model -> model.userId == userId }
        if (driver != null) {
            // The server entry for the current driver is changed in place. It gains driver
            // permission, and its time becomes the session's last active event time.
            driver.permissions.add(UserPermission.PERM_IS_DRIVER)
            driver.eventTime = userSession.rHosAlg.lastActiveEvent.eventTime
        }
        // The current driver is always first in the result, either as the server entry or as a new
        // entry built from local user data and stamped with the current time.
        drivers.add(driver
            ?: DataTransferUtils.createDriver(
                RDateTime.now(),
                user.firstName,
                user.serverId, user.lastName, user.email,
                user.alias
            ))
        // Other drivers are copied through createDriver with their server event times. A duplicate
        // userId other than the current one is kept as many times as it appears.
        drivers.addAll(
            vehicleDrivers.filter { model -> model.userId != userId }.map { model ->
                DataTransferUtils.createDriver(
                    model.eventTime,
                    model.firstName,
                    model.userId,
                    model.lastName,
                    model.email,
                    model.alias
                )
            }
        )
        return drivers
    }

    private suspend fun getUsers(driverHistoryList: List<IDriverHistory>, userId: Long): List<IUser> {
        val drivers = arrayListOf<DriverWhoHaveDrivenVehicle>()
        drivers.addAll(
            getDriversWhoDroveVehicle(userId, daily).sortedWith(UsaDataTransferDialogGetUsersInlinedSortedByDescendingClosure())
        )
        drivers.addAll(
            getSupportPersonnel(driverHistoryList).sortedWith(UsaDataTransferDialogGetUsersInlinedSortedByDescendingClosure2())
        )

        val session = appState.unidentifiedDriverSession
        if (session != null) {
            val unIdentifiedUserId = session.userPrefs.userServerId
            // An active unidentified-driver session whose user is missing from local storage fails
            // the whole build with NullPointerException.
            val unIdentifiedUser = userUtils.getUserByServerId(unIdentifiedUserId) ?: throw NullPointerException(
                "Unidentified driver cannot be null."
            )
            // Entries matching the closure for this user are removed. The user is then added once
            // at the end with an EPOCH event time.
            drivers.removeAll(UsaDataTransferDialogGetUsersClosure2x1(unIdentifiedUser))
            drivers.add(
                DataTransferUtils.createDriver(RDateTime.EPOCH,
                    unIdentifiedUser.firstName,
                    unIdentifiedUser.serverId,
                    unIdentifiedUser.lastName,
                    unIdentifiedUser.email,
                    unIdentifiedUser.alias
                ))
        }
        drivers.forEach {
            // Users with a local account get their permissions replaced by the account's
            // permissions. Users without an account keep the permissions they already have.
            accountGeneral.getAccountByUserServerId(it.serverId)?.let { account ->
                it.permissions.clear()
                it.addAllPermission(accountGeneral.getUserPermissions(account))
            }
        }

        return drivers.map {
            DataTransferUtils.mapDriverModelToUserModel(it)
        }
    }

    private fun getSupportPersonnel(driverHistoryList: List<IDriverHistory>): List<DriverWhoHaveDrivenVehicle> {
        val drivers = arrayListOf<DriverWhoHaveDrivenVehicle>()

        // Support personnel
        val editRequestList = driverHistoryList.filter { it.recordOrigin == RecordOrigin.EditRequest }
        val recentEditRequestDistinctList: MutableList<IDriverHistory> = mutableListOf()
        val seen: HashSet<String?> = HashSet()
        // Walking the list in reverse keeps the last event per requester name. For example,
        // requests by A, B, A keep the third entry for A and then B. Null names share one key.
        for (history in editRequestList.asReversed()) {
            if (seen.add(history.changeRequestedByName)) {
                recentEditRequestDistinctList.add(history)
            }
        }

        recentEditRequestDistinctList.forEach { editRequest ->
            val user = userUtils.getUserByServerId(editRequest.changeRequestedBy)

            drivers.add(
                DataTransferUtils.createUser(
                    editRequest.eventTime,
                    user?.fullName ?: editRequest.changeRequestedByName ?: "",
                    editRequest.changeRequestedBy,
                    user?.email ?: editRequest.changeRequestedByName ?: ""
                )
            )
        }
        return drivers
    }

    private suspend fun makeDriversWhoHaveDrivenVehicleRequest(vehicleId: Long): List<DriverWhoHaveDrivenVehicle> {
        // The provider yields the request object on each call instead of keeping one injected
        // instance.
        val request = driversWhoHaveDrivenVehicleApiRequest.get()
        val response = request.getDriversWhoHaveDrivenVehicle(
            userSession.androidAccount,
            beginTime,
            instant,
            vehicleId
        )
        // A missing response body is treated as no drivers rather than as an error.
        return response.body ?: emptyList()
    }
    private fun requestFileOutputComment(requestCode: Int) {
        val commentFragment = CommentOutputFileDialog.newInstance()
        // The request code set here comes back to this fragment's onActivityResult with the
        // entered comment.
        commentFragment.setTargetFragment(this, requestCode)
        // The tag must match the lookup in onDestroy.
        commentFragment.show(parentFragmentManager, "COMMENT_DIALOG_TAG")
    }

    private fun submitToEmail(comment: String) {
        // The initiated broadcast is sent even when the network check below fails. The failure
        // broadcast then follows it.
        dataTransferInitiated()

        if (!networkUtils.isNetworkAvailable()) {
            val message: String = appContext.getString(R.string.error_connectivity)
            MessageDialog.newInstance(
                appContext.getString(R.string.error_connectivity_title),
                message,
                null,
                null
            ).show(parentFragmentManager, null)
            dataTransferFailure(message)
            return
        }
        applicationScope.launch(dispatcherProvider.main) {
            progressDialog = ProgressDialogFragment.newInstance(
                null,
                appContext.getString(R.string.data_transfer_progress_message)
            )
            progressDialog.showDialog(parentFragmentManager)

            // Builds and sends the email on the IO dispatcher through the closure. The progress
            // dialog stays up until that returns.
            val transferSuccess: Boolean = withContext(
                dispatcherProvider.io,
                UsaDataTransferDialogSubmitToEmailEmailSentClosure1x1(this@UsaDataTransferDialog, comment)
            )
            progressDialog.dismissAllowingStateLoss()

            if (transferSuccess) {
                dataTransferSuccess()
                dismiss()
            } else {
                // An email failure is reported with the registration flag set, so it can create a
                // transfer malfunction when none is recorded yet.
                dataTransferFailure(null, true)
            }
        }
    }

    // Writes the CSV output to the cache directory and hands it to UsbDataTransferActivity, which
    // moves it to the drive; its result comes back under request code 3 and closes this dialog.
    private fun submitToUsb(comment: String) {
        // Unlike email and web service, this path sends no initiated broadcast, does no network
        // check, and shows no progress dialog.
        applicationScope.launch(dispatcherProvider.main) {
            val outputLocation = withContext(dispatcherProvider.io) {
                val csvOutputGenerator = CsvOutputGenerator(buildFmcsaData(comment), devicePrefs, appComponent.equipmentUtil)
                // The file is named from the generator and placed in the app cache directory, and
                // that File is passed on to the activity.
                File(appContext.cacheDir, "${csvOutputGenerator.getFileName()}.csv").also {
                    csvOutputGenerator.writeToOutputStream(FileOutputStream(it))
                }
            }
            startActivityForResult(
                Intent(appContext, UsbDataTransferActivity::class.java)
                    .putExtra(UsbDataTransferActivity.GENERATED_FILE, outputLocation), 3
            )
        }
    }

    private fun submitToFmcsaWebService(comment: String) {
        dataTransferInitiated()

        if (!networkUtils.isNetworkAvailable()) {
            val message: String = appContext.getString(R.string.error_connectivity)
            MessageDialog.newInstance(
                appContext.getString(R.string.error_connectivity_title),
                message,
                null,
                null
            ).show(parentFragmentManager, null)
            dataTransferFailure(message)
            return
        }

        applicationScope.launch(dispatcherProvider.main) {
            progressDialog = ProgressDialogFragment.newInstance(
                null,
                appContext.getString(R.string.data_transfer_progress_message)
            )
            progressDialog.showDialog(parentFragmentManager)

            val fmcsaResponseModel = withContext(
                dispatcherProvider.io,
                UsaDataTransferDialogSubmitToFmcsaWebServiceFmcsaResponseModelClosure1x1(this@UsaDataTransferDialog, comment)
            )

            progressDialog.dismissAllowingStateLoss()
            if (fmcsaResponseModel != null) {
                // An Error status with no error entries falls into the else branch and is reported
                // as a success.
                if (fmcsaResponseModel.status == FmcsaValidationStatus.Error && fmcsaResponseModel.errors.isNotEmpty()) {
                    @SuppressLint("InflateParams") val dialogView = View.inflate(
                        requireActivity(),
                        R.layout.fmcsa_data_transfer_error_layout, null
                    )
                    val errorLV = dialogView.findViewById<ExpandableListView>(R.id.expandableErrorLv)
                    val errorListAdapter = FmcsaErrorListAdapter(
                        requireContext(), R.layout.fmcsa_data_transfer_error_list_row,
                        fmcsaResponseModel.errors
                    )
                    errorLV.setAdapter(errorListAdapter)

                    AlertDialog.Builder(requireContext())
                        .setTitle("Data Transfer Error")
                        .setView(dialogView)
                        .setNegativeButton(R.string.cancel, null)
                        .show()

                    with(fmcsaResponseModel.errors) {
                        val responseText =
                            filter { it.errorType == FmcsaValidationStatus.Error }.map { it.message }.firstOrNull() ?: ""
                        dataTransferFailure(
                            responseText,
                            responseText == "Invalid ELD Registration Information"
                        )
                    }
                } else {
                    dataTransferSuccess()
                    dismiss()
                }
            } else {
                dataTransferFailure(null)
            }
        }
    }


    private fun dataTransferInitiated() {
        // Sent as a local broadcast, so only receivers in this app process see it.
        LocalBroadcastManager.getInstance(appContext)
            .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION"))
    }

    private fun dataTransferFailure(status: String?, registrationErrorResponse: Boolean = false) {
        val malfunctionDbHelper = appComponent.getEldMalfunctionDbHelper()
        if (registrationErrorResponse) {
            // A null vehicle is checked under id 0. The malfunction event is created only when the
            // vehicle does not already have a MalTransfer malfunction.
            if (!malfunctionDbHelper.hasMalfunction(daily.vehicle?.id ?: 0L, MalTransfer)) {
                // The event is created in the application scope, so it continues after this dialog
                // closes.
                applicationScope.launch {
                    appComponent.eventFactory.createDiagMalfunctionEvent(
                        userSession,
                        vbusChangedEvents.value.vbusData,
                        MalTransfer,
                        timestamp = RDateTime.now()
                    )
                }
            }
        }
        // The listener gets a fixed failure message, while the broadcast below carries the
        // specific status, which may be null. The force-unwrap requires the dialog to still exist.
        listener?.onFail(appContext.getString(R.string.data_transfer_failure_message), dialog!!)

        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
        intent.putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", status)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    private fun dataTransferSuccess() {
        // As on failure, the force-unwrap requires the dialog to still be present when success is
        // reported.
        listener?.onSuccess(appContext.getString(R.string.data_transfer_success_message), dialog!!)

        LocalBroadcastManager.getInstance(appContext)
            .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
    }

    companion object {

        fun newInstance(): UsaDataTransferDialog {
            val frag = UsaDataTransferDialog()
            // Retaining the instance keeps the fields computed in onCreate across configuration
            // changes. onDestroyView relies on this flag.
            frag.retainInstance = true
            return frag
        }
    }
}
