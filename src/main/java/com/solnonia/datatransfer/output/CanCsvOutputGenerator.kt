/*
 * Builds the Canadian ELD data-transfer CSV by filling the base generator's shared
 * outputStringBuilder one segment at a time, using the driver, unidentified-driver and vehicle
 * data in CanDataModel. generateDataOutput calls each segment writer in a fixed order. Each writer
 * writes its heading, then one row per qualifying event: the CSV fields, a comma, the line check
 * value and a newline. Each writer returns the byte counts reported by writeCsvData, and their sum
 * feeds the file check value. The standard segments are overridden here, and four Canadian-only
 * event segments come after them. Rows pick up vehicle and user order numbers from the base
 * class's cmvHolder and userOrderNumbers.
 */
package com.solnonia.datatransfer.output

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isNotAuto
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isInactiveChangeRejected
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * The trailing true passed to CsvOutputGenerator selects a base-class mode; what it switches is
 * defined in the base class. dataModel is kept private here so the Canadian fields on
 * CanDataModel, such as canOffDutyTimeDeferred and the canAdlHours values, stay reachable without
 * a cast.
 */
class CanCsvOutputGenerator(
    private val dataModel: CanDataModel,
    devicePrefs: VtDevicePreferences,
    equipmentUtil: EquipmentUtil
) : CsvOutputGenerator(dataModel, devicePrefs, equipmentUtil, true) {

    /**
     * These headings override base-class properties, so the inherited segment writers print
     * Canadian wording. The four private headings below are used only by the Canadian-only writers
     * in this class.
     */
    override val certificationListHeading: String = "Driver's Certification/Recertification Events:"
    override val cmvPowerUpShutDownHeading: String = "CMV's Engine Power-Up and Shut Down Events:"
    override val loginLogoutListHeading: String = "ELD Login/Logout Events:"
    override val unidentifiedDriverEventsHeading: String = "Unidentified Driver Profile Events:"

    private val offDutyDeferralEventsHeading =  "Off-Duty Time Deferral Events:"
    private val driverCycleChangeHeading = "Change in Driver's Cycle Events:"
    private val changeInOperatingZoneHeading = "Change in Operating Zone Events:"
    private val addtlHoursNotRecordedHeading = "Additional Hours not recorded Events:"

    /**
     * Segment order is the file layout, so reordering these calls changes the output. Each call
     * must add to totalByteCount, or the file check value written at the end will not cover that
     * segment.
     */
    override fun generateDataOutput() {
        var totalByteCount = 0

        totalByteCount += writeFileHeaderSegment()
        totalByteCount += writeUserListSegment()
        totalByteCount += writeCMVListSegment()
        totalByteCount += writeEventListSegment()
        totalByteCount += writeEventAnnotationSegment()

        totalByteCount += writeEventCertificationsSegment()

        totalByteCount += writeMalfunctionAndDiagnosticEvents(true)
        totalByteCount += writeLoginLogoutEvents(true)
        totalByteCount += writeCMVEnginePowerUpAndShutDownActivity()
        totalByteCount += writeEventsForUnidentifiedDriver()

        // CAN Custom Spec Segments
        totalByteCount += writeEventListForOffDutyDeferral()
        totalByteCount += writeEventListforChangeInDriverCycle()
        totalByteCount += writeEventListForChangeInOperatingZone()
        totalByteCount += writeEventListForAddtlHoursNotRecorded()

        // This must come last because it needs the byte total of every segment written above.
        writeFileDataCheckValue(totalByteCount)
    }

    /**
     * Writes seven fixed header lines: driver, co-driver, vehicle and trailers, carrier and day
     * setup, exempt flag, download info, and ELD identity with the file comment. Each line follows
     * the same pattern: writeCsvData returns its byte count, then a comma, the line check value
     * and a newline are appended. The returned total is the sum of those seven counts.
     */
    override fun writeFileHeaderSegment(): Int {
        var lineByteCount: Int = 0
        var totalByteCount: Int = 0
        val driverHistoryList = dataModel.driverHistoryList

        writeCsvHeader(eldHeaderHeading)
        // A suffix is joined to the last name after a comma and space. For example, last name
        // Smith with suffix " Jr " becomes "Smith, Jr". A blank suffix adds nothing.
        val hasSuffix = dataModel.driverSuffix.isNotBlank()
        val usernameAndSuffix = listOf(
            dataModel.driverLastName,
            if (hasSuffix) ", ${dataModel.driverSuffix.trim()}" else ""
        ).joinToString("")
        lineByteCount = writeCsvData(
            usernameAndSuffix,
            dataModel.driverFirstName,
            dataModel.driverUsername,
            dataModel.driverLicenseIssuingState,
            dataModel.driverLicenseNumber
        )
        // The comma after the data fields separates them from the line check value appended next.
        // The same three-step ending follows every row in this class.
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        // Co - driver. * Grab the first Co - driver found
        var coDriverId: Long = -1
        // These start empty so that an unknown co-driver still produces a line with three blank
        // fields instead of being skipped.
        var coDriverName: String = ""
        var coDriverlastName: String = ""
        var coDriverAlias: String = ""

        // Only the first history entry in list order that lists any co-driver is used, and only
        // the first id in that entry.
        for (driverHistory in driverHistoryList) {
            if (driverHistory.coDriverUserIds.isNotEmpty()) {
                coDriverId = driverHistory.coDriverUserIds[0].toLong()
                break
            }
        }

        // * Fall back to the co - driver from the data model
        if (coDriverId < 0 && dataModel.coDriverServerId != null) {
            // dataModel.coDriverServerId is only consulted when no history entry named a
            // co-driver, which the -1 sentinel marks.
            coDriverId = dataModel.coDriverServerId!!
        }

        // If no user has a serverId equal to coDriverId, including the -1 case, the three
        // co-driver fields stay blank.
        dataModel.users.firstOrNull { it.serverId == coDriverId }?.let { foundCodriver ->
            coDriverAlias = if (devicePrefs.appTypeIntegration == AppType.NONE)
                foundCodriver.email
            else
                (if (foundCodriver.alias.isEmpty()) foundCodriver.email else foundCodriver.alias)
            coDriverName = foundCodriver.firstName
            coDriverlastName = foundCodriver.lastName
        }

        // co - driver
        lineByteCount = writeCsvData(
            coDriverlastName,
            coDriverName,
            coDriverAlias,
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        // Vehicle and trailer
        val dataTransferVehicles = cmvHolder.dataTransferVehicleList
        // Only the first vehicle in cmvHolder's list is reported in the header. An empty list
        // gives a null vehicle, so the unit number is formatted from null and the VIN is blank.
        var vehicle = dataTransferVehicles.firstOrNull()
        val stringBuilder = StringBuilder()
        // Trailer numbers are joined with spaces, and entries equal to "None" are left out. The
        // trim removes whitespace and control characters at both ends before formatting.
        for (trailerNumber in dataModel.trailerNumbers) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(" ")
            }
            if (trailerNumber != "None") {
                stringBuilder.append(trailerNumber)
            }
        }
        lineByteCount = writeCsvData(
            HosDataFormatter.formatCmvUnitNumber(vehicle?.name),
            vehicle?.vin.orEmpty(),
            HosDataFormatter.formatTrailerNumbers(stringBuilder.toString().trim { it <= ' ' })
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        // Carrier, terminal, day config and utc offset
        val utcOffset = dataModel.timezone.getOffset(RDateTime.now())
        lineByteCount = writeCsvData(
            dataModel.carrierName,
            dataModel.homeTerminalAddress,
            dataModel.principalPlaceOfBusiness,
            dataModel.multiDayBasisUsed,
            dataModel.startTimeOfDay.toString("HHmmss"),
            HosDataFormatter.ccmtaFormatTimezoneOffset(utcOffset.toLong())
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        // Exempt driver
        lineByteCount = writeCsvData(
            HosDataFormatter.formatExemptDriver(dataModel.isExemptDriverConfig)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        // Download (driver) info
        val driverHistory = driverHistoryList.firstOrNull()
        val downloadDriverLatitude =
            if (driverHistory == null) "" else HosDataFormatter.formatLatLonValue(
                driverHistory.latitude, isLatitude = true
            )
        val downloadDriverLongitude =
            if (driverHistory == null)
                ""
            else HosDataFormatter.formatLatLonValue(
                driverHistory.longitude, isLatitude = false
            )

        // A missing odometer or engine-hours reading yields an empty field instead of a formatted
        // zero.
        val downloadDriverOdometer = dataModel.currentTotalOdometerKm?.let { odometerKm ->
            HosDataFormatter.formatTotalWholeVehicleKm(odometerKm.toDouble())
        }.orEmpty()

        val downloadDriverEngineHour = dataModel.currentTotalEngineHours?.let { engineHours ->
            HosDataFormatter.formatTotalEngineHours(engineHours = engineHours)
        }.orEmpty()

        lineByteCount = writeCsvData(
            dataModel.currentDateTime.withZone(dataModel.timezone).toString("MMddyy"),
            dataModel.currentDateTime.withZone(dataModel.timezone).toString("HHmmss"),
            downloadDriverLatitude,
            downloadDriverLongitude,
            downloadDriverOdometer,
            downloadDriverEngineHour
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        // ELD reg Id, ELD Id, auth val, Annotation for the file
        lineByteCount = writeCsvData(
            dataModel.eldRegistrationId,
            dataModel.eldId,
            dataModel.eldAuthenticationValue,
            HosDataFormatter.formatCommentsOrAnnotation(dataModel.fileComment)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(lineByteCount)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        totalByteCount += lineByteCount

        return totalByteCount
    }

    /**
     * Merges identified and unidentified histories newest first, then writes one row per
     * power-type event. The cmvHolder vehicle list is reread for every matching event.
     */
    override fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        var totalByteCount = 0
        writeCsvHeader(cmvPowerUpShutDownHeading)

        // Engine Power - Up and Shut Down Activity
        dataModel.driverHistoryList.plus(
            dataModel.unidentifiedDriverHistoryList
        ).sortedByDescending { it.eventTime }.forEach { driverHistory ->
            if (driverHistory.eventType.isPowerType()) {
                val dataTransferVehicles = cmvHolder.dataTransferVehicleList
                // The vehicle is matched by asset id. If none matches, the unit number is
                // formatted from null while the VIN still comes from the event.
                val vehicle = dataTransferVehicles.find { it.assetId == driverHistory.vehicleAssetId }

                // A VIN beginning with a hyphen is written as an empty field.
                val vinNumber = if (driverHistory.vin.startsWith("-")) "" else driverHistory.vin
                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.eventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatTotalWholeVehicleKm(driverHistory.odometerKm),
                    HosDataFormatter.formatTotalEngineHours(driverHistory.engineHours),
                    HosDataFormatter.formatLatLonValue(
                        driverHistory.latitude,
                        isLatitude = true
                    ),
                    HosDataFormatter.formatLatLonValue(
                        driverHistory.longitude,
                        isLatitude = false
                    ),
                    HosDataFormatter.formatCmvUnitNumber(vehicle?.name),
                    vinNumber,
                    HosDataFormatter.formatTrailerNumbers(driverHistory.trailerNumbers)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                totalByteCount += lineByteCount
            }
        }

        return totalByteCount
    }

    /**
     * Writes one row per duty-status, intermediate or PC/YM event of the identified driver, in
     * driverHistoryList order. The row carries odometer, engine hours, position, vehicle and user
     * order numbers, indicators and the per-event data check.
     */
    override fun writeEventListSegment(): Int {
        var totalByteCount = 0
        writeCsvHeader(eldEventListHeading)

        dataModel.driverHistoryList.forEach { driverHistory ->
            if (!driverHistory.isDutyStatus()
                && !driverHistory.eventType.isInterType()
                && !driverHistory.eventType.isPcOrYmType()
                ) return@forEach


            // For edit requests the user who requested the change owns the record. For other
            // origins the event's own user owns it.
            val recordOwnerId = if (isEditRequest(driverHistory.recordOrigin)) {
                driverHistory.changeRequestedBy
            } else {
                driverHistory.userServerId
            }
            // The default is the event user's numbers, or else the first entry in
            // userOrderNumbers, which throws if the map is empty. The owner's entry replaces the
            // default only when userOrderNumbers has one.
            var recordOwnerRecordNumbers: Pair<Int, String> =
                userOrderNumbers[driverHistory.userServerId]
                    ?: userOrderNumbers.values.first()

            userOrderNumbers[recordOwnerId]?.let {
                recordOwnerRecordNumbers = it
            }
            // The Int half of the pair is written in event rows. The annotation segment uses the
            // String half instead.
            val userOrderNumber = recordOwnerRecordNumbers.first

            var vehicleOrderNumber = cmvHolder.getOrderNumberOf(
                driverHistory.vehicleAssetId,
                driverHistory.vin
            )

            val country = RCountry.Canada
            // Order numbers are 1-based, so order number 3 reads list index 2. An order number of
            // 0, or one past the end, gives an empty vehicle name through getOrNull.
            val vehicleName = cmvHolder.dataTransferVehicleList.getOrNull(vehicleOrderNumber - 1)?.name
                .orEmpty()
            // history is null here because identified-driver rows have no power-on reference. The
            // unidentified segment passes one.
            val eventDiagnosticCheckValue = dataCheck.calcEventDataCheck(
                h = driverHistory,
                history = null,
                forSpecifiedDateRange = false,
                country = country,
                vehicleName = vehicleName,
            )

            val lineByteCount = writeCsvData(
                HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                driverHistory.recordStatus.code.toString(),
                driverHistory.recordOrigin.code.toString(),
                driverHistory.eventType.type.toString(),
                driverHistory.eventType.code.toString(),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                HosDataFormatter.formatAccumulatedWholeVehicleKm(driverHistory.accumulatedOdometerKm),
                HosDataFormatter.formatElapsedEngineHoursForCcmta(driverHistory.elapsedEngineHours),
                HosDataFormatter.formatTotalWholeVehicleKm(driverHistory.odometerKm),
                HosDataFormatter.formatLatLonValue(
                    driverHistory.latitude,
                    isLatitude = true
                ),
                HosDataFormatter.formatLatLonValue(
                    driverHistory.longitude,
                    isLatitude = false
                ),
                HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistory.distanceLastGpsKm),
                vehicleOrderNumber.toString(),
                userOrderNumber.toString(),
                HosDataFormatter.formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                HosDataFormatter.formatMalDiagIndicator(driverHistory.isDiagnosticIndicator),
                HosDataFormatter.formatEventDataCheckValue(eventDiagnosticCheckValue)
            )

            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineByteCount)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            totalByteCount += lineByteCount
        }

        return totalByteCount
    }

    /**
     * Walks the merged identified and unidentified histories newest first. For each qualifying
     * event it writes one row per annotation, or a single row with a blank comment when there are
     * no annotations but the position was entered manually.
     */
    override fun writeEventAnnotationSegment(): Int {
        var totalByteCount = 0

        writeCsvHeader(annotationListHeading)

        val historyList = dataModel.driverHistoryList
            .plus(dataModel.unidentifiedDriverHistoryList)
            .sortedByDescending { it.eventTime }

        // The loop uses indices rather than direct iteration because getAllAnnotations rebuilds
        // the same sorted list and uses index to find the events that follow this one.
        for (index in historyList.indices) {
            val history = historyList[index].copy()

            // Events stamped at the epoch, or with a non-positive id, are never annotated.
            if (history.eventTime.isEqual(RDateTime.EPOCH)) continue
            if (history.id <= 0) continue

            // Skips certifications, PC/YM clears, and any event that is not a duty-status,
            // intermediate or PC/YM event. It also skips auto-origin records whose status is
            // neither active nor inactive-change-rejected.
            if (history.eventType.isCertificationType() ||
                history.eventType.isClearPC() ||
                history.eventType.isClearYM() ||
                (!history.isDutyStatus() && !history.eventType.isInterType() && !history.eventType.isPcOrYmType()) ||
                (!history.recordOrigin.isNotAuto && !history.recordStatus.isInactiveChangeRejected() && !history.recordStatus.isActive())
            )
                continue

            val annotations = getAllAnnotations(index, history)

            // An event with no annotations is still written when its latitude or longitude equals
            // the manual-entry marker, so manually located events always appear.
            val shouldIgnoreAnnotation =
                annotations.isEmpty() && history.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && history.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            if (shouldIgnoreAnnotation) {
                continue
            }

            val recordOwnerId = if (isEditRequest(history.recordOrigin)) {
                history.changeRequestedBy
            } else {
                history.userServerId
            }
            var recordOwnerRecordNumbers: Pair<Int, String> =
                userOrderNumbers[history.userServerId]
                    ?: userOrderNumbers.values.first()

            userOrderNumbers[recordOwnerId]?.let {
                recordOwnerRecordNumbers = it
            }
            // The String half of the user order pair is written here, not the Int used in event
            // rows.
            val userOrderNumber = recordOwnerRecordNumbers.second

            // This row keeps the comment column empty but still reports location and modification
            // time. A null modifiedAt leaves both of those fields blank.
            if (annotations.isEmpty()) {
                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(history.eventSequenceIdentifier),
                    userOrderNumber,
                    "",
                    history.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    history.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatDriverLocationDescription(history.location),
                    history.modifiedAt?.withZone(dataModel.timezone)?.toString("MMddyy") ?: "",
                    history.modifiedAt?.withZone(dataModel.timezone)?.toString("HHmmss") ?: ""
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                totalByteCount += lineByteCount

                continue
            }

            // Each annotation gets its own row. The sequence id, user and times repeat on every
            // row, and only the comment field differs.
            for (annotation in annotations) {
                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(history.eventSequenceIdentifier),
                    userOrderNumber,
                    HosDataFormatter.formatCommentsOrAnnotation(annotation),
                    history.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    history.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatDriverLocationDescription(history.location),
                    history.modifiedAt?.withZone(dataModel.timezone)?.toString("MMddyy") ?: "",
                    history.modifiedAt?.withZone(dataModel.timezone)?.toString("HHmmss") ?: ""
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                totalByteCount += lineByteCount
            }
        }

        return totalByteCount
    }

    /**
     * Builds the comment strings for the event at index in the merged list sorted newest first.
     * The first string combines the event's own note and edit reason. For identified drivers,
     * strings follow from the non-duty events after it in time, up to the next duty-status,
     * intermediate or PC/YM event. Blank strings are dropped from the result.
     */
    override fun getAllAnnotations(index: Int, driverHistory: IDriverHistory): List<String> {
        val result = mutableListOf<String>()

        // Note and edit reason of this event
        val annotationsWithMergedTimes = listOfNotNull(
            driverHistory.note,
            driverHistory.editReason
        )
            .map {
                it.replace("Automatic Transition", "").trim() // Remove automatic transition text
            }
            .map {
                it.replace("-", "").trim() // Remove hyphens
            }
            .filter { it.isNotEmpty() }
            .joinToString(", ") // Join the list into a comma-separated string

        // A combined text over 60 characters is cut at a word boundary. Shorter text, including an
        // empty one, is added as is, and blanks are filtered out at the end.
        if (annotationsWithMergedTimes.length > 60) {
            result.add(annotationsWithMergedTimes.trimToSixtyCharacters())
        } else {
            if (driverHistory.eventSequenceIdentifier != null || driverHistory.eventSequenceIdentifier != 0L
            ) {
                result.add(annotationsWithMergedTimes)
            }
        }

        // For events of the unidentified-driver profile, recognised by the domain in the username,
        // only the event's own note and reason are returned.
        if (driverHistory.username.orEmpty().contains("@unidentifieddriver.com")) {
            return result.filterNot { it.isBlank() }
        }

        // Events following this one up to the next duty status
        val listToProcess = dataModel.driverHistoryList
            .plus(dataModel.unidentifiedDriverHistoryList)
            .sortedByDescending { it.eventTime }

        // Walking from index-1 down to 0 visits events that are later in time, nearest first. For
        // index 0 the range -1 downTo 0 is empty, so nothing is added. takeWhile stops at the
        // first duty-status, intermediate or PC/YM event.
        val newList = listToProcess
            .slice(index - 1 downTo 0)
            .takeWhile { history ->
                !history.isDutyStatus()
                    && !history.eventType.isInterType()
                    && !history.eventType.isPcOrYmType()
            }
            .filterNot { h ->
                h.eventType != Remark
                    && (!h.eventType.isExcludeDriveTime() || h.recordOrigin == RecordOrigin.Auto)
                    && !h.eventType.isAgriculturalOperations()
                    && !h.eventType.isStateOfEmergency()
                    && h.eventType !is AddedException
                    && h.eventType !is RemovedException
                    && h.eventType !is StateOfEmergency
                    && h.eventType !is AssumeRoleAsActiveDriver
                    && !(h.eventType is RemoveRoleAsActiveDriver && h.recordStatus == RecordStatus.Active)
            }

        for (driverHistoryObj in newList) {
            // An exclude-drive-time event adds two comments: the excluded driving window from its
            // start to its end timestamp, and the edit reason. Each is cut to 60 characters.
            if (driverHistoryObj.eventType.isExcludeDriveTime()) {
                val startTime24h = DateTimeUtil.formatHhMm(driverHistoryObj.eventTime, false)
                val endTime24h = DateTimeUtil.formatHhMm(driverHistoryObj.endTimestamp, false)
                val timeExcludeString =
                    "Driving between $startTime24h and $endTime24h marked incorrect by driver. It should not be counted against their drive time"
                val dutyEditString = "Reason ${driverHistoryObj.editReason}"

                result.add(timeExcludeString.trimToSixtyCharacters())
                result.add(dutyEditString.trimToSixtyCharacters())
                continue
            }

            // 60 character break
            val annotationString =
                driverHistoryObj.note + " at " + DateTimeUtil.formatHhMm(
                    driverHistoryObj.eventTime,
                    false
                )
            result.add(annotationString.trimToSixtyCharacters())
        }

        return result.filterNot { it.isBlank() }
    }

    /**
     * Appends whole words while the builder length plus the next word stays within 60, then trims
     * the trailing space. For example, with "abc " already built (length 4), a 57-character word
     * gives 61, so building stops. A first word longer than 60 characters yields an empty string.
     */
    private fun String.trimToSixtyCharacters(): String {
        val sb = StringBuilder()
        val words = this.split(" ")
        // Create a comment of up to 60 characters words wise
        for (word in words) {
            if (sb.length + word.length > 60) break
            sb.append(word).append(" ")
        }
        return sb.toString().trim()
    }

    /**
     * Writes one row per duty-status or intermediate event in unidentifiedDriverHistoryList, in
     * list order. There is no user order number column. Accumulated distance and elapsed engine
     * hours fall back to values derived from the power-on event found after each row.
     */
    override fun writeEventsForUnidentifiedDriver(): Int {
        var capturedTotalByteCount = 0
        var powerOnDriverHistory: IDriverHistory? = null

        writeCsvHeader(unidentifiedDriverEventsHeading)

        for (index in 0 until dataModel.unidentifiedDriverHistoryList.size) {
            val driverHistory = dataModel.unidentifiedDriverHistoryList[index]
            if (driverHistory.isDutyStatus()
                || driverHistory.eventType.isInterType()
            ) {
                // First power-on event at or after this one
                powerOnDriverHistory = null
                // The search starts at the current index and stops at the first PowerOn or
                // PowerOnRP event, compared by identity. If none is found, the reference stays
                // null.
                for (indexInternal in index..(dataModel.unidentifiedDriverHistoryList.size - 1)) {
                    if (powerOnDriverHistory != null) break
                    val candidateHistory = dataModel.unidentifiedDriverHistoryList[indexInternal]
                    if (candidateHistory.eventType === PowerOn || candidateHistory.eventType === PowerOnRP)
                        powerOnDriverHistory = candidateHistory
                }

                // A stored positive accumulated value is used as is. Otherwise the odometer
                // difference from the power-on event is used, clamped at zero, or 0.0 without a
                // power-on. For example, 1250.0 minus 1200.0 gives 50.0.
                val totalDrivingTimeAccumulatedVehicleMiles =
                    if (driverHistory.accumulatedOdometerKm > 0)
                        driverHistory.accumulatedOdometerKm
                    else if (powerOnDriverHistory != null) {
                        maxOf(
                            driverHistory.odometerKm - powerOnDriverHistory.odometerKm, 0.0
                        )
                    } else
                        0.0

                // Engine hours follow the same rule: a positive stored elapsed value is used
                // first, then the difference from the power-on reading clamped at zero, then zero.
                val totalEngineHours = if (driverHistory.elapsedEngineHours > RDuration.ZERO) {
                    driverHistory.elapsedEngineHours
                } else if (powerOnDriverHistory == null) {
                    RDuration.ZERO
                } else {
                    maxOf(driverHistory.engineHours.minus(powerOnDriverHistory.engineHours), RDuration.ZERO)
                }

                var vehicleOrderNumber = cmvHolder.getOrderNumberOf(
                    driverHistory.vehicleAssetId,
                    driverHistory.vin
                )

                val country = RCountry.Canada
                val vehicleName = cmvHolder.dataTransferVehicleList.getOrNull(vehicleOrderNumber - 1)?.name
                    .orEmpty()
                // The power-on event is passed into the data check here, unlike in the
                // identified-driver event rows.
                val eventDiagnosticCheckValue = dataCheck.calcEventDataCheck(
                    h = driverHistory,
                    history = powerOnDriverHistory,
                    forSpecifiedDateRange = false,
                    country = country,
                    vehicleName = vehicleName,
                )

                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverHistory.eventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatAccumulatedWholeVehicleKm(
                        vehicleMilesDrivenThisShiftKm = totalDrivingTimeAccumulatedVehicleMiles
                    ),
                    HosDataFormatter.formatElapsedEngineHoursForCcmta(totalEngineHours),
                    HosDataFormatter.formatLatLonValue(
                        driverHistory.latitude,
                        isLatitude = true
                    ),
                    HosDataFormatter.formatLatLonValue(
                        driverHistory.longitude,
                        isLatitude = false
                    ),
                    HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistory.distanceLastGpsKm),
                    vehicleOrderNumber.toString(),
                    HosDataFormatter.formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                    HosDataFormatter.formatEventDataCheckValue(eventDiagnosticCheckValue)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)

                capturedTotalByteCount += lineByteCount
            }
        }

        return capturedTotalByteCount
    }

    // +++ CAN Custom Spec Segments +++
    private fun writeEventListForOffDutyDeferral(): Int {
        var capturedTotalByteCount = 0

        writeCsvHeader(offDutyDeferralEventsHeading)
        for (driverHistory in dataModel.driverHistoryList) {
            val driverEventType = driverHistory.eventType
            if (driverEventType.isCanOffDutyDeferType()) {
                var vehicleOrderNumber = cmvHolder.getOrderNumberOf(
                    driverHistory.vehicleAssetId, driverHistory.vin
                )

                val recordOwnerId = if (isEditRequest(driverHistory.recordOrigin)) {
                    driverHistory.changeRequestedBy
                } else {
                    driverHistory.userServerId
                }
                // Same owner rule as in the event list: the requester for edit requests, the event
                // user otherwise. This throws if userOrderNumbers is empty.
                var recordOwnerRecordNumbers: Pair<Int, String> =
                    userOrderNumbers[driverHistory.userServerId] ?: userOrderNumbers.values.first()
                userOrderNumbers[recordOwnerId]?.let {
                    recordOwnerRecordNumbers = it
                }
                val userOrderNumber = recordOwnerRecordNumbers.first

                // The deferred off-duty time is formatted by HosDataFormatter from the event's
                // canOffDutyTimeDeferred value.
                val offDutyHours = HosDataFormatter.formatOffDutyTimeDeferred(driverHistory.canOffDutyTimeDeferred)
                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverEventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    vehicleOrderNumber.toString(),
                    userOrderNumber.toString(),
                    driverEventType.code.toString(),
                    offDutyHours,
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)

                capturedTotalByteCount += lineByteCount
            }
        }
        return capturedTotalByteCount
    }

    /**
     * Writes one row for each Canadian cycle-change event of the identified driver, adding the
     * cycle length in days as the last field.
     */
    private fun writeEventListforChangeInDriverCycle(): Int {
        var capturedTotalByteCount = 0

        writeCsvHeader(driverCycleChangeHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            val driverEventType = driverHistory.eventType
            if (driverEventType.isCanCycleType()) {
                var vehicleOrderNumber = cmvHolder.getOrderNumberOf(
                    driverHistory.vehicleAssetId, driverHistory.vin
                )
                val recordOwnerId = if (isEditRequest(driverHistory.recordOrigin)) {
                    driverHistory.changeRequestedBy
                } else {
                    driverHistory.userServerId
                }
                var recordOwnerRecordNumbers: Pair<Int, String> =
                    userOrderNumbers[driverHistory.userServerId] ?: userOrderNumbers.values.first()

                userOrderNumbers[recordOwnerId]?.let {
                    recordOwnerRecordNumbers = it
                }
                val userOrderNumber = recordOwnerRecordNumbers.first

                // Event code 1 is written as cycle 7 and code 2 as cycle 14. Any other code throws
                // InvalidPropertyException, which ends generateDataOutput before the file check
                // value is written.
                val cycleCode = when (driverEventType.code) {
                    1 -> 7
                    2 -> 14
                    else -> throw InvalidPropertyException("cycleCode", "Invalid cycle Code passed")
                }

                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverEventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    vehicleOrderNumber.toString(),
                    userOrderNumber.toString(),
                    cycleCode.toString(),
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)

                capturedTotalByteCount += lineByteCount
            }
        }
        return capturedTotalByteCount
    }

    /**
     * Writes one row for each operating-zone change event (Canadian north, Canadian south or USA)
     * of the identified driver, with position and distance since the last valid location.
     */
    private fun writeEventListForChangeInOperatingZone(): Int {
        var capturedTotalByteCount = 0

        writeCsvHeader(changeInOperatingZoneHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            val driverEventType = driverHistory.eventType
            if (driverEventType.isCanNorthZone() || driverEventType.isCanSouthZone() || driverEventType.isUSAZone()
            ) {
                var vehicleOrderNumber = cmvHolder.getOrderNumberOf(
                    driverHistory.vehicleAssetId, driverHistory.vin
                )
                val recordOwnerId = if (isEditRequest(driverHistory.recordOrigin)) {
                    driverHistory.changeRequestedBy
                } else {
                    driverHistory.userServerId
                }
                var recordOwnerRecordNumbers: Pair<Int, String> =
                    userOrderNumbers[driverHistory.userServerId] ?: userOrderNumbers.values.first()
                userOrderNumbers[recordOwnerId]?.let {
                    recordOwnerRecordNumbers = it
                }
                val userOrderNumber = recordOwnerRecordNumbers.first

                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverEventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatLatLonValue(
                        driverHistory.latitude,
                        isLatitude = true
                    ),
                    HosDataFormatter.formatLatLonValue(
                        driverHistory.longitude,
                        isLatitude = false
                    ),
                    HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistory.distanceLastGpsKm),
                    vehicleOrderNumber.toString(),
                    userOrderNumber.toString(),
                    driverEventType.code.toString(),
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)

                capturedTotalByteCount += lineByteCount
            }
        }
        return capturedTotalByteCount
    }

    /**
     * Writes one row for each CanAdlHoursOption2 event of the identified driver. The row carries
     * the work shift start and end times and two durations: off-duty plus sleeper, and driving
     * plus on-duty.
     */
    private fun writeEventListForAddtlHoursNotRecorded(): Int {
        var capturedTotalByteCount = 0
        // The formatter prints hours, then minutes, each with at least two digits and no
        // separator, so 9 hours 30 minutes prints as 0930.
        val pFormatter =
            PeriodFormatterBuilder().minimumPrintedDigits(2).appendHours().printZeroAlways()
                .minimumPrintedDigits(2).appendMinutes().toFormatter()

        writeCsvHeader(addtlHoursNotRecordedHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            val driverEventType = driverHistory.eventType

            if (driverEventType is CanAdlHoursOption2) {
                var vehicleOrderNumber = cmvHolder.getOrderNumberOf(
                    driverHistory.vehicleAssetId, driverHistory.vin
                )
                val recordOwnerId = if (isEditRequest(driverHistory.recordOrigin)) {
                    driverHistory.changeRequestedBy
                } else {
                    driverHistory.userServerId
                }
                var recordOwnerRecordNumbers: Pair<Int, String> =
                    userOrderNumbers[driverHistory.userServerId] ?: userOrderNumbers.values.first()

                userOrderNumbers[recordOwnerId]?.let {
                    recordOwnerRecordNumbers = it
                }
                val userOrderNumber = recordOwnerRecordNumbers.first

                // If canAdlHoursOffDuty is null, the whole off-duty sum is null and its field is
                // written empty. The driving sum depends in the same way on canAdlHoursDriving.
                val offDutyHours =
                    driverHistory.canAdlHoursOffDuty?.plus(driverHistory.canAdlHoursSleeper)
                val offDutyPeriods = offDutyHours?.toPeriod()
                val drivingHours =
                    driverHistory.canAdlHoursDriving?.plus(driverHistory.canAdlHoursOnDuty)
                val drivingPeriods = drivingHours?.toPeriod()
                val lineByteCount = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverEventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.canAdlHoursWorkShiftStart?.withZone(dataModel.timezone)
                        ?.toString("HHmmss"),
                    driverHistory.canAdlHoursWorkShiftEnd?.withZone(dataModel.timezone)
                        ?.toString("HHmmss"),
                    offDutyPeriods?.let { pFormatter.print(it) }.orEmpty(),
                    drivingPeriods?.let { pFormatter.print(it) }.orEmpty(),
                    vehicleOrderNumber.toString(),
                    userOrderNumber.toString(),
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineByteCount)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)

                capturedTotalByteCount += lineByteCount
            }
        }

        return capturedTotalByteCount
    }
}
