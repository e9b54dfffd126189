/*
 * Describes a content provider's tables as constants: one authority string, resolved once at
 * runtime, plus a holder per table that pairs its content URI with the column names it exposes.
 * The authority is found when VtContract is first initialized: initAuthority reads a
 * CONTENT_AUTHORITY field from VtProviderAuthority by reflection and falls back to a built-in
 * default if that lookup fails. Each nested Db* holder's companion builds its URIs by appending a
 * table path to that authority, so every URI carries the same authority. A companion is
 * initialized on first access, which forces VtContract's own initialization first. Several column
 * sets add the SQL expression "count(*) as count" after the real column names.
 */
package com.solnonia.vtlib.provider

import android.net.Uri
import android.provider.BaseColumns

/**
 * Contract class for interacting with [VtProvider].
 */
object VtContract {

    /**
     * Computed once, during VtContract's initialization, by initAuthority. It can't be a const val
     * because its value is only known at runtime through reflection. Every content URI in the
     * companions below embeds this string, so a provider registered under a different authority
     * would not receive requests sent to these URIs.
     */
    val CONTENT_AUTHORITY: String = initAuthority()

    /**
     * The internal modifier limits this key to the declaring module. It is a plain string key, and
     * nothing in this object reads it.
     */
    internal val DO_NOT_NOTIFY = "doNotNotify"

    /**
     * Common supertype for every table holder. Extending BaseColumns brings in the standard _ID
     * name. Kotlin does not inherit companion members, so SORT_ORDER must be reached as
     * VtCols.SORT_ORDER, not through a Db* class.
     */
    interface VtCols : BaseColumns {
        companion object {
            /**
             * BaseColumns._ID is "_id", so this yields the order clause "_id ASC", which sorts
             * rows by ascending row id.
             */
            val SORT_ORDER: String = BaseColumns._ID + " ASC"
        }
    }

    /**
     * Abstract and without members of its own, so it can't be instantiated directly. It exists to
     * group the asset table's URIs and column set under one name. Every Db* holder below follows
     * the same pattern.
     */
    abstract class DbAsset : VtContract.VtCols {

        /**
         * A companion is initialized on its first access. Reading VtContract.CONTENT_AUTHORITY
         * from inside it forces VtContract to initialize first, so the authority is already
         * resolved when these Uri values are built.
         */
        companion object {

            val ASSET_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/Asset")
            /**
             * AssetToForm and AssetVisibilitySet get their own table paths under the same
             * authority. No separate column set is declared for either of them here.
             */
            val ASSET_TO_FORM_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/AssetToForm")
            val ASSET_VISIBILITY_SET_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/AssetVisibilitySet")
            /**
             * Has two path segments: the Asset table, then a sub-path naming the join. It is
             * therefore a distinct URI from ASSET_CONTENT_URI even though it begins with the same
             * prefix.
             */
            val ASSET_JOIN_VISIBILITY_SET_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/Asset/asset_join_visibility_sets")

            /**
             * setOf returns a read-only set that keeps insertion order, so iteration yields the
             * names in the order written. The last entry is not a column but the SQL aggregate
             * count(*) aliased as "count". A projection containing it returns a row count under
             * the name "count".
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,
                    "versionNum",
                    "serverId",
                    "lastChangedDate",
                    "restState",

                    "assetType",
                    "deactivatedAt",
                    "deletedAt",
                    "eldConnectionType",
                    "eldDevice",
                    "eldDeviceDescription",
                    "eldDeviceManufacturer",
                    "eldDeviceName",
                    "eldMacAddress",
                    "eldPassword",
                    "eldPin",
                    "eldWifiApPassword",
                    "eldWifiApSsid",
                    "eldWifiSsid",
                    "firmwareVersion",
                    "gpsSource",
                    "homeTerminalId",
                    "licensePlate",
                    "licensePlateState",
                    "name",
                    "odometerOffsetKm",
                    "regulationMode",
                    "vbusConnectionRequired",
                    "useGpsOdometer",
                    "useManualEngineHours",
                    "vin",

                    "count(*) as count")
        }
    }

    /**
     * Holds asset status snapshots: an event time, a position, and engine-hour and odometer
     * totals. Each row links to an asset through vehicleAssetId and to a user through
     * userServerId.
     */
    abstract class DbAssetStatus : VtContract.VtCols {

        companion object {

            val ASSET_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/AssetStatus")

            /**
             * Unlike DbAsset's set, this one has no count expression and no versionNum.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "vehicleAssetId",

                    "eventTime",
                    "latitude",
                    "longitude",
                    "totalEngineHours",
                    "totalOdometerKm",
                    "userServerId")

        }
    }

    /**
     * Records connection status over an interval, bounded by beginTimestamp and endTimestamp, for
     * a user identified by userServerId.
     */
    abstract class DbDeviceManagerConnectionStatus : VtContract.VtCols {

        companion object {

            val DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DeviceManagerConnectionStatus")

            /**
             * Carries only _ID and four data columns. It lacks the lastChangedDate, restState and
             * serverId trio that most other holders include.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "userServerId",
                    "beginTimestamp",
                    "endTimestamp",
                    "connectionStatus")
        }
    }

    /**
     * Holds one log row per driver and log date. Header fields such as carrier, cycles and
     * equipment sit beside the per-duty-status hour totals.
     */
    abstract class DbDriverDaily : VtContract.VtCols {

        companion object {

            val DRIVER_DAILY_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DriverDaily")

            /**
             * The largest set apart from DriverHistory's. The total*Hours names hold the
             * per-status totals, and the two can* names at the end hold distance and timestamp
             * values. There is no count expression.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "userServerId",
                    "versionNum",

                    "androidOsVersion",
                    "androidSoftwareVersion",
                    "canOffDutyDeferDay",
                    "cargo",
                    "carrier",
                    "carrierDotNumber",
                    "certified",
                    "coDrivers",
                    "coDriverHistory",
                    "cycleCan",
                    "cycleUsa",
                    "cycleMex",
                    "driverFullName",
                    "exceptions",
                    "exceptionRemarks",
                    "homeTerminalTimeZone",
                    "homeTerminalAddress",
                    "iosOsVersion",
                    "iosSoftwareVersion",
                    "logDate",
                    "mainOfficeAddress",
                    "operatingZone",
                    "pdfToken",
                    "shippingDocsManifest",
                    "shippingDocsShipperCommodity",
                    "trailersAttached",
                    "trailerHistory",
                    "vehicleSelected",
                    "vehicleHistory",
                    "username",

                    "totalDrivingHours",
                    "totalOnDutyNDHours",
                    "totalOffDutyHours",
                    "totalSleeperHours",
                    "totalWaitingAtWellSiteHours",

                    "canTotalPCDist",
                    "canPCLimitReachedTs")
        }
    }

    /**
     * Holds derived results for a driver: reset timestamps and reset counters for break, cycle and
     * shift, the active cycle and zone, and violations. A row can point back to a history row
     * through driverHistoryId.
     */
    abstract class DbDriverCalc : VtContract.VtCols {

        companion object {

            val DRIVER_CALC_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DriverCalc")

            /**
             * Unlike most sets, the shared lastChangedDate and restState names are listed after
             * the reset columns instead of right after _ID. Because the set keeps insertion order,
             * this is the order in which they iterate.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "breakResetTimestamp",
                    "cycleResetTimestamp",
                    "shiftResetTimestamp",
                    "cycleResetNo",
                    "shiftResetNo",
                    "cycle",
                    "operatingZone",

                    "lastChangedDate",
                    "restState",

                    "driverHistoryId",
                    "serverId",
                    "userServerId",
                    "violations"
            )
        }
    }

    /**
     * Holds documents attached to a daily log. A document links to its daily row through
     * driverDailyId and may also reference an asset through vehicleAssetId. It carries address,
     * cost, fuel and odometer details.
     */
    abstract class DbDriverDailyDocument : VtContract.VtCols {

        companion object {

            val DRIVER_DAILY_DOCUMENT_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DriverDailyDocument")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "userServerId",

                    "dateTime",
                    "driverDailyId",
                    "documentType",
                    "note",
                    "referenceNumber",
                    "versionNum",

                    "address",
                    "vehicleAssetId",
                    "city",
                    "country",
                    "cost",
                    "fuelType",
                    "liters",
                    "odometerKm",
                    "state")
        }
    }

    /**
     * Shares its exact column layout with DbDvirFormToMedia, DbDvirPointToMedia and
     * DbWorkOrderMedia. Each row holds a file path (absolutePath), the id of the record it belongs
     * to (modelReferenceId), the shared sync columns, and the count expression.
     */
    abstract class DbDriverDailyDocumentMedia : VtContract.VtCols {

        companion object {

            val DRIVER_DAILY_DOCUMENT_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DriverDailyDocumentMedia")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "absolutePath",
                    "modelReferenceId",

                    "count(*) as count")
        }
    }

    /**
     * Holds the driver's event history. Each row carries an event type and time, location,
     * odometer and engine-hour readings, certification data, and edit fields such as
     * changeRequestedBy, validBeginTime and validEndTime.
     */
    abstract class DbDriverHistory : VtContract.VtCols {

        companion object {

            val DRIVER_HISTORY_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DriverHistory")

            /**
             * Like DbAsset's set, it ends with the count expression, so a projection can ask for
             * the number of matching history rows instead of the rows themselves.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "versionNum",

                    "autoEventEndTimestamp",
                    "canAdlHoursWorkShiftStart",
                    "canAdlHoursWorkShiftEnd",
                    "canAdlHoursDriving",
                    "canAdlHoursOffDuty",
                    "canAdlHoursOnDuty",
                    "canAdlHoursSleeper",
                    "canOffDutyTimeDeferred",
                    "vehicleAssetId",
                    "certificationCount",
                    "certificationDate",
                    "dataCheck",
                    "isDiagnosticIndicator",
                    "distanceLastGpsKm",
                    "driveDistance",
                    "editReason",
                    "engineHours",
                    "eventSequenceIdentifier",
                    "eventTime",
                    "eventType",
                    "state",
                    "location",
                    "latitude",
                    "longitude",
                    "isMalfunctionIndicator",
                    "note",
                    "odometerKm",
                    "odometerSource",
                    "recordOrigin",
                    "recordStatus",
                    "regulationMode",
                    "relatedUuid",
                    "shippingDocsManifestNo",
                    "speedKph",
                    "trailerNumbers",
                    "userServerId",
                    "username",
                    "vin",
                    "useCycleReset",

                    "changeRequestedBy",
                    "changeRequestedByName",
                    "deletedAt",
                    "isDriverEdit",
                    "uuid",
                    "validBeginTime",
                    "validEndTime",

                    "count(*) as count")
        }
    }

    /**
     * Describes a current-status record per user: remaining time per limit (available*), gain-time
     * estimates, the next violation, and live vehicle readings. It has no serverId,
     * lastChangedDate or restState columns.
     */
    abstract class DbDriverStatus : VtContract.VtCols {

        companion object {

            val DRIVER_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DriverStatus")

            /**
             * The count expression sits second here, right after _ID, rather than last. Since the
             * set keeps insertion order, any code that iterates it sees the count expression
             * early.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "count(*) as count",

                    "userServerId",

                    "accountServerId",
                    "assetId",
                    "availableBreak",
                    "availableCycle",
                    "availableDrive",
                    "availableShift",
                    "engineHours",
                    "eventTime",
                    "eventType",
                    "fuelLevel",
                    "gainTimeHowMuch",
                    "gainTimeHowMuchNextDay",
                    "gainTimeWhen",
                    "gainTimeWhich",
                    "gpsSource",
                    "heading",
                    "latitude",
                    "location",
                    "longitude",
                    "mobileOSVersion",
                    "nextViolation",
                    "nextViolationTimestamp",
                    "odometerKm",
                    "softwareVersion",
                    "speedKph",
                    "vbusConnected",
                    "vehiclePowerOn")
        }
    }

    /**
     * Groups an inspection report's columns with two URIs: the Dvir table and a joined view of
     * reports with their forms.
     */
    abstract class DbDvir : VtContract.VtCols {

        companion object {

            val DVIR_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/Dvir")
            /**
             * Shares the /Dvir prefix and adds a join sub-path, giving a separate URI whose
             * results come from a join rather than the plain table.
             */
            val DVIR_JOIN_DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/Dvir/dvir_join_dvir_forms")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,
                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "userServerId",
                    "versionNum",

                    "accountServerId",
                    "certifyMessage",
                    "condition",
                    "driverDate",
                    "driverName",
                    "endTime",
                    "generalComments",
                    "inspectionType",
                    "inspectorType",
                    "location",
                    "mechanicComment",
                    "mechanicDate",
                    "mechanicName",
                    "odometerKm",
                    "reviewerComment",
                    "reviewerDate",
                    "reviewerName",
                    "startTime",
                    "status")
        }
    }

    /**
     * Same layout as the media holders, plus signatureType. A row maps one signature file
     * (absolutePath) to the record named by modelReferenceId.
     */
    abstract class DbDvirSignature : VtContract.VtCols {

        companion object {

            val DVIR_SIGNATURE_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirSignature")

            val AVAILABLE_COLUMNS: Set<String> = setOf(
                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "absolutePath",
                    "modelReferenceId",
                    "signatureType",

                    "count(*) as count")
        }
    }

    /**
     * Holds inspection form definitions. isTemplate separates template forms from the rest, and
     * equipmentId ties a form to a piece of equipment.
     */
    abstract class DbDvirForm : VtContract.VtCols {

        companion object {

            val DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirForm")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "userServerId",
                    "versionNum",

                    "equipmentId",
                    "deletedAt",
                    "description",
                    "isTemplate",
                    "name",
                    "status")
        }
    }

    /**
     * Link table with only _ID, dvirId and dvirFormId, pairing a report with a form. A report can
     * appear in several rows, one per form.
     */
    abstract class DbDvirToDvirForm : VtContract.VtCols {

        companion object {

            val DVIR_TO_DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirToDvirForm")

            /**
             * Declared private, so unlike the other AVAILABLE_COLUMNS sets it can only be read
             * from inside this companion.
             */
            private val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "dvirId",
                    "dvirFormId")
        }
    }

    /**
     * The URI path is DvirFormMediaMap, not the class name. Code that builds paths from class
     * names would not match this one.
     */
    abstract class DbDvirFormToMedia : VtContract.VtCols {

        companion object {

            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirFormMediaMap")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "absolutePath",
                    "modelReferenceId",

                    "count(*) as count")
        }
    }

    /**
     * A named area within a form, linked through dvirFormId. orderIndex sets its position among
     * the areas of the same form.
     */
    abstract class DbDvirArea : VtContract.VtCols {

        companion object {

            val DVIR_AREA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirArea")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "versionNum",
                    "serverId",
                    "lastChangedDate",
                    "restState",

                    "dvirFormId",
                    "orderIndex",
                    "name")
        }
    }

    /**
     * A single inspection point inside an area, linked through dvirAreaId. It carries its own
     * comments from the inspector, mechanic and reviewer, plus repair status, severity and a
     * value.
     */
    abstract class DbDvirPoint : VtContract.VtCols {

        companion object {

            val DVIR_POINT_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirPoint")
            private val DVIR_POINT_JOIN_DVIR_AREA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirPoint/dvir_point_joins")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "versionNum",
                    "serverId",
                    "lastChangedDate",
                    "restState",

                    "dvirAreaId",
                    "comment",
                    "type",
                    "mechanicComment",
                    "name",
                    "orderIndex",
                    "repairComment",
                    "repairOrderNumber",
                    "reviewerComment",
                    "repairedStatus",
                    "repairedAt",
                    "severity",
                    "timestamp",
                    "value")
        }
    }

    /**
     * Has the same column layout as DbDvirFormToMedia, but its media rows belong to inspection
     * points.
     */
    abstract class DbDvirPointToMedia : VtContract.VtCols {

        companion object {

            /**
             * Shares the name DVIR_FORM_MEDIA_CONTENT_URI with DbDvirFormToMedia's constant, but
             * its path is /DvirPointToMedia. Callers must qualify it with the right holder,
             * because the two names resolve to different tables.
             */
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/DvirPointToMedia")

            val AVAILABLE_COLUMNS: Set<String> = setOf(
                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "absolutePath",
                    "modelReferenceId",

                    "count(*) as count")
        }
    }

    /**
     * Records malfunction events over a begin/end interval. Each event is tied to an asset, a
     * user, and a history event through the driverHistoryUUID text column.
     */
    abstract class DbEldMalfunction : VtContract.VtCols {

        companion object {

            val ELD_MALFUNCTION_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/EldMalfunction")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "versionNum",

                    "vehicleAssetId",
                    "beginTimestamp",
                    "description",
                    "driverHistoryUUID",
                    "endTimestamp",
                    "eventType",
                    "userServerId")
        }
    }

    /**
     * Holds job site addresses and coordinates. JOBSITE_FIELD_CONTENT_URI points at a separate
     * JobSiteField table that has no column set here.
     */
    abstract class DbJobSite : VtContract.VtCols {

        companion object {

            val JOBSITE_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/JobSite")
            val JOBSITE_FIELD_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/JobSiteField")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "city",
                    "country",
                    "fullAddress",
                    "latitude",
                    "longitude",
                    "name",
                    "note",
                    "postalCode",
                    "state",
                    "street",
                    "versionNum")
        }
    }

    /**
     * Besides the URI, this holder exposes const vals: compile-time constants that get inlined at
     * each use. Changing one means recompiling the code that uses it.
     */
    abstract class DbRequestMetric : VtContract.VtCols {

        companion object {

            val REQUEST_METRIC_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/RequestMetric")

            /**
             * Matches the URI's path segment, so the same table can be named directly by string as
             * well as through the URI.
             */
            const val TABLE_NAME = "RequestMetric"
            /**
             * Despite the constant's name, its value is "userServerId", which is also the entry in
             * AVAILABLE_COLUMNS.
             */
            const val COLUMN_OBJECT_SERVER_ID = "userServerId"
            const val COLUMN_OBJECT_TYPE = "objectType"
            const val COLUMN_METHOD = "method"
            const val COLUMN_TIMESTAMP = "timestamp"

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "timestamp",
                    "objectType",
                    "userServerId",
                    "method")
        }
    }

    abstract class DbRequestDataMetric : VtContract.VtCols {

        companion object {

            /**
             * Holds per-request size metrics: raw and compressed lengths for request and response,
             * the URL, start and end timestamps, and a user value.
             */
            val REQUEST_DATA_METRIC_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/RequestDataMetric")

            const val TABLE_NAME = "RequestDataMetric"
            /**
             * Points at "startTimestamp". It is the only column of this table given a named
             * constant.
             */
            const val COLUMN_DATESTAMP = "startTimestamp"

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "user",
                    "startTimestamp",
                    "endTimestamp",
                    "requestLength",
                    "compressedRequestLength",
                    "responseLength",
                    "compressedResponseLength",
                    "url")
        }
    }

    /**
     * Tracks file-backed objects whose sync failed. A row stores the file path, the object's id,
     * type and last-changed date, and a numNonIoFailures counter.
     */
    abstract class DbFailedResourceSync : VtContract.VtCols {

        companion object {

            val FAILED_RESOURCE_SYNC_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/FailedResourceSync")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "absolutePath",
                    "numNonIoFailures",
                    "objectId",
                    "objectLastChangedDate",
                    "objectType")
        }
    }

    /**
     * Holds terminal locations with address, coordinates, time zone, startTimeOfDay and
     * ymRadiusThresholdKm. isMainOffice flags the main office terminal.
     */
    abstract class DbTerminal : VtContract.VtCols {

        companion object {

            val TERMINAL_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/Terminal")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "city",
                    "country",
                    "deletedAt",
                    "latitude",
                    "longitude",
                    "isMainOffice",
                    "name",
                    "phoneNumber",
                    "postalCode",
                    "startTimeOfDay",
                    "state",
                    "street",
                    "terminalCode",
                    "timeZone",
                    "ymRadiusThresholdKm")
        }
    }

    /**
     * Holds user records with names, email, alias, enabledFeatures, permissions and a home
     * terminal reference. Each row also has a uuid alongside the serverId.
     */
    abstract class DbUser : VtContract.VtCols {

        companion object {

            val USER_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/User")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "active",
                    "alias",
                    "deletedAt",
                    "email",
                    "enabledFeatures",
                    "firstName",
                    "homeTerminalId",
                    "lastName",
                    "permissions",
                    "suffix",
                    "uuid")
        }
    }

    /**
     * Holds event samples with a GPS time, engine hours, position and odometer. Its set has only
     * _ID plus these readings, with no sync columns and no user link.
     */
    abstract class DbUnassignedInterEvent : VtContract.VtCols {
        companion object {

            val UNASSIGNED_INTER_EVENT_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/UnassignedInterEvent")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "gpsDateTime",
                    "engineHours",
                    "latitude",
                    "longitude",
                    "odometerKm")
        }

    }

    /**
     * Stores key/value preferences per user, with the value held as text in stringVal and its type
     * recorded in prefType.
     */
    abstract class DbUserPreference : VtContract.VtCols {

        companion object {

            val USER_PREFERENCE_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/UserPreference")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "key",
                    "prefType",
                    "userServerId",
                    "stringVal")
        }
    }

    /**
     * Lists signed-in accounts by email, with two flags that mark an account as foreground or
     * background. The count expression lets a query return how many rows match.
     */
    abstract class DbLoggedInUser : VtContract.VtCols {

        companion object {

            val LOGGED_IN_USER_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/LoggedInUser")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "email",
                    "isForegroundAccount",
                    "isBackgroundAccount",

                    "count(*) as count")
        }
    }

    /**
     * Holds vehicle bus readings. Several readings (engineRpm, engineHours, odometerKm, speedKph)
     * have a matching *Timestamp column, so each value can carry its own sample time, apart from
     * the row's timestamp.
     */
    abstract class DbVbusData : VtContract.VtCols {

        companion object {

            val VBUS_DATA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/VbusData")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "vehicleAssetId",
                    "driverHistoryId",

                    "engineCoolantTempCelsius",
                    "engineOilPressurekPa",
                    "engineRpm",
                    "engineRpmTimestamp",

                    "engineHoursTimestamp",
                    "engineHours",
                    "fuelRate",
                    "fuelEconomy",
                    "totalFuelUsed",
                    "heading",

                    "lastChangedDate",

                    "highResOdometerKm",
                    "ignition",
                    "latitude",
                    "longitude",
                    "managerName",
                    "milStatus",

                    "restState",
                    "odometerKm",
                    "odometerKmTimestamp",
                    "parkingBrake",
                    "ptoStatus",
                    "seatBelt",

                    "serverId",
                    "throttle",
                    "timestamp",
                    "tripOdometerKm",

                    "transCurrentGear",
                    "userServerId",

                    "speedKphTimestamp",
                    "speedKph",
                    "vin")
        }
    }

    /**
     * Holds work orders, each linked to a job site through jobSiteId. WORKORDER_FIELD_CONTENT_URI
     * points at a separate WorkOrderField table that has no column set here.
     */
    abstract class DbWorkOrder : VtContract.VtCols {

        companion object {

            val WORKORDER_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/WorkOrder")
            val WORKORDER_FIELD_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/WorkOrderField")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",
                    "actualStartTime",
                    "actualStopTime",
                    "completedTime",
                    "comment",
                    "description",
                    "jobSiteId",
                    "requestedStartTime",
                    "signatureFilename",
                    "totalTimeWorked",
                    "userServerId",
                    "versionNum",
                    "viewTimeStamp")
        }
    }

    /**
     * The path is WorkOrderCheckInOut. Each row pairs a workOrderId and userEmail with check-in
     * and check-out times.
     */
    abstract class DbWorkOrderCheck : VtContract.VtCols {

        companion object {

            val WORKORDER_CHECK_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/WorkOrderCheckInOut")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "checkInTime",
                    "checkOutTime",
                    "userEmail",
                    "workOrderId")
        }
    }

    /**
     * Same layout as the other media holders. modelReferenceId names the work order that the file
     * at absolutePath belongs to.
     */
    abstract class DbWorkOrderMedia : VtContract.VtCols {

        companion object {

            val WORKORDER_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/WorkOrderMedia")

            val AVAILABLE_COLUMNS: Set<String> = setOf(

                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "absolutePath",
                    "modelReferenceId",

                    "count(*) as count")
        }
    }

    /**
     * Stores name/value pairs with the usual sync columns.
     */
    abstract class DbAccountProperty : VtContract.VtCols {

        companion object {

            val ACCOUNT_PROPERTY_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/AccountProperty")

            val AVAILABLE_COLUMNS: Set<String> = setOf(BaseColumns._ID,

                    "lastChangedDate",
                    "restState",

                    "serverId",

                    "name",
                    "value")
        }
    }

    /**
     * Holds cache bookkeeping per URL. COLUMN_EXPIRATION names cacheExpirationTimestamp, and
     * TABLE_NAME matches the URI's path segment.
     */
    abstract class DbWebPageCacheInfo : VtContract.VtCols {

        companion object {

            val WEB_PAGE_CACHE_CONTENT_URI: Uri = Uri.parse("content://" + VtContract.CONTENT_AUTHORITY + "/WebPageCacheInfo")

            const val TABLE_NAME = "WebPageCacheInfo"
            const val COLUMN_EXPIRATION = "cacheExpirationTimestamp"

            val AVAILABLE_COLUMNS: Set<String> = setOf(BaseColumns._ID,

                    "cacheUrl",
                    "cacheTimestamp",
                    "cacheExpirationTimestamp")
        }
    }

    // Falls back to the default authority when VtProviderAuthority can't be read.
    private fun initAuthority(): String {

        // The default authority, returned unchanged whenever the reflective lookup below fails. It
        // is also the value used in the worked URI examples above.
        var authority = "com.solnonia.vtlib.provider.v1"

        // Five exception types are caught, and each leaves the default in place. Any other
        // exception escapes initAuthority and makes VtContract's initialization fail.
        try {
            // Uses the class loader that loaded VtProvider, so the lookup searches the same code
            // base as the provider. The !! turns a null loader into a NullPointerException, which
            // the last catch absorbs.
            val classLoader = VtProvider::class.java.classLoader!!
            // Throws ClassNotFoundException when no class by this name can be found through that
            // loader, leaving the default authority.
            val vtProviderClass = classLoader.loadClass("com.solnonia.vtlib.provider.VtProviderAuthority")

            // getDeclaredField only finds fields declared on that class itself; if there is none,
            // NoSuchFieldException is thrown. get(null) reads the field as static: a non-static
            // field throws NullPointerException, and an inaccessible one throws
            // IllegalAccessException. Both are caught.
            authority = vtProviderClass.getDeclaredField("CONTENT_AUTHORITY").get(null).toString()

        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        } catch (e: NullPointerException) {
        }

        // Returns either the value read by reflection or the default. CONTENT_AUTHORITY stores it,
        // so the lookup runs only once per class loader.
        return authority
    }
}
