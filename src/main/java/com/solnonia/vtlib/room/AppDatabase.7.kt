package com.solnonia.vtlib.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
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

/**
 * Room generates the DAO implementations. The migrations below form an unbroken chain from 100 to
 * 106, so each object's start and end versions must line up with its neighbours.
 */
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

    companion object {
        private val MIGRATION_100_101 = object : Migration(100, 101) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite will only add a NOT NULL column if it has a default. Existing rows get 0
                // for both counters.
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cycleResetNo INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN shiftResetNo INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_101_102 = object : Migration(101, 102) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets this step run on a database that already has the indexes. The
                // names follow Room's index_Table_column pattern so they match what Room expects
                // for the schema.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)")
            }
        }

        private val MIGRATION_102_103 = object : Migration(102, 103) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These drops run before 103 to 104 recreates the same tables. Upgrading across
                // both steps leaves these tables empty, and any earlier rows are lost.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderMedia`")
                database.execSQL("DROP TABLE IF EXISTS `JobSite`")
                database.execSQL("DROP TABLE IF EXISTS `JobSiteField`")
                database.execSQL("DROP TABLE IF EXISTS `WorkOrder`")
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderCheckInOut`")
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderField`")
            }
        }

        /**
         * Tables are created parent first. JobSite must exist before JobSiteField and WorkOrder
         * reference it, and WorkOrder must exist before CheckInOut, Field and Media point at it.
         */
        private val MIGRATION_103_104 = object : Migration(103, 104) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Create `JobSite` and associated indexes
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS JobSite(`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                )
                // serverId is nullable. SQLite treats every NULL as distinct in a unique index, so
                // many local rows without a server id can coexist, while two rows sharing a real
                // serverId are rejected.
                database.execSQL("CREATE UNIQUE INDEX `index_JobSite_serverId` ON `JobSite` (`serverId`)")
                //Create `JobSiteField`
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                //Create `WorkOrder` and associated indexes
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, `completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, `jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // The unique serverId index plus a plain jobSiteId index supports lookups and
                // speeds the cascade delete from JobSite.
                database.execSQL("CREATE UNIQUE INDEX `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)")
                //Create `WorkOrderCheckInOut` and associated indexes
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, `workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // This index lets a cascade delete from WorkOrder find its check-in rows without a
                // full scan.
                database.execSQL("CREATE  INDEX `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)")
                //Create `WorkOrderField`
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderField` (`workOrderId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`workOrderId`, `name`), FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                //Create `WorkOrderMedia` and associated indexes
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Media rows hang off WorkOrder through modelReferenceId and are removed with
                // their work order.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
            }
        }

        private val MIGRATION_104_105 = object : Migration(104, 105) {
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
                // Both column lists are given by name, so the order in the SELECT need not match
                // the table definition. Every listed column must already exist in the old
                // DriverHistory, or the step fails. The column defaults in the new table never
                // apply here, because every column is copied explicitly. Rows keep their _id, so
                // foreign keys and serverId links from other rows still resolve.
                database.execSQL("""INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DriverHistory""")
                // Dropping the old table also drops its indexes. This is why they are recreated
                // after the rename.
                database.execSQL("DROP TABLE `DriverHistory`")
                // The rename must come before the indexes are created, because the index
                // definitions name DriverHistory.
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`");
                // The copy keeps serverId values as they were. This unique index therefore
                // succeeds only if the old table had no duplicate non-null serverId.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                // uuid is nullable and not unique. Several rows may share a uuid, or have none.
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")
            }
        }

        /**
         * This uses the same create, copy, drop, rename sequence as 104 to 105, applied to
         * DvirPoint.
         */
        private val MIGRATION_105_106 = object : Migration(105, 106) {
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
                // repairedAt is left out of the copy, so every existing point comes across with
                // repairedAt NULL. _id values are kept, so DvirArea links and other references to
                // these points still match.
                database.execSQL("""INSERT INTO DvirPoint_temp (comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId)
                                    SELECT comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId
                                    FROM DvirPoint""")
                // The drop removes the old DvirPoint indexes along with the table. The two CREATE
                // INDEX statements after the rename restore them.
                database.execSQL("DROP TABLE `DvirPoint`")
                database.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`");
                // IF NOT EXISTS makes index creation repeatable. Unique serverId still allows any
                // number of NULLs for points not yet synced.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                // The dvirAreaId index serves lookups by area and the cascade delete when a
                // DvirArea is removed.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")
            }
        }
    }
}
