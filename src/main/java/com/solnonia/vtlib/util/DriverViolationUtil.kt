/*
 * Converts driver violations to and from a JSON object whose DriverViolations array holds one
 * object per violation. parseJson returns an empty list for null or blank input. Otherwise it
 * reads each array entry into an RDriverViolation and collects them in a TreeSet, so they come
 * back in their natural order, with entries that compare equal kept once. serialize writes each
 * violation's type, timestamp and limit, renaming generic Canadian rule types to their
 * section-specific names.
 */
package com.solnonia.vtlib.util

import android.text.TextUtils

import com.solnonia.hos.util.DrivingRuleTypeExtensions
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

import java.util.TreeSet

import org.json.JSONArray
import org.json.JSONObject

object DriverViolationUtil {

    fun parseJson(rawJSON: String?): List<RDriverViolation> {
        if (rawJSON != null) {
            // The trim only decides whether the input is blank; the untrimmed string is what gets
            // parsed.
            val json = rawJSON.trim { it <= ' ' }
            if (!TextUtils.isEmpty(json)) {
                // Non-blank text that is not a JSON object makes the JSONObject constructor throw
                // JSONException.
                return readFeed(JSONObject(rawJSON))
            }
        }
        return emptyList()
    }

    private fun readFeed(mainNode: JSONObject): List<RDriverViolation> {
        val eventsSet = TreeSet<RDriverViolation>()
        // If DriverViolations is missing or not an array, the loop runs zero times and the result
        // is empty.
        val violationsJsonArray = mainNode.optJSONArray("DriverViolations") ?: JSONArray()

        for (i in 0 until violationsJsonArray.length()) {
            // getJSONObject throws if an array entry is not an object.
            val violationsJsonObject = violationsJsonArray.getJSONObject(i)
            val violation = readDriverViolation(violationsJsonObject)
            eventsSet.add(violation)
        }
        return eventsSet.toList()
    }

    private fun readDriverViolation(node: JSONObject): RDriverViolation {
        // BREAK_DRIVE_HOURS is passed as the fallback type for the looked-up name.
        val violationType = DrivingRuleTypeExtensions.fromString(node.optString("drivingRuleType"), RDrivingRuleType.BREAK_DRIVE_HOURS)

        val timestamp = RDateTime(node.optString("timestamp"))

        // The limit comes from the first non-empty key among limit, violationLimit and iconLabel.
        // iconLabel is read as whole hours, so "11" gives 11 hours and non-numeric text throws.
        // With none of the keys present, the limit is zero.
        val violationLimit: RDuration = when {
            node.optString("limit") != "" -> RDuration(node.optString("limit"))
            node.optString("violationLimit") != "" -> RDuration(node.optString("violationLimit"))
            node.optString("iconLabel") != "" -> RDuration.standardHours(node.optString("iconLabel").toLong())
            else -> RDuration.ZERO
        }

        return RDriverViolation(violationType, violationLimit, timestamp)
    }

    fun serialize(violations: List<RDriverViolation>): String {
        val mainNode = JSONObject()

        // Construct the JSON array
        val violationsJsonArray = JSONArray()
        for (violation in violations) {
            violationsJsonArray.put(serializeDriverViolation(violation))
        }
        mainNode.put("DriverViolations", violationsJsonArray)
        return mainNode.toString()
    }

    /**
     * The limit key is always written, so reading this output back takes the first branch of the
     * limit lookup.
     */
    private fun serializeDriverViolation(violation: RDriverViolation): JSONObject {
        val violationMainNode = JSONObject()

        violationMainNode.put("drivingRuleType", serializeDrivingRule(violation.drivingRuleType).name)
            .put("timestamp", violation.timestamp.toString())
            .put("limit", violation.limit.serialize())

        return violationMainNode
    }

    /**
     * Any type not listed here passes through unchanged.
     */
    private fun serializeDrivingRule(type: RDrivingRuleType): RDrivingRuleType {
        // Generic Canadian rule types are written out under their section-specific names
        return when (type) {
            RDrivingRuleType.CAN_DAILY_DRIVE_HOURS -> RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
            RDrivingRuleType.CAN_DAILY_DUTY_HOURS -> RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
            RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS -> RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
            RDrivingRuleType.CAN_SHIFT_DUTY_HOURS -> RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
            RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS -> RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
            RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS -> RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
            RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS -> RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
            RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS -> RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
            RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS -> RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
            RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS -> RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
            RDrivingRuleType.CAN_OIL_WELL_SERVICE -> RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
            else -> type
        }
    }
}
