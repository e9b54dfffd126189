/*
 * Builds a comma-separated data transfer file from one driver's hours-of-service data model and
 * writes it as US-ASCII text. Construction sorts the model's driver and unidentified-driver event
 * lists newest first, then derives the vehicle list from the sorted driver events, and every
 * segment writer walks the lists in that order. generateDataOutput calls the segment writers in a
 * fixed sequence. Each writer appends a heading and its data lines to one shared StringBuilder and
 * returns the sum of its line check values. The user list segment fills userOrderNumbers, which
 * the event and annotation segments read, so it must run before them. The summed check values feed
 * the end-of-file check, and the companion object builds the file name.
 */
package com.solnonia.datatransfer.output

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosDataFormatter.formatAccumulatedVehicleMiles
import com.solnonia.hos.util.HosDataFormatter.formatCarrierUsDotNumber
import com.solnonia.hos.util.HosDataFormatter.formatCmvUnitNumber
import com.solnonia.hos.util.HosDataFormatter.formatCommentsOrAnnotation
import com.solnonia.hos.util.HosDataFormatter.formatDistanceSinceLastValidLocationMiles
import com.solnonia.hos.util.HosDataFormatter.formatDriverLocationDescription
import com.solnonia.hos.util.HosDataFormatter.formatElapsedEngineHoursForFmcsa
import com.solnonia.hos.util.HosDataFormatter.formatEventDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatExemptDriver
import com.solnonia.hos.util.HosDataFormatter.formatFileDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatLatLonValue
import com.solnonia.hos.util.HosDataFormatter.formatLineDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatMalDiagIndicator
import com.solnonia.hos.util.HosDataFormatter.formatSequenceIdNumber
import com.solnonia.hos.util.HosDataFormatter.formatShippingDocNumber
import com.solnonia.hos.util.HosDataFormatter.formatTimezoneOffset
import com.solnonia.hos.util.HosDataFormatter.formatTotalEngineHours
import com.solnonia.hos.util.HosDataFormatter.formatTotalVehicleMiles
import com.solnonia.hos.util.HosDataFormatter.formatTotalWholeVehicleKm
import com.solnonia.hos.util.HosDataFormatter.formatTrailerNumbers
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil

import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.Normalizer
import java.util.Collections
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.text.Regex

/**
 * Subclasses can override the delimiter, the line separator, the open headings and every open
 * segment writer. isCcmtaTransfer is read only once here, when the vehicle holder is built during
 * construction.
 */
open class CsvOutputGenerator(
        private val dataModel: IDataModel,
        protected val devicePrefs: VtDevicePreferences,
        private val equipmentUtil: EquipmentUtil,
        private val isCcmtaTransfer: Boolean = false) {

    /**
     * Used between fields, before each line's check value and between heading entries.
     */
    open val COMMA_DELIMITER = ","
    /**
     * Every line, headings included, ends with a lone carriage return rather than a carriage
     * return plus line feed.
     */
    open val NEW_LINE_SEPARATOR = "\r"
    /**
     * Charset name used by writeToOutputStream. Data fields pass through removeDiacritics first,
     * so accented letters reach the encoder as plain ASCII letters rather than unmappable
     * characters.
     */
    private val US_ASCII = "US-ASCII"

    /**
     * Computes the per-field, per-line, per-event and whole-file check values, and is shared by
     * all segment writers.
     */
    protected val dataCheck = DataCheck()
    /**
     * Maps a user's server id to that user's 1-based position in the user list and the user's
     * email. writeUserListSegment fills it. LinkedHashMap keeps insertion order, so values.first()
     * in the fallback lookups is the first user written.
     */
    protected val userOrderNumbers = LinkedHashMap<Long, Pair<Int, String>>()
    /**
     * Holds the vehicles in the order writeCMVListSegment writes them. Event lines refer to
     * vehicles by these positions.
     */
    protected val cmvHolder: DataTransferVehicleFormatter
    /**
     * The whole file accumulates here across all segment writers, and nothing in the class ever
     * clears it.
     */
    protected val outputStringBuilder = StringBuilder()

    /**
     * Headings are written through writeCsvHeader and add nothing to any check value. The open
     * headings can be replaced by subclasses, while the private ones are fixed.
     */
    protected val eldHeaderHeading = "ELD File Header Segment:"
    private val userListHeading = "User List:"
    private val cmvListHeading = "CMV List:"
    protected val eldEventListHeading = "ELD Event List:"
    protected val annotationListHeading = "ELD Event Annotations or Comments:"
    protected open val certificationListHeading = "Driver's Certification/Recertification Actions:"
    protected open val cmvPowerUpShutDownHeading = "CMV Engine Power-Up and Shut Down Activity:"
    protected open val loginLogoutListHeading = "ELD Login/Logout Report:"
    private val malfDiagListHeading = "Malfunctions and Data Diagnostic Events:"
    protected open val unidentifiedDriverEventsHeading = "Unidentified Driver Profile Records:"
    private val fileDataCheckHeading = "End of File:"

    init {
        // Orders events newest first: by descending eventTime, then by descending validBeginTime,
        // then by descending event type number. With the arguments reversed, compareValues places
        // a null validBeginTime after non-null ones. Example: two events at the same time with
        // type numbers 1 and 3 come out as 3, then 1.
        val comparator = Comparator<IDriverHistory> { driverHistory, nextDriverHistory ->
            var comparison = nextDriverHistory.eventTime.compareTo(driverHistory.eventTime)
            if (comparison != 0) return@Comparator comparison
            comparison = compareValues(nextDriverHistory.validBeginTime, driverHistory.validBeginTime)
            if (comparison != 0) return@Comparator comparison
            nextDriverHistory.eventType.type.compareTo(driverHistory.eventType.type)
        }

        // Sorts in place, so the data model's own lists stay reordered after construction. The
        // index-based lookups in getAllAnnotations and writeEventsForUnidentifiedDriver depend on
        // this newest-first order.
        Collections.sort(dataModel.driverHistoryList, comparator)
        Collections.sort(dataModel.unidentifiedDriverHistoryList, comparator)
        // Runs after sorting, so the vehicle holder is built from the newest-first driver events.
        cmvHolder = dataModel.driverHistoryList.getFormattedVehicleHolder(equipmentUtil, isCcmtaTransfer)
    }

    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the regex then
     * removes the marks, so "é" becomes "e" and "Ñ" becomes "N". The only caller is writeCsvData,
     * which always passes the non-null result of convertCommaToSemiColon.
     */
    private fun removeDiacritics(value: String?): String {
        val normalized = value?.let { Normalizer.normalize(it, Normalizer.Form.NFD) }
        val withoutMarks = normalized?.let {  Regex("\\p{InCombiningDiacriticalMarks}+").replace(it, "" ) }
        //these characters can't be removed by simply finding combining diacritical marks so they are handled separately
        val map = mapOf("ø" to "o", "Ø" to "O", "œ" to "oe", "Œ" to "OE",  "æ" to "ae", "Æ" to "AE", "ł" to "l", "Ł" to "L",  "ß" to "ss")
        var ret = withoutMarks
        // Each pair replaces every occurrence in the string, so "Straße" becomes "Strasse" and
        // "Øre" becomes "Ore".
        map.forEach {
            ret = ret?.replace(it.key, it.value)
        }
        return ret!!
    }

    /**
     * Call at most once per instance. generateDataOutput appends to outputStringBuilder without
     * resetting it, so a second call, including the one inside writeToOutputStream, adds a second
     * full copy of the file after the first.
     */
    fun getOutputAsString(): String {
        generateDataOutput()
        return outputStringBuilder.toString()
    }

    /**
     * Encodes the text as US-ASCII, flushes it, then closes the writer. Closing the writer also
     * closes the passed stream, so the caller cannot write to it afterwards.
     */
    fun writeToOutputStream(outputStream: OutputStream) {
        val writer = BufferedWriter(OutputStreamWriter(outputStream, Charset.forName(US_ASCII)))
        writer.write(getOutputAsString())
        writer.flush()
        writer.close()
    }

    /**
     * The call order here fixes the section order of the file. The sum of every line's check
     * value, across all segments, becomes the input to the end-of-file check. writeUserListSegment
     * comes before the event and annotation writers because they look up userOrderNumbers. The
     * false arguments select miles-based odometer formatting in the malfunction and login
     * segments.
     */
    open fun generateDataOutput() {
        val headerSectionLen = writeFileHeaderSegment() + writeUserListSegment() + writeCMVListSegment() +
            writeEventListSegment() + writeEventAnnotationSegment() + writeEventCertificationsSegment() +
            writeMalfunctionAndDiagnosticEvents(false) + writeLoginLogoutEvents(false) +
                writeCMVEnginePowerUpAndShutDownActivity() + writeEventsForUnidentifiedDriver()

        writeFileDataCheckValue(headerSectionLen)
    }
    /**
     * Collects the comment lines for the event at position index in the sorted driver list, each
     * line at most 60 characters. First come the event's note and edit reason: "Automatic
     * Transition" is removed, blanks are dropped, the rest is joined with ", " and then chunked.
     * Example: note "Fuel stop" and reason "Wrong time" give one line, "Fuel stop, Wrong time"; a
     * 130-character join gives chunks of 60, 60 and 10. Then come lines for qualifying events that
     * follow it in time. Finally "AOBRD" is added when the regulation mode is not ELD.
     */
    open fun getAllAnnotations(index: Int, driverHistory: IDriverHistory) : List<String> {
        val annotations: MutableList<String> = mutableListOf()
        listOfNotNull(driverHistory.note, driverHistory.editReason)
                .map { it.replace("Automatic Transition", "").trim() }
                .filter { it.isNotEmpty() }
                .joinToString(", ")
                .chunked(60)
                .forEach { annotations.add(it) }
        // Because the list is newest first, the range index - 1 down to 0 walks events later in
        // time than this one, nearest first. takeWhile stops at the next duty status, intermediate
        // or PC/YM event. At index 0 the range is empty, so there are no such events.
        val upToLast24Hr: List<IDriverHistory> = dataModel.driverHistoryList.slice(index - 1 downTo 0)
                .takeWhile { !(it.eventType.isDutyStatus || it.eventType.isInterType || it.eventType.isPcOrYmType ) }
        // An event is kept when any one of these holds: it is a Remark; it is an
        // exclude-drive-time event whose origin is not Auto; it is an agricultural-operations
        // event; it is an AddedException, RemovedException, StateOfEmergency or
        // AssumeRoleAsActiveDriver; or it is a RemoveRoleAsActiveDriver with Active status.
        val higherPriorityIndicator : List<IDriverHistory> = upToLast24Hr.
                filter {   !(it.eventType != Remark
                        && (!it.eventType.isExcludeDriveTime || it.recordOrigin == RecordOrigin.Auto)
                        && !it.eventType.isAgriculturalOperations
                        && it.eventType !is AddedException
                        && it.eventType !is RemovedException
                        && it.eventType !is StateOfEmergency
                        && it.eventType !is AssumeRoleAsActiveDriver
                        && (it.eventType !is RemoveRoleAsActiveDriver || it.recordStatus != RecordStatus.Active) )}
        higherPriorityIndicator.forEach {
            // An exclude-drive-time event yields two fixed lines giving its start and end times as
            // formatted by DateTimeUtil.formatHhMm, then its edit reason chunked at 60 characters.
            // Every other kept event gives its note and time, chunked the same way.
            if(it.eventType.isExcludeDriveTime) {
                annotations.add("Driving between ${DateTimeUtil.formatHhMm(it.eventTime, false)} and " +
                        "${DateTimeUtil.formatHhMm(it.endTimestamp, false)} marked incorrect")
                annotations.add("by driver. It should not be counted against their drive time")
                "Reason: ${it.editReason}".chunked(60).forEach { annotations.add(it) }
            }
            else {
                "${it.note} at ${DateTimeUtil.formatHhMm(it.eventTime, false)}".chunked(60).forEach { annotations.add(it) }
            }
        }
        // Adding the mode name guarantees that any event not recorded under ELD has at least one
        // annotation, so it always appears in the annotation segment.
        if (driverHistory.regulationMode.isNotELD) {
            annotations.add(RegulationMode.AOBRD.name)
        }
        return annotations
    }



    /**
     * Takes the last name, license number and suffix from the model; the companion getFileName
     * lays out the characters.
     */
    fun getFileName(): String {
        return getFileName(dataModel.driverLastName, dataModel.driverLicenseNumber,
                dataModel.nineDigitFileNameSuffix)
    }

    /**
     * Lists the power events from both the driver and the unidentified-driver lists together,
     * newest first. sortedByDescending is stable, so when times are equal, driver events stay
     * ahead of unidentified ones. The vehicle name comes from the vehicle-list entry whose asset
     * id matches the event. The VIN comes from that entry, then from the event itself, then is
     * left empty. A null or blank shipping document number is written as "N/A".
     */
    open fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        var checksum = 0
        writeCsvHeader(cmvPowerUpShutDownHeading)
        dataModel.driverHistoryList.plus(dataModel.unidentifiedDriverHistoryList).sortedByDescending { it.eventTime }.forEach {
            driverHistory ->
            if (driverHistory.eventType.isPowerType) {
                val matchingVehicle  = cmvHolder.dataTransferVehicleList.firstOrNull { vehicle -> vehicle.assetId == driverHistory.vehicleAssetId
                }
                val vinnumber = matchingVehicle?.vin ?: driverHistory.vin
                val dataCheckValue = writeCsvData(
                        HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        driverHistory.eventType.code.toString(),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatTotalVehicleMiles(driverHistory.odometerKm, false),
                        formatTotalEngineHours(driverHistory.engineHours, false),
                        formatLatLonValue(driverHistory.latitude, driverHistory.isPersonalConveyance),
                        formatLatLonValue(driverHistory.longitude, driverHistory.isPersonalConveyance),
                        formatCmvUnitNumber(matchingVehicle?.name),
                        vinnumber ?: "",
                        formatTrailerNumbers(driverHistory.trailerNumbers),
                        formatShippingDocNumber(if (driverHistory.shippingDocsManifestNo.isNullOrBlank()) "N/A" else driverHistory.shippingDocsManifestNo)
                );

                // Each data line ends with a comma, its own check value and the line separator.
                // Every writeCsvData call in the class is followed by this same pattern.
                checksum += dataCheckValue
                outputStringBuilder.append(COMMA_DELIMITER);
                writeLineDataCheckValue(dataCheckValue);
                outputStringBuilder.append(NEW_LINE_SEPARATOR);
            }
        }
        return checksum
    }

    /**
     * Writes seven fixed lines: driver, co-driver, current vehicle, carrier, shipping and
     * exemption, current time and position, and ELD identity. Each line gets its own check value,
     * and the method returns their sum.
     */
    open fun writeFileHeaderSegment(): Int {
        val driverHistoryList = dataModel.driverHistoryList
        var checksum = 0

        writeCsvHeader(eldHeaderHeading)
        // A non-blank suffix is appended to the last name after a comma, which writeCsvData then
        // turns into a semicolon. Example: "Doe" with suffix " Jr" becomes "Doe; Jr".
        val hasSuffix = !dataModel.driverSuffix.isBlank()
        var currCheckSum = writeCsvData(
                dataModel.driverLastName + if (hasSuffix) ", ${dataModel.driverSuffix.trim()}" else "",
                dataModel.driverFirstName,
                dataModel.driverUsername,
                dataModel.driverLicenseIssuingState,
                dataModel.driverLicenseNumber
        )

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        var editorAlias = ""
        var editorFirstName = ""
        var editorLastName = ""
        var coId: Long = -1

        // The co-driver is the first id on the newest event that has any co-driver ids; older
        // events are not consulted.
        for (driverHistory in driverHistoryList) {
            if (driverHistory.coDriverUserIds.isNotEmpty()) {
                coId = driverHistory.coDriverUserIds[0]
                break
            }
        }

        // When no user matches, the three co-driver fields stay empty. With no app integration the
        // alias written is the email; otherwise it is the user's alias, falling back to the email
        // when the alias is empty.
        for (user in dataModel.users) {
            if (user.serverId == coId) {
                editorAlias = if (devicePrefs.appTypeIntegration == AppType.NONE)
                    user.email
                else
                    if (user.alias.isEmpty()) user.email else user.alias
                editorFirstName = user.firstName
                editorLastName = user.lastName
                break
            }
        }

        currCheckSum = writeCsvData(editorLastName, editorFirstName, editorAlias)

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        // The first vehicle in the list stands for the current vehicle. When the list is empty,
        // the name is formatted from null and the VIN is empty.
        val assetType = cmvHolder.dataTransferVehicleList.firstOrNull()
        var strTrailerNumbers = ""
        // Joins trailer numbers with spaces and skips "None" entries, so ["None", "T1", "T2"]
        // gives "T1 T2". The trim then removes any leading or trailing characters at or below the
        // space character.
        for (trailerNumber in dataModel.trailerNumbers) {
            if (strTrailerNumbers.isNotEmpty()) {
                strTrailerNumbers += " "
            }
            if (trailerNumber != "None") {
                strTrailerNumbers += trailerNumber
            }
        }

        currCheckSum = writeCsvData(
            formatCmvUnitNumber(assetType?.name),
            (assetType?.vin ?: ""),
            formatTrailerNumbers(strTrailerNumbers.trim { it <= ' ' })
        )

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        val timezone = dataModel.timezone
        val now = RDateTime.now()
        // The offset is taken for the current instant, not for any event time. toHours truncates
        // toward zero, so 19,800,000 ms gives 5 and -18,000,000 ms gives -5.
        val offset = timezone.getOffset(now)

        currCheckSum = writeCsvData(
            formatCarrierUsDotNumber(dataModel.carrierUsDotNumber),
            dataModel.carrierName,
            dataModel.multiDayBasisUsed,
            dataModel.startTimeOfDay.toString("HHmmss"),
            formatTimezoneOffset(TimeUnit.MILLISECONDS.toHours(offset.toLong()))
        )

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        currCheckSum = writeCsvData(formatShippingDocNumber(dataModel.shippingDocNumber),
                formatExemptDriver(dataModel.isExemptDriverConfig))

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        // The position comes from the newest event of any type. With no events, both coordinates
        // are empty.
        val last = driverHistoryList.firstOrNull()

        val currLat = if (last == null) "" else formatLatLonValue(last.latitude, last.isPersonalConveyance)
        val currLon = if (last == null) "" else formatLatLonValue(last.longitude, last.isPersonalConveyance)

        // The odometer and engine hours come from the newest duty status, intermediate or PC/YM
        // event that has a real time and a positive id. Without such an event, they are 0.0 and
        // zero.
        var lastDutyOrCompliance: IDriverHistory? = null
        for (item in driverHistoryList) {
            if (item.eventTime.isEqual(RDateTime.EPOCH)) continue
            if (item.id <= 0) continue

            if (item.eventType.isDutyStatus || item.eventType.isInterType || item.eventType.isPcOrYmType) {
                lastDutyOrCompliance = item
                break
            }
        }
        val tVehicleMiles = lastDutyOrCompliance?.odometerKm ?: 0.0
        val tEngineHours = lastDutyOrCompliance?.engineHours ?: RDuration.ZERO

        // The date and time come from the model rather than the clock, unlike the timezone offset
        // above.
        val currentTime = dataModel.currentDateTime
        currCheckSum = writeCsvData(
                currentTime.withZone(dataModel.timezone).toString("MMddyy"),
                currentTime.withZone(dataModel.timezone).toString("HHmmss"),
            currLat,
            currLon,
            formatTotalVehicleMiles(tVehicleMiles, false),
            formatTotalEngineHours(tEngineHours)
        )

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        currCheckSum = writeCsvData(
                dataModel.eldRegistrationId,
                dataModel.eldId,
                dataModel.eldAuthenticationValue,
                formatCommentsOrAnnotation(dataModel.fileComment)
        )

        checksum += currCheckSum
        outputStringBuilder.append(COMMA_DELIMITER)

        writeLineDataCheckValue(currCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        return checksum
    }

    /**
     * Numbers users from 1 in dataModel.users order and records each user's number and email in
     * userOrderNumbers. If a server id repeats, the later number and email replace the earlier
     * ones.
     */
    open fun writeUserListSegment(): Int {
        var checksum = 0
        writeCsvHeader(userListHeading)
        var orderNo = 0

        for (user in dataModel.users) {
            orderNo++

            val dataCheckValue = writeCsvData(
                    orderNo.toString(),
                    HosDataFormatter.formatEldAccountType(user.permissions),
                    user.lastName,
                    user.firstName
            )

            checksum += dataCheckValue
            outputStringBuilder.append(COMMA_DELIMITER)

            writeLineDataCheckValue(dataCheckValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)

            userOrderNumbers[user.serverId] = Pair(orderNo, user.email)
        }

        return checksum
    }

    /**
     * Numbers vehicles from 1. Event lines refer to vehicles by these positions, and the event
     * check maps a position back to its entry with getOrNull(ordinal - 1).
     */
    protected fun writeCMVListSegment(): Int {
        var checksum = 0
        writeCsvHeader(cmvListHeading)
        var orderNo = 0

        for (vehicle in cmvHolder.dataTransferVehicleList) {
            orderNo++

            val dataCheckValue = writeCsvData(orderNo.toString(),
                    formatCmvUnitNumber(vehicle.name),
                    vehicle.vin)

            checksum += dataCheckValue
            outputStringBuilder.append(COMMA_DELIMITER)

            writeLineDataCheckValue(dataCheckValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
        }

        return checksum
    }

    /**
     * Writes one line for each duty status, intermediate or PC/YM event that has a real time,
     * newest first. Unlike the annotation segment, events with an id of 0 or less are still
     * written.
     */
    open fun writeEventListSegment(): Int {
        var checksum = 0
        writeCsvHeader(eldEventListHeading)

        for (driverHistory in dataModel.driverHistoryList) {

            if ((driverHistory.eventTime.isEqual(RDateTime.EPOCH))) continue
            if (!(driverHistory.eventType.isDutyStatus ||
                driverHistory.eventType.isInterType ||
                driverHistory.eventType.isPcOrYmType)
            ) continue

            val accountId: Long
            // Edit requests are credited to the user who requested the change; all other events
            // are credited to the event's own user.
            if (driverHistory.recordOrigin.isEditRequest) {
                accountId = driverHistory.changeRequestedBy
            } else {
                accountId = driverHistory.userServerId
            }

            // The order number comes from the crediting account if it is listed, otherwise from
            // the event's user, otherwise from the first user written. With an empty user list,
            // first() throws NoSuchElementException.
            var userOrder = userOrderNumbers[driverHistory.userServerId]
            if (userOrder == null) {
                userOrder = userOrderNumbers.values.first()
            }

            val newUserOrder = userOrderNumbers[accountId]
            if (newUserOrder != null) {
                userOrder = newUserOrder
            }
            val accountOrderNo = userOrder.first

            val vehicleOrdinalInVehicleList =
                cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)

            // The flag is set when the event happened under personal conveyance but is not itself
            // a personal conveyance event. It is passed to the odometer, engine hour and position
            // formatters and to the event check.
            val generatePcOutput : Boolean = driverHistory.isPersonalConveyance &&
                    !driverHistory.eventType.isPersonalConveyance

            // The event check is computed with no begin event, US rules and the vehicle's name. A
            // vehicle position of 0, or one beyond the list, makes getOrNull return null, so an
            // empty name is used.
            val dataCheckValue = writeCsvData(
                formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                driverHistory.recordStatus.code.toString(),
                driverHistory.recordOrigin.code.toString(),
                driverHistory.eventType.type.toString(),
                driverHistory.eventType.code.toString(),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                formatAccumulatedVehicleMiles(driverHistory.accumulatedOdometerKm,generatePcOutput),
                formatElapsedEngineHoursForFmcsa(driverHistory.elapsedEngineHours,generatePcOutput),
                formatLatLonValue(driverHistory.latitude,generatePcOutput),
                formatLatLonValue(driverHistory.longitude,generatePcOutput),
                formatDistanceSinceLastValidLocationMiles(driverHistory.distanceLastGpsKm),
                vehicleOrdinalInVehicleList.toString(),
                accountOrderNo.toString(),
                formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                formatMalDiagIndicator(driverHistory.isDiagnosticIndicator),
                formatEventDataCheckValue(dataCheck.calcEventDataCheck(driverHistory, null, generatePcOutput, RCountry.USA,
                    cmvHolder.dataTransferVehicleList.getOrNull(vehicleOrdinalInVehicleList - 1)?.name ?: ""))
            )

            checksum += dataCheckValue
            outputStringBuilder.append(COMMA_DELIMITER)

            writeLineDataCheckValue(dataCheckValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)

        }

        return checksum
    }

    /**
     * Writes comment lines for duty status, intermediate and PC/YM events that have a real time
     * and a positive id. forEachIndexed supplies each event's position in the sorted list, which
     * getAllAnnotations needs to find the events that follow it. getAllAnnotations receives a copy
     * of the event.
     */
    open fun writeEventAnnotationSegment(): Int {
        var checksum = 0
        writeCsvHeader(annotationListHeading)
        dataModel.driverHistoryList.forEachIndexed {
            index, driverHistoryItem ->

            val driverHistory = driverHistoryItem.copy()
            if ((driverHistory.eventTime.isEqual(RDateTime.EPOCH))) return@forEachIndexed
            if ((driverHistory.id <= 0)) return@forEachIndexed
            if (!(driverHistory.eventType.isDutyStatus ||
                driverHistory.eventType.isInterType ||
                driverHistory.eventType.isPcOrYmType)) return@forEachIndexed

            // An event without annotations is only listed when its location was entered manually
            val allAnnotations = getAllAnnotations(index, driverHistory)
            // A manually entered location is detected when either coordinate holds the
            // manual-entry marker value.
            val isManualLocationEntry = (driverHistory.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY ||
                    driverHistory.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
            if (allAnnotations.isEmpty() && !isManualLocationEntry) return@forEachIndexed

            val accountId: Long
            if (driverHistory.recordOrigin.isEditRequest) {
                accountId = driverHistory.changeRequestedBy
            } else {
                accountId = driverHistory.userServerId
            }

            // Resolves the user the same way as the event list, but only the user's email is
            // written.
            var userOrder = userOrderNumbers[driverHistory.userServerId]
            if (userOrder == null) {
                userOrder = userOrderNumbers.values.first()
            }

            val newUserOrder = userOrderNumbers[accountId]
            if (newUserOrder != null) {
                userOrder = newUserOrder
            }
            val email = userOrder.second

            // When there are no annotations, which here means the location was entered manually, a
            // single line with an empty comment is written. Otherwise there is one line per
            // annotation chunk, and all of them share the event's sequence id, time and location.
            if (allAnnotations.isEmpty()) {
                val dataCheckValue = writeCsvData(
                        formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        email,
                        "",
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatDriverLocationDescription(driverHistory.location))

                checksum += dataCheckValue
                outputStringBuilder.append(COMMA_DELIMITER)

                writeLineDataCheckValue(dataCheckValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
            } else {
                for (driverNotes in allAnnotations) {
                    val dataCheckValue = writeCsvData(
                            formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                            email,
                            formatCommentsOrAnnotation(driverNotes),
                            driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                            driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                            formatDriverLocationDescription(driverHistory.location))

                    checksum += dataCheckValue
                    outputStringBuilder.append(COMMA_DELIMITER)

                    writeLineDataCheckValue(dataCheckValue)
                    outputStringBuilder.append(NEW_LINE_SEPARATOR)
                }
            }
        }

        return checksum
    }

    /**
     * Covers only certification events that carry a certification date. That date is formatted as
     * is, while the event time is shifted into the model's timezone before formatting.
     */
    open fun writeEventCertificationsSegment(): Int {
        var checksum = 0
        writeCsvHeader(certificationListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (!driverHistory.eventType.isCertificationType) continue
            if (driverHistory.certificationDate == null) continue

            val vehicleOrdinalInVehicleList =
                cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)

            val dataCheckValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.certificationCount.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    driverHistory.certificationDate!!.toString("MMddyy"),
                    vehicleOrdinalInVehicleList.toString())
            checksum += dataCheckValue
            outputStringBuilder.append(COMMA_DELIMITER)

            writeLineDataCheckValue(dataCheckValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
        }

        return checksum
    }

    /**
     * Writes a line for each MalDiag event, with both its event code and its malDiagCode. forCCMTA
     * switches the odometer to whole kilometres and stops passing the personal conveyance flag to
     * the engine hour formatter.
     */
    open fun writeMalfunctionAndDiagnosticEvents(forCCMTA: Boolean = false): Int {
        var checksum = 0
        writeCsvHeader(malfDiagListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            val eventType = driverHistory.eventType
            if (eventType !is MalDiag) continue
            val vehicleOrdinalInVehicleList =
                cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)

            val dataCheckValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    eventType.code.toString(),
                    eventType.malDiagCode.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    if (forCCMTA)
                        formatTotalWholeVehicleKm(driverHistory.odometerKm)
                    else
                        formatTotalVehicleMiles(driverHistory.odometerKm, driverHistory.isPersonalConveyance),
                    if (forCCMTA)
                        formatTotalEngineHours(driverHistory.engineHours)
                    else
                        formatTotalEngineHours(driverHistory.engineHours, driverHistory.isPersonalConveyance),
                    vehicleOrdinalInVehicleList.toString())
            checksum += dataCheckValue
            outputStringBuilder.append(COMMA_DELIMITER)

            writeLineDataCheckValue(dataCheckValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
        }

        return checksum
    }

    /**
     * Writes a line for each login or logout event, including the username stored on the event.
     * forCCMTA switches the units in the same way as in the malfunction segment.
     */
    open fun writeLoginLogoutEvents(forCCMTA: Boolean = false): Int {
        var checksum = 0
        writeCsvHeader(loginLogoutListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (!driverHistory.eventType.isLoginOrLogout) continue

            val dataCheckValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.eventType.code.toString(),
                    driverHistory.username,
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    if (forCCMTA)
                        formatTotalWholeVehicleKm(driverHistory.odometerKm)
                    else
                        formatTotalVehicleMiles(driverHistory.odometerKm, driverHistory.isPersonalConveyance),
                    if (forCCMTA)
                        formatTotalEngineHours(driverHistory.engineHours)
                    else
                        formatTotalEngineHours(driverHistory.engineHours, driverHistory.isPersonalConveyance)
            )
            checksum += dataCheckValue
            outputStringBuilder.append(COMMA_DELIMITER)

            writeLineDataCheckValue(dataCheckValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
        }

        return checksum
    }

    /**
     * Covers duty status and intermediate events from the unidentified-driver list; PC/YM events
     * are not written here.
     */
    open fun writeEventsForUnidentifiedDriver(): Int {
        var checksum = 0
        writeCsvHeader(unidentifiedDriverEventsHeading)

        val size = dataModel.unidentifiedDriverHistoryList.size
        val filteredEvents = dataModel.unidentifiedDriverHistoryList
        var beginEvent: IDriverHistory? = null

        for (index in 0..size - 1) {
            val endEvent = filteredEvents.get(index)
            if (endEvent.eventType.isDutyStatus || endEvent.eventType.isInterType) {
                // Searches from the current position toward older events, since the list is newest
                // first, for a PowerOn or PowerOnRP event, compared by identity. beginEvent is
                // never reset, so once one is found it is reused for every later event and the
                // search is skipped.
                var searchIndex = index
                while ((beginEvent == null && searchIndex < size)) {
                    val check = filteredEvents.get(searchIndex++)
                    if (check.eventType === PowerOn || check.eventType === PowerOnRP) {
                        beginEvent = check
                    }
                }

                // Uses the event's accumulated odometer when it is above 0. Otherwise it subtracts
                // the power-on odometer from the event's odometer and clamps the result at 0:
                // 1250.5 - 1200.0 = 50.5 km before formatting. With no power-on event found, the
                // value is 0.
                val vehicleMilesMinusOneAndAHalf = if (endEvent.accumulatedOdometerKm > 0.0)
                    endEvent.accumulatedOdometerKm
                else if (beginEvent != null) maxOf(endEvent.odometerKm - beginEvent.odometerKm, 0.0) else 0.0

                // Engine hours follow the same rule: the event's elapsed hours if above zero,
                // otherwise the clamped difference from the power-on event, otherwise zero.
                val engineHoursMinusOneAndAHalf = if (endEvent.elapsedEngineHours > RDuration.ZERO)
                    endEvent.elapsedEngineHours
                else if (beginEvent != null) maxOf(endEvent.engineHours.minus(beginEvent.engineHours), RDuration.ZERO) else RDuration.ZERO

                val vehicleOrdinalInVehicleList =
                    cmvHolder.getOrderNumberOf(endEvent.vehicleAssetId, endEvent.vin)

                // Unlike driver event lines, these lines have no account order field and carry
                // only the malfunction indicator. The event check also receives the power-on
                // event.
                val dataCheckValue = writeCsvData(
                        formatSequenceIdNumber(endEvent.eventSequenceIdentifier),
                        endEvent.recordStatus.code.toString(),
                        endEvent.recordOrigin.code.toString(),
                        endEvent.eventType.type.toString(),
                        endEvent.eventType.code.toString(),
                        endEvent.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        endEvent.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatAccumulatedVehicleMiles(vehicleMilesMinusOneAndAHalf,false),
                        formatElapsedEngineHoursForFmcsa(engineHoursMinusOneAndAHalf, false),
                        formatLatLonValue(endEvent.latitude, false),
                        formatLatLonValue(endEvent.longitude, false),
                        formatDistanceSinceLastValidLocationMiles(endEvent.distanceLastGpsKm),
                        vehicleOrdinalInVehicleList.toString(),
                        formatMalDiagIndicator(endEvent.isMalfunctionIndicator),
                        formatEventDataCheckValue(dataCheck.calcEventDataCheck(endEvent, beginEvent, false,  RCountry.USA,
                        cmvHolder.dataTransferVehicleList.getOrNull(vehicleOrdinalInVehicleList - 1)?.name ?: ""))
                );

                checksum += dataCheckValue
                outputStringBuilder.append(COMMA_DELIMITER)

                writeLineDataCheckValue(dataCheckValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
            }
        }
        return checksum
    }

    /**
     * Appends only the formatted value; callers write the comma before it and the separator after
     * it.
     */
    open fun writeLineDataCheckValue(dataCheckValue: Int) {
        outputStringBuilder.append(formatLineDataCheckValue(dataCheckValue))
    }

    /**
     * Turns the sum of every segment's line checks into the file check, then writes it under its
     * heading as the last line of the file.
     */
    open fun writeFileDataCheckValue(dataCheckValue: Int) {
        val fileDataCheckValue = dataCheck.calculateFileDataCheck(dataCheckValue)
        writeCsvHeader(fileDataCheckHeading)
        outputStringBuilder.append(formatFileDataCheckValue(fileDataCheckValue))
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
    }

    /**
     * Commas inside a heading become semicolons, so each heading entry stays a single field.
     */
    open fun writeCsvHeader(vararg headers: String) {
        var currColumnIndex = 0
        for (header in headers) {
            if (currColumnIndex++ != 0) {
                outputStringBuilder.append(COMMA_DELIMITER)
            }
            outputStringBuilder.append(convertCommaToSemiColon(header))
        }
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
    }

    /**
     * For each field, null becomes empty, commas become semicolons and diacritics are stripped.
     * The same text is both appended and passed to calcDataCheck, so the check value matches what
     * was written. The summed field checks go through calculateLineDataCheck, and the result is
     * returned for the caller to append. Example: ("a,b", null) appends "a;b," and checks "a;b"
     * and "".
     */
    open fun writeCsvData(vararg data: String?): Int {
        var checksum = 0
        var currColumnIndex = 0

        for (line in data) {
            if (currColumnIndex++ != 0) {
                outputStringBuilder.append(COMMA_DELIMITER)
            }
            outputStringBuilder.append(removeDiacritics(convertCommaToSemiColon(line)))
            checksum += dataCheck.calcDataCheck(removeDiacritics(convertCommaToSemiColon(line)))
        }

        return dataCheck.calculateLineDataCheck(checksum)
    }

    /**
     * Replaces commas with semi-colons in the passed line.
     * @param line The string to replace commas in
     * @return The passed line with commas replaced by semi colons.
     * */
    private fun convertCommaToSemiColon(line: String?): String {
       // A null field becomes an empty string, so an absent value is written as an empty column.
       return line?.replace(",", ";") ?: ""
    }

    companion object {

        /**
         * Concatenates, in order: five characters from the last name, the last two license
         * characters, two digits from the license digit sum, today's date as MMddyy, a hyphen and
         * the suffix. Example: last name "Li", license "D1234567" and no suffix give "Li___6728",
         * then the date, then "-000000000".
         */
        fun getFileName(lastName: String, licenseNumber: String,
                            nineDigitFileNameSuffix: String?): String {
            return (getFirstFivePositionCharacters(lastName)
                    + get6thAnd7thPositionCharacters(licenseNumber)
                    + get8thAnd9thPositionCharacters(licenseNumber)
                    + get10thTo15thPositionCharacters()
                    + get16thPostionCharacter()
                    + get17thTo25thPositionCharacters(nineDigitFileNameSuffix))
        }

        /**
         * Removes spaces, pads with underscores and cuts to five characters: "Van Der Berg"
         * becomes "VanDe", and "Li" becomes "Li___".
         */
        private fun getFirstFivePositionCharacters(lastName: String): String {
            return lastName.replace(" ", "").plus("_____").substring(0, 5)
        }

        /**
         * Takes the last two characters, or the whole string if it is shorter: "7" stays "7", and
         * an empty license gives an empty string.
         */
        private fun get6thAnd7thPositionCharacters(driverLicenseNumber: String): String {
            return driverLicenseNumber.substring(max(driverLicenseNumber.length - 2, 0))
        }

        /**
         * Sums the digits and ignores all other characters, then keeps two digits. A sum of 28
         * stays "28", 5 becomes "05", 123 becomes "23", and 99 stays "99".
         */
        private fun get8thAnd9thPositionCharacters(driverLicenseNumber: String): String {
            var sum = 0
            for (c in driverLicenseNumber) {
                if (Character.isDigit(c)) {
                    sum += Integer.parseInt(c.toString())
                }
            }

            if (sum > 99) {
                val sumString: String = sum.toString()
                return sumString.substring(max(sumString.length - 2, 0))
            } else if (sum < 10) {
                return String.format(Locale.US, "%02d", sum)
            }

            return sum.toString()
        }

        private fun get10thTo15thPositionCharacters(): String {
            // Reads the clock at call time, so the same data gives different names on different
            // days.
            return RDateTime.now().toString("MMddyy")
        }

        private fun get16thPostionCharacter(): String {
            return "-"
        }

        private fun get17thTo25thPositionCharacters(nineDigitFileNameSuffix: String?): String {
            // Uses nine zeros when no suffix is given; a given suffix is used as is, whatever its
            // length.
            return nineDigitFileNameSuffix ?: "000000000"
        }
    }
}
