package com.solnonia.vtlib.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room database of the app. Holds the schema migrations that move the database
 * from one version to the next, each one rebuilding or altering tables.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Migrations are listed out of numeric order. Room chains them by their start and end
     * versions, not by where they appear in the code.
     */
    companion object {

        // DvirForm Table add Status column
        private val MIGRATION_82_83 = object : Migration(82, 83) {
            // Existing rows take the DEFAULT 'NOT_STARTED'. SQLite requires a non-null default
            // when a NOT NULL column is added with ALTER TABLE.
            override fun migrate(database: SupportSQLiteDatabase) {
                // DvirForm add column: Status
                database.execSQL("ALTER TABLE DvirForm ADD COLUMN status TEXT NOT NULL DEFAULT 'NOT_STARTED'")
            }
        }

        // Update start time of day to 00:00:00
        private val MIGRATION_83_84 = object : Migration(83, 84) {
            // Both updates have no WHERE clause, so every row is rewritten. Resetting
            // lastChangedDate to 0 applies to all rows alongside the new start time.
            override fun migrate(database: SupportSQLiteDatabase) {
                // update start time of day for terminals
                database.execSQL("UPDATE Terminal SET startTimeOfDay = '00:00:00', lastChangedDate = 0")

                // update start time of day for driver daily
                database.execSQL("UPDATE DriverDaily SET startTimeOfDay = '00:00:00', lastChangedDate = 0")
            }
        }

        /**
         * This migration drops every Dvir-related table and recreates it empty, so all stored DVIR
         * data is discarded. Unlike the other migrations, the object is public.
         */
        val MIGRATION_84_85 = object : Migration(84, 85) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Drop existing tables
                database.execSQL("DROP TABLE IF EXISTS DvirToDvirForm")
                // Drops run children first, with Dvir and DvirForm last, so no table is removed
                // while another still references it through a foreign key.
                database.execSQL("DROP TABLE IF EXISTS DvirFormMediaMap")
                // DvirMechanicSignature and DvirReviewingDriverSignature are dropped and not
                // recreated. Their data is carried by columns on Dvir and by DvirSignature rows
                // with a signatureType.
                database.execSQL("DROP TABLE IF EXISTS DvirSignature")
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
                // DvirForm must be created before DvirArea, DvirFormMediaMap and DvirToDvirForm,
                // because their foreign keys reference it.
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
                // Deleting a DvirForm cascades to its areas. Because DvirPoint references DvirArea
                // with a cascade, the delete also reaches each area's points.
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
                // modelReferenceId here points to DvirForm, while in DvirPointToMedia the same
                // column name points to DvirPoint and in DvirSignature to Dvir.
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
                // This is the second level of the cascade chain: DvirForm, then DvirArea, then
                // DvirPoint, then DvirPointToMedia. Deleting a form removes its media rows through
                // that chain.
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
                // This is the join table between Dvir and DvirForm. A row is removed when either
                // side is deleted, and nothing prevents the same pair from appearing twice.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (" +
                            "`dvirId` INTEGER NOT NULL, " +
                            "`dvirFormId` INTEGER NOT NULL, " +
                            "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                            "FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )
                // Rows cascade away with their Dvir. The signatureType column distinguishes what
                // the separate signature tables used to hold.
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
                // Unique indexes on serverId still allow multiple NULLs, so locally created rows
                // without a serverId do not collide with each other.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)")
                // A non-unique index on each foreign key column keeps cascade deletes and child
                // lookups from scanning the whole table. The same holds for the other foreign key
                // indexes below.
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
            // The table is rebuilt rather than altered, because SQLite's ALTER TABLE cannot change
            // a column's type, constraint or default.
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
                // a column from DriverDaily. Every copied row therefore starts with 'None',
                // whatever the old table held. The other columns are copied by position, so the
                // INSERT and SELECT lists must stay the same length and in the same order.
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

                // Drop runs only after the copy has finished, so the rows already live in
                // DriverDaily_temp. Reordering these steps would lose every DriverDaily row.
                database.execSQL("DROP TABLE `DriverDaily`") // rebuild table has a new schema
                // The rename must come after the drop, since the name DriverDaily is still taken
                // until the old table is gone.
                database.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`") // rename temp table


                // Indexes are created only after the rename so they attach to the final table
                // name. The unique pair (logDate, userServerId) makes the migration fail if the
                // copied rows hold duplicates of that pair. The index names must match what Room
                // expects for the entity, or Room's schema check rejects the migration.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)") // recreate index
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)") // recreate index

                // DriverHistory add canOffDutyTimeDeferred column
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * DriverHistory is rebuilt through a temp table for the same reason. All columns shown
         * keep their names, so the copy is one-to-one.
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
                // Column lists in the INSERT and the SELECT are matched by position, not by name.
                // Every entry must line up, and a column added to the temp table needs an entry in
                // both lists. A column left out of both gets its DEFAULT, or fails the NOT NULL
                // constraint if it has none.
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
                // The old table is dropped only after its rows are copied into DriverHistory_temp.
                // The copy keeps _id, so rows keep their identity, and references to them by _id
                // stay valid.
                database.execSQL("DROP TABLE `DriverHistory`") // rebuild table has a new schema
                // Renaming after the drop frees the DriverHistory name first. The foreign key to
                // Asset moves with the table.
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`") // rename temp table

                // The unique serverId index allows many NULL serverIds, because SQLite treats
                // NULLs as distinct. Duplicate non-null serverIds in the copied rows would make
                // this statement fail.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)") // recreate index
                // Indexing vehicleAssetId backs the ON DELETE CASCADE from Asset. Without it,
                // deleting an Asset would scan the whole DriverHistory table.
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)") // recreate index
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)") // recreate index
            }
        }
    }
}
