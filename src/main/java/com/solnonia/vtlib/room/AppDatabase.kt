/*
 * Defines the app's Room database and, in its companion object, a lazily built singleton plus one
 * Migration object per schema step, carrying a stored database from version 59 up to 106.
 * getDatabase stores the caller's context in appContext, registers every migration and builds the
 * instance; Room runs the needed steps in version order when the database is first opened. Most
 * steps add columns with ALTER TABLE, rebuild a table through a temporary copy, or drop and
 * recreate tables and lose their rows. A few steps also write preferences or schedule work through
 * appContext, so getDatabase must run before any upgrade.
 */
package com.solnonia.vtlib.room

import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.SQLException
import android.util.Log
import androidx.preference.PreferenceManager
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.work.VtWorkerFactory

/**
 * Room database for the app. The companion object holds the schema migration that moves every
 * table from the old snake_case layout to the entity-named camelCase layout.
 *
 * Room database of the app. Holds the schema migrations that move the database
 * from one version to the next, each one rebuilding or altering tables.
 *
 * Room generates the DAO implementations. The migrations below form an unbroken chain from 100 to
 * 106, so each object's start and end versions must line up with its neighbours.
 */
@Suppress("MagicNumber", "LargeClass")
abstract class AppDatabase : RoomDatabase() {
    abstract fun requestDataMetricDao(): RequestDataMetricDao
    abstract fun requestMetricDao(): RequestMetricDao
    abstract fun webPageCacheInfoDao(): WebPageCacheInfoDao
    abstract fun assetStatusDao(): AssetStatusDao
    abstract fun terminalDao(): TerminalDao
    abstract fun driverDailyDocumentDao(): DriverDailyDocumentDao
    abstract fun driverDailyDocumentMediaDao(): DriverDailyDocumentMediaDao
    abstract fun driverDailyDocumentReadOnlyDao(): DriverDailyDocumentReadOnlyDao
    abstract fun driverStatusDao(): DriverStatusDao
    abstract fun unassignedInterEventDao(): UnassignedInterEventDao

    /**
     * Process-wide state: the singleton, the context used by migrations and by
     * insertWebPagesToCache, and the Migration objects that getDatabase hands to the builder.
     * Every Migration here spans exactly one version, so Room applies them one after another from
     * the stored version up to the target.
     */
    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Assigned at the start of every getDatabase call and read by the builder, by migrations
         * 63→64, 64→65 and 85→86, and by insertWebPagesToCache. Because it is lateinit, any read
         * before the first getDatabase call throws UninitializedPropertyAccessException.
         * Migrations run only when the built database is first opened, so getDatabase has assigned
         * it by then.
         */
        lateinit var appContext: Context

        /**
         * Removes every driver_daily row whose carrier or main_office_address is NULL; no table
         * definition changes. For a database that starts at 59, the 67→68 copy therefore never has
         * to put '' into carrier or mainOfficeAddress.
         */
        private val MIGRATION_59_60 = object : Migration(59, 60) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "DELETE FROM driver_daily WHERE carrier IS NULL OR main_office_address IS NULL"
                )
            }
        }

        /**
         * Adds the nullable columns active and deleted_at to user, so existing users hold NULL in
         * both until rewritten. The 67→68 copy later turns a NULL active into 0 and keeps a NULL
         * deleted_at as NULL. The last statement sets last_mod_date to 0 on every user row; 67→68
         * copies it into lastChangedDate.
         */
        private val MIGRATION_60_61 = object : Migration(60, 61) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE user ADD COLUMN active int")
                database.execSQL("ALTER TABLE user ADD COLUMN deleted_at text")
                database.execSQL("UPDATE user SET last_mod_date = 0")
            }
        }

        /**
         * deactivated_at is added nullable and stays NULL on existing assets; 67→68 copies it into
         * the nullable deactivatedAt unchanged. As in 60→61, last_mod_date is then set to 0 on
         * every asset row.
         */
        private val MIGRATION_61_62 = object : Migration(61, 62) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE asset ADD COLUMN deactivated_at int")
                database.execSQL("UPDATE asset SET last_mod_date = 0")
            }
        }

        private val MIGRATION_62_63 = object : Migration(62, 63) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // vbus_connection_required starts NULL on existing assets; the 67→68 copy turns
                // that NULL into 0 for the NOT NULL vbusConnectionRequired column.
                database.execSQL("ALTER TABLE asset ADD COLUMN vbus_connection_required int")
                database.execSQL("UPDATE asset SET last_mod_date = 0")
                // The UNIQUE clause allows one row per (object_type, object_id,
                // object_last_changed_date). A plain INSERT of a second row with the same three
                // values fails with a constraint error. 67→68 keeps this rule as a unique index on
                // the matching camelCase columns.
                database.execSQL(
                    "create table failed_resource_sync (\n" +
                        "_id integer primary key autoincrement,\n" +
                        "absolute_path text,\n" +
                        "num_non_io_failures int,\n" +
                        "object_id int,\n" +
                        "object_last_changed_date int,\n" +
                        "object_type text,\n" +
                        "UNIQUE(object_type, object_id, object_last_changed_date));"
                )
            }
        }

        // No schema change; records that a user has already logged in.
        private val MIGRATION_63_64 = object : Migration(63, 64) {
            // Writes to the default SharedPreferences with commit(), which writes synchronously;
            // its boolean result is ignored. The upgrade runs inside one SQLite transaction opened
            // by SQLiteOpenHelper, but this write is outside it. If a later step throws, the
            // schema rolls back while the flag stays set.
            override fun migrate(database: SupportSQLiteDatabase) {
                PreferenceManager.getDefaultSharedPreferences(appContext)
                    .edit()
                    .putBoolean(appContext.getString(R.string.preference_has_user_logged_in_key), true)
                    .commit()
            }
        }

        // No schema change; schedules a periodic full sync for every app account.
        private val MIGRATION_64_65 = object : Migration(64, 65) {
            // Schedules one periodic full sync per account of the app's account type through
            // VtWorkerFactory, keyed by the account name. With no such accounts, nothing is
            // scheduled. Like the preference write in 63→64, the scheduled work is outside the
            // database transaction and is not undone if a later step fails.
            override fun migrate(database: SupportSQLiteDatabase) {
                AccountManager.get(appContext)
                    .getAccountsByType(appContext.getString(R.string.account_type))
                    .forEach { account -> VtWorkerFactory.schedulePeriodicFullSync(appContext, account.name) }
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private val MIGRATION_65_66 = object : Migration(65, 66) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // engine_hours is nullable and stays NULL on existing driver_status rows; 67→68
                // copies it into the nullable DriverStatus.engineHours unchanged.
                database.execSQL("ALTER TABLE driver_status ADD COLUMN engine_hours int")
            }
        }

        private val MIGRATION_66_67 = object : Migration(66, 67) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every existing user gets enabled_features 'ELD', so the IFNULL in the 67→68 User
                // copy only matters for users written with a NULL after this step. last_mod_date
                // is zeroed again for all users.
                database.execSQL("ALTER TABLE user ADD COLUMN enabled_features text")
                database.execSQL("UPDATE user SET enabled_features = 'ELD'")
                database.execSQL("UPDATE user SET last_mod_date = 0")
            }
        }

        private val MIGRATION_67_68 = object : Migration(67, 68) {
            // Moves the whole snake_case schema to the camelCase entity tables in a single step.
            // The order is fixed. First the clashing tables are renamed, then every new table and
            // index is created. Each old table is then copied with IFNULL defaults, and only then
            // are the old tables dropped. The new names are free only after the renames, each copy
            // needs both its source and its target, and a drop placed earlier would leave a copy
            // with nothing to read.
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite table names are case-insensitive, so old tables that clash with the new names are moved aside first
                database.execSQL("ALTER TABLE asset RENAME TO asset2")
                database.execSQL("ALTER TABLE dvir RENAME TO dvir2")
                database.execSQL("ALTER TABLE jobsite RENAME TO jobsite2")
                database.execSQL("ALTER TABLE terminal RENAME TO terminal2")
                database.execSQL("ALTER TABLE user RENAME TO user2")
                database.execSQL("ALTER TABLE workorder RENAME TO workorder2")

                // Each CREATE below defines one entity table, and each index is named
                // index_<Table>_<columns>. serverId is nullable, and the unique serverId indexes
                // still allow many rows with no server id, because SQLite treats NULLs as distinct
                // in a unique index.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AccountProperty` (`name` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_Asset_serverId` ON `Asset` (`serverId`)")
                // The unique index on vehicleAssetId allows at most one AssetStatus row per
                // vehicle.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AssetStatus` (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)")
                // The composite primary key stores each asset–form pair once, and both foreign
                // keys cascade on delete. The reference to DvirForm can appear before DvirForm is
                // created, because SQLite looks up a foreign key's parent table only when rows are
                // written.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AssetToForm` (`assetId` INTEGER NOT NULL, `formId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `formId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (`assetId` INTEGER NOT NULL, `visibilitySetId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `visibilitySetId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (`beginTimestamp` INTEGER, `endTimestamp` INTEGER, `connectionStatus` TEXT, `userServerId` INTEGER NOT NULL, `assetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // ON DELETE CASCADE ties each DriverCalc row to its DriverHistory row: where
                // SQLite enforces foreign keys, deleting the history row also deletes its calc
                // rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc` (`breakResetTimestamp` INTEGER, `cycleResetTimestamp` INTEGER, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)")
                // The unique index on (logDate, userServerId) allows one DriverDaily row per user
                // per log date, and serverId gets its own unique index below.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferral` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `note` TEXT NOT NULL, `referenceNumber` TEXT, `userServerId` INTEGER NOT NULL, `address` TEXT, `city` TEXT, `cost` REAL, `country` TEXT, `fuelType` TEXT, `liters` REAL, `odometerKm` REAL, `state` TEXT, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Primary key (driverDailyId, name) allows one value per field name per daily.
                // 70→71 later rebuilds this table without userServerId.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyField` (`userServerId` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE  INDEX `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)")
                // The Asset foreign key cascades: where foreign keys are enforced, deleting an
                // Asset row deletes every DriverHistory row whose vehicleAssetId points at it. A
                // NULL vehicleAssetId links to no asset.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory` (`autoEventEndTimestamp` INTEGER, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `useCycleReset` INTEGER NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverStatus` (`accountServerId` INTEGER NOT NULL, `assetId` INTEGER, `availableBreak` INTEGER, `availableCycle` INTEGER, `availableDrive` INTEGER, `availableShift` INTEGER, `engineHours` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `fuelLevel` INTEGER, `gainTimeHowMuch` INTEGER NOT NULL, `gainTimeHowMuchNextDay` INTEGER NOT NULL, `gainTimeWhen` INTEGER NOT NULL, `gainTimeWhich` TEXT NOT NULL, `gpsSource` TEXT, `heading` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT, `mobileOSVersion` TEXT, `nextViolation` TEXT, `nextViolationTimestamp` INTEGER, `odometerKm` REAL NOT NULL, `softwareVersion` TEXT, `speedKph` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vbusConnected` INTEGER NOT NULL, `vehiclePowerOn` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE  INDEX `index_DriverStatus_eventTime` ON `DriverStatus` (`eventTime`)")
                database.execSQL("CREATE  INDEX `index_DriverStatus_userServerId` ON `DriverStatus` (`userServerId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Dvir` (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_Dvir_serverId` ON `Dvir` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirArea` (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_DvirArea_serverId` ON `DvirArea` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirForm` (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_DvirForm_serverId` ON `DvirForm` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint` (`comment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Created here without foreign keys or indexes. 74→75 adds the foreign keys to
                // Dvir and DvirForm, and 84→85 adds indexes on both columns.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `EldMalfunction` (`beginTimestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `driverHistoryUUID` TEXT, `eventType` TEXT NOT NULL, `endTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `FailedResourceSync` (`absolutePath` TEXT NOT NULL, `numNonIoFailures` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `objectLastChangedDate` INTEGER NOT NULL, `objectType` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSite` (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_JobSite_serverId` ON `JobSite` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // RequestMetric is keyed by its own _id at this version; 76→77 replaces that with
                // a composite key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`user` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Terminal` (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_Terminal_serverId` ON `Terminal` (`serverId`)")
                // The unique cacheUrl index allows one WebPageCacheInfo row per URL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `cacheExpirationTimestamp` INTEGER NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_WebPageCacheInfo_cacheUrl` ON `WebPageCacheInfo` (`cacheUrl`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, `completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, `jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, `workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE  INDEX `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderField` (`workOrderId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`workOrderId`, `name`), FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `User` (`active` INTEGER NOT NULL, `deletedAt` INTEGER, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `suffix` TEXT NOT NULL, `permissions` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_User_serverId` ON `User` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `UserPreference` (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_UserPreference_serverId` ON `UserPreference` (`serverId`)")
                database.execSQL("CREATE UNIQUE INDEX `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)")
                // Both VbusData foreign keys use ON DELETE SET NULL. Where foreign keys are
                // enforced, deleting an asset or a history row keeps the bus readings and clears
                // their link instead of deleting them.
                database.execSQL("CREATE TABLE IF NOT EXISTS `VbusData` (`driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpm` REAL, `engineTotalHours` REAL, `fuelEconomy` REAL, `fuelRate` REAL, `highResOdometerKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `odometerKm` REAL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `timestamp` INTEGER, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripOdometerKm` REAL, `vehicleSpeedKph` REAL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                database.execSQL("CREATE UNIQUE INDEX `index_VbusData_serverId` ON `VbusData` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)")
                database.execSQL("CREATE  INDEX `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX `index_VbusData_timestamp` ON `VbusData` (`timestamp`)")
                // LoggedInUser has only an email and two flags plus its own _id; it has no server
                // or sync columns.
                database.execSQL("CREATE TABLE IF NOT EXISTS `LoggedInUser` (`email` TEXT NOT NULL, `isForegroundAccount` INTEGER NOT NULL, `isBackgroundAccount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")

                // Copy the old snake_case rows into the new tables, filling defaults for columns that are now NOT NULL
                database.execSQL("""INSERT INTO AccountProperty (name, value, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(name, ''), value, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM account_property""")

                // NOT NULL numeric columns fall back to 0 or 0.0 and NOT NULL text columns to ''.
                // Nullable columns such as license_plate, eld_esn and firmware_version pass
                // through unchanged. For example, an asset2 row with NULL odometer_offset_km and
                // NULL eld_pin arrives with odometerOffsetKm 0.0 and eldPin ''. server_id is
                // copied without IFNULL, so assets without one keep NULL.
                database.execSQL("""INSERT INTO Asset (assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(asset_type, ''), deactivated_at, deleted_at, IFNULL(gps_source, ''), IFNULL(home_terminal_id, 0), license_plate, license_plate_state, IFNULL(name, ''), IFNULL(odometer_offset_km, 0.0), IFNULL(regulation_mode, ''), IFNULL(vbus_connection_required, 0), IFNULL(use_gps_odometer, 0), IFNULL(use_manual_engine_hours, 0), IFNULL(vin, ''), IFNULL(eld_connection_type, ''), IFNULL(eld_device, ''), IFNULL(eld_device_description, ''), IFNULL(eld_device_manufacturer, ''), IFNULL(eld_device_name, ''), eld_esn, IFNULL(eld_mac_address, ''), IFNULL(eld_password, ''), IFNULL(eld_pin, ''), IFNULL(eld_wifi_ap_ssid, ''), IFNULL(eld_wifi_ap_password, ''), IFNULL(eld_wifi_ssid, ''), firmware_version, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM asset2""")

                // user_id and asset_id become userServerId and vehicleAssetId. Because of the
                // unique vehicleAssetId index, two asset_status rows for the same asset cannot
                // both be inserted. Two rows with a NULL asset_id collide as well, since each
                // becomes 0. Either case makes the INSERT throw, which ends the migration and
                // rolls back the whole upgrade.
                database.execSQL("""INSERT INTO AssetStatus (eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(event_time, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(total_engine_hours, 0), IFNULL(total_odometer_km, 0.0), IFNULL(user_id, 0), IFNULL(asset_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM asset_status""")

                // Both columns form the primary key and are NOT NULL, so a NULL asset_id or
                // form_id is stored as 0 rather than rejected.
                database.execSQL("""INSERT INTO AssetToForm (assetId, formId)
                                    SELECT IFNULL(asset_id, 0), IFNULL(form_id, 0)
                                    FROM asset_to_form""")

                database.execSQL("""INSERT INTO AssetVisibilitySet (assetId, visibilitySetId)
                                    SELECT IFNULL(asset_id, 0), IFNULL(visibility_set_id, 0)
                                    FROM asset_visibility_set""")

                // Only userServerId and the bookkeeping columns are NOT NULL here. The two
                // timestamps, connection_status and asset_id keep their NULLs.
                database.execSQL("""INSERT INTO DeviceManagerConnectionStatus (beginTimestamp, endTimestamp, connectionStatus, userServerId, assetId, _id, serverId, lastChangedDate, restState)
                                    SELECT begin_timestamp, end_timestamp, connection_status, IFNULL(user_id, 0), asset_id, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM device_manager_connection_status""")

                // A NULL violations becomes '' and a NULL driver_history_id becomes 0. The three
                // reset timestamps stay nullable.
                database.execSQL("""INSERT INTO DriverCalc (breakResetTimestamp, cycleResetTimestamp, shiftResetTimestamp, userServerId, violations, driverHistoryId, _id, serverId, lastChangedDate, restState)
                                    SELECT break_reset_timestamp, cycle_reset_timestamp, shift_reset_timestamp, IFNULL(user_id, 0), IFNULL(violations, ''), IFNULL(driver_history_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_calc""")

                // Several columns are renamed on the way: carrier_us_dot_num to carrierDotNumber,
                // cycle_ca to cycleCan, driver_name to driverFullName, time_zone to
                // homeTerminalTimeZone, and total_waiting_well_site to
                // totalWaitingAtWellSiteHours. cycleMex has no source column, so every copied row
                // gets the literal 'Mexico'. Turning NULL log_date and user_id into '' and 0
                // matters for the unique (logDate, userServerId) index: two such rows now collide,
                // where two NULL pairs would not.
                database.execSQL("""INSERT INTO DriverDaily (androidOsVersion, androidSoftwareVersion, canOffDutyDeferral, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT android_os_version, android_software_version, can_off_duty_deferral, IFNULL(cargo, ''), IFNULL(carrier, ''), IFNULL(carrier_us_dot_num, ''), IFNULL(certified, 0), certify_timestamp, IFNULL(co_drivers, ''), IFNULL(co_driver_history, ''), IFNULL(cycle_ca, ''), IFNULL(cycle_usa, ''), 'Mexico', IFNULL(driver_name, ''), IFNULL(exceptions, ''), exception_remarks, IFNULL(home_terminal_address, ''), IFNULL(time_zone, ''), ios_os_version, ios_software_version, IFNULL(log_date, ''), IFNULL(main_office_address, ''), IFNULL(manual_log, 0), pdf_token, IFNULL(shipping_docs_manifest_no, ''), IFNULL(shipping_docs_shipper_commodity, ''), IFNULL(start_time_of_day, ''), IFNULL(trailers_attached, ''), IFNULL(trailer_history, ''), IFNULL(vehicle_history, ''), vehicle_selected, IFNULL(use_gps_odometer, 0), IFNULL(username, ''), IFNULL(user_id, 0), total_driving_hours, total_off_duty_hours, total_on_duty_nd_hours, total_sleeper_hours, total_waiting_well_site, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_daily""")

                // asset_id maps to vehicleAssetId and liter to liters. vehicleAssetId is nullable,
                // yet a NULL asset_id is stored as 0 here, while the address, cost and fuel
                // columns keep their NULLs.
                database.execSQL("""INSERT INTO DriverDailyDocument (dateTime, driverDailyId, documentType, note, referenceNumber, userServerId, address, city, cost, country, fuelType, liters, odometerKm, state, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(date_time, 0), IFNULL(driver_daily_id, 0), IFNULL(document_type, ''), IFNULL(note, ''), reference_number, IFNULL(user_id, 0), address, city, cost, country, fuel_type, liter, odometer_km, state, IFNULL(asset_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_daily_document""")

                // Source rows come from media_driver_daily_document. modelReferenceId holds the
                // owning DriverDailyDocument _id, with 0 in place of NULL.
                database.execSQL("""INSERT INTO DriverDailyDocumentMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM media_driver_daily_document""")

                // daily_id becomes driverDailyId. Together with name it forms the primary key, so
                // two old rows with the same daily_id and name collide on insert, and so do two
                // rows whose NULL names both become ''.
                database.execSQL("""INSERT INTO DriverDailyField (userServerId, driverDailyId, name, value)
                                    SELECT IFNULL(user_id, 0), IFNULL(daily_id, 0), IFNULL(name, ''), IFNULL(value, '')
                                    FROM daily_field""")

                // Renames here: diagnostic_indicator to isDiagnosticIndicator,
                // malfunction_indicator to isMalfunctionIndicator, edit_reason_code to editReason,
                // driver_edit to isDriverEdit, and asset_id to vehicleAssetId. Unlike the
                // DriverDailyDocument copy, a NULL asset_id stays NULL, so these rows do not point
                // the cascading Asset foreign key at 0.
                database.execSQL("""INSERT INTO DriverHistory (autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, useCycleReset, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT auto_event_end_timestamp, IFNULL(certification_count, 0), certification_date, IFNULL(change_requested_by, 0), change_requested_by_name, IFNULL(co_driver_user_ids, ''), IFNULL(co_driver_usernames, ''), IFNULL(data_check, 0), IFNULL(diagnostic_indicator, 0), IFNULL(distance_last_gps_km, 0.0), IFNULL(engine_hours, 0), IFNULL(edit_reason_code, ''), event_sequence_identifier, IFNULL(event_time, 0), IFNULL(event_type, ''), gps_source, IFNULL(location, ''), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(malfunction_indicator, 0), IFNULL(note, ''), IFNULL(odometer_km, 0.0), odometer_source, IFNULL(record_origin, ''), IFNULL(record_status, ''), IFNULL(regulation_mode, ''), related_uuid, shipping_docs_manifest_no, IFNULL(speed_kph, 0.0), state, trailer_numbers, IFNULL(user_id, 0), IFNULL(username, ''), asset_id, IFNULL(vin, ''), IFNULL(use_cycle_reset, 0), deleted_at, IFNULL(driver_edit, 0), uuid, IFNULL(valid_begin_time, 0), valid_end_time, IFNULL(rejected_by_user_server_ids, ''), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_history""")

                // account_server_id and user_id become accountServerId and userServerId. The
                // gain-time fields, heading, position, odometer, speed and the two flags default
                // to 0, 0.0 or ''. The available-time fields, fuel_level, location and version
                // strings keep NULL.
                database.execSQL("""INSERT INTO DriverStatus (accountServerId, assetId, availableBreak, availableCycle, availableDrive, availableShift, engineHours, eventTime, eventType, fuelLevel, gainTimeHowMuch, gainTimeHowMuchNextDay, gainTimeWhen, gainTimeWhich, gpsSource, heading, latitude, longitude, location, mobileOSVersion, nextViolation, nextViolationTimestamp, odometerKm, softwareVersion, speedKph, userServerId, vbusConnected, vehiclePowerOn, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(account_server_id, 0), asset_id, available_break, available_cycle, available_drive, available_shift, engine_hours, IFNULL(event_time, 0), IFNULL(event_type, ''), fuel_level, IFNULL(gain_time_how_much, 0), IFNULL(gain_time_how_much_next_day, 0), IFNULL(gain_time_when, 0), IFNULL(gain_time_which, ''), gps_source, IFNULL(heading, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), location, mobile_os_version, next_violation, next_violation_timestamp, IFNULL(odometer_km, 0.0), software_version, IFNULL(speed_kph, 0.0), IFNULL(user_id, 0), IFNULL(vbus_connected, 0), IFNULL(vehicle_power_on, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_status""")

                // account_id becomes accountServerId. condition, end_time and general_comments are
                // the only nullable data columns and keep their NULLs; everything else gets 0, 0.0
                // or ''.
                database.execSQL("""INSERT INTO Dvir (accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(account_id, 0), IFNULL(certify_message, ''), condition, end_time, general_comments, IFNULL(inspection_type, ''), IFNULL(inspector_type, ''), IFNULL(location, ''), IFNULL(odometer_km, 0.0), IFNULL(start_time, 0), IFNULL(status, ''), IFNULL(user_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir2""")

                database.execSQL("""INSERT INTO DvirArea (dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(dvir_form_id, 0), IFNULL(order_index, 0), IFNULL(name, ''), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_area""")

                // user_id is copied as it stands because DvirForm.userServerId is nullable. Most
                // other tables in this step turn a NULL user_id into 0.
                database.execSQL("""INSERT INTO DvirForm (accountServerId, deletedAt, description, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(account_id, 0), deleted_at, description, equipment_id, IFNULL(name, ''), IFNULL(is_template, 0), user_id, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_form""")

                database.execSQL("""INSERT INTO DvirFormMediaMap (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_form_media_map""")

                // area_id becomes dvirAreaId and repaired becomes repairedStatus. DvirPoint has no
                // foreign key at this version, so a NULL area_id stored as 0 is accepted; 74→75
                // adds the DvirArea reference.
                database.execSQL("""INSERT INTO DvirPoint (comment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT comment, IFNULL(area_id, 0), IFNULL(order_index, 0), IFNULL(name, ''), repair_comment, repair_order_number, repaired, severity, timestamp, IFNULL(type, ''), value, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_point""")

                database.execSQL("""INSERT INTO DvirPointToMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_point_to_media""")

                // DvirToDvirForm keeps its own _id key, unlike the other link tables here, so the
                // old _id is copied along with both ids.
                database.execSQL("""INSERT INTO DvirToDvirForm (dvirId, dvirFormId, _id)
                                    SELECT IFNULL(dvir_id, 0), IFNULL(dvir_form_id, 0), IFNULL(_id, 0)
                                    FROM dvir_to_dvir_form""")

                database.execSQL("""INSERT INTO DvirSignature (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_signature""")

                // asset_id becomes the NOT NULL vehicleAssetId, with 0 for NULL.
                // driver_history_uuid and end_timestamp stay nullable.
                database.execSQL("""INSERT INTO EldMalfunction (beginTimestamp, description, driverHistoryUUID, eventType, endTimestamp, userServerId, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(begin_timestamp, 0), IFNULL(description, ''), driver_history_uuid, IFNULL(event_type, ''), end_timestamp, IFNULL(user_id, 0), IFNULL(asset_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM eld_malfunction""")

                // The unique index on (objectType, objectId, objectLastChangedDate) mirrors the
                // old UNIQUE clause. Once NULLs become '' or 0, two old rows that differed only by
                // NULLs can now collide, where the old constraint let them coexist.
                database.execSQL("""INSERT INTO FailedResourceSync (absolutePath, numNonIoFailures, objectId, objectLastChangedDate, objectType, _id)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(num_non_io_failures, 0), IFNULL(object_id, 0), IFNULL(object_last_changed_date, 0), IFNULL(object_type, ''), IFNULL(_id, 0)
                                    FROM failed_resource_sync""")

                // Every JobSite data column is NOT NULL, so missing address parts, name and note
                // become '' and missing coordinates become 0.0.
                database.execSQL("""INSERT INTO JobSite (fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(full_address, ''), IFNULL(city, ''), IFNULL(country, ''), IFNULL(postal_code, ''), IFNULL(state, ''), IFNULL(street, ''), IFNULL(name, ''), IFNULL(note, ''), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM jobsite2""")

                // jobsite_id becomes jobSiteId, with 0 for NULL; with name it forms the table's
                // primary key.
                database.execSQL("""INSERT INTO JobSiteField (jobSiteId, name, value)
                                SELECT IFNULL(jobsite_id, 0), IFNULL(name, ''), IFNULL(value, '')
                                FROM jobsite_field""")

                // request_method becomes method. The old _id is copied here, but 76→77 drops it
                // again when RequestMetric gets a composite key.
                database.execSQL("""INSERT INTO RequestMetric (objectType, timestamp, userServerId, method, _id)
                                    SELECT IFNULL(object_type, ''), IFNULL(timestamp, 0), IFNULL(user_id, 0), IFNULL(request_method, ''), IFNULL(_id, 0)
                                    FROM request_metric""")

                // Every RequestDataMetric column is NOT NULL, so each NULL timestamp or length
                // becomes 0 and each NULL user or url becomes ''.
                database.execSQL("""INSERT INTO RequestDataMetric (user, _id, url, startTimestamp, endTimestamp, compressedRequestLength, requestLength, compressedResponseLength, responseLength)
                                    SELECT IFNULL(user, ''), IFNULL(_id, 0), IFNULL(url, ''), IFNULL(start_timestamp, 0), IFNULL(end_timestamp, 0), IFNULL(compressed_request_length, 0), IFNULL(request_length, 0), IFNULL(compressed_response_length, 0), IFNULL(response_length, 0)
                                    FROM request_data_metric""")

                // main_office becomes isMainOffice. deleted_at is the only nullable data column
                // and keeps its NULLs.
                database.execSQL("""INSERT INTO Terminal (city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(city, ''), IFNULL(country, ''), deleted_at, IFNULL(main_office, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(name, ''), IFNULL(phone_number, ''), IFNULL(postal_code, ''), IFNULL(start_time_of_day, ''), IFNULL(state, ''), IFNULL(street, ''), IFNULL(terminal_code, ''), IFNULL(time_zone, ''), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM terminal2""")

                // Rows keep their _id. A NULL cache_url becomes '', and a second such row would
                // collide on the unique cacheUrl index.
                database.execSQL("""INSERT INTO WebPageCacheInfo (_id, cacheUrl, cacheTimestamp, cacheExpirationTimestamp)
                                    SELECT IFNULL(_id, 0), IFNULL(cache_url, ''), IFNULL(cache_timestamp, 0), IFNULL(cache_expiration_timestamp, 0)
                                    FROM web_page_cache""")

                // complete_time becomes completedTime and view_timestamp becomes viewTimeStamp.
                // All times default to 0, while signature_filename and user_id stay nullable.
                database.execSQL("""INSERT INTO WorkOrder (actualStartTime, actualStopTime, completedTime, requestedStartTime, viewTimeStamp, comment, description, jobSiteId, signatureFilename, totalTimeWorked, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(actual_start_time, 0), IFNULL(actual_stop_time, 0), IFNULL(complete_time, 0), IFNULL(requested_start_time, 0), IFNULL(view_timestamp, 0), IFNULL(comment, ''), IFNULL(description, ''), IFNULL(jobsite_id, 0), signature_filename, IFNULL(total_time_worked, 0), user_id, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM workorder2""")

                // check_in and check_out become checkInTime and checkOutTime with 0 for NULL,
                // workorder_id becomes workOrderId, and user_email stays nullable.
                database.execSQL("""INSERT INTO WorkOrderCheckInOut (checkInTime, checkOutTime, workOrderId, userEmail, _id)
            						SELECT IFNULL(check_in, 0), IFNULL(check_out, 0), IFNULL(workorder_id, 0), user_email, IFNULL(_id, 0)
            						FROM workorder_check""")

                database.execSQL("""INSERT INTO WorkOrderField (workOrderId, name, value)
                                    SELECT IFNULL(workorder_id, 0), IFNULL(name, ''), IFNULL(value, '')
                                    FROM workorder_field""")

                // Source rows come from media_workorder; modelReferenceId holds the owning
                // WorkOrder _id.
                database.execSQL("""INSERT INTO WorkOrderMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM media_workorder""")

                // Carries the active and enabled_features columns added in 60→61 and 66→67. A NULL
                // active becomes 0, and deleted_at stays nullable.
                database.execSQL("""INSERT INTO User (active, deletedAt, firstName, lastName, email, enabledFeatures, suffix, permissions, homeTerminalId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(active, 0), deleted_at, IFNULL(first_name, ''), IFNULL(last_name, ''), IFNULL(email, ''), IFNULL(enabled_features, ''), IFNULL(suffix, ''), IFNULL(permissions, ''), IFNULL(home_terminal_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM user2""")

                // A NULL key or user_id becomes '' or 0, which can collide on the unique (key,
                // userServerId) index if two such rows exist.
                database.execSQL("""INSERT INTO UserPreference (userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(user_id, 0), IFNULL(pref_type, ''), IFNULL(key, ''), IFNULL(string_val, ''), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM user_preference""")

                // Almost every VbusData column is nullable, so only user_id, _id and the
                // bookkeeping columns get defaults. Sensor columns are renamed, for example
                // engine_speed_rpm to engineRpm, high_res_odometer to highResOdometerKm,
                // fuel_total_used to totalFuelUsed and vehicle_speed to vehicleSpeedKph. 96→97
                // later discards all these rows.
                database.execSQL("""INSERT INTO VbusData (driverHistoryId, userServerId, vehicleAssetId, batteryVoltage, engineCoolantTempCelsius, engineOilPressurekPa, engineRpm, engineTotalHours, fuelEconomy, fuelRate, highResOdometerKm, ignition, latitude, longitude, odometerKm, parkingBrake, ptoStatus, seatBelt, throttle, timestamp, totalFuelUsed, transCurrentGear, tripOdometerKm, vehicleSpeedKph, vin, _id, serverId, lastChangedDate, restState)
                                    SELECT driver_history_id, IFNULL(user_id, 0), asset_id, battery_voltage, engine_coolant_temp, engine_oil_pressure, engine_speed_rpm, engine_total_hours, fuel_economy, fuel_rate, high_res_odometer, ignition, latitude, longitude, odometer, parking_brake, pto_status, seat_belt, throttle, timestamp, fuel_total_used, trans_current_gear, trip_odometer, vehicle_speed, vin, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM vbus_data""")

                // is_primary maps to isForegroundAccount and is_background_service to
                // isBackgroundAccount, each with 0 for NULL.
                database.execSQL("""INSERT INTO LoggedInUser (email, isForegroundAccount, isBackgroundAccount, _id)
                                    SELECT IFNULL(email, ''), IFNULL(is_primary, 0), IFNULL(is_background_service, 0), IFNULL(_id, 0)
                                    FROM logged_in_user""")

                // Dropping starts only after every copy has run, because each INSERT above reads
                // from these tables. Dropping a table also drops its indexes, so none of the old
                // index names survive.
                database.execSQL("DROP TABLE account_property")

                database.execSQL("DROP TABLE vbus_data")

                database.execSQL("DROP TABLE driver_calc")

                database.execSQL("DROP TABLE driver_history")

                database.execSQL("DROP TABLE media_driver_daily_document")

                database.execSQL("DROP TABLE driver_status")

                database.execSQL("DROP TABLE driver_daily_document")

                database.execSQL("DROP TABLE driver_daily")

                database.execSQL("DROP TABLE eld_malfunction")

                database.execSQL("DROP TABLE asset_visibility_set")

                database.execSQL("DROP TABLE asset_status")

                database.execSQL("DROP TABLE asset_to_form")

                // asset2 and the other renamed tables (dvir2, jobsite2, terminal2, user2,
                // workorder2) are dropped under their temporary names; their original names now
                // belong to the new tables.
                database.execSQL("DROP TABLE asset2")

                database.execSQL("DROP TABLE device_manager_connection_status")

                database.execSQL("DROP TABLE daily_field")

                database.execSQL("DROP TABLE dvir_to_dvir_form")

                database.execSQL("DROP TABLE dvir_signature")

                database.execSQL("DROP TABLE dvir_point_to_media")

                database.execSQL("DROP TABLE dvir_point")

                database.execSQL("DROP TABLE dvir_form_media_map")

                database.execSQL("DROP TABLE dvir_area")

                database.execSQL("DROP TABLE dvir_form")

                database.execSQL("DROP TABLE dvir2")

                database.execSQL("DROP TABLE failed_resource_sync")

                database.execSQL("DROP TABLE media_workorder")

                database.execSQL("DROP TABLE workorder_check")

                database.execSQL("DROP TABLE workorder_field")

                database.execSQL("DROP TABLE workorder2")

                database.execSQL("DROP TABLE jobsite_field")

                database.execSQL("DROP TABLE jobsite2")

                database.execSQL("DROP TABLE request_metric")

                database.execSQL("DROP TABLE request_data_metric")

                database.execSQL("DROP TABLE terminal2")

                database.execSQL("DROP TABLE web_page_cache")

                database.execSQL("DROP TABLE user_preference")

                database.execSQL("DROP TABLE user2")

                database.execSQL("DROP TABLE logged_in_user")
            }
        }

        /**
         * Copy data from old instance of DriverDailyDocumentMedia to new.
         */
        private val MIGRATION_68_69 = object : Migration(68, 69) {
            // Rebuilds DriverDailyDocumentMedia under a _new name and swaps it in. This is how a
            // SQLite table's constraints or foreign keys are replaced, since ALTER TABLE cannot
            // change them in place. The IFNULL defaults keep the copy from failing if an existing
            // row holds NULL in a column that is NOT NULL in the new table.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia_new` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("INSERT INTO DriverDailyDocumentMedia_new (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)\n" +
                                    "                                    SELECT IFNULL(absolutePath, ''), IFNULL(modelReferenceId, 0), IFNULL(_id, 0), serverId, IFNULL(lastChangedDate, 0), IFNULL(restState, '')\n" +
                                    "                                    FROM DriverDailyDocumentMedia")
                // The old table is dropped before the rename because its name stays taken until
                // then. No index is created here; 73→74 adds the modelReferenceId index.
                database.execSQL("DROP TABLE DriverDailyDocumentMedia")
                database.execSQL("ALTER TABLE DriverDailyDocumentMedia_new RENAME TO DriverDailyDocumentMedia")
            }
        }

        private val MIGRATION_69_70 = object : Migration(69, 70) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Added nullable, so every existing history row reads NULL. A NOT NULL column
                // added through ALTER TABLE would need a non-null default.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN excludeDrivingEndTimestamp INTEGER")
            }
        }

        /**
         * Copy data from old instance of DriverDailyField to new.
         */
        private val MIGRATION_70_71 = object : Migration(70, 71) {
            // Rebuilds DriverDailyField without userServerId: the new table has only
            // driverDailyId, name and value. The old table is renamed first so the new one can
            // take the real name at once. Its index moves with it and keeps the name
            // index_DriverDailyField_driverDailyId.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverDailyField RENAME TO DriverDailyField2")

                database.execSQL("CREATE TABLE `DriverDailyField` (`driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("INSERT INTO DriverDailyField (driverDailyId, name, value)\n" +
                        "                                    SELECT IFNULL(driverDailyId, 0), IFNULL(name, ''), IFNULL(value, '')\n" +
                        "                                    FROM DriverDailyField2")
                // The index is created only after DriverDailyField2 is dropped. Until then the
                // renamed table still owns an index with this name, and creating it earlier would
                // fail on the name clash.
                database.execSQL("DROP TABLE DriverDailyField2")
                database.execSQL("CREATE  INDEX `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)")
            }
        }

        private val MIGRATION_71_72 = object : Migration(71, 72) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ymRadiusThresholdKm starts NULL on every terminal, and lastChangedDate is then
                // zeroed for all terminals.
                database.execSQL("ALTER TABLE Terminal ADD COLUMN ymRadiusThresholdKm REAL")
                database.execSQL("UPDATE Terminal SET lastChangedDate = 0")
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private val MIGRATION_72_73 = object : Migration(72, 73) {
            // Room needs a registered Migration for every version between the stored and the
            // target one. Without a fallback option on the builder, a missing step makes opening
            // throw, so this no-op step still has to exist.
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes.
            }
        }

        /**
         * Adds indices on foreign key columns of several tables.
         */

        private val MIGRATION_73_74 = object : Migration(73, 74) {
            // Each statement uses IF NOT EXISTS, so an index that already exists is left alone.
            // SQLite names are case-insensitive, so `dvirArea` resolves to the DvirArea table.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_AssetToForm_formId` ON `AssetToForm` (`formId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirArea_DvirFormId` ON `dvirArea` (`dvirFormId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
            }
        }

        /**
         * Recreates DvirToDvirForm and DvirPoint with their new schema, copying the existing rows.
         */
        private val MIGRATION_74_75 = object : Migration(74, 75) {
            // Adds foreign keys to DvirToDvirForm (to Dvir and DvirForm) and to DvirPoint (to
            // DvirArea). ALTER TABLE cannot add constraints, so each table is copied into a _temp
            // table, dropped and replaced by the renamed copy.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm_temp` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE  )")
                // SELECT * fills the columns by position. This works only because
                // DvirToDvirForm_temp lists dvirId, dvirFormId and _id in the same order as the
                // table created in 67→68. Reordering either definition would shift values into the
                // wrong columns, or fail if the column counts differ.
                database.execSQL("INSERT INTO `DvirToDvirForm_temp` SELECT * FROM `DvirToDvirForm`")
                database.execSQL("DROP TABLE `DvirToDvirForm`")
                database.execSQL("ALTER TABLE `DvirToDvirForm_temp` RENAME TO `DvirToDvirForm`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint_temp` (`comment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Same positional copy: DvirPoint_temp must keep the column order of the existing
                // DvirPoint table, from comment through restState.
                database.execSQL("INSERT INTO `DvirPoint_temp` SELECT * FROM `DvirPoint`")
                database.execSQL("DROP TABLE `DvirPoint`")
                database.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`")
                // The unique serverId index went away with the dropped table and is recreated on
                // the renamed one. DvirPoint has no dvirAreaId index until 84→85 or 99→100 creates
                // one.
                database.execSQL("CREATE UNIQUE INDEX `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
            }
        }

        /**
         * Recreates DriverDaily with the canOffDutyTimeDeferred and canOffDutyDeferDay columns,
         * copying the existing rows with their default values.
         */
        private val MIGRATION_75_76 = object : Migration(75, 76) {
            // The old canOffDutyDeferral column from 67→68 has no place in the new definition or
            // the copy, so its values are discarded rather than carried into
            // canOffDutyTimeDeferred.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily_temp` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, `canOffDutyDeferDay` TEXT NOT NULL DEFAULT 'None', `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyTimeDeferred, canOffDutyDeferDay, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)\n" +
                        "                                    SELECT androidOsVersion, androidSoftwareVersion, 0, 'None', cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState\n" +
                        "                                    FROM DriverDaily")
                // Both DriverDaily indexes are recreated after the swap, because they vanished
                // with the dropped table. Creating them while the old table still existed would
                // clash on the names.
                database.execSQL("DROP TABLE `DriverDaily`")
                database.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")
            }
        }

        /**
         * Copy data from old instance of RequestMetric to new.
         */
        private val MIGRATION_76_77 = object : Migration(76, 77) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Replaces the _id key with a composite primary key on (userServerId, objectType,
                // method), so each user, object type and method has a single row.
                database.execSQL("ALTER TABLE RequestMetric RENAME TO RequestMetric2")
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))")
                // The INSERT has no conflict clause. Two old rows sharing userServerId, objectType
                // and method violate the new key and abort the upgrade. For example, two rows for
                // user 5, object type ASSET and method GET cannot both be copied. The old _id
                // values are not carried over.
                database.execSQL("INSERT INTO RequestMetric (objectType, timestamp, userServerId, method)\n" +
                        "                                    SELECT IFNULL(objectType, ''), IFNULL(timestamp, 0), IFNULL(userServerId, 0), IFNULL(method, '')\n" +
                        "                                    FROM RequestMetric2")
                database.execSQL("DROP TABLE RequestMetric2")
            }
        }

        private val MIGRATION_77_78 = object : Migration(77, 78) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite accepts a NOT NULL column in ALTER TABLE ADD COLUMN only with a non-null
                // default, so every existing daily gets 'USA'.
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN operatingZone TEXT NOT NULL DEFAULT 'USA'")
            }
        }

        private val MIGRATION_78_79 = object : Migration(78, 79) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The six canAdlHours columns on DriverHistory are nullable and start NULL. On
                // DriverDaily, canPCLimitReachedTs is nullable, while canTotalPCDist needs its 0.0
                // default because it is NOT NULL.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursWorkShiftStart INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursWorkShiftEnd INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursDriving INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursOffDuty INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursOnDuty INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursSleeper INTEGER")
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN canPCLimitReachedTs INTEGER")
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN canTotalPCDist REAL NOT NULL DEFAULT 0.0")
            }
        }

        private val MIGRATION_79_80 = object : Migration(79, 80) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Same layout as DvirSignature, with its modelReferenceId index created right
                // away. 84→85 drops this table and does not recreate it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirMechanicSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirMechanicSignature_modelReferenceId` ON `DvirMechanicSignature` (`modelReferenceId`)")
            }
        }

        // DvirForm Table add Status column
        private val MIGRATION_82_83 = object : Migration(82, 83) {
            // The NOT NULL status column needs the 'NOT_STARTED' default to fill existing forms.
            // 84→85 later recreates DvirForm with status but without that default.
            override fun migrate(database: SupportSQLiteDatabase) {
                // DvirForm add column: Status
                database.execSQL("ALTER TABLE DvirForm ADD COLUMN status TEXT NOT NULL DEFAULT 'NOT_STARTED'")
            }
        }

        // Update start time of day to 00:00:00
        private val MIGRATION_83_84 = object : Migration(83, 84) {
            // Both updates have no WHERE clause: every terminal and every driver daily gets
            // startTimeOfDay '00:00:00' and lastChangedDate 0.
            override fun migrate(database: SupportSQLiteDatabase) {
                // update start time of day for terminals
                database.execSQL("UPDATE Terminal SET startTimeOfDay = '00:00:00', lastChangedDate = 0")

                // update start time of day for driver daily
                database.execSQL("UPDATE DriverDaily SET startTimeOfDay = '00:00:00', lastChangedDate = 0")
            }
        }

        val MIGRATION_84_85 = object : Migration(84, 85) {
            // Discards all inspection data: every Dvir-related table is dropped, dependants before
            // the tables they reference, and recreated empty with the new columns. IF EXISTS keeps
            // a missing table from aborting the step. This matters for
            // DvirReviewingDriverSignature, which none of these migrations creates.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Drop existing tables
                database.execSQL("DROP TABLE IF EXISTS DvirToDvirForm")
                database.execSQL("DROP TABLE IF EXISTS DvirFormMediaMap")
                database.execSQL("DROP TABLE IF EXISTS DvirSignature")
                // DvirMechanicSignature, created in 79→80, is dropped here and is not among the
                // tables recreated below.
                database.execSQL("DROP TABLE IF EXISTS DvirMechanicSignature")
                database.execSQL("DROP TABLE IF EXISTS DvirReviewingDriverSignature")
                database.execSQL("DROP TABLE IF EXISTS DvirPointToMedia")
                database.execSQL("DROP TABLE IF EXISTS DvirPoint")
                database.execSQL("DROP TABLE IF EXISTS DvirArea")
                database.execSQL("DROP TABLE IF EXISTS DvirForm")
                database.execSQL("DROP TABLE IF EXISTS Dvir")

                // Create updated tables
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Dvir` (" +
                            "`accountServerId` INTEGER NOT NULL, " +
                            "`certifyMessage` TEXT NOT NULL, " +
                            "`condition` TEXT, " +
                            "`endTime` INTEGER, " +
                            "`generalComments` TEXT, " +
                            "`inspectionType` TEXT NOT NULL, " +
                            "`inspectorType` TEXT NOT NULL, " +
                            "`location` TEXT NOT NULL, " +
                            "`odometerKm` REAL NOT NULL, " +
                            "`startTime` INTEGER NOT NULL, " +
                            "`status` TEXT NOT NULL, " +
                            "`userServerId` INTEGER NOT NULL, " +
                            "`driverName` TEXT NOT NULL, " +
                            "`driverDate` INTEGER, " +
                            "`mechanicName` TEXT, " +
                            "`mechanicDate` INTEGER, " +
                            "`mechanicComment` TEXT, " +
                            "`reviewerName` TEXT, " +
                            "`reviewerDate` INTEGER, " +
                            "`reviewerComment` TEXT, " +
                            "`allowedSignatures` TEXT NOT NULL DEFAULT '', " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`versionNum` INTEGER NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL" +
                            ")"
                )
                // DvirForm comes back with status NOT NULL and no default, unlike the column added
                // in 82→83, so every insert must now supply a status.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirForm` (" +
                            "`accountServerId` INTEGER NOT NULL, " +
                            "`deletedAt` INTEGER, " +
                            "`description` TEXT, " +
                            "`status` TEXT NOT NULL, " +
                            "`equipmentId` INTEGER, " +
                            "`name` TEXT NOT NULL, " +
                            "`isTemplate` INTEGER NOT NULL, " +
                            "`userServerId` INTEGER, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`versionNum` INTEGER NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL" +
                            ")"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirArea` (" +
                            "`dvirFormId` INTEGER NOT NULL, " +
                            "`orderIndex` INTEGER NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`versionNum` INTEGER NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL, " +
                            "FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (" +
                            "`absolutePath` TEXT NOT NULL, " +
                            "`modelReferenceId` INTEGER NOT NULL, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL, " +
                            "FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                // DvirPoint gains mechanicComment and reviewerComment and keeps the DvirArea
                // foreign key introduced in 74→75.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirPoint` (" +
                            "`comment` TEXT, " +
                            "`mechanicComment` TEXT, " +
                            "`reviewerComment` TEXT, " +
                            "`dvirAreaId` INTEGER NOT NULL, " +
                            "`orderIndex` INTEGER NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`repairComment` TEXT, " +
                            "`repairOrderNumber` TEXT, " +
                            "`repairedStatus` TEXT, " +
                            "`severity` TEXT, " +
                            "`timestamp` INTEGER, " +
                            "`type` TEXT NOT NULL, " +
                            "`value` TEXT, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`versionNum` INTEGER NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL, " +
                            "FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (" +
                            "`absolutePath` TEXT NOT NULL, " +
                            "`modelReferenceId` INTEGER NOT NULL, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL, " +
                            "FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                // DvirToDvirForm keeps both cascading foreign keys from 74→75, so a link row goes
                // away with either its Dvir or its DvirForm where foreign keys are enforced.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (" +
                            "`dvirId` INTEGER NOT NULL, " +
                            "`dvirFormId` INTEGER NOT NULL, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                            "FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                // signatureType is NOT NULL with no default. In 99→100, the ALTER that adds it
                // fails on any table that already has the column, such as this one, and that
                // failure is only logged.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirSignature` (" +
                            "`absolutePath` TEXT NOT NULL, " +
                            "`signatureType` TEXT NOT NULL, " +
                            "`modelReferenceId` INTEGER NOT NULL, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL, " +
                            "FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )

                // Create indices
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)")
                // Every index here uses IF NOT EXISTS. The dropped tables took their old indexes
                // with them, so on this path all of these are created fresh.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)")
            }
        }

        // DriverDaily
        private val MIGRATION_81_82 = object : Migration(81, 82) {
            // Declared after 84→85, but Room orders steps by their version numbers, not by
            // declaration or registration order, so this runs between 80→81 and 82→83. It rebuilds
            // DriverDaily without canOffDutyTimeDeferred, which 75→76 had put there, so those
            // values are dropped. It then adds the column to DriverHistory, where every row starts
            // at 0.
            override fun migrate(database: SupportSQLiteDatabase) {
                // DriverDaily rebuild table
                database.execSQL( // create temp table -- data types and fields should match the new table
                    // order of columns for temp table creation doesn't matter
                    "CREATE TABLE IF NOT EXISTS `DriverDaily_temp` (" +
                            "`androidOsVersion` TEXT, " +
                            "`androidSoftwareVersion` TEXT, " +
                            "`canOffDutyDeferDay` TEXT NOT NULL DEFAULT 'None', " +
                            "`canPCLimitReachedTs` INTEGER, " +

                            "`canTotalPCDist` REAL NOT NULL DEFAULT 0.0, " +

                            "`cargo` TEXT NOT NULL, " +
                            "`carrier` TEXT NOT NULL, " +
                            "`carrierDotNumber` TEXT NOT NULL, " +
                            "`certified` INTEGER NOT NULL, " +
                            "`certifyTimestamp` INTEGER, " +

                            "`coDrivers` TEXT NOT NULL, " +
                            "`coDriverHistory` TEXT NOT NULL, " +

                            "`cycleCan` TEXT NOT NULL, " +
                            "`cycleUsa` TEXT NOT NULL, " +
                            "`cycleMex` TEXT NOT NULL, " +
                            "`driverFullName` TEXT NOT NULL, " +
                            "`exceptions` TEXT NOT NULL, " +
                            "`exceptionRemarks` TEXT, " +
                            "`homeTerminalAddress` TEXT NOT NULL, " +
                            "`homeTerminalTimeZone` TEXT NOT NULL, " +

                            "`iosOsVersion` TEXT, " +
                            "`iosSoftwareVersion` TEXT, " +

                            "`logDate` TEXT NOT NULL, " +
                            "`mainOfficeAddress` TEXT NOT NULL, " +
                            "`manualLog` INTEGER NOT NULL, " +
                            "`operatingZone` TEXT NOT NULL DEFAULT 'USA', " +
                            "`pdfToken` TEXT, " +
                            "`shippingDocsManifest` TEXT NOT NULL, " +
                            "`shippingDocsShipperCommodity` TEXT NOT NULL, " +
                            "`startTimeOfDay` TEXT NOT NULL, " +

                            "`trailersAttached` TEXT NOT NULL, " +
                            "`trailerHistory` TEXT NOT NULL, " +

                            "`vehicleHistory` TEXT NOT NULL, " +

                            "`vehicleSelected` INTEGER, " +
                            "`useGpsOdometer` INTEGER NOT NULL, " +
                            "`username` TEXT NOT NULL, " +
                            "`userServerId` INTEGER NOT NULL, " +

                            "`totalDrivingHours` INTEGER, " +
                            "`totalOffDutyHours` INTEGER, " +
                            "`totalOnDutyNDHours` INTEGER, " +
                            "`totalSleeperHours` INTEGER, " +
                            "`totalWaitingAtWellSiteHours` INTEGER, " +

                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`versionNum` INTEGER NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL" +
                            ")"
                )

                // The SELECT writes the literal 'None' into canOffDutyDeferDay instead of reading
                // it, so every stored deferral day is replaced. All other columns, including those
                // from 77→78 and 78→79, are copied by name.
                database.execSQL( // copy data
                    "INSERT INTO DriverDaily_temp " +
                            // order of columns doesn't matter but must match exactly between insert and select
                            "(androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canPCLimitReachedTs, " +
                            "canTotalPCDist, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, " +
                            "coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, " +
                            "exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, " +
                            "mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, " +
                            "startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, " +
                            "username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, " +
                            "totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)\n" +
                            "                                    SELECT androidOsVersion, androidSoftwareVersion, 'None', canPCLimitReachedTs, " +
                            "canTotalPCDist, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, " +
                            "cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, " +
                            "homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, " +
                            "pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, " +
                            "vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, " +
                            "totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState\n" +
                            "                                    FROM DriverDaily"
                )

                database.execSQL("DROP TABLE `DriverDaily`") // rebuild table has a new schema
                database.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`") // rename temp table


                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)") // recreate index
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)") // recreate index

                // DriverHistory add canOffDutyTimeDeferred column
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Rebuilds DriverHistory so engineHours gets DEFAULT 0. useCycleReset, created in 67→68,
         * is in neither the new definition nor the copy, so its values are discarded.
         */
        private val MIGRATION_80_81 = object : Migration(80, 81) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DriverHistory rebuild table
                database.execSQL( // create temp table -- data types and fields should match the new table
                    // order of columns for temp table creation doesn't matter
                    "CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (" +
                            "`autoEventEndTimestamp` INTEGER, " +
                            "`certificationCount` INTEGER NOT NULL, " +
                            "`certificationDate` TEXT, " +
                            "`changeRequestedBy` INTEGER NOT NULL, " +
                            "`changeRequestedByName` TEXT, " +
                            "`coDriverUserIds` TEXT NOT NULL, " +
                            "`coDriverUsernames` TEXT NOT NULL, " +
                            "`dataCheck` INTEGER NOT NULL, " +
                            "`isDiagnosticIndicator` INTEGER NOT NULL, " +
                            "`distanceLastGpsKm` REAL NOT NULL, " +
                            "`engineHours` INTEGER NOT NULL DEFAULT 0, " +
                            "`editReason` TEXT NOT NULL, " +
                            "`eventSequenceIdentifier` INTEGER, " +
                            "`eventTime` INTEGER NOT NULL, " +
                            "`eventType` TEXT NOT NULL, " +
                            "`gpsSource` TEXT, " +
                            "`location` TEXT NOT NULL, " +
                            "`latitude` REAL NOT NULL, " +
                            "`longitude` REAL NOT NULL, " +
                            "`isMalfunctionIndicator` INTEGER NOT NULL, " +
                            "`note` TEXT NOT NULL, " +
                            "`odometerKm` REAL NOT NULL, " +
                            "`odometerSource` TEXT, " +
                            "`recordOrigin` TEXT NOT NULL, " +
                            "`recordStatus` TEXT NOT NULL, " +
                            "`regulationMode` TEXT NOT NULL, " +
                            "`relatedUuid` TEXT, " +
                            "`shippingDocsManifestNo` TEXT, " +
                            "`speedKph` REAL NOT NULL, " +
                            "`state` TEXT, " +
                            "`trailerNumbers` TEXT, " +
                            "`userServerId` INTEGER NOT NULL, " +
                            "`username` TEXT NOT NULL, " +
                            "`vehicleAssetId` INTEGER, " +
                            "`vin` TEXT NOT NULL, " +
                            "`deletedAt` INTEGER, " +
                            "`isDriverEdit` INTEGER NOT NULL, " +
                            "`uuid` TEXT, " +
                            "`validBeginTime` INTEGER NOT NULL, " +
                            "`validEndTime` INTEGER, " +
                            "`rejectedByUserServerIds` TEXT NOT NULL, " +
                            "`excludeDrivingEndTimestamp` INTEGER, " +

                            "`canAdlHoursWorkShiftStart` INTEGER, " +
                            "`canAdlHoursWorkShiftEnd` INTEGER, " +
                            "`canAdlHoursDriving` INTEGER, " +
                            "`canAdlHoursOffDuty` INTEGER, " +
                            "`canAdlHoursOnDuty` INTEGER, " +
                            "`canAdlHoursSleeper` INTEGER, " +

                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`versionNum` INTEGER NOT NULL, " +
                            "`serverId` INTEGER, " +
                            "`lastChangedDate` INTEGER NOT NULL, " +
                            "`restState` TEXT NOT NULL, " +
                            "FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                // Each remaining column is copied by name with no IFNULL. Values from 69→70 and
                // 78→79, including their NULLs, come across unchanged.
                database.execSQL( // copy data
                    "INSERT INTO DriverHistory_temp " +
                            // order of columns doesn't matter but must match exactly between insert and select
                            "(autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, " +
                            "coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, " +
                            "editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, " +
                            "isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, " +
                            "relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, " +
                            "vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, " +
                            "excludeDrivingEndTimestamp, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, " +
                            "canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)\n" +
                            "                                    SELECT autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, " +
                            "coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, " +
                            "editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, " +
                            "isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, " +
                            "relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, " +
                            "vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, " +
                            "excludeDrivingEndTimestamp, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, " +
                            "canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState\n" +
                            "                                    FROM DriverHistory"
                )
                database.execSQL("DROP TABLE `DriverHistory`") // rebuild table has a new schema
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`") // rename temp table

                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)") // recreate index
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)") // recreate index
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)") // recreate index
            }
        }

        private val MIGRATION_85_86 = object : Migration(85, 86) {
            // Clears inspection and login data after 84→85 reshaped it. Asset change dates are set
            // to 0, every Dvir-related table except DvirMechanicSignature is emptied, LoggedInUser
            // is emptied, and RequestMetric rows for DVIR, DVIR_FORM_RECORD, DVIR_FORM_TEMPLATE
            // and ASSET are deleted. DvirMechanicSignature no longer exists after 84→85.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Drop DvirReviewingDriverSignature table
                database.execSQL("DROP TABLE IF EXISTS DvirReviewingDriverSignature")

                // Set lastChangedDate to 0 in Asset Table
                database.execSQL("UPDATE `Asset` SET lastChangedDate = 0")

                //Clear all dvir associated tables
                database.execSQL("DELETE FROM `AssetToForm`")
                database.execSQL("DELETE FROM `Dvir`")
                database.execSQL("DELETE FROM `DvirForm`")
                database.execSQL("DELETE FROM `DvirArea`")
                database.execSQL("DELETE FROM `DvirFormMediaMap`")
                database.execSQL("DELETE FROM `DvirPoint`")
                database.execSQL("DELETE FROM `DvirPointToMedia`")
                database.execSQL("DELETE FROM `DvirToDvirForm`")
                database.execSQL("DELETE FROM `DvirSignature`")

                //Clear login info
                database.execSQL("DELETE FROM `LoggedInUser`")

                //Clear ALL dvir and asset metrics
                database.execSQL("DELETE FROM `RequestMetric` WHERE objectType IN ('DVIR', 'DVIR_FORM_RECORD', 'DVIR_FORM_TEMPLATE', 'ASSET')")

                //Clear all dvir shared prefs
                val prefs = appContext.getSharedPreferences(
                    "com.solnonia.drivetraq.dvir.pref",
                    Context.MODE_PRIVATE
                )
                // clear() removes every key in that preferences file, and commit() writes it
                // synchronously; the result is ignored. A later failing step rolls back the SQL
                // above but not this clearing.
                val editor: SharedPreferences.Editor = prefs.edit()
                editor.clear()
                editor.commit()
            }
        }

        private val MIGRATION_86_87 = object : Migration(86, 87) {
            // No SQL runs; the object exists so Room has a registered step from 86 to 87.
            override fun migrate(database: SupportSQLiteDatabase) {
                // empty migration, no table changes
            }
        }

        private val MIGRATION_87_88 = object : Migration(87, 88) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // note2 is NOT NULL, so it needs the '' default for existing history rows.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN note2 TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION_88_89 = object : Migration(88, 89) {
            // Like 86→87, a registered step with no SQL.
            override fun migrate(database: SupportSQLiteDatabase) {
                // empty migration, no table changes
            }
        }

        private val MIGRATION_89_90 = object : Migration(89, 90) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // modifiedAt is nullable and starts NULL on every existing history row.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN modifiedAt INTEGER")
            }
        }

        private val MIGRATION_90_91 = object : Migration(90, 91) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // alias is NOT NULL and starts as '' for every existing user.
                database.execSQL("ALTER TABLE User ADD COLUMN alias TEXT not null default ''")
                // UnassignedInterEvent uses `id` as its key, not the `_id` most tables here use.
                // Only id and gpsDateTime are NOT NULL; position, engine hours and odometer may be
                // NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS UnassignedInterEvent (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `gpsDateTime` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `engineHours` REAL, `odometer` REAL)")
            }
        }

        private val MIGRATION_91_92 = object : Migration(91, 92) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // eventTypeSpecificData starts as '' on every existing history row.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN eventTypeSpecificData TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION_92_93 = object : Migration(92, 93) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // editTime and rejectionReason are nullable and start NULL.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN editTime INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN rejectionReason TEXT")
            }
        }

        /**
         * driveDistance starts at 0.0 on existing rows. 104→105 later rebuilds DriverHistory
         * without this column.
         */
        val MIGRATION_93_94 = object : Migration(93, 94) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN driveDistance REAL NOT NULL DEFAULT 0.0")
            }
        }

        private val MIGRATION_94_95 = object : Migration(94, 95) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both trailer lists are NOT NULL and start as '' on existing dailies.
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN unlistedTrailersAttached TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN unlistedTrailerHistory TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION_95_96 = object : Migration(95, 96) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuilds DriverHistory and restates the defaults that ALTER-added columns carry.
                // excludeDrivingEndTimestamp, added in 69→70, is in neither this definition nor
                // the copy, so its values are dropped.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (`autoEventEndTimestamp` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, editTime INTEGER, eventTypeSpecificData TEXT NOT NULL DEFAULT '', `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, driveDistance REAL NOT NULL DEFAULT 0.0, `engineHours` INTEGER NOT NULL DEFAULT 0, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, modifiedAt INTEGER, `note` TEXT NOT NULL, note2 TEXT NOT NULL DEFAULT '', `odometerKm` REAL NOT NULL, `odometerSource` TEXT, rejectionReason TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Every column is copied by name without IFNULL; each column that is NOT NULL here
                // is NOT NULL, or has a default, in the source table too.
                database.execSQL("INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)\n" +
                        "                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState\n" +
                        "                                    FROM DriverHistory")
                database.execSQL("DROP TABLE `DriverHistory`")
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")
            }
        }

        val MIGRATION_96_97: Migration = object : Migration(96, 97) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Recreate the VbusData table with its indices
                database.execSQL("DROP TABLE IF EXISTS VbusData")

                database.execSQL("CREATE TABLE IF NOT EXISTS VbusData(`timestamp` INTEGER NOT NULL, `engineRpm` REAL NOT NULL, `speedKph` REAL NOT NULL, `odometerKm` REAL NOT NULL, `engineHours` REAL NOT NULL, `driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `deviceSerialNumber` TEXT, `dtc` TEXT, `dtcTimestamp` INTEGER, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpmTimestamp` INTEGER NOT NULL, `engineHoursTimestamp` INTEGER NOT NULL, `firmwareVersion` TEXT, `fuelEconomy` REAL, `fuelLevel` INTEGER, `fuelRate` REAL, `gpsFixAccuracy` INTEGER, `heading` INTEGER NOT NULL, `highResOdometerKm` REAL, `highResOdometerTimestamp` INTEGER, `highResTripKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `latlonTimestamp` INTEGER, `managerName` TEXT NOT NULL, `milStatus` REAL NOT NULL, `odometerKmTimestamp` INTEGER NOT NULL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `satellite` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripEngineHours` REAL, `tripFuelUsed` REAL, `tripOdometerKm` REAL, `turnSignal` INTEGER, `speedKphTimestamp` INTEGER NOT NULL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )")

                // Plain CREATE INDEX is enough because dropping VbusData removed the indexes of
                // the same names.
                database.execSQL("CREATE UNIQUE INDEX `index_VbusData_serverId` ON `VbusData` (`serverId`)")
                database.execSQL("CREATE INDEX `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)")
                database.execSQL("CREATE INDEX `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)")
                database.execSQL("CREATE INDEX `index_VbusData_timestamp` ON `VbusData` (`timestamp`)")
            }
        }

        private val MIGRATION_97_98 = object : Migration(97, 98) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Four nullable text columns, NULL on every existing calc row; 98→99 rebuilds the
                // table to make them NOT NULL.
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cargo TEXT")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cycle TEXT")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN exceptions TEXT")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN operatingZone TEXT")
            }
        }

        private val MIGRATION_98_99 = object : Migration(98, 99) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuilds DriverCalc so cargo, cycle, exceptions and operatingZone are NOT NULL.
                // For example, a row that existed before 97→98 holds NULL in all four, and the
                // IFNULL calls store '' in each. The other columns get the same guards as in
                // 67→68.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc_tmp` (`breakResetTimestamp` INTEGER, `cargo` TEXT NOT NULL, `cycle` TEXT NOT NULL, `cycleResetTimestamp` INTEGER, `exceptions` TEXT NOT NULL, `operatingZone` TEXT NOT NULL, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("INSERT INTO DriverCalc_tmp (breakResetTimestamp, cargo, cycle, cycleResetTimestamp, exceptions, operatingZone, shiftResetTimestamp, userServerId, violations, driverHistoryId, _id, serverId, lastChangedDate, restState)\n" +
                       "                                    SELECT breakResetTimestamp, IFNULL(cargo, ''), IFNULL(cycle, ''), cycleResetTimestamp, IFNULL(exceptions, ''), IFNULL(operatingZone, ''), shiftResetTimestamp, IFNULL(userServerId, 0), IFNULL(violations, ''), IFNULL(driverHistoryId, 0), IFNULL(_id, 0), serverId, IFNULL(lastChangedDate, 0), IFNULL(restState, '')\n" +
                       "                                    FROM DriverCalc")
                database.execSQL("DROP TABLE IF EXISTS DriverCalc")
                database.execSQL("ALTER TABLE `DriverCalc_tmp` RENAME TO `DriverCalc`")
                // Both indexes are recreated after the rename because the drop removed them and
                // freed their names.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)")
            }
        }

        private val MIGRATION_99_100 = object : Migration(99, 100) {
            // Works in three phases. First it adds Dvir, DvirPoint and DvirSignature columns that
            // may already exist, tolerating failure. Next it creates a _temp copy of each listed
            // table and copies every row into it. Finally, table by table, it drops the original,
            // renames the copy and recreates its indexes. Afterwards each listed table has exactly
            // the column definitions written in its _temp statement, whatever DEFAULT clauses
            // earlier ALTERs had left.
            override fun migrate(db: SupportSQLiteDatabase) {

                // DVIR Table
                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN driverName TEXT NOT NULL DEFAULT ''",
                    "Error adding column driverName to table Dvir"
                )

                // On a Dvir table recreated by 84→85 these columns already exist, so each ALTER
                // fails with a duplicate-column error. execSqlLogException catches that
                // SQLException and logs it, and the step carries on. A failed statement does not
                // end the enclosing SQLite transaction.
                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN driverDate INTEGER",
                    "Error adding column driverDate to table Dvir"
                )

                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN mechanicName TEXT",
                    "Error adding column mechanicName to table Dvir"
                )

                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN mechanicDate INTEGER",
                    "Error adding column mechanicDate to table Dvir"
                )

                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN mechanicComment TEXT",
                    "Error adding column mechanicComment to table Dvir"
                )

                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN reviewerName TEXT",
                    "Error adding column reviewerName to table Dvir"
                )

                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN reviewerDate INTEGER",
                    "Error adding column reviewerDate to table Dvir"
                )

                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN reviewerComment TEXT",
                    "Error adding column reviewerComment to table Dvir"
                )

                // allowedSignatures has a '' default, which lets it be NOT NULL on rows that exist
                // when it is added.
                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN allowedSignatures TEXT NOT NULL DEFAULT ''",
                    "Error adding column allowedSignatures to table Dvir"
                )

                // Dvir Point Table
                db.execSqlLogException(
                    "ALTER TABLE DvirPoint ADD COLUMN mechanicComment TEXT",
                    "Error adding column mechanicComment to table DvirPoint"
                )

                db.execSqlLogException(
                    "ALTER TABLE DvirPoint ADD COLUMN reviewerComment TEXT",
                    "Error adding column reviewerComment to table DvirPoint"
                )


                // A plain execSQL is enough: IF NOT EXISTS already makes this harmless when 84→85
                // created the index. DvirPoint is rebuilt further down and the index is recreated
                // then.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)"
                )

                // DVIR Signature Table
                db.execSqlLogException(
                    "ALTER TABLE DvirSignature ADD COLUMN signatureType TEXT NOT NULL DEFAULT 'DRIVER'",
                    "Error adding column signatureType to table DvirSignature"
                )

                // Asset Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS Asset_temp (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // AssetStatus Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS AssetStatus_temp (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // DriverDaily Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DriverDaily_temp (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferDay` TEXT NOT NULL, `canTotalPCDist` REAL NOT NULL, `canPCLimitReachedTs` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `operatingZone` TEXT NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `unlistedTrailersAttached` TEXT NOT NULL, `unlistedTrailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // DriverDailyDocumentMedia Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DriverDailyDocumentMedia_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // DriverHistory Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DriverHistory_temp (`autoEventEndTimestamp` INTEGER, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL, `editReason` TEXT NOT NULL, `editTime` INTEGER, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `eventTypeSpecificData` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `note2` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `driveDistance` REAL NOT NULL DEFAULT 0.0, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `rejectionReason` TEXT, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `modifiedAt` INTEGER, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // Dvir Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS Dvir_temp (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverDate` INTEGER, `mechanicName` TEXT, `mechanicDate` INTEGER, `mechanicComment` TEXT, `reviewerName` TEXT, `reviewerDate` INTEGER, `reviewerComment` TEXT, `allowedSignatures` TEXT NOT NULL DEFAULT '', `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // DvirArea Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DvirArea_temp (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // DvirForm Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DvirForm_temp (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // DvirFormMediaMap Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DvirFormMediaMap_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // DvirPoint Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DvirPoint_temp (`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // DvirPointToMedia Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DvirPointToMedia_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // DvirSignature Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS DvirSignature_temp (`absolutePath` TEXT NOT NULL, `signatureType` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // JobSite Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS JobSite_temp (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // Terminal Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS Terminal_temp (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ymRadiusThresholdKm` REAL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // User Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS User_temp (`active` INTEGER NOT NULL, `alias` TEXT NOT NULL, `deletedAt` INTEGER, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `firstName` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `lastName` TEXT NOT NULL, `permissions` TEXT NOT NULL, `suffix` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // UserPreference Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS UserPreference_temp (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"""
                )

                // WorkOrderMedia Table
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS WorkOrderMedia_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"""
                )

                // INSERT DATA INTO TEMP TABLES
                db.execSQL(
                    """INSERT INTO Asset_temp (assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM Asset"""
                )

                // Every copy lists its columns by name on both sides, so column order inside the
                // _temp definitions does not matter. All copies run before any drop, so each
                // original table is still intact while it is read.
                db.execSQL(
                    """INSERT INTO AssetStatus_temp (eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState)
                                    SELECT eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState
                                    FROM AssetStatus"""
                )

                // DriverDaily_temp declares canOffDutyDeferDay, canTotalPCDist and operatingZone
                // NOT NULL without the defaults their earlier additions had. After the swap,
                // inserts must supply them.
                db.execSQL(
                    """INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, canPCLimitReachedTs, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, unlistedTrailersAttached, unlistedTrailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, canPCLimitReachedTs, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, unlistedTrailersAttached, unlistedTrailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DriverDaily"""
                )

                db.execSQL(
                    """INSERT INTO DriverDailyDocumentMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM DriverDailyDocumentMedia"""
                )

                // DriverHistory_temp omits the DEFAULT clauses of canOffDutyTimeDeferred,
                // engineHours, eventTypeSpecificData and note2, but keeps driveDistance's 0.0
                // default. 104→105 puts the first four defaults back.
                db.execSQL(
                    """INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DriverHistory"""
                )

                // The signature columns must exist by now, either from 84→85 or from the ALTERs at
                // the top of this step; a missing one would make this SELECT fail.
                db.execSQL(
                    """INSERT INTO Dvir_temp (accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, driverName, driverDate, mechanicName, mechanicDate, mechanicComment, reviewerName, reviewerDate, reviewerComment, allowedSignatures, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, driverName, driverDate, mechanicName, mechanicDate, mechanicComment, reviewerName, reviewerDate, reviewerComment, allowedSignatures, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM Dvir"""
                )

                db.execSQL(
                    """INSERT INTO DvirArea_temp (dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState, dvirFormId)
                                    SELECT dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState, dvirFormId
                                    FROM DvirArea"""
                )

                // DvirForm.status must already exist; 82→83 or 84→85 provides it.
                db.execSQL(
                    """INSERT INTO DvirForm_temp (accountServerId, deletedAt, description, status, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT accountServerId, deletedAt, description, status, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DvirForm"""
                )

                db.execSQL(
                    """INSERT INTO DvirFormMediaMap_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM DvirFormMediaMap"""
                )

                // Reads mechanicComment and reviewerComment, which exist from 84→85 or from the
                // DvirPoint ALTERs above.
                db.execSQL(
                    """INSERT INTO DvirPoint_temp (comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId)
                                    SELECT comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId
                                    FROM DvirPoint"""
                )

                db.execSQL(
                    """INSERT INTO DvirPointToMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM DvirPointToMedia"""
                )

                // signatureType comes from 84→85 or from the ALTER above with its 'DRIVER'
                // default.
                db.execSQL(
                    """INSERT INTO DvirSignature_temp (absolutePath, signatureType, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, signatureType, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM DvirSignature"""
                )

                db.execSQL(
                    """INSERT INTO JobSite_temp (fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM JobSite"""
                )

                // Carries ymRadiusThresholdKm, added in 71→72, with its NULLs.
                db.execSQL(
                    """INSERT INTO Terminal_temp (city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, ymRadiusThresholdKm, _id, serverId, lastChangedDate, restState)
                                    SELECT city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, ymRadiusThresholdKm, _id, serverId, lastChangedDate, restState
                                    FROM Terminal"""
                )

                // Carries alias from 90→91 together with the columns copied in 67→68.
                db.execSQL(
                    """INSERT INTO User_temp (active, alias, deletedAt, email, enabledFeatures, firstName, homeTerminalId, lastName, permissions, suffix, _id, serverId, lastChangedDate, restState)
                                    SELECT active, alias, deletedAt, email, enabledFeatures, firstName, homeTerminalId, lastName, permissions, suffix, _id, serverId, lastChangedDate, restState
                                    FROM User"""
                )

                db.execSQL(
                    """INSERT INTO UserPreference_temp (userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState)
                                    SELECT userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState
                                    FROM UserPreference"""
                )

                db.execSQL(
                    """INSERT INTO WorkOrderMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM WorkOrderMedia"""
                )

                // DROP TABLE

                db.execSQL("DROP TABLE `Asset`")
                // Each table is swapped in turn. Dropping the original also drops its indexes, the
                // _temp copy is renamed into its place, and its indexes are recreated under the
                // usual names.
                db.execSQL("ALTER TABLE `Asset_temp` RENAME TO `Asset`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)")

                db.execSQL("DROP TABLE `AssetStatus`")
                db.execSQL("ALTER TABLE `AssetStatus_temp` RENAME TO `AssetStatus`")
                // The unique vehicleAssetId index keeps one status row per vehicle after the
                // rebuild.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)")

                db.execSQL("DROP TABLE `DriverDaily`")
                db.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")

                db.execSQL("DROP TABLE `DriverDailyDocumentMedia`")
                db.execSQL("ALTER TABLE `DriverDailyDocumentMedia_temp` RENAME TO `DriverDailyDocumentMedia`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)")

                db.execSQL("DROP TABLE `DriverHistory`")
                db.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                db.execSQL("CREATE  INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                db.execSQL("CREATE  INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")

                db.execSQL("DROP TABLE `Dvir`")
                db.execSQL("ALTER TABLE `Dvir_temp` RENAME TO `Dvir`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)")

                db.execSQL("DROP TABLE `DvirArea`")
                db.execSQL("ALTER TABLE `DvirArea_temp` RENAME TO `DvirArea`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)")

                db.execSQL("DROP TABLE `DvirForm`")
                db.execSQL("ALTER TABLE `DvirForm_temp` RENAME TO `DvirForm`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)")

                db.execSQL("DROP TABLE `DvirFormMediaMap`")
                db.execSQL("ALTER TABLE `DvirFormMediaMap_temp` RENAME TO `DvirFormMediaMap`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)")

                db.execSQL("DROP TABLE `DvirPoint`")
                db.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")

                db.execSQL("DROP TABLE `DvirPointToMedia`")
                db.execSQL("ALTER TABLE `DvirPointToMedia_temp` RENAME TO `DvirPointToMedia`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)")

                db.execSQL("DROP TABLE `DvirSignature`")
                db.execSQL("ALTER TABLE `DvirSignature_temp` RENAME TO `DvirSignature`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)")

                db.execSQL("DROP TABLE `JobSite`")
                db.execSQL("ALTER TABLE `JobSite_temp` RENAME TO `JobSite`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_JobSite_serverId` ON `JobSite` (`serverId`)")

                db.execSQL("DROP TABLE `Terminal`")
                db.execSQL("ALTER TABLE `Terminal_temp` RENAME TO `Terminal`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Terminal_serverId` ON `Terminal` (`serverId`)")

                db.execSQL("DROP TABLE `User`")
                db.execSQL("ALTER TABLE `User_temp` RENAME TO `User`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_serverId` ON `User` (`serverId`)")

                db.execSQL("DROP TABLE `UserPreference`")
                db.execSQL("ALTER TABLE `UserPreference_temp` RENAME TO `UserPreference`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)")
                // Two unique indexes: one on serverId, and one on (key, userServerId) allowing a
                // single preference per key per user.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)")

                db.execSQL("DROP TABLE `WorkOrderMedia`")
                db.execSQL("ALTER TABLE `WorkOrderMedia_temp` RENAME TO `WorkOrderMedia`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
            }
        }

        private val MIGRATION_100_101 = object : Migration(100, 101) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both counters start at 0 on existing calc rows; the default is what lets the NOT
                // NULL columns be added.
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cycleResetNo INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN shiftResetNo INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_101_102 = object : Migration(101, 102) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // On a database that went through 84→85 both indexes already exist, since no later
                // step rebuilds DvirToDvirForm, so IF NOT EXISTS makes these no-ops there.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)")
            }
        }

        private val MIGRATION_102_103 = object : Migration(102, 103) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Removes the work order and job site tables with all their rows; 103→104
                // recreates them empty. IF EXISTS keeps the step from failing where a table is
                // absent.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderMedia`")
                database.execSQL("DROP TABLE IF EXISTS `JobSite`")
                database.execSQL("DROP TABLE IF EXISTS `JobSiteField`")
                database.execSQL("DROP TABLE IF EXISTS `WorkOrder`")
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderCheckInOut`")
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderField`")
            }
        }

        private val MIGRATION_103_104 = object : Migration(103, 104) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Create `JobSite` and associated indexes
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS JobSite(`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                )
                // Plain CREATE INDEX works because 102→103 dropped these tables together with
                // their indexes. The table definitions match those created in 67→68.
                database.execSQL("CREATE UNIQUE INDEX `index_JobSite_serverId` ON `JobSite` (`serverId`)")
                //Create `JobSiteField`
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                //Create `WorkOrder` and associated indexes
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, `completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, `jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                database.execSQL("CREATE UNIQUE INDEX `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)")
                //Create `WorkOrderCheckInOut` and associated indexes
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, `workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE  INDEX `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)")
                //Create `WorkOrderField`
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderField` (`workOrderId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`workOrderId`, `name`), FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                //Create `WorkOrderMedia` and associated indexes
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
            }
        }

        private val MIGRATION_104_105 = object : Migration(104, 105) {
            // Rebuilds DriverHistory without driveDistance: the column, added in 93→94, is in
            // neither the new definition nor the copy, so its values are dropped. The defaults on
            // canOffDutyTimeDeferred, engineHours, eventTypeSpecificData and note2 return.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuild DriverHistory through a temp table, copying the existing rows over
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (" +
                        "`autoEventEndTimestamp` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, " +
                        "`certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, " +
                        "`changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, " +
                        "`dataCheck` INTEGER NOT NULL, editTime INTEGER, eventTypeSpecificData TEXT NOT NULL DEFAULT '', " +
                        "`isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL DEFAULT 0, " +
                        "`editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, " +
                        "`eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, " +
                        "`longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, modifiedAt INTEGER, " +
                        "`note` TEXT NOT NULL, note2 TEXT NOT NULL DEFAULT '', `odometerKm` REAL NOT NULL, `odometerSource` TEXT, " +
                        "rejectionReason TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, " +
                        "`regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, " +
                        "`state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, " +
                        "`vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, " +
                        "`uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, " +
                        "`canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, " +
                        "`canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, " +
                        "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, " +
                        "`serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, " +
                        "FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("""INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DriverHistory""")
                database.execSQL("DROP TABLE `DriverHistory`")
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`");
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")
            }
        }

        private val MIGRATION_105_106 = object : Migration(105, 106) {
            // Adds the nullable repairedAt column by rebuilding DvirPoint. repairedAt is missing
            // from the copy's column lists, so every existing point gets NULL there.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuild DvirPoint through a temp table to add the repairedAt column
                database.execSQL("CREATE TABLE IF NOT EXISTS DvirPoint_temp (" +
                        "`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, " +
                        "`orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, " +
                        "`repairOrderNumber` TEXT, `repairedStatus` TEXT," +
                        "`repairedAt` INTEGER, `severity` TEXT, `timestamp` INTEGER, " +
                        " `type` TEXT NOT NULL, `value` TEXT, " +
                        "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, " +
                        "`serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, " +
                        "FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("""INSERT INTO DvirPoint_temp (comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId)
                                    SELECT comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId
                                    FROM DvirPoint""")
                database.execSQL("DROP TABLE `DvirPoint`")
                database.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`");
                // IF NOT EXISTS is used, although dropping DvirPoint already removed the old
                // indexes of these names.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")
            }
        }

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Stores context in appContext on every call, then returns the cached instance or builds
         * one while holding the companion object's lock. build() does not open the file. Room
         * opens it, and runs the migrations the stored version needs, on the first read or write.
         * A stored version below 59 has no starting step, and since the builder has no fallback
         * option, opening it throws IllegalStateException.
         */
        fun getDatabase(context: Context): AppDatabase {
            appContext = context

            return INSTANCE ?: synchronized(this) {
                // Room walks the registered steps from the stored version to the target; each
                // spans one version, so an upgrade from 95 runs every step from 95→96 to 105→106.
                // allowMainThreadQueries turns off Room's check that otherwise throws on
                // main-thread queries, so the first access, and any upgrade it triggers, may run
                // there.
                val instance = Room.databaseBuilder(
                    appContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                    .addMigrations(MIGRATION_59_60)
                    .addMigrations(MIGRATION_60_61)
                    .addMigrations(MIGRATION_61_62)
                    .addMigrations(MIGRATION_62_63)
                    .addMigrations(MIGRATION_63_64)
                    .addMigrations(MIGRATION_64_65)
                    .addMigrations(MIGRATION_65_66)
                    .addMigrations(MIGRATION_66_67)
                    .addMigrations(MIGRATION_67_68)
                    .addMigrations(MIGRATION_68_69)
                    .addMigrations(MIGRATION_69_70)
                    .addMigrations(MIGRATION_70_71)
                    .addMigrations(MIGRATION_71_72)
                    .addMigrations(MIGRATION_72_73)
                    .addMigrations(MIGRATION_73_74)
                    .addMigrations(MIGRATION_74_75)
                    .addMigrations(MIGRATION_75_76)
                    .addMigrations(MIGRATION_76_77)
                    .addMigrations(MIGRATION_77_78)
                    .addMigrations(MIGRATION_78_79)
                    .addMigrations(MIGRATION_79_80)
                    .addMigrations(MIGRATION_80_81)
                    .addMigrations(MIGRATION_81_82)
                    .addMigrations(MIGRATION_82_83)
                    .addMigrations(MIGRATION_83_84)
                    .addMigrations(MIGRATION_84_85)
                    .addMigrations(MIGRATION_85_86)
                    .addMigrations(MIGRATION_86_87)
                    .addMigrations(MIGRATION_87_88)
                    .addMigrations(MIGRATION_88_89)
                    .addMigrations(MIGRATION_89_90)
                    .addMigrations(MIGRATION_90_91)
                    .addMigrations(MIGRATION_91_92)
                    .addMigrations(MIGRATION_92_93)
                    .addMigrations(MIGRATION_93_94)
                    .addMigrations(MIGRATION_94_95)
                    .addMigrations(MIGRATION_95_96)
                    .addMigrations(MIGRATION_96_97)
                    .addMigrations(MIGRATION_97_98)
                    .addMigrations(MIGRATION_98_99)
                    .addMigrations(MIGRATION_99_100)
                    .addMigrations(MIGRATION_100_101)
                    .addMigrations(MIGRATION_101_102)
                    .addMigrations(MIGRATION_102_103)
                    .addMigrations(MIGRATION_103_104)
                    .addMigrations(MIGRATION_104_105)
                    .addMigrations(MIGRATION_105_106)
                    .allowMainThreadQueries()
                    .addCallback(AppDatabaseCompanionGetDatabaseInstanceClosure1x1())
                    .build()

                // Cached so later calls return this same instance without entering the lock.
                INSTANCE = instance

                instance
            }
        }

        /**
         * Adds one WebPageCacheInfo row for each of three URLs read from string resources, each
         * with both timestamps at 0. It writes through the SupportSQLiteDatabase it is given
         * instead of a DAO, and reads appContext, so getDatabase must have run first.
         */
        internal fun insertWebPagesToCache(database: SupportSQLiteDatabase) {
            val aobrdWebCacheUrl = appContext.resources.getString(
                R.string.aobrd_on_board_url
            )

            insertWebPageToCache(database, aobrdWebCacheUrl)

            val ajaxWebCacheUrl = appContext.resources.getString(
                R.string.eld_data_transfer_url
            )

            insertWebPageToCache(database, ajaxWebCacheUrl)

            val cloudOnBoardWebCacheUrl = appContext.resources.getString(
                R.string.uh_url
            )

            insertWebPageToCache(database, cloudOnBoardWebCacheUrl)
        }

        private fun insertWebPageToCache(
            database: SupportSQLiteDatabase,
            url: String
        ) {
            // Builds a row with the url and zero cache and expiration timestamps; _id is left out,
            // so SQLite assigns it.
            val contentValues = ContentValues()

            contentValues.put("cacheUrl", url)
            contentValues.put("cacheTimestamp", 0)
            contentValues.put("cacheExpirationTimestamp", 0)

            // The conflict argument 0 is SQLiteDatabase.CONFLICT_NONE, so no OR IGNORE or OR
            // REPLACE applies. A url already in the table conflicts with the unique cacheUrl index
            // instead of being replaced.
            database.insert("WebPageCacheInfo", 0, contentValues)
        }

        @Suppress("SameParameterValue")
        private fun SupportSQLiteDatabase.execSqlLogException(
            sql: String,
            exceptionMessage: String
        ) {
            try {
                execSQL(sql)
            } catch (se: SQLException) {
                CrashUtils.logToDebugFile(se)
                Log.e(getTAG(), exceptionMessage)
            }
        }

        /**
         * File name passed to Room.databaseBuilder. A different name would make Room open or
         * create a separate database instead of migrating the existing file.
         */
        private const val DATABASE_NAME = "vtlib.db"
    }
}
