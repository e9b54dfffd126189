package com.solnonia.vtlib.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {
    companion object {

        /**
         * Copy data from old instance of DriverDailyDocumentMedia to new.
         */
        private val MIGRATION_68_69 = object : Migration(68, 69) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table is built under a temporary name and renamed afterwards, because SQLite
                // cannot add NOT NULL, a foreign key or AUTOINCREMENT to a table that already
                // exists.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia_new` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // IFNULL gives every NOT NULL column a fallback, so old rows with nulls still copy
                // instead of aborting the migration. A null _id becomes 0, so two such rows would
                // collide on the primary key. A modelReferenceId of 0 is copied even if no
                // DriverDailyDocument has that id.
                database.execSQL("INSERT INTO DriverDailyDocumentMedia_new (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)\n" +
                                    "                                    SELECT IFNULL(absolutePath, ''), IFNULL(modelReferenceId, 0), IFNULL(_id, 0), serverId, IFNULL(lastChangedDate, 0), IFNULL(restState, '')\n" +
                                    "                                    FROM DriverDailyDocumentMedia")
                database.execSQL("DROP TABLE DriverDailyDocumentMedia")
                // No index is created here. The modelReferenceId index is added later, in 73 to
                // 74.
                database.execSQL("ALTER TABLE DriverDailyDocumentMedia_new RENAME TO DriverDailyDocumentMedia")
            }
        }

        private val MIGRATION_69_70 = object : Migration(69, 70) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN excludeDrivingEndTimestamp INTEGER")
            }
        }

        /**
         * Copy data from old instance of DriverDailyField to new.
         */
        private val MIGRATION_70_71 = object : Migration(70, 71) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The old table is renamed first so the new one can take the original name, and
                // the foreign key to DriverDaily then points at the final table name without a
                // later rename.
                database.execSQL("ALTER TABLE DriverDailyField RENAME TO DriverDailyField2")

                database.execSQL("CREATE TABLE `DriverDailyField` (`driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // With the composite primary key (driverDailyId, name), old rows that become
                // duplicates after IFNULL (for example two null names under one daily, both turned
                // into '') make this insert fail.
                database.execSQL("INSERT INTO DriverDailyField (driverDailyId, name, value)\n" +
                        "                                    SELECT IFNULL(driverDailyId, 0), IFNULL(name, ''), IFNULL(value, '')\n" +
                        "                                    FROM DriverDailyField2")
                database.execSQL("DROP TABLE DriverDailyField2")
                // The index is created after the copy, so it is built once instead of being
                // updated on every inserted row.
                database.execSQL("CREATE  INDEX `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)")
            }
        }

        private val MIGRATION_71_72 = object : Migration(71, 72) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Terminal ADD COLUMN ymRadiusThresholdKm REAL")
                // Setting lastChangedDate to 0 on every Terminal row marks all of them as older
                // than anything else, presumably so the new ymRadiusThresholdKm values get fetched
                // again. The new column stays null until then.
                database.execSQL("UPDATE Terminal SET lastChangedDate = 0")
            }
        }

        /**
         * V73 has no changes
         */
        private val MIGRATION_72_73 = object : Migration(72, 73) {
            // The migration exists only so Room finds a path from 72 to 73 and does not fail when
            // it opens the database.
            override fun migrate(database: SupportSQLiteDatabase) {
                // leave empty
            }
        }

        /**
         * Adds indices on foreign key columns of several tables.
         */

        private val MIGRATION_73_74 = object : Migration(73, 74) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets this run on databases that already have some of these
                // indices. The dvirArea table name depends on SQLite's case-insensitive table
                // names.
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
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm_temp` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE  )")
                // Copies by position, so the column order of DvirToDvirForm_temp must match the
                // old DvirToDvirForm exactly (dvirId, dvirFormId, _id); any reordered or extra
                // column will break the copy or shift values.
                database.execSQL("INSERT INTO `DvirToDvirForm_temp` SELECT * FROM `DvirToDvirForm`")
                database.execSQL("DROP TABLE `DvirToDvirForm`")
                database.execSQL("ALTER TABLE `DvirToDvirForm_temp` RENAME TO `DvirToDvirForm`")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint_temp` (`comment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Also copies by position, so DvirPoint_temp must list all sixteen columns in the
                // same order as the old DvirPoint. Adding a column here without an explicit column
                // list will make the insert fail.
                database.execSQL("INSERT INTO `DvirPoint_temp` SELECT * FROM `DvirPoint`")
                database.execSQL("DROP TABLE `DvirPoint`")
                database.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`")
                // The unique index on serverId allows many null serverId rows, because SQLite
                // treats nulls as distinct. Any duplicate non-null serverId in the old data makes
                // this statement fail.
                database.execSQL("CREATE UNIQUE INDEX `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
            }
        }

        /**
         * Recreates DriverDaily with the canOffDutyTimeDeferred and canOffDutyDeferDay columns,
         * copying the existing rows with their default values.
         */
        private val MIGRATION_75_76 = object : Migration(75, 76) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These defaults match the literals 0 and 'None' in the SELECT below, so copied
                // rows and rows inserted later without these columns get the same values.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily_temp` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, `canOffDutyDeferDay` TEXT NOT NULL DEFAULT 'None', `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Unlike 68 to 69, this uses no IFNULL, so a null in any NOT NULL column of the
                // old DriverDaily aborts the migration.
                database.execSQL("INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyTimeDeferred, canOffDutyDeferDay, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)\n" +
                        "                                    SELECT androidOsVersion, androidSoftwareVersion, 0, 'None', cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState\n" +
                        "                                    FROM DriverDaily")
                database.execSQL("DROP TABLE `DriverDaily`")
                database.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`")
                // Both unique indices are recreated after the rename, because dropping the old
                // table removed its indices. Duplicate (logDate, userServerId) pairs in the old
                // rows make this fail.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")
            }
        }

        /**
         * Copy data from old instance of RequestMetric to new.
         */
        private val MIGRATION_76_77 = object : Migration(76, 77) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RequestMetric RENAME TO RequestMetric2")
                // The new primary key (userServerId, objectType, method) allows one metric per
                // user, type and method. Old rows that collide, including after IFNULL, make the
                // insert fail.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))")
                database.execSQL("INSERT INTO RequestMetric (objectType, timestamp, userServerId, method)\n" +
                        "                                    SELECT IFNULL(objectType, ''), IFNULL(timestamp, 0), IFNULL(userServerId, 0), IFNULL(method, '')\n" +
                        "                                    FROM RequestMetric2")
                database.execSQL("DROP TABLE RequestMetric2")
            }
        }

        private val MIGRATION_77_78 = object : Migration(77, 78) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The NOT NULL DEFAULT 'USA' fills existing rows, since SQLite's ADD COLUMN needs
                // a non-null default for a NOT NULL column.
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN operatingZone TEXT NOT NULL DEFAULT 'USA'")
            }
        }

        private val MIGRATION_78_79 = object : Migration(78, 79) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursWorkShiftStart INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursWorkShiftEnd INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursDriving INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursOffDuty INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursOnDuty INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN canAdlHoursSleeper INTEGER")
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN canPCLimitReachedTs INTEGER")
                // A NOT NULL column needs a default here, so existing dailies start with a
                // distance of 0.0. canPCLimitReachedTs stays nullable and is null on old rows.
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN canTotalPCDist REAL NOT NULL DEFAULT 0.0")
            }
        }

        private val MIGRATION_79_80 = object : Migration(79, 80) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A new table needs no copy step. Rows are removed when the parent Dvir is
                // deleted, through ON DELETE CASCADE.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirMechanicSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirMechanicSignature_modelReferenceId` ON `DvirMechanicSignature` (`modelReferenceId`)")
            }
        }
    }
}
