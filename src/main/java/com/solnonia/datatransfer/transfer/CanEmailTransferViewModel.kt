/*
 * Runs a CAN data transfer for the dialog and publishes its outcome as a StateFlow that starts at
 * NotStarted. performTransfer checks for a running job and for network access, then launches one
 * of two CanDataTransferUtil calls in viewModelScope, chosen by SDK level, and stores the result
 * it returns.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.os.Build

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CanEmailTransferViewModel(
        accountGeneral: AccountGeneral,
        appContext: Context,
        private val applicationScope: CoroutineScope,
        applicationState: ApplicationState,
        private val canDataTransferUtil: CanDataTransferUtil,
        private val dispatcherProvider: CoroutineDispatcherProvider,
        driverHistoryDbHelper: DriverHistoryDbHelper,
        private val networkUtils: NetworkUtils,
        userUtils: UserUtils
): ViewModel(){

    /**
     * Tracks the current launch so performTransfer can refuse to start a second transfer while one
     * is active.
     */
    private var generateCsvJob: Job? = null

    private val _dataTransferResultState: MutableStateFlow<DataTransferResult> = MutableStateFlow(DataTransferResult.NotStarted)
    val dataTransferResultState: StateFlow<DataTransferResult> = _dataTransferResultState

    fun performTransfer(comment: String, hasVbusConnection: Boolean, toEmail: String) {
        if (generateCsvJob?.isActive == true) return

        // Without network the failure is published at once and no job starts.
        if (!networkUtils.isNetworkAvailable()) {
            _dataTransferResultState.value = DataTransferResult.NoNetworkFailure
            return
        }

        // Devices above API 21 use performTransfer, which also receives hasVbusConnection; API 21
        // and below use performTransferServerRequest, which gets only the comment and address.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            generateCsvJob = viewModelScope.launch {
                _dataTransferResultState.value = canDataTransferUtil.performTransfer(
                    comment,
                    hasVbusConnection,
                    toEmail
                )
            }

        } else {
            generateCsvJob = viewModelScope.launch {
                _dataTransferResultState.value = canDataTransferUtil.performTransferServerRequest(
                    comment,
                    toEmail
                )
            }
        }
    }
}
