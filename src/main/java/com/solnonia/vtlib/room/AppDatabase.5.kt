package com.solnonia.vtlib.room

import android.content.Context
import android.content.SharedPreferences
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {

    companion object {

        /**
         * Wipes all DVIR data, resets Asset change dates and clears the logged-in user. Setting
         * lastChangedDate to 0 likely makes assets count as unchanged since the epoch, so they
         * sync again.
         */
        private val MIGRATION_85_86 = object : Migration(85, 86) {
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
                // The SharedPreferences file is outside the SQLite transaction. Clearing it here
                // is not rolled back if a later step fails. The migration relies on appContext
                // being set before Room runs it.
                val editor: SharedPreferences.Editor = prefs.edit()
                editor.clear()
                // commit() writes synchronously, so the preferences are cleared before the
                // migration returns.
                editor.commit()
            }
        }
        /**
         * This empty step still has to exist so Room can find a path from 86 to 88 without a
         * destructive fallback.
         */
        private val MIGRATION_86_87 = object : Migration(86, 87) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // empty migration, no table changes
            }
        }

        private val MIGRATION_87_88 = object : Migration(87, 88) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room needs NOT NULL columns added to existing rows to have a DEFAULT. Here,
                // existing rows get ''.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN note2 TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * This empty step keeps the chain of versions unbroken for Room.
         */
        private val MIGRATION_88_89 = object : Migration(88, 89) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // empty migration, no table changes
            }
        }

        private val MIGRATION_89_90 = object : Migration(89, 90) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Added as nullable with no default, so rows from before this migration read null.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN modifiedAt INTEGER")
            }
        }

        private val MIGRATION_90_91 = object : Migration(90, 91) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing users get an empty alias because of the DEFAULT.
                database.execSQL("ALTER TABLE User ADD COLUMN alias TEXT not null default ''")
                // IF NOT EXISTS lets this step run again without failing if the table is already
                // there.
                database.execSQL("CREATE TABLE IF NOT EXISTS UnassignedInterEvent (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `gpsDateTime` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `engineHours` REAL, `odometer` REAL)")
            }
        }

        private val MIGRATION_91_92 = object : Migration(91, 92) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN eventTypeSpecificData TEXT NOT NULL DEFAULT ''")
            }
        }
        private val MIGRATION_92_93 = object : Migration(92, 93) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN editTime INTEGER")
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN rejectionReason TEXT")
            }
        }
        /**
         * This one is public, unlike most of the others, so code elsewhere in the app can refer to
         * it directly.
         */
        val MIGRATION_93_94 = object : Migration(93, 94) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0.0, which cannot be told apart from a real zero distance.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN driveDistance REAL NOT NULL DEFAULT 0.0")
            }
        }

        private val MIGRATION_94_95 = object : Migration(94, 95) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN unlistedTrailersAttached TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE DriverDaily ADD COLUMN unlistedTrailerHistory TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION_95_96 = object : Migration(95, 96) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuilds DriverHistory instead of altering it in place, because SQLite's ALTER
                // TABLE cannot change an existing column's constraints or add a foreign key. The
                // column list and types must match what Room expects for version 96, or schema
                // validation after migrating fails.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (`autoEventEndTimestamp` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, editTime INTEGER, eventTypeSpecificData TEXT NOT NULL DEFAULT '', `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, driveDistance REAL NOT NULL DEFAULT 0.0, `engineHours` INTEGER NOT NULL DEFAULT 0, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, modifiedAt INTEGER, `note` TEXT NOT NULL, note2 TEXT NOT NULL DEFAULT '', `odometerKm` REAL NOT NULL, `odometerSource` TEXT, rejectionReason TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // The INSERT and SELECT lists pair up by position, not by name, so a column added
                // to one list must go in the same slot in the other. Every NOT NULL column copied
                // here must already hold no nulls in the old table, or the whole migration aborts.
                database.execSQL("INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)\n" +
                        "                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState\n" +
                        "                                    FROM DriverHistory")
                // The old table is dropped only after its rows are copied. Doing these steps in
                // any other order would lose the data.
                database.execSQL("DROP TABLE `DriverHistory`")
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`")
                // Indices do not follow a table through DROP and RENAME, so the ones Room expects
                // are created again here. The unique index on serverId fails if the copied rows
                // contain a duplicate non-null serverId.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")
            }
        }

        val MIGRATION_96_97: Migration = object : Migration(96, 97) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Recreate the VbusData table with its indices
                database.execSQL("DROP TABLE IF EXISTS VbusData")

                // This table is dropped and recreated rather than altered, so every stored
                // VbusData row is lost. Its foreign keys use SET NULL, so deleting an Asset or a
                // DriverHistory row keeps the VbusData row and only clears the link.
                database.execSQL("CREATE TABLE IF NOT EXISTS VbusData(`timestamp` INTEGER NOT NULL, `engineRpm` REAL NOT NULL, `speedKph` REAL NOT NULL, `odometerKm` REAL NOT NULL, `engineHours` REAL NOT NULL, `driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `deviceSerialNumber` TEXT, `dtc` TEXT, `dtcTimestamp` INTEGER, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpmTimestamp` INTEGER NOT NULL, `engineHoursTimestamp` INTEGER NOT NULL, `firmwareVersion` TEXT, `fuelEconomy` REAL, `fuelLevel` INTEGER, `fuelRate` REAL, `gpsFixAccuracy` INTEGER, `heading` INTEGER NOT NULL, `highResOdometerKm` REAL, `highResOdometerTimestamp` INTEGER, `highResTripKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `latlonTimestamp` INTEGER, `managerName` TEXT NOT NULL, `milStatus` REAL NOT NULL, `odometerKmTimestamp` INTEGER NOT NULL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `satellite` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripEngineHours` REAL, `tripFuelUsed` REAL, `tripOdometerKm` REAL, `turnSignal` INTEGER, `speedKphTimestamp` INTEGER NOT NULL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )")

                database.execSQL("CREATE UNIQUE INDEX `index_VbusData_serverId` ON `VbusData` (`serverId`)")
                database.execSQL("CREATE INDEX `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)")
                database.execSQL("CREATE INDEX `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)")
                database.execSQL("CREATE INDEX `index_VbusData_timestamp` ON `VbusData` (`timestamp`)")
            }
        }

        private val MIGRATION_97_98 = object : Migration(97, 98) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns are added as nullable here and become NOT NULL in 98→99, which
                // turns nulls into ''.
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cargo TEXT")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cycle TEXT")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN exceptions TEXT")
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN operatingZone TEXT")
            }
        }

        private val MIGRATION_98_99 = object : Migration(98, 99) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc_tmp` (`breakResetTimestamp` INTEGER, `cargo` TEXT NOT NULL, `cycle` TEXT NOT NULL, `cycleResetTimestamp` INTEGER, `exceptions` TEXT NOT NULL, `operatingZone` TEXT NOT NULL, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // IFNULL fills the columns that become NOT NULL in the new table with '' or 0, so
                // old rows with nulls are kept instead of failing the insert. The cargo, cycle,
                // exceptions and operatingZone columns were added as nullable in 97→98, so rows
                // from before that step hold null there. A DriverCalc row with a null
                // driverHistoryId ends up pointing at DriverHistory _id 0.
                database.execSQL("INSERT INTO DriverCalc_tmp (breakResetTimestamp, cargo, cycle, cycleResetTimestamp, exceptions, operatingZone, shiftResetTimestamp, userServerId, violations, driverHistoryId, _id, serverId, lastChangedDate, restState)\n" +
                       "                                    SELECT breakResetTimestamp, IFNULL(cargo, ''), IFNULL(cycle, ''), cycleResetTimestamp, IFNULL(exceptions, ''), IFNULL(operatingZone, ''), shiftResetTimestamp, IFNULL(userServerId, 0), IFNULL(violations, ''), IFNULL(driverHistoryId, 0), IFNULL(_id, 0), serverId, IFNULL(lastChangedDate, 0), IFNULL(restState, '')\n" +
                       "                                    FROM DriverCalc")
                // The copy must finish before the drop. IF EXISTS only guards the drop itself; the
                // INSERT above already needs DriverCalc to exist.
                database.execSQL("DROP TABLE IF EXISTS DriverCalc")
                database.execSQL("ALTER TABLE `DriverCalc_tmp` RENAME TO `DriverCalc`")
                // Recreates the indices Room expects on the rebuilt table, since they were lost
                // with the old one.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)")
            }
        }
    }
}
