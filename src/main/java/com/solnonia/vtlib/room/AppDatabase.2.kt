package com.solnonia.vtlib.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room database for the app. The companion object holds the schema migration that moves every
 * table from the old snake_case layout to the entity-named camelCase layout.
 */
abstract class AppDatabase : RoomDatabase() {


    companion object {
        /**
         * Moves schema version 67 to 68. The steps run in a fixed order: rename the clashing old
         * tables, create the new tables and indexes, copy rows across, then drop every old table.
         * Room runs a migration inside one transaction, so if any statement throws, the whole
         * upgrade rolls back and the database stays at 67. The CREATE statements must match the
         * entity definitions exactly, because Room checks the finished schema against them and
         * fails when anything differs. That includes nullability, defaults, foreign keys and index
         * names.
         */
        private val MIGRATION_67_68 = object : Migration(67, 68) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite table names are case-insensitive, so old tables that clash with the new names are moved aside first
                database.execSQL("ALTER TABLE asset RENAME TO asset2")
                // As with asset, the new Dvir table would collide with the old dvir table, since
                // SQLite compares table names without regard to case. The later copy reads from
                // dvir2.
                database.execSQL("ALTER TABLE dvir RENAME TO dvir2")
                // jobsite and the new JobSite clash in the same way.
                database.execSQL("ALTER TABLE jobsite RENAME TO jobsite2")
                // terminal and the new Terminal clash in the same way.
                database.execSQL("ALTER TABLE terminal RENAME TO terminal2")
                // user and the new User clash in the same way. Tables that need no rename, such as
                // account_property and AccountProperty, differ in more than case, so both can
                // exist at once.
                database.execSQL("ALTER TABLE user RENAME TO user2")
                // workorder and the new WorkOrder clash in the same way.
                database.execSQL("ALTER TABLE workorder RENAME TO workorder2")

                // Every CREATE TABLE uses IF NOT EXISTS, but the CREATE INDEX statements do not.
                // If this migration were rerun against a database that already had these indexes,
                // the index statements would throw.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AccountProperty` (`name` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // A UNIQUE index on a nullable serverId still allows many rows with a NULL
                // serverId. SQLite treats each NULL as distinct, so rows not yet known to the
                // server do not conflict.
                database.execSQL("CREATE UNIQUE INDEX `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_Asset_serverId` ON `Asset` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `AssetStatus` (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // AssetStatus is unique on vehicleAssetId, so the copy fails if asset_status holds
                // two rows for the same asset_id. Rows with a NULL asset_id also count here,
                // because the copy turns each one into 0.
                database.execSQL("CREATE UNIQUE INDEX `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)")
                // A foreign key may point to a table created later in this method, as this one
                // does with DvirForm. SQLite checks foreign keys when rows change, not when a
                // table is created.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AssetToForm` (`assetId` INTEGER NOT NULL, `formId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `formId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (`assetId` INTEGER NOT NULL, `visibilitySetId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `visibilitySetId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (`beginTimestamp` INTEGER, `endTimestamp` INTEGER, `connectionStatus` TEXT, `userServerId` INTEGER NOT NULL, `assetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc` (`breakResetTimestamp` INTEGER, `cycleResetTimestamp` INTEGER, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferral` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // At most one DriverDaily row is allowed per (logDate, userServerId). Old rows
                // that had a NULL log_date or user_id are stored as '' and 0, so two such rows for
                // one user would break this index during the copy.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `note` TEXT NOT NULL, `referenceNumber` TEXT, `userServerId` INTEGER NOT NULL, `address` TEXT, `city` TEXT, `cost` REAL, `country` TEXT, `fuelType` TEXT, `liters` REAL, `odometerKm` REAL, `state` TEXT, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyField` (`userServerId` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE  INDEX `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)")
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
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `EldMalfunction` (`beginTimestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `driverHistoryUUID` TEXT, `eventType` TEXT NOT NULL, `endTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE UNIQUE INDEX `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `FailedResourceSync` (`absolutePath` TEXT NOT NULL, `numNonIoFailures` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `objectLastChangedDate` INTEGER NOT NULL, `objectType` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // A failed sync is unique per object version. If an old row lacked all three
                // columns, it becomes ('', 0, 0), and two such rows would conflict.
                database.execSQL("CREATE UNIQUE INDEX `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSite` (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_JobSite_serverId` ON `JobSite` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`user` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Terminal` (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                database.execSQL("CREATE UNIQUE INDEX `index_Terminal_serverId` ON `Terminal` (`serverId`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `cacheExpirationTimestamp` INTEGER NOT NULL)")
                // Each cached URL may appear only once. Rows with a NULL cache_url become '', so
                // only one of them can be copied.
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
                // A preference key may appear once per user. Rows with a NULL key or user id
                // collapse to '' or 0, and duplicates among them would stop the copy.
                database.execSQL("CREATE UNIQUE INDEX `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)")
                // VbusData is the only table that uses ON DELETE SET NULL. Deleting an Asset or
                // DriverHistory row keeps its telemetry rows and clears the link, while the other
                // child tables cascade their deletes.
                database.execSQL("CREATE TABLE IF NOT EXISTS `VbusData` (`driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpm` REAL, `engineTotalHours` REAL, `fuelEconomy` REAL, `fuelRate` REAL, `highResOdometerKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `odometerKm` REAL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `timestamp` INTEGER, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripOdometerKm` REAL, `vehicleSpeedKph` REAL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                database.execSQL("CREATE UNIQUE INDEX `index_VbusData_serverId` ON `VbusData` (`serverId`)")
                database.execSQL("CREATE  INDEX `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)")
                database.execSQL("CREATE  INDEX `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)")
                database.execSQL("CREATE  INDEX `index_VbusData_timestamp` ON `VbusData` (`timestamp`)")
                // LoggedInUser has no serverId or restState columns, so it is never synced.
                database.execSQL("CREATE TABLE IF NOT EXISTS `LoggedInUser` (`email` TEXT NOT NULL, `isForegroundAccount` INTEGER NOT NULL, `isBackgroundAccount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")

                // Copy the old snake_case rows into the new tables, filling defaults for columns that are now NOT NULL
                database.execSQL("""INSERT INTO AccountProperty (name, value, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(name, ''), value, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM account_property""")

                // This reads from asset2 because the old asset table was renamed earlier, before
                // the new Asset table was created.
                database.execSQL("""INSERT INTO Asset (assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(asset_type, ''), deactivated_at, deleted_at, IFNULL(gps_source, ''), IFNULL(home_terminal_id, 0), license_plate, license_plate_state, IFNULL(name, ''), IFNULL(odometer_offset_km, 0.0), IFNULL(regulation_mode, ''), IFNULL(vbus_connection_required, 0), IFNULL(use_gps_odometer, 0), IFNULL(use_manual_engine_hours, 0), IFNULL(vin, ''), IFNULL(eld_connection_type, ''), IFNULL(eld_device, ''), IFNULL(eld_device_description, ''), IFNULL(eld_device_manufacturer, ''), IFNULL(eld_device_name, ''), eld_esn, IFNULL(eld_mac_address, ''), IFNULL(eld_password, ''), IFNULL(eld_pin, ''), IFNULL(eld_wifi_ap_ssid, ''), IFNULL(eld_wifi_ap_password, ''), IFNULL(eld_wifi_ssid, ''), firmware_version, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM asset2""")

                // user_id maps to userServerId and asset_id maps to vehicleAssetId. This copy can
                // violate the unique vehicleAssetId index when an asset has more than one row.
                database.execSQL("""INSERT INTO AssetStatus (eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(event_time, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(total_engine_hours, 0), IFNULL(total_odometer_km, 0.0), IFNULL(user_id, 0), IFNULL(asset_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM asset_status""")

                // Join rows keep their old ids. A NULL asset_id or form_id becomes 0, and that may
                // not match any parent row.
                database.execSQL("""INSERT INTO AssetToForm (assetId, formId)
                                    SELECT IFNULL(asset_id, 0), IFNULL(form_id, 0)
                                    FROM asset_to_form""")

                database.execSQL("""INSERT INTO AssetVisibilitySet (assetId, visibilitySetId)
                                    SELECT IFNULL(asset_id, 0), IFNULL(visibility_set_id, 0)
                                    FROM asset_visibility_set""")

                database.execSQL("""INSERT INTO DeviceManagerConnectionStatus (beginTimestamp, endTimestamp, connectionStatus, userServerId, assetId, _id, serverId, lastChangedDate, restState)
                                    SELECT begin_timestamp, end_timestamp, connection_status, IFNULL(user_id, 0), asset_id, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM device_manager_connection_status""")

                database.execSQL("""INSERT INTO DriverCalc (breakResetTimestamp, cycleResetTimestamp, shiftResetTimestamp, userServerId, violations, driverHistoryId, _id, serverId, lastChangedDate, restState)
                                    SELECT break_reset_timestamp, cycle_reset_timestamp, shift_reset_timestamp, IFNULL(user_id, 0), IFNULL(violations, ''), IFNULL(driver_history_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_calc""")

                // cycleMex has no source column, so every migrated row gets the literal 'Mexico'.
                // Several columns are renamed here: carrier_us_dot_num becomes carrierDotNumber,
                // cycle_ca becomes cycleCan, driver_name becomes driverFullName, time_zone becomes
                // homeTerminalTimeZone, and total_waiting_well_site becomes
                // totalWaitingAtWellSiteHours.
                database.execSQL("""INSERT INTO DriverDaily (androidOsVersion, androidSoftwareVersion, canOffDutyDeferral, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT android_os_version, android_software_version, can_off_duty_deferral, IFNULL(cargo, ''), IFNULL(carrier, ''), IFNULL(carrier_us_dot_num, ''), IFNULL(certified, 0), certify_timestamp, IFNULL(co_drivers, ''), IFNULL(co_driver_history, ''), IFNULL(cycle_ca, ''), IFNULL(cycle_usa, ''), 'Mexico', IFNULL(driver_name, ''), IFNULL(exceptions, ''), exception_remarks, IFNULL(home_terminal_address, ''), IFNULL(time_zone, ''), ios_os_version, ios_software_version, IFNULL(log_date, ''), IFNULL(main_office_address, ''), IFNULL(manual_log, 0), pdf_token, IFNULL(shipping_docs_manifest_no, ''), IFNULL(shipping_docs_shipper_commodity, ''), IFNULL(start_time_of_day, ''), IFNULL(trailers_attached, ''), IFNULL(trailer_history, ''), IFNULL(vehicle_history, ''), vehicle_selected, IFNULL(use_gps_odometer, 0), IFNULL(username, ''), IFNULL(user_id, 0), total_driving_hours, total_off_duty_hours, total_on_duty_nd_hours, total_sleeper_hours, total_waiting_well_site, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_daily""")

                // The target vehicleAssetId column is nullable, but a NULL asset_id is still
                // written as 0 here. The source column liter becomes liters.
                database.execSQL("""INSERT INTO DriverDailyDocument (dateTime, driverDailyId, documentType, note, referenceNumber, userServerId, address, city, cost, country, fuelType, liters, odometerKm, state, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(date_time, 0), IFNULL(driver_daily_id, 0), IFNULL(document_type, ''), IFNULL(note, ''), reference_number, IFNULL(user_id, 0), address, city, cost, country, fuel_type, liter, odometer_km, state, IFNULL(asset_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_daily_document""")

                database.execSQL("""INSERT INTO DriverDailyDocumentMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM media_driver_daily_document""")

                // The old daily_id becomes driverDailyId. Together with name it forms the primary
                // key, so duplicate (daily_id, name) pairs would fail the copy.
                database.execSQL("""INSERT INTO DriverDailyField (userServerId, driverDailyId, name, value)
                                    SELECT IFNULL(user_id, 0), IFNULL(daily_id, 0), IFNULL(name, ''), IFNULL(value, '')
                                    FROM daily_field""")

                // edit_reason_code becomes editReason, diagnostic_indicator becomes
                // isDiagnosticIndicator, malfunction_indicator becomes isMalfunctionIndicator, and
                // driver_edit becomes isDriverEdit. asset_id is passed through as possibly NULL
                // because the vehicleAssetId foreign key is nullable.
                database.execSQL("""INSERT INTO DriverHistory (autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, useCycleReset, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT auto_event_end_timestamp, IFNULL(certification_count, 0), certification_date, IFNULL(change_requested_by, 0), change_requested_by_name, IFNULL(co_driver_user_ids, ''), IFNULL(co_driver_usernames, ''), IFNULL(data_check, 0), IFNULL(diagnostic_indicator, 0), IFNULL(distance_last_gps_km, 0.0), IFNULL(engine_hours, 0), IFNULL(edit_reason_code, ''), event_sequence_identifier, IFNULL(event_time, 0), IFNULL(event_type, ''), gps_source, IFNULL(location, ''), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(malfunction_indicator, 0), IFNULL(note, ''), IFNULL(odometer_km, 0.0), odometer_source, IFNULL(record_origin, ''), IFNULL(record_status, ''), IFNULL(regulation_mode, ''), related_uuid, shipping_docs_manifest_no, IFNULL(speed_kph, 0.0), state, trailer_numbers, IFNULL(user_id, 0), IFNULL(username, ''), asset_id, IFNULL(vin, ''), IFNULL(use_cycle_reset, 0), deleted_at, IFNULL(driver_edit, 0), uuid, IFNULL(valid_begin_time, 0), valid_end_time, IFNULL(rejected_by_user_server_ids, ''), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_history""")

                database.execSQL("""INSERT INTO DriverStatus (accountServerId, assetId, availableBreak, availableCycle, availableDrive, availableShift, engineHours, eventTime, eventType, fuelLevel, gainTimeHowMuch, gainTimeHowMuchNextDay, gainTimeWhen, gainTimeWhich, gpsSource, heading, latitude, longitude, location, mobileOSVersion, nextViolation, nextViolationTimestamp, odometerKm, softwareVersion, speedKph, userServerId, vbusConnected, vehiclePowerOn, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(account_server_id, 0), asset_id, available_break, available_cycle, available_drive, available_shift, engine_hours, IFNULL(event_time, 0), IFNULL(event_type, ''), fuel_level, IFNULL(gain_time_how_much, 0), IFNULL(gain_time_how_much_next_day, 0), IFNULL(gain_time_when, 0), IFNULL(gain_time_which, ''), gps_source, IFNULL(heading, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), location, mobile_os_version, next_violation, next_violation_timestamp, IFNULL(odometer_km, 0.0), software_version, IFNULL(speed_kph, 0.0), IFNULL(user_id, 0), IFNULL(vbus_connected, 0), IFNULL(vehicle_power_on, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM driver_status""")

                // account_id becomes accountServerId. The source is dvir2, the renamed old dvir
                // table.
                database.execSQL("""INSERT INTO Dvir (accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(account_id, 0), IFNULL(certify_message, ''), condition, end_time, general_comments, IFNULL(inspection_type, ''), IFNULL(inspector_type, ''), IFNULL(location, ''), IFNULL(odometer_km, 0.0), IFNULL(start_time, 0), IFNULL(status, ''), IFNULL(user_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir2""")

                database.execSQL("""INSERT INTO DvirArea (dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(dvir_form_id, 0), IFNULL(order_index, 0), IFNULL(name, ''), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_area""")

                database.execSQL("""INSERT INTO DvirForm (accountServerId, deletedAt, description, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(account_id, 0), deleted_at, description, equipment_id, IFNULL(name, ''), IFNULL(is_template, 0), user_id, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_form""")

                database.execSQL("""INSERT INTO DvirFormMediaMap (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_form_media_map""")

                // area_id becomes dvirAreaId, and the old repaired column becomes repairedStatus.
                database.execSQL("""INSERT INTO DvirPoint (comment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT comment, IFNULL(area_id, 0), IFNULL(order_index, 0), IFNULL(name, ''), repair_comment, repair_order_number, repaired, severity, timestamp, IFNULL(type, ''), value, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_point""")

                database.execSQL("""INSERT INTO DvirPointToMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_point_to_media""")

                // DvirToDvirForm keeps its own _id and has no foreign keys, so ids that point
                // nowhere are copied as they are.
                database.execSQL("""INSERT INTO DvirToDvirForm (dvirId, dvirFormId, _id)
                                    SELECT IFNULL(dvir_id, 0), IFNULL(dvir_form_id, 0), IFNULL(_id, 0)
                                    FROM dvir_to_dvir_form""")

                database.execSQL("""INSERT INTO DvirSignature (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM dvir_signature""")

                // A NULL asset_id becomes 0. That value must still satisfy the foreign key to
                // Asset, or the copy fails when foreign keys are enforced.
                database.execSQL("""INSERT INTO EldMalfunction (beginTimestamp, description, driverHistoryUUID, eventType, endTimestamp, userServerId, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(begin_timestamp, 0), IFNULL(description, ''), driver_history_uuid, IFNULL(event_type, ''), end_timestamp, IFNULL(user_id, 0), IFNULL(asset_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM eld_malfunction""")

                database.execSQL("""INSERT INTO FailedResourceSync (absolutePath, numNonIoFailures, objectId, objectLastChangedDate, objectType, _id)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(num_non_io_failures, 0), IFNULL(object_id, 0), IFNULL(object_last_changed_date, 0), IFNULL(object_type, ''), IFNULL(_id, 0)
                                    FROM failed_resource_sync""")

                // The source is jobsite2, the renamed old jobsite table.
                database.execSQL("""INSERT INTO JobSite (fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(full_address, ''), IFNULL(city, ''), IFNULL(country, ''), IFNULL(postal_code, ''), IFNULL(state, ''), IFNULL(street, ''), IFNULL(name, ''), IFNULL(note, ''), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM jobsite2""")

                // jobsite_id and name form the primary key of JobSiteField, so duplicate pairs in
                // jobsite_field would fail the copy.
                database.execSQL("""INSERT INTO JobSiteField (jobSiteId, name, value)
                                SELECT IFNULL(jobsite_id, 0), IFNULL(name, ''), IFNULL(value, '')
                                FROM jobsite_field""")

                // request_method becomes method.
                database.execSQL("""INSERT INTO RequestMetric (objectType, timestamp, userServerId, method, _id)
                                    SELECT IFNULL(object_type, ''), IFNULL(timestamp, 0), IFNULL(user_id, 0), IFNULL(request_method, ''), IFNULL(_id, 0)
                                    FROM request_metric""")

                database.execSQL("""INSERT INTO RequestDataMetric (user, _id, url, startTimestamp, endTimestamp, compressedRequestLength, requestLength, compressedResponseLength, responseLength)
                                    SELECT IFNULL(user, ''), IFNULL(_id, 0), IFNULL(url, ''), IFNULL(start_timestamp, 0), IFNULL(end_timestamp, 0), IFNULL(compressed_request_length, 0), IFNULL(request_length, 0), IFNULL(compressed_response_length, 0), IFNULL(response_length, 0)
                                    FROM request_data_metric""")

                // main_office becomes isMainOffice. The source is terminal2.
                database.execSQL("""INSERT INTO Terminal (city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(city, ''), IFNULL(country, ''), deleted_at, IFNULL(main_office, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(name, ''), IFNULL(phone_number, ''), IFNULL(postal_code, ''), IFNULL(start_time_of_day, ''), IFNULL(state, ''), IFNULL(street, ''), IFNULL(terminal_code, ''), IFNULL(time_zone, ''), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM terminal2""")

                database.execSQL("""INSERT INTO WebPageCacheInfo (_id, cacheUrl, cacheTimestamp, cacheExpirationTimestamp)
                                    SELECT IFNULL(_id, 0), IFNULL(cache_url, ''), IFNULL(cache_timestamp, 0), IFNULL(cache_expiration_timestamp, 0)
                                    FROM web_page_cache""")

                // complete_time becomes completedTime, view_timestamp becomes viewTimeStamp, and
                // jobsite_id becomes jobSiteId. user_id is left nullable. The source is
                // workorder2.
                database.execSQL("""INSERT INTO WorkOrder (actualStartTime, actualStopTime, completedTime, requestedStartTime, viewTimeStamp, comment, description, jobSiteId, signatureFilename, totalTimeWorked, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(actual_start_time, 0), IFNULL(actual_stop_time, 0), IFNULL(complete_time, 0), IFNULL(requested_start_time, 0), IFNULL(view_timestamp, 0), IFNULL(comment, ''), IFNULL(description, ''), IFNULL(jobsite_id, 0), signature_filename, IFNULL(total_time_worked, 0), user_id, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM workorder2""")

                // check_in and check_out become checkInTime and checkOutTime, with 0 used when
                // either is missing.
                database.execSQL("""INSERT INTO WorkOrderCheckInOut (checkInTime, checkOutTime, workOrderId, userEmail, _id)
            						SELECT IFNULL(check_in, 0), IFNULL(check_out, 0), IFNULL(workorder_id, 0), user_email, IFNULL(_id, 0)
            						FROM workorder_check""")

                database.execSQL("""INSERT INTO WorkOrderField (workOrderId, name, value)
                                    SELECT IFNULL(workorder_id, 0), IFNULL(name, ''), IFNULL(value, '')
                                    FROM workorder_field""")

                database.execSQL("""INSERT INTO WorkOrderMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM media_workorder""")

                // The source is user2, the renamed old user table.
                database.execSQL("""INSERT INTO User (active, deletedAt, firstName, lastName, email, enabledFeatures, suffix, permissions, homeTerminalId, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(active, 0), deleted_at, IFNULL(first_name, ''), IFNULL(last_name, ''), IFNULL(email, ''), IFNULL(enabled_features, ''), IFNULL(suffix, ''), IFNULL(permissions, ''), IFNULL(home_terminal_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM user2""")

                database.execSQL("""INSERT INTO UserPreference (userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState)
                                    SELECT IFNULL(user_id, 0), IFNULL(pref_type, ''), IFNULL(key, ''), IFNULL(string_val, ''), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM user_preference""")

                // The measurement columns are renamed but keep their values, with no unit
                // conversion. odometer becomes odometerKm and vehicle_speed becomes
                // vehicleSpeedKph, so the new names add a unit suffix to the same numbers.
                database.execSQL("""INSERT INTO VbusData (driverHistoryId, userServerId, vehicleAssetId, batteryVoltage, engineCoolantTempCelsius, engineOilPressurekPa, engineRpm, engineTotalHours, fuelEconomy, fuelRate, highResOdometerKm, ignition, latitude, longitude, odometerKm, parkingBrake, ptoStatus, seatBelt, throttle, timestamp, totalFuelUsed, transCurrentGear, tripOdometerKm, vehicleSpeedKph, vin, _id, serverId, lastChangedDate, restState)
                                    SELECT driver_history_id, IFNULL(user_id, 0), asset_id, battery_voltage, engine_coolant_temp, engine_oil_pressure, engine_speed_rpm, engine_total_hours, fuel_economy, fuel_rate, high_res_odometer, ignition, latitude, longitude, odometer, parking_brake, pto_status, seat_belt, throttle, timestamp, fuel_total_used, trans_current_gear, trip_odometer, vehicle_speed, vin, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                                    FROM vbus_data""")

                // is_primary becomes isForegroundAccount, and is_background_service becomes
                // isBackgroundAccount.
                database.execSQL("""INSERT INTO LoggedInUser (email, isForegroundAccount, isBackgroundAccount, _id)
                                    SELECT IFNULL(email, ''), IFNULL(is_primary, 0), IFNULL(is_background_service, 0), IFNULL(_id, 0)
                                    FROM logged_in_user""")

                // The old tables are dropped only after every copy has finished, because each
                // INSERT ... SELECT still reads from them. The drops run in this order, but since
                // they all happen inside one transaction, any failure still restores the old
                // tables.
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

                // Dropping asset2 removes the renamed original. The new Asset table is not
                // affected.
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

                // Dropping dvir2 removes the renamed original dvir table.
                database.execSQL("DROP TABLE dvir2")

                database.execSQL("DROP TABLE failed_resource_sync")

                database.execSQL("DROP TABLE media_workorder")

                database.execSQL("DROP TABLE workorder_check")

                database.execSQL("DROP TABLE workorder_field")

                // Dropping workorder2 removes the renamed original workorder table.
                database.execSQL("DROP TABLE workorder2")

                database.execSQL("DROP TABLE jobsite_field")

                // Dropping jobsite2 removes the renamed original jobsite table.
                database.execSQL("DROP TABLE jobsite2")

                database.execSQL("DROP TABLE request_metric")

                database.execSQL("DROP TABLE request_data_metric")

                // Dropping terminal2 removes the renamed original terminal table.
                database.execSQL("DROP TABLE terminal2")

                database.execSQL("DROP TABLE web_page_cache")

                database.execSQL("DROP TABLE user_preference")

                // Dropping user2 removes the renamed original user table.
                database.execSQL("DROP TABLE user2")

                database.execSQL("DROP TABLE logged_in_user")
            }
        }
    }
}
