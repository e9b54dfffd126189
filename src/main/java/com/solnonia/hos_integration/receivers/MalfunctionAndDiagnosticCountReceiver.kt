/*
 * Builds a JSON report of ELD diagnostics and malfunctions for the current user and vehicle.
 * Diagnostics are queried by user server ID and vehicle asset ID, and malfunctions by vehicle
 * asset ID only. Each record becomes an EldMalfunctionDataModel, and both lists go into one query
 * model. That model is serialized with Gson into an extra of the result intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper

/**
 * This receiver is sending back a json string containing a list of malfunctions and a list of diagnostics
 */
class MalfunctionAndDiagnosticCountReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {

        val eldMalfunctionDbHelper = EldMalfunctionDbHelper(context)
        val userDiagnostics = eldMalfunctionDbHelper.getAnyDiagnostics(
            userPrefs.userServerId, userPrefs.vehicleAssetId
        )
        val diagnostics = mutableListOf<EldMalfunctionDataModel>()

        userDiagnostics.forEach {
            // DiagMissing records keep their stored description text. Every other type resolves a
            // localized string resource from its event type.
            val eventDescription =
                if (it.eventType != DiagMissing) context.getString(it.eventType.getDescription()) else it.description
            diagnostics.add(
                EldMalfunctionDataModel(
                    it.beginTimestamp,
                    it.beginTimestamp.millis,
                    eventDescription,
                    it.eventType,
                    it.eventType.getName()
                )
            )
        }
        val malfunctions = eldMalfunctionDbHelper.getAnyMalfunctions(userPrefs.vehicleAssetId)
        val malfunctionsDataModel = mutableListOf<EldMalfunctionDataModel>()
        malfunctions.forEach {
            malfunctionsDataModel.add(
                EldMalfunctionDataModel(
                    it.beginTimestamp,
                    it.beginTimestamp.millis,
                    context.getString(it.eventType.getDescription()),
                    it.eventType,
                    it.eventType.getName()
                )
            )
        }

        // Both flags only reflect whether the lists are non-empty, so any returned diagnostic sets
        // hasUnreadDataDiagnostic.
        val model = MalfunctionAndDiagnosticsQueryDataModel(
            hasUnreadDataDiagnostic = diagnostics.isNotEmpty(),
            hasMalfunctions = malfunctionsDataModel.isNotEmpty(),
            diagnostics = diagnostics,
            malfunctions = malfunctionsDataModel
        )

        // The reply action is the request action with "_RESULT" appended. The caller's
        // REQUEST_CODE is echoed back, or -1 if it was missing.
        val intent = Intent("${requestIntent.action}_RESULT")
        intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        intent.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        intent.putExtra("HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON", gson.toJson(model))
        sendSuccess(intent)
    }

    /**
     * Serialized as the top-level JSON object, so these property names become the JSON keys.
     */
    data class MalfunctionAndDiagnosticsQueryDataModel(
        val hasUnreadDataDiagnostic: Boolean,
        val hasMalfunctions: Boolean,
        val diagnostics: List<EldMalfunctionDataModel>,
        val malfunctions: List<EldMalfunctionDataModel>
    )

    /**
     * Carries the start time both as an RDateTime and as epoch millis, so the JSON has a plain
     * numeric form too. Underscored names appear as written in the JSON.
     */
    data class EldMalfunctionDataModel(
        val beginTimestamp: RDateTime,
        val beginTimestampMillis: Long,
        val description: String,
        val event_type: REventType,
        val event_type_name: String
    )
}
