package com.solnonia.vtlib.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * Upgrades schema version 99 to 100. Room runs a migration inside one transaction, so if
         * any statement throws, every step here is rolled back and the database stays at 99. The
         * new tables then go through four phases: add columns to the old tables, build `_temp`
         * tables, copy rows, then swap each `_temp` table in under the old name. The phases must
         * run in that order.
         */
        private val MIGRATION_99_100 = object : Migration(99, 100) {
            override fun migrate(db: SupportSQLiteDatabase) {

                // DVIR Table
                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN driverName TEXT NOT NULL DEFAULT ''",
                    "Error adding column driverName to table Dvir"
                )

                // This column is nullable, so it needs no default. Existing Dvir rows get NULL
                // here, as they do for the other nullable columns added below.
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

                // SQLite only accepts an added NOT NULL column if it has a non-null default, so
                // existing rows get ''. Dvir_temp declares the same default, which keeps the two
                // definitions in line for the copy below.
                db.execSqlLogException(
                    "ALTER TABLE Dvir ADD COLUMN allowedSignatures TEXT NOT NULL DEFAULT ''",
                    "Error adding column allowedSignatures to table Dvir"
                )

                // Dvir Point Table
                db.execSqlLogException(
                    "ALTER TABLE DvirPoint ADD COLUMN mechanicComment TEXT",
                    "Error adding column mechanicComment to table DvirPoint"
                )

                // Both DvirPoint comment columns must exist on the old table before the copy
                // below, because the DvirPoint_temp insert selects them from DvirPoint.
                db.execSqlLogException(
                    "ALTER TABLE DvirPoint ADD COLUMN reviewerComment TEXT",
                    "Error adding column reviewerComment to table DvirPoint"
                )


                // This index sits on the old DvirPoint table and is dropped with it further down.
                // The same index is created again once DvirPoint_temp has been renamed.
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

                // Every insert here names its columns on both sides, so rows are matched by name
                // rather than position. The DriverHistory copy relies on this, since its column
                // order differs from the order in DriverHistory_temp. `_id` is copied as is, so
                // rows in other tables that point at these ids still match after the swap.
                db.execSQL(
                    """INSERT INTO AssetStatus_temp (eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState)
                                    SELECT eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState
                                    FROM AssetStatus"""
                )

                // Fails if the old DriverDaily has no such column, for example
                // totalWaitingAtWellSiteHours. The whole migration then rolls back.
                db.execSQL(
                    """INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, canPCLimitReachedTs, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, unlistedTrailersAttached, unlistedTrailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, canPCLimitReachedTs, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, unlistedTrailersAttached, unlistedTrailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DriverDaily"""
                )

                // The temp table's foreign key names `DriverDailyDocument`, which is not rebuilt
                // here. The reference resolves by table name, so it keeps pointing at the existing
                // table.
                db.execSQL(
                    """INSERT INTO DriverDailyDocumentMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM DriverDailyDocumentMedia"""
                )

                // driveDistance is read from the old DriverHistory, so that table must already
                // have it at version 99. Its `NOT NULL DEFAULT 0.0` only fills rows inserted later
                // without a value.
                db.execSQL(
                    """INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DriverHistory"""
                )

                // driverName through allowedSignatures exist on the old Dvir only because of the
                // ALTER statements at the top. Moving this copy ahead of them would make it fail.
                db.execSQL(
                    """INSERT INTO Dvir_temp (accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, driverName, driverDate, mechanicName, mechanicDate, mechanicComment, reviewerName, reviewerDate, reviewerComment, allowedSignatures, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, driverName, driverDate, mechanicName, mechanicDate, mechanicComment, reviewerName, reviewerDate, reviewerComment, allowedSignatures, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM Dvir"""
                )

                // dvirFormId references `DvirForm` by name. After DvirForm_temp is renamed to
                // DvirForm, that name resolves to the new table, and the copied `_id` values keep
                // the links intact.
                db.execSQL(
                    """INSERT INTO DvirArea_temp (dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState, dvirFormId)
                                    SELECT dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState, dvirFormId
                                    FROM DvirArea"""
                )

                // equipmentId and userServerId are nullable in the new DvirForm, so rows where the
                // old table stored NULL copy over unchanged.
                db.execSQL(
                    """INSERT INTO DvirForm_temp (accountServerId, deletedAt, description, status, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                                    SELECT accountServerId, deletedAt, description, status, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState
                                    FROM DvirForm"""
                )

                // modelReferenceId must match a DvirForm `_id`. DvirForm keeps its ids during the
                // rebuild, so no remapping is needed.
                db.execSQL(
                    """INSERT INTO DvirFormMediaMap_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM DvirFormMediaMap"""
                )

                // dvirAreaId must match a DvirArea `_id`. DvirArea keeps its ids during the
                // rebuild, so no remapping is needed.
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

                // signatureType is read from the old DvirSignature, where it was added above with
                // default 'DRIVER'. Every pre-existing signature therefore arrives typed 'DRIVER'.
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

                // Terminal, User, UserPreference and the media tables have no versionNum column,
                // so versionNum is absent from their column lists.
                db.execSQL(
                    """INSERT INTO Terminal_temp (city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, ymRadiusThresholdKm, _id, serverId, lastChangedDate, restState)
                                    SELECT city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, ymRadiusThresholdKm, _id, serverId, lastChangedDate, restState
                                    FROM Terminal"""
                )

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

                // WorkOrder is not rebuilt here. The foreign key in WorkOrderMedia_temp still
                // points at the existing WorkOrder table by name.
                db.execSQL(
                    """INSERT INTO WorkOrderMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState
                                    FROM WorkOrderMedia"""
                )

                // DROP TABLE

                db.execSQL("DROP TABLE `Asset`")
                // The rename happens only after the old table is dropped. Until then the name is
                // taken and the rename would fail.
                db.execSQL("ALTER TABLE `Asset_temp` RENAME TO `Asset`")
                // Dropping Asset also dropped its indexes, so each index is created again on the
                // renamed table. A UNIQUE index on serverId allows many NULL serverIds in SQLite.
                // Duplicate non-null serverIds, though, make this statement throw and roll back
                // the migration.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)")

                db.execSQL("DROP TABLE `AssetStatus`")
                db.execSQL("ALTER TABLE `AssetStatus_temp` RENAME TO `AssetStatus`")
                // Unique on vehicleAssetId, so at most one AssetStatus row per vehicle. Duplicate
                // rows from the old table make this statement throw.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)")

                db.execSQL("DROP TABLE `DriverDaily`")
                db.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`")
                // At most one DriverDaily row per (logDate, userServerId) pair. A user with two
                // rows for the same date would make the migration fail here.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                // serverId may be NULL on any number of rows. Only equal non-null values conflict.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")

                db.execSQL("DROP TABLE `DriverDailyDocumentMedia`")
                db.execSQL("ALTER TABLE `DriverDailyDocumentMedia_temp` RENAME TO `DriverDailyDocumentMedia`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)")

                db.execSQL("DROP TABLE `DriverHistory`")
                db.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                // DriverHistory_temp declares a foreign key on vehicleAssetId to Asset. This
                // non-unique index supports that link.
                db.execSQL("CREATE  INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                // Non-unique, so several DriverHistory rows may share a uuid or have none.
                db.execSQL("CREATE  INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")

                db.execSQL("DROP TABLE `Dvir`")
                // Dvir must keep its `_id` values through this swap. DvirSignature rows reference
                // them through modelReferenceId.
                db.execSQL("ALTER TABLE `Dvir_temp` RENAME TO `Dvir`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)")

                db.execSQL("DROP TABLE `DvirArea`")
                // DvirArea is swapped before DvirPoint. Both copies were already made above, so
                // the order of the swaps does not affect the data copied.
                db.execSQL("ALTER TABLE `DvirArea_temp` RENAME TO `DvirArea`")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)")
                // Non-unique index on the foreign key to DvirForm, so lookups by form do not scan
                // the whole table.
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
                // Recreates the index first built on the old DvirPoint, which was lost when that
                // table was dropped.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")

                db.execSQL("DROP TABLE `DvirPointToMedia`")
                db.execSQL("ALTER TABLE `DvirPointToMedia_temp` RENAME TO `DvirPointToMedia`")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)")

                db.execSQL("DROP TABLE `DvirSignature`")
                db.execSQL("ALTER TABLE `DvirSignature_temp` RENAME TO `DvirSignature`")
                // Signatures are matched to their Dvir through this index on modelReferenceId.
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
                // Unique on serverId, which may be NULL on many rows.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)")
                // A user holds at most one preference per key. Duplicate (key, userServerId) pairs
                // in the old table make this statement throw.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)")

                db.execSQL("DROP TABLE `WorkOrderMedia`")
                db.execSQL("ALTER TABLE `WorkOrderMedia_temp` RENAME TO `WorkOrderMedia`")
                // Last swap. After it, no `_temp` table is left in the database.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
            }
        }
    }
}
