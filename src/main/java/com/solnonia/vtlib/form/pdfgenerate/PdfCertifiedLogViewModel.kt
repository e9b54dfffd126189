/*
 * Runs PDF generation for a set of driver log dates and publishes its progress as a state flow
 * that the UI observes. forwardToPdfGeneration sets Started right away. It then launches a
 * coroutine that copies the history, may append certify events for the selected dates and passes
 * everything to PdfCertifiedLogCreator. The creator's returned state, or a GenerationFailure if an
 * exception is thrown, becomes the new value. onFragmentRestarted puts the flow back to
 * NotStarted, and the companion helpers show the matching progress, error or toast UI.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PdfCertifiedLogViewModel(
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val eventFactory: EventFactory,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : ViewModel() {

    /**
     * Goes from NotStarted to Started, then to whatever state the creator returns or to
     * GenerationFailure.
     */
    private val _pdfCreationState: MutableStateFlow<PdfGenerationState> =
        MutableStateFlow(
            PdfGenerationState.NotStarted(),
        )
    val pdfCreationState: StateFlow<PdfGenerationState> = _pdfCreationState

    enum class GenerationType {
        CERTIFYING_LOG,
        MISSING_PDF,
        CANADA_INSPECTION,
    }

    fun forwardToPdfGeneration(
        dates: List<RLocalDate>,
        generationType: GenerationType,
        historyList: List<IDriverHistory>,
        userSession: UserSession,
        comment: String = "",
        hasVbusConnection: Boolean = true,
        resultCode: Int = -1,
        certifyLogs: Set<RLocalDate> = setOf(),
    ) {
        // This is set before the coroutine launches, so collectors see Started before any
        // suspending work begins.
        _pdfCreationState.value = PdfGenerationState.Started()
        viewModelScope.launch {
            try {
                // The history is copied so that appended certify events never change the caller's
                // list.
                val updatedEventList = historyList.toMutableList()
                // Only CERTIFYING_LOG adds events; MISSING_PDF and CANADA_INSPECTION pass the
                // history through unchanged.
                if (generationType == GenerationType.CERTIFYING_LOG) {
                    updatedEventList.addAll(createCertifyEvent(userSession, certifyLogs))
                }
                val pdfGenerationState = pdfCertifiedLogCreator.generatePdfsForDates(
                    dates, generationType, updatedEventList, userSession, comment,
                    hasVbusConnection, resultCode, certifyLogs,
                )
                _pdfCreationState.value = pdfGenerationState
            } catch (e: Exception) {
                Log.e(getTAG(), "PDF Generation Failed", e)
                CrashUtils.logToDebugFile(e)
                crashlytics.recordException(e)
                _pdfCreationState.value = PdfGenerationState.GenerationFailure(e)
            }
        }
    }

    // Certify events are only created for vehicles running in ELD mode
    private suspend fun createCertifyEvent(
        userSession: UserSession,
        certifiedLogDates: Set<RLocalDate>,
    ): List<IDriverHistory> {
        val generatedEvents = mutableListOf<IDriverHistory>()
        val selectedVehicle = applicationState.selectedVehicle
        // With no selected vehicle the mode falls back to ELD, so certify events are still
        // created.
        val regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD
        if (regulationMode.isNotELD()) return emptyList()
        // The current vbus snapshot is read once, and every event built in the loop shares it.
        val vbusData = vbusChangedEvents.value.vbusData
        for (date in certifiedLogDates) {
            // A fresh timestamp is taken for each date, so three dates give three events with
            // non-decreasing times.
            val now = RDateTime.now()
            val event = eventFactory.createDriverCertifyEvent(userSession, vbusData, date, now)
            // A null from the factory is skipped, so the result can be shorter than the date set;
            // an empty set gives an empty list.
            event?.let { generatedEvents.add(it) }
        }
        return generatedEvents
    }

    fun onFragmentRestarted() {
        // After the reset, a terminal state from an earlier run is no longer the flow's current
        // value.
        _pdfCreationState.value = PdfGenerationState.NotStarted()
    }

    companion object {
        fun showProgressDialog(parentFragmentManager: FragmentManager, message: String): ProgressDialogFragment {
            // If a fragment with this tag already exists, it is returned as is and the new message
            // is not applied to it.
            var dialog = parentFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
            if (dialog == null) {
                dialog = ProgressDialogFragment.newInstance(null, message)
                dialog.showDialog(parentFragmentManager)
            }
            return dialog
        }

        /**
         * Shows a dialog or a toast when PDF generation fails.
         */
        fun showPdfFailedDialog(
            appContext: Context,
            isNotInBackground: Boolean,
            parentFragmentManager: FragmentManager,
        ) {
            val message = appContext.getString(R.string.error_pdf_generation_failed)
            // When true, an ErrorDialog is shown through the fragment manager; otherwise only a
            // long toast is shown using the given context.
            if (isNotInBackground) {
                ErrorDialog.newInstance(message).show(parentFragmentManager, "PdfErrorDialog")
            } else {
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
