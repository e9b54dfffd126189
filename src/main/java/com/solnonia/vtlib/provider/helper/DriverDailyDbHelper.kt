/*
 * Converts driver daily log rows between content provider cursors or ContentValues and
 * IDriverDaily models, on top of AbstractDbHelper. cursorToModel reads each column and falls back
 * to a default when it is null; it resolves the comma-separated id lists of co-drivers, trailers
 * and vehicles through UserDbHelper and AssetDbHelper. modelToValues writes the same columns back
 * as enum names, strings, integers and comma-joined ids. Deleting a certified daily also removes
 * its PDF files. When an insert fails on a constraint, the helper finds the stored daily for the
 * same user and log date and updates it instead. Further queries fetch dailies by user server id
 * and log date, and split long date lists into batches.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

class DriverDailyDbHelper(private val context: Context) : AbstractDbHelper<IDriverDaily>(
    context, VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, VtContract.DbDriverDaily.AVAILABLE_COLUMNS
) {

    /**
     * Turn the stored trailer and vehicle ids back into asset models; ids that resolve to null are
     * dropped from the lists.
     */
    private val assetDbHelper = AssetDbHelper(context)
    /**
     * Turns the stored co-driver ids back into user models.
     */
    private val userDbHelper = UserDbHelper(context)

    /**
     * Starts from a default-built DriverDaily and lets setupModel fill it first, so each column
     * read below overwrites whatever that step set.
     */
    override fun cursorToModel(cursor: Cursor): IDriverDaily {
        val model = DriverDaily.Builder().build()

        setupModel(cursor, model)

        model.androidOsVersion = getStringOrNull(cursor, "androidOsVersion")
        model.androidSoftwareVersion = getStringOrNull(cursor, "androidSoftwareVersion")
        // A null column, or a null result from EnumUtils.getEnum, falls back to
        // CanOffDutyDeferDay.None. The cargo and Canada/Mexico cycle fields below use the same
        // pattern with their own defaults.
        model.canOffDutyDeferDay = cursor.getColumnIndex("canOffDutyDeferDay")
            .takeIf { !cursor.isNull(it) }?.run {
                EnumUtils.getEnum(CanOffDutyDeferDay::class.java, cursor.getString(this), null)
            } ?: CanOffDutyDeferDay.None
        model.canTotalPCDist = getDoubleOrNull(cursor, "canTotalPCDist") ?: 0.0
        model.canPCLimitReachedTs = getRDateTimeOrNull(cursor, "canPCLimitReachedTs")

        model.cargo = cursor.getColumnIndex("cargo")
            .takeIf { !cursor.isNull(it) }?.run { EnumUtils.getEnum(RCargo::class.java, cursor.getString(this), null) }
            ?: RCargo.PROPERTY
        model.carrier = cursor.getString(cursor.getColumnIndex("carrier"))
        model.carrierDotNumber = cursor.getString(cursor.getColumnIndex("carrierDotNumber"))
        model.certified = getBoolean(cursor, "certified", false)
        model.certifyTimestamp = getRDateTimeOrNull(cursor, "certifyTimestamp")

        // mapNotNull drops ids with no matching user, so the list can be shorter than the stored
        // id string.
        model.coDrivers = getLongListOrEmpty(cursor, "coDrivers").mapNotNull {
            userDbHelper[it.toLong()]
        }

        model.coDriverHistory = getLongListOrEmpty(cursor, "coDriverHistory").mapNotNull {
            userDbHelper[it.toLong()]
        }

        model.cycleCan = cursor.getColumnIndex("cycleCan")
            .takeIf { !cursor.isNull(it) }?.run { EnumUtils.getEnum(RCycle::class.java, cursor.getString(this), null) }
            ?: RCycle.Can70hr7daysSouth

        model.cycleMex = cursor.getColumnIndex("cycleMex")
            .takeIf { !cursor.isNull(it) }?.run { EnumUtils.getEnum(RCycle::class.java, cursor.getString(this), null) }
            ?: RCycle.Mexico

        // Unlike the other cycles, this passes the default straight to EnumUtils.getEnum instead
        // of using an elvis fallback.
        model.cycleUsa = EnumUtils.getEnum(RCycle::class.java, getStringOrNull(cursor, "cycleUsa"), RCycle.US70hr8days)
        model.driverFullName = cursor.getString(cursor.getColumnIndex("driverFullName"))
        model.exceptions = RHosExceptionExtensions.parseException(getStringOrNull(cursor, "exceptions"))
        model.exceptionRemarks = getStringOrNull(cursor, "exceptionRemarks")
        model.homeTerminalTimeZone = RTimeZone.of(cursor.getString(cursor.getColumnIndex("homeTerminalTimeZone")))
        model.homeTerminalAddress = cursor.getString(cursor.getColumnIndex("homeTerminalAddress"))
        model.iosOsVersion = getStringOrNull(cursor, "iosOsVersion")
        model.iosSoftwareVersion = getStringOrNull(cursor, "iosSoftwareVersion")
        // The stored text must parse as RLocalDate; modelToValues writes it with
        // logDate.toString() so the two round-trip.
        model.logDate = RLocalDate.parse(cursor.getString(cursor.getColumnIndex("logDate")))
        // Stored as an integer, so any non-zero value reads as true.
        model.manualLog = cursor.getInt(cursor.getColumnIndex("manualLog")) != 0

        model.mainOfficeAddress = cursor.getString(cursor.getColumnIndex("mainOfficeAddress"))

        // Written with getName() and read back with toROperatingZone(); a null column or a null
        // conversion gives USAZone.
        model.operatingZone = getStringOrNull(cursor, "operatingZone")?.toROperatingZone()
            ?: USAZone

        model.pdfToken = cursor.getString(cursor.getColumnIndex("pdfToken"))
        model.shippingDocsManifest = cursor.getString(cursor.getColumnIndex("shippingDocsManifest"))
        model.shippingDocsShipperCommodity =
            cursor.getString(cursor.getColumnIndex("shippingDocsShipperCommodity"))
        // Stored as milliseconds since midnight, so 06:00 is 21,600,000.
        model.startTimeOfDay = RLocalTime.fromMillisOfDay(cursor.getLong(cursor.getColumnIndex("startTimeOfDay")))

        model.trailersAttached = getLongListOrEmpty(cursor, "trailersAttached").asSequence().mapNotNull {
            assetDbHelper.get(it)
        }.toMutableList()

        model.trailerHistory = getLongListOrEmpty(cursor, "trailerHistory").mapNotNull {
            assetDbHelper.get(it.toLong())
        }

        // Parsed from the text that UnlistedTrailerUtil.serialize writes in modelToValues; this
        // list is made mutable, while the history list is not.
        model.unlistedTrailersAttached =
            UnlistedTrailerUtil.parse(cursor.getString(cursor.getColumnIndex("unlistedTrailersAttached")))
                .toMutableList()
        model.unlistedTrailerHistory =
            UnlistedTrailerUtil.parse(cursor.getString(cursor.getColumnIndex("unlistedTrailerHistory")))

        // vehicleSelected holds a single id rather than a comma-separated list.
        model.vehicle = assetDbHelper[getLongOrNull(cursor, "vehicleSelected")]
        model.vehicleHistory = getLongListOrEmpty(cursor, "vehicleHistory").mapNotNull {
            assetDbHelper[it.toLong()]
        }

        model.useGpsOdometer = getBoolean(cursor, "useGpsOdometer", false)
        model.username = cursor.getString(cursor.getColumnIndex("username"))
        model.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))

        model.totalDrivingHours = getRDurationOrNull(cursor, "totalDrivingHours")
        model.totalOnDutyNDHours = getRDurationOrNull(cursor, "totalOnDutyNDHours")
        model.totalOffDutyHours = getRDurationOrNull(cursor, "totalOffDutyHours")
        model.totalSleeperHours = getRDurationOrNull(cursor, "totalSleeperHours")
        model.totalWaitingAtWellSiteHours = getRDurationOrNull(cursor, "totalWaitingAtWellSiteHours")

        return model
    }

    /**
     * Mirrors cursorToModel column for column. Enums are stored by name, so renaming an enum
     * constant makes existing rows fall back to their read defaults.
     */
    override fun modelToValues(model: IDriverDaily): ContentValues {
        val values = setupValues(model)

        values.putNull("androidOsVersion", model.androidOsVersion)
        values.putNull("androidSoftwareVersion", model.androidSoftwareVersion)
        values.put("canOffDutyDeferDay", model.canOffDutyDeferDay.name)
        values.put("canTotalPCDist", model.canTotalPCDist)
        values.putNull("canPCLimitReachedTs", model.canPCLimitReachedTs)
        values.put("cargo", model.cargo.name)
        values.put("carrier", model.carrier)
        values.put("carrierDotNumber", model.carrierDotNumber)
        values.put("certified", if (model.certified) 1 else 0)
        values.putNull("certifyTimestamp", model.certifyTimestamp)
        // Ids are joined with commas, so users 12 and 40 are stored as "12,40" and read back with
        // getLongListOrEmpty.
        values.put("coDriverHistory", model.coDriverHistory.joinToString(",") { it.id.toString() })
        values.put("coDrivers", model.coDrivers.joinToString(",") { it.id.toString() })
        values.put("cycleCan", model.cycleCan.name)
        values.put("cycleUsa", model.cycleUsa.name)
        values.put("cycleMex", model.cycleMex.name)
        values.put("driverFullName", model.driverFullName)
        values.put("exceptions", RHosExceptionExtensions.writeException(model.exceptions))

        // Both null and "" are stored as SQL NULL, so an empty remark reads back as null.
        if (TextUtils.isEmpty(model.exceptionRemarks)) {
            values.putNull("exceptionRemarks")
        } else {
            values.put("exceptionRemarks", model.exceptionRemarks)
        }

        values.put("homeTerminalTimeZone", model.homeTerminalTimeZone.toString())
        values.put("homeTerminalAddress", model.homeTerminalAddress)
        values.putNull("iosOsVersion", model.iosOsVersion)
        values.putNull("iosSoftwareVersion", model.iosSoftwareVersion)
        values.put("logDate", model.logDate.toString())
        values.put("mainOfficeAddress", model.mainOfficeAddress)
        values.put("manualLog", if (model.manualLog) 1 else 0)
        values.put("operatingZone", model.operatingZone.getName())
        values.put("pdfToken", model.pdfToken)
        values.put("shippingDocsManifest", model.shippingDocsManifest)
        values.put("shippingDocsShipperCommodity", model.shippingDocsShipperCommodity)
        values.put("startTimeOfDay", model.startTimeOfDay.millisOfDay)
        values.put("trailersAttached", model.trailersAttached.joinToString(",") { it.id.toString() })
        values.put(
            "trailerHistory",
            model.trailerHistory.joinToString(",", transform = DriverDailyDbHelperModelToValuesTrailerHistoryClosure)
        )
        values.put("unlistedTrailersAttached", UnlistedTrailerUtil.serialize(model.unlistedTrailersAttached))
        values.put("unlistedTrailerHistory", UnlistedTrailerUtil.serialize(model.unlistedTrailerHistory))
        values.put(
            "vehicleHistory",
            model.vehicleHistory.joinToString(",", transform = DriverDailyDbHelperModelToValuesVehicleHistoryClosure)
        )
        // Stores the selected vehicle's id, or null when no vehicle is set.
        values.putNull("vehicleSelected", model.vehicle?.id)
        values.put("useGpsOdometer", if (model.useGpsOdometer) 1 else 0)
        values.put("username", model.username)
        values.put("userServerId", model.userServerId)

        values.putNull("totalDrivingHours", model.totalDrivingHours)
        values.putNull("totalOnDutyNDHours", model.totalOnDutyNDHours)
        values.putNull("totalOffDutyHours", model.totalOffDutyHours)
        values.putNull("totalSleeperHours", model.totalSleeperHours)
        values.putNull("totalWaitingAtWellSiteHours", model.totalWaitingAtWellSiteHours)

        return values
    }

    /**
     * Queues the base delete operations first. For a certified daily, the PDF files are then
     * removed right away, while the operations are being queued rather than when the batch is
     * applied.
     */
    override fun addDeleteOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IDriverDaily
    ) {
        super.addDeleteOperations(operations, model)

        if (model.certified) {
            deleteAssociatedPdfFiles(model)
        }
    }

    /**
     * Goes through every language variant of the certified log file. Files that don't exist are
     * skipped, and the result of delete() is not checked.
     */
    fun deleteAssociatedPdfFiles(driverDaily: IDriverDaily) {
        val pdfFileLangSet = VtFileUtils.getCertifiedLogFilesAllLang(context, driverDaily)

        for (pdfFile in pdfFileLangSet) {
            if (pdfFile.exists()) {
                pdfFile.delete()
            }
        }
    }

    /**
     * Any VtSqlException not caused by SQLiteConstraintException is rethrown. On a constraint
     * failure, the stored daily for the same userServerId and logDate is looked up and its id is
     * copied onto the caller's model, so the caller's object is changed. That model is then saved
     * with update and the method returns null, so a null Uri here can mean the row was updated
     * rather than inserted. The !! throws if no matching row is found.
     */
    override fun insert(driverDaily: IDriverDaily): Uri? {
        return try {
            super.insert(driverDaily)
        } catch (ex: VtSqlException) {
            if (ex.cause !is SQLiteConstraintException) {
                throw ex
            }

            Log.e(TAG, "Race condition reached between sync adapter and daily cache.", ex)

            val existingDaily = getDailyForDay(driverDaily.userServerId, driverDaily.logDate)!!
            driverDaily.id = existingDaily.id

            update(driverDaily)

            null
        }
    }

    /**
     * The tzServerId argument is matched against the userServerId column. The sort order ends with
     * "limit 1", so at most one row comes back.
     */
    fun getDailyForDay(tzServerId: Long, day: RLocalDate): IDriverDaily? {
        val selectionArgs = arrayOf(tzServerId.toString(), day.toString())

        return getOneCloseCursor(
            contentResolver.query(
                /* uri = */ VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
                /* projection = */ null,
                /* selection = */ "userServerId=? and logDate=?",
                /* selectionArgs = */ selectionArgs,
                /* sortOrder = */ "logDate ASC limit 1"
            )
        )
    }

    /**
     * A null id or an empty date list returns an empty list without querying. Dates are queried in
     * chunks of 495, so each query binds at most 496 arguments including the user id. For example,
     * 1000 dates give chunks of 495, 495 and 10, which means three queries. Results are appended
     * chunk by chunk with no sort order, so their order is not guaranteed to match logDates.
     */
    fun getDailiesForLogDates(tzServerId: Long?, logDates: List<RLocalDate>): List<IDriverDaily> {
        if (tzServerId == null || logDates.isEmpty()) {
            return emptyList()
        }

        val list = ArrayList<IDriverDaily>(logDates.size)
        val partitionedDates = logDates.chunked(495)

        for (dates in partitionedDates) {
            // For three dates this builds "logDate in (?,?,?) AND userServerId = ?".
            val selectionBuilder = StringBuilder("logDate in (?")

            for (i in 1 until dates.size) {
                selectionBuilder.append(",?")
            }

            selectionBuilder.append(") AND userServerId = ?")

            // The dates fill the first slots and the user id goes last, in the same order as the
            // placeholders.
            val selectionArgs = arrayOfNulls<String>(dates.size + 1)
            var i = 0

            for (date in dates) {
                selectionArgs[i++] = date.toString()
            }

            selectionArgs[i] = tzServerId.toString()

            // uri is the content URI passed to the base class, the same one getDailyForDay
            // queries.
            val cursor = contentResolver.query(uri, null, selectionBuilder.toString(), selectionArgs, null)
            val result = getListCloseCursor(cursor)

            list.addAll(result)
        }

        return list
    }
}
