/*
 * Creates, checks and drops the SQLite tables behind AppDatabase, and hands out its data access
 * objects. createOpenHelper wraps a RoomOpenHelper delegate. That delegate's createAllTables,
 * dropAllTables and onValidateSchema must describe the same tables, and the identity hash it
 * writes must equal the one handed to the helper. onOpen turns on foreign key enforcement and
 * starts the invalidation tracker, whose table list decides which writes notify observers.
 * clearAllTables empties the tables in one transaction, and each accessor builds its DAO once, on
 * first call. A table change touches the create, drop, validate, tracker and clear lists together.
 */
package com.solnonia.vtlib.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import android.os.Build;
import androidx.room.InvalidationTracker;
import com.solnonia.vtlib.room.dao.AssetStatusDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao_Impl;
import com.solnonia.vtlib.room.dao.DriverStatusDao_Impl;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao_Impl;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao_Impl;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that the builder instantiates. Its open helper owns the schema, and its
 * accessor methods each return one lazily built DAO. Every DAO constructor shown here receives
 * this instance, so all of them share its open helper, its transactions and its invalidation
 * tracker. The class is final, and the abstract AppDatabase above it declares the accessor methods
 * it fills in.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for assetStatusDao(), null until that accessor first runs. Like the other DAO fields, it
   * is volatile. A thread that reads a non-null value outside the lock therefore also sees the
   * fully constructed object written inside the synchronized block by another thread.
   */
  private volatile AssetStatusDao _assetStatusDao;

  /**
   * Filled once by driverDailyDocumentDao(). It stays null for the life of this database if that
   * accessor is never called.
   */
  private volatile DriverDailyDocumentDao _driverDailyDocumentDao;

  /**
   * Filled once by driverDailyDocumentMediaDao() and read without locking on every later call.
   */
  private volatile DriverDailyDocumentMediaDao _driverDailyDocumentMediaDao;

  /**
   * Filled once by driverDailyDocumentReadOnlyDao(). This is a separate instance from the one held
   * in _driverDailyDocumentDao, even though both concern the same table.
   */
  private volatile DriverDailyDocumentReadOnlyDao _driverDailyDocumentReadOnlyDao;

  /**
   * Filled once by driverStatusDao() under the same lock that guards every other DAO field.
   */
  private volatile DriverStatusDao _driverStatusDao;

  /**
   * Filled once by requestDataMetricDao(). The accessor reads it twice, once before taking the
   * lock and once inside it.
   */
  private volatile RequestDataMetricDao _requestDataMetricDao;

  /**
   * Filled once by requestMetricDao(). It stays null until that accessor runs.
   */
  private volatile RequestMetricDao _requestMetricDao;

  /**
   * Filled once by terminalDao(). It stays null until that accessor runs.
   */
  private volatile TerminalDao _terminalDao;

  /**
   * Filled once by unassignedInterEventDao(). It stays null until that accessor runs.
   */
  private volatile UnassignedInterEventDao _unassignedInterEventDao;

  /**
   * Filled once by webPageCacheInfoDao(). It stays null until that accessor runs.
   */
  private volatile WebPageCacheInfoDao _webPageCacheInfoDao;

  /**
   * Called by the base class with the builder's configuration, and returns the helper through
   * which connections to the file are opened. The helper opens the file lazily, on the first
   * writable or readable database request. The create, upgrade, validate and open callbacks below
   * therefore run then, not while this method builds the helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the delegate is the schema version, which the helper compares with the
    // version stored in the file to choose create, upgrade or plain open. The two strings closing
    // this constructor call are the identity hash and a second hash. On open, the helper accepts a
    // file whose room_master_table holds either one and rejects any other file. The first string
    // must stay identical to the literal inserted at the end of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(106) {
      // On a new file, builds every entity table and index, then records the identity hash. The
      // helper also calls it right after dropAllTables in a destructive rebuild. Each statement
      // carries IF NOT EXISTS, so running it over a file that already has some of these tables
      // leaves those tables and their rows untouched instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid. SQLite assigns a
        // value above the largest id this table has ever used and does not hand out ids of deleted
        // rows again. lastChangedDate and restState are NOT NULL, so an insert that leaves either
        // one unset fails; serverId and value may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccountProperty` (`name` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on the nullable serverId. SQLite treats each NULL as distinct in a unique index,
        // so any number of rows may have no serverId, but a second row with serverId 7 is
        // rejected. Whether that rejection raises an error or replaces the old row depends on the
        // conflict strategy of the statement doing the write.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)");
        // Asset declares no foreign keys but is the parent table for AssetToForm,
        // AssetVisibilitySet, DriverHistory and EldMalfunction (ON DELETE CASCADE) and for
        // VbusData (ON DELETE SET NULL). With enforcement on, deleting one asset removes or
        // detaches rows in all five. It carries versionNum, which AccountProperty lacks, and most
        // of its text columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Same nullable-unique rule as the AccountProperty index: assets without a serverId never
        // collide with each other, but two assets with the same non-null serverId do.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)");
        // vehicleAssetId is NOT NULL but has no foreign key, so an AssetStatus row stays when the
        // Asset it names is deleted. totalEngineHours is an INTEGER column here, while
        // totalOdometerKm, latitude and longitude are REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetStatus` (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Unique on vehicleAssetId, so the table holds at most one row per vehicle. Inserting
        // vehicleAssetId 12 a second time is rejected unless the writing statement replaces on
        // conflict, in which case the first row is removed.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)");
        // Join table between Asset and DvirForm with the composite key (assetId, formId), so a
        // given pairing exists only once. DvirForm is created further down. SQLite resolves a
        // foreign key's parent table only when rows are written, so naming it here before its
        // CREATE TABLE runs is accepted. Deleting either parent removes the pairing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetToForm` (`assetId` INTEGER NOT NULL, `formId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `formId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Only formId gets a separate index. Lookups and cascades by assetId can use the primary
        // key, whose first column is assetId. A cascade triggered by deleting a DvirForm needs
        // this index to find matching rows without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AssetToForm_formId` ON `AssetToForm` (`formId`)");
        // Composite key (assetId, visibilitySetId) with a cascade from Asset. visibilitySetId
        // refers to no table in this schema, and no extra index is created because assetId already
        // leads the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (`assetId` INTEGER NOT NULL, `visibilitySetId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `visibilitySetId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Apart from userServerId and the bookkeeping columns, every column is nullable, including
        // assetId, which is not tied to Asset. Unlike most tables with a serverId, this one gets
        // no unique index on it, so the schema does not stop two rows from sharing a serverId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (`beginTimestamp` INTEGER, `endTimestamp` INTEGER, `connectionStatus` TEXT, `userServerId` INTEGER NOT NULL, `assetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Child of DriverHistory through a NOT NULL driverHistoryId with ON DELETE CASCADE.
        // Deleting an Asset can cascade to its DriverHistory rows and from there to their
        // DriverCalc rows, two levels in one statement. The three reset timestamps may be NULL,
        // but cycleResetNo and shiftResetNo may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc` (`userServerId` INTEGER NOT NULL, `driverHistoryId` INTEGER NOT NULL, `cargo` TEXT NOT NULL, `cycle` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `operatingZone` TEXT NOT NULL, `breakResetTimestamp` INTEGER, `cycleResetTimestamp` INTEGER, `shiftResetTimestamp` INTEGER, `violations` TEXT NOT NULL, `cycleResetNo` INTEGER NOT NULL, `shiftResetNo` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Nullable-unique serverId, as on the other tables that carry one; rows with no serverId
        // may repeat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)");
        // Non-unique, so one DriverHistory row may own several DriverCalc rows. The index lets the
        // cascade from DriverHistory find them without a full scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)");
        // Holds many NOT NULL text columns and no foreign keys. DriverDailyField rows cascade from
        // it. logDate is stored as TEXT, so the unique index below compares the exact stored
        // string rather than a parsed date. versionNum and the serverId bookkeeping columns close
        // the row as on the other versioned tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferDay` TEXT NOT NULL, `canTotalPCDist` REAL NOT NULL, `canPCLimitReachedTs` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `operatingZone` TEXT NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `unlistedTrailersAttached` TEXT NOT NULL, `unlistedTrailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // At most one row per (logDate, userServerId). For user 5, a second row with the same
        // logDate text is rejected, while the same logDate for user 6 is accepted. Because the
        // comparison is on text, two different spellings of one calendar day would not collide.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)");
        // A second, independent uniqueness rule on serverId. A DriverDaily row must satisfy both
        // this index and the (logDate, userServerId) one above.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)");
        // driverDailyId is NOT NULL, but this table declares no foreign key, so no cascade reaches
        // it from DriverDaily. address, city, cost, country, fuelType, liters, odometerKm, state
        // and vehicleAssetId are nullable. The table is the parent of DriverDailyDocumentMedia.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `note` TEXT NOT NULL, `referenceNumber` TEXT, `userServerId` INTEGER NOT NULL, `address` TEXT, `city` TEXT, `cost` REAL, `country` TEXT, `fuelType` TEXT, `liters` REAL, `odometerKm` REAL, `state` TEXT, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable-unique serverId for document rows; NULLs may repeat, and equal non-null values
        // are rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)");
        // Each media row points at one DriverDailyDocument through a NOT NULL modelReferenceId and
        // is deleted with it. Only the path string is stored. A cascade removes the row but cannot
        // touch the file named by absolutePath, so any file cleanup has to happen in code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets the cascade from DriverDailyDocument find media rows by modelReferenceId without
        // scanning the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)");
        // Name/value pairs keyed by (driverDailyId, name), so one daily row holds at most one
        // value per name. value is NOT NULL as well, and all pairs disappear with their
        // DriverDaily row once enforcement is on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyField` (`driverDailyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index appears again in onValidateSchema. The two must change together, or
        // validation after a migration reports the table as mismatched.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)");
        // The widest table. vehicleAssetId is nullable but cascades from Asset. Rows without a
        // vehicle survive any asset deletion, while rows tied to a deleted asset are removed. That
        // removal in turn deletes their DriverCalc rows and sets driverHistoryId to NULL in the
        // VbusData rows that referenced them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory` (`autoEventEndTimestamp` INTEGER, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL, `editReason` TEXT NOT NULL, `editTime` INTEGER, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `eventTypeSpecificData` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `note2` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `rejectionReason` TEXT, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `modifiedAt` INTEGER, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Nullable-unique serverId; rows not yet given one may repeat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)");
        // Supports the cascade from Asset and any lookup of history rows by vehicle.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)");
        // Non-unique index on the nullable uuid column, so several rows may share a uuid and any
        // number may have none.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)");
        // No foreign keys and no index on serverId. assetId is nullable and not linked to Asset,
        // so status rows remain when the asset they mention is deleted. gainTimeHowMuch,
        // gainTimeHowMuchNextDay, gainTimeWhen and gainTimeWhich are NOT NULL, so each insert must
        // fill all four.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverStatus` (`accountServerId` INTEGER NOT NULL, `assetId` INTEGER, `availableBreak` INTEGER, `availableCycle` INTEGER, `availableDrive` INTEGER, `availableShift` INTEGER, `engineHours` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `fuelLevel` INTEGER, `gainTimeHowMuch` INTEGER NOT NULL, `gainTimeHowMuchNextDay` INTEGER NOT NULL, `gainTimeWhen` INTEGER NOT NULL, `gainTimeWhich` TEXT NOT NULL, `gpsSource` TEXT, `heading` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT, `mobileOSVersion` TEXT, `nextViolation` TEXT, `nextViolationTimestamp` INTEGER, `odometerKm` REAL NOT NULL, `softwareVersion` TEXT, `speedKph` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vbusConnected` INTEGER NOT NULL, `vehiclePowerOn` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Non-unique, so many rows may share one eventTime. It lets ordering or range filters on
        // time use an index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_eventTime` ON `DriverStatus` (`eventTime`)");
        // Non-unique index for filtering status rows by user; each user may have many rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_userServerId` ON `DriverStatus` (`userServerId`)");
        // allowedSignatures is the only column in the whole schema with a DEFAULT clause. An
        // INSERT that omits it stores that default instead of failing its NOT NULL rule. Dvir is
        // the parent table of DvirToDvirForm and DvirSignature, and both cascade on delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Dvir` (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverDate` INTEGER, `mechanicName` TEXT, `mechanicDate` INTEGER, `mechanicComment` TEXT, `reviewerName` TEXT, `reviewerDate` INTEGER, `reviewerComment` TEXT, `allowedSignatures` TEXT NOT NULL DEFAULT '', `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable-unique serverId for inspection rows.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)");
        // Child of DvirForm. Deleting a form deletes its areas, which deletes their DvirPoint
        // rows, which in turn deletes those points' DvirPointToMedia rows: a three-level cascade
        // from one DELETE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirArea` (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Nullable-unique serverId for areas.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)");
        // Lets the cascade from DvirForm and lookups of a form's areas find rows by dvirFormId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)");
        // Declares no foreign keys but is the parent of AssetToForm, DvirArea, DvirFormMediaMap
        // and DvirToDvirForm, all with ON DELETE CASCADE. equipmentId and userServerId are
        // nullable and not linked to any table. isTemplate is a NOT NULL integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirForm` (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable-unique serverId for forms.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)");
        // Same shape as the other media tables, a path plus modelReferenceId, here pointing at
        // DvirForm and deleted with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets the cascade from DvirForm find its media rows by modelReferenceId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)");
        // type, name, orderIndex and dvirAreaId are NOT NULL. Every comment, repair, severity,
        // timestamp and value column is nullable. orderIndex has no uniqueness rule, so two points
        // in the same area may carry the same index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint` (`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `repairedAt` INTEGER, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Nullable-unique serverId for points.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)");
        // Lets the cascade from DvirArea find its points.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)");
        // Media rows for a DvirPoint, removed when that point is removed, including through the
        // cascade that starts at DvirForm.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets the cascade from DvirPoint find media rows by modelReferenceId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)");
        // Links Dvir and DvirForm through its own AUTOINCREMENT _id rather than a composite key.
        // The same (dvirId, dvirFormId) pair can therefore be inserted more than once. Deleting
        // either side removes every link row that names it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Supports the cascade from Dvir and finding the forms of one inspection.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)");
        // Supports the cascade from DvirForm; together with the index above, both directions of
        // the link are indexed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)");
        // Signature rows hang off a Dvir through modelReferenceId and cascade with it.
        // signatureType is NOT NULL, and nothing stops several signatures of one type on the same
        // Dvir.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `signatureType` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets the cascade from Dvir find its signatures.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)");
        // vehicleAssetId is NOT NULL and cascades from Asset, so with enforcement on, each
        // malfunction row must name an existing asset and disappears with it. driverHistoryUUID is
        // nullable text with no foreign key. endTimestamp may be NULL while beginTimestamp may
        // not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EldMalfunction` (`beginTimestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `driverHistoryUUID` TEXT, `eventType` TEXT NOT NULL, `endTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Nullable-unique serverId for malfunction rows.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)");
        // Supports the cascade from Asset.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)");
        // Has no serverId, lastChangedDate or restState columns. Each row is identified by its _id
        // and by the unique triple below, and numNonIoFailures is a NOT NULL counter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FailedResourceSync` (`absolutePath` TEXT NOT NULL, `numNonIoFailures` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `objectLastChangedDate` INTEGER NOT NULL, `objectType` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unique over (objectType, objectId, objectLastChangedDate). The same object may have one
        // row per lastChangedDate value: object 9 of a given type may appear with dates 100 and
        // 200, but not twice with 100.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)");
        // Parent of JobSiteField and WorkOrder, both cascading. Through WorkOrder it is also the
        // parent of WorkOrderCheckInOut, WorkOrderField and WorkOrderMedia, so deleting one job
        // site can remove a whole tree of rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobSite` (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable-unique serverId for job sites.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_JobSite_serverId` ON `JobSite` (`serverId`)");
        // Name/value pairs keyed by (jobSiteId, name) with a cascade from JobSite. No separate
        // index is created, since jobSiteId leads the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Has no surrogate id. The key is (userServerId, objectType, method) in that order, even
        // though objectType is declared first. A second row for the same triple conflicts, and
        // timestamp is the only non-key column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))");
        // Declares _id first and has no serverId, lastChangedDate or restState. Every length and
        // timestamp column is NOT NULL, so an insert must supply all of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL, `user` TEXT NOT NULL)");
        // deletedAt and ymRadiusThresholdKm are the only nullable columns besides serverId. There
        // is no versionNum column, unlike Asset or JobSite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Terminal` (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ymRadiusThresholdKm` REAL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable-unique serverId for terminals.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Terminal_serverId` ON `Terminal` (`serverId`)");
        // Holds a URL with two NOT NULL time columns, and rows are keyed for lookup by cacheUrl
        // through the index below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `cacheExpirationTimestamp` INTEGER NOT NULL)");
        // One row per exact cacheUrl string. The index uses SQLite's default BINARY collation, so
        // two URLs that differ only in letter case are different keys.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WebPageCacheInfo_cacheUrl` ON `WebPageCacheInfo` (`cacheUrl`)");
        // jobSiteId is NOT NULL and cascades, so a work order does not outlive its JobSite while
        // enforcement is on. All five time columns and totalTimeWorked are NOT NULL integers,
        // while signatureFilename and userServerId may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, `completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, `jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Nullable-unique serverId for work orders.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)");
        // Supports the cascade from JobSite.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)");
        // Check-in and check-out rows carry no serverId or restState, and cascade from WorkOrder.
        // Both time columns are NOT NULL; userEmail may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, `workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets the cascade from WorkOrder find its check-in rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)");
        // Name/value pairs keyed by (workOrderId, name), deleted with their WorkOrder. workOrderId
        // leads the key, so no extra index is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderField` (`workOrderId` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`workOrderId`, `name`), FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Media rows for a WorkOrder, removed with it, including through the cascade that starts
        // at JobSite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets the cascade from WorkOrder find its media rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)");
        // Among the entity tables, the only one whose key column is named id rather than _id. Only
        // gpsDateTime and id are NOT NULL; engineHours, latitude, longitude and odometer may all
        // be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnassignedInterEvent` (`engineHours` REAL, `gpsDateTime` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `odometer` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // homeTerminalId is NOT NULL but has no foreign key to Terminal, so users remain when a
        // terminal row is deleted. enabledFeatures and permissions are NOT NULL text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`active` INTEGER NOT NULL, `alias` TEXT NOT NULL, `deletedAt` INTEGER, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `firstName` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `lastName` TEXT NOT NULL, `permissions` TEXT NOT NULL, `suffix` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // Nullable-unique serverId for users.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_serverId` ON `User` (`serverId`)");
        // Stores one string value per key per user, enforced by the second unique index below.
        // prefType and stringVal are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPreference` (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
        // First of two unique rules on this table; a row must satisfy both.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)");
        // Unique on (key, userServerId). User 3 may hold a given key once, and user 4 may hold the
        // same key once as well.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)");
        // Both links use ON DELETE SET NULL instead of CASCADE. Deleting an Asset or a
        // DriverHistory row keeps the readings and clears vehicleAssetId or driverHistoryId. This
        // works only because both columns are nullable; SET NULL on a NOT NULL column would make
        // the parent delete fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VbusData` (`timestamp` INTEGER NOT NULL, `engineRpm` REAL NOT NULL, `speedKph` REAL NOT NULL, `odometerKm` REAL NOT NULL, `engineHours` REAL NOT NULL, `driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `deviceSerialNumber` TEXT, `dtc` TEXT, `dtcTimestamp` INTEGER, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpmTimestamp` INTEGER NOT NULL, `engineHoursTimestamp` INTEGER NOT NULL, `firmwareVersion` TEXT, `fuelEconomy` REAL, `fuelLevel` INTEGER, `fuelRate` REAL, `gpsFixAccuracy` INTEGER, `heading` INTEGER NOT NULL, `highResOdometerKm` REAL, `highResOdometerTimestamp` INTEGER, `highResTripKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `latlonTimestamp` INTEGER, `managerName` TEXT NOT NULL, `milStatus` REAL NOT NULL, `odometerKmTimestamp` INTEGER NOT NULL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `satellite` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripEngineHours` REAL, `tripFuelUsed` REAL, `tripOdometerKm` REAL, `turnSignal` INTEGER, `speedKphTimestamp` INTEGER NOT NULL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        // Nullable-unique serverId for readings.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VbusData_serverId` ON `VbusData` (`serverId`)");
        // Non-unique index on timestamp, so many readings may share a timestamp while range scans
        // by time can use the index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_timestamp` ON `VbusData` (`timestamp`)");
        // Lets the SET NULL action from DriverHistory find affected readings.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)");
        // Lets the SET NULL action from Asset find affected readings.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)");
        // Small table with two NOT NULL flag integers and an email, and no serverId or bookkeeping
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoggedInUser` (`email` TEXT NOT NULL, `isForegroundAccount` INTEGER NOT NULL, `isBackgroundAccount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Bookkeeping table outside the entity list. It is not dropped by dropAllTables, not
        // cleared by clearAllTables and not watched by the invalidation tracker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row. Running createAllTables again
        // after a destructive rebuild overwrites the stored hash instead of adding a second row.
        // The quoted hash must equal the first string passed to RoomOpenHelper, or the next open
        // rejects the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fb423288d0de89274bc41ed04997f6d8')");
      }

      // Used when the helper rebuilds the file destructively: drops every entity table, then
      // notifies callbacks. IF EXISTS lets it run over a file that lacks some of these tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops follow the same order as the create list. room_master_table is left in place, and
        // its row is overwritten by the createAllTables call that follows.
        _db.execSQL("DROP TABLE IF EXISTS `AccountProperty`");
        _db.execSQL("DROP TABLE IF EXISTS `Asset`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetToForm`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetVisibilitySet`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceManagerConnectionStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverCalc`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDaily`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyDocument`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyDocumentMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverDailyField`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `DriverStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `Dvir`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirArea`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirForm`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirFormMediaMap`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirPointToMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirToDvirForm`");
        _db.execSQL("DROP TABLE IF EXISTS `DvirSignature`");
        _db.execSQL("DROP TABLE IF EXISTS `EldMalfunction`");
        _db.execSQL("DROP TABLE IF EXISTS `FailedResourceSync`");
        _db.execSQL("DROP TABLE IF EXISTS `JobSite`");
        _db.execSQL("DROP TABLE IF EXISTS `JobSiteField`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestMetric`");
        _db.execSQL("DROP TABLE IF EXISTS `RequestDataMetric`");
        _db.execSQL("DROP TABLE IF EXISTS `Terminal`");
        _db.execSQL("DROP TABLE IF EXISTS `WebPageCacheInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrder`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrderCheckInOut`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrderField`");
        _db.execSQL("DROP TABLE IF EXISTS `WorkOrderMedia`");
        _db.execSQL("DROP TABLE IF EXISTS `UnassignedInterEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `UserPreference`");
        _db.execSQL("DROP TABLE IF EXISTS `VbusData`");
        _db.execSQL("DROP TABLE IF EXISTS `LoggedInUser`");
        // mCallbacks belongs to the base class and is null when no callback was registered; the
        // list size is read once before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback runs after every entity table is gone and before the helper recreates
            // them.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called on a fresh file after createAllTables; it only forwards to the registered
      // callbacks, which see the new empty tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Skipped entirely when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open of the file, after any create or upgrade work the helper performed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle in the base class before anything else, so the tracker set up
        // below and the callbacks work with the same database object.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off by default on each connection. Without this
        // line, every ON DELETE CASCADE and SET NULL in the schema would be ignored. It runs
        // before the callbacks, so writes they make are checked too.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking for the tables named in createInvalidationTracker on this
        // connection, before user callbacks get the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks see a database with foreign keys on and tracking ready.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by the helper just before migration steps run on an older file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text content-sync triggers before migrations. This schema declares no shadow
        // tables, as the empty map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected description of each entity table, reads the real one from the file and
      // compares them in creation order, returning at the first mismatch. The helper calls it
      // after migrations, and after createAllTables on a file that already had tables. A failure
      // carries Expected and Found descriptions, so the differing column, key or index can be read
      // off directly.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key (0
        // when not part of it) and default value. The number given to HashMap only presizes it.
        final HashMap<String, TableInfo.Column> _columnsAccountProperty = new HashMap<String, TableInfo.Column>(6);
        _columnsAccountProperty.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks _id as the only key column. Every other column here has position 0.
        _columnsAccountProperty.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountProperty.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty set: the file must have no foreign key on this table either, since an extra one
        // makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountProperty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountProperty = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and ordered column list. The name must equal the
        // CREATE INDEX name exactly.
        _indicesAccountProperty.add(new TableInfo.Index("index_AccountProperty_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoAccountProperty = new TableInfo("AccountProperty", _columnsAccountProperty, _foreignKeysAccountProperty, _indicesAccountProperty);
        // Reads columns, foreign keys and indices of the named table from the open file. A missing
        // table comes back with no columns and fails the comparison.
        final TableInfo _existingAccountProperty = TableInfo.read(_db, "AccountProperty");
        // equals compares names, columns, foreign keys and indices, so a renamed index or a
        // flipped NULL rule counts as a mismatch.
        if (!_infoAccountProperty.equals(_existingAccountProperty)) {
          // The message names the table and its entity class, then prints both descriptions.
          // Returning here means no later table is examined.
          return new RoomOpenHelper.ValidationResult(false, "AccountProperty(com.solnonia.vtlib.model.impl.AccountProperty).\n"
                  + " Expected:\n" + _infoAccountProperty + "\n"
                  + " Found:\n" + _existingAccountProperty);
        }
        // The NOT NULL flags mirror the CREATE TABLE markers one by one. For example, licensePlate
        // is false here and nullable there, while eldPassword is true in both. Changing one side
        // alone makes this block fail.
        final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(32);
        _columnsAsset.put("assetType", new TableInfo.Column("assetType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("deactivatedAt", new TableInfo.Column("deactivatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("homeTerminalId", new TableInfo.Column("homeTerminalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("licensePlate", new TableInfo.Column("licensePlate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("licensePlateState", new TableInfo.Column("licensePlateState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("odometerOffsetKm", new TableInfo.Column("odometerOffsetKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("regulationMode", new TableInfo.Column("regulationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vbusConnectionRequired", new TableInfo.Column("vbusConnectionRequired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("useGpsOdometer", new TableInfo.Column("useGpsOdometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("useManualEngineHours", new TableInfo.Column("useManualEngineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldConnectionType", new TableInfo.Column("eldConnectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDevice", new TableInfo.Column("eldDevice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceDescription", new TableInfo.Column("eldDeviceDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceManufacturer", new TableInfo.Column("eldDeviceManufacturer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldDeviceName", new TableInfo.Column("eldDeviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldEsn", new TableInfo.Column("eldEsn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldMacAddress", new TableInfo.Column("eldMacAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldPassword", new TableInfo.Column("eldPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldPin", new TableInfo.Column("eldPin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiApSsid", new TableInfo.Column("eldWifiApSsid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiApPassword", new TableInfo.Column("eldWifiApPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("eldWifiSsid", new TableInfo.Column("eldWifiSsid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Asset expects no foreign keys; its links live on the child tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(1);
        _indicesAsset.add(new TableInfo.Index("index_Asset_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoAsset = new TableInfo("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final TableInfo _existingAsset = TableInfo.read(_db, "Asset");
        if (!_infoAsset.equals(_existingAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "Asset(com.solnonia.vtlib.model.impl.Asset).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset);
        }
        // Every AssetStatus data column is NOT NULL here, matching the CREATE TABLE; only serverId
        // is false.
        final HashMap<String, TableInfo.Column> _columnsAssetStatus = new HashMap<String, TableInfo.Column>(11);
        _columnsAssetStatus.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("totalEngineHours", new TableInfo.Column("totalEngineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("totalOdometerKm", new TableInfo.Column("totalOdometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetStatus = new HashSet<TableInfo.Index>(1);
        // The unique flag true matches CREATE UNIQUE INDEX. Writing false would mismatch even with
        // the same column list.
        _indicesAssetStatus.add(new TableInfo.Index("index_AssetStatus_vehicleAssetId", true, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoAssetStatus = new TableInfo("AssetStatus", _columnsAssetStatus, _foreignKeysAssetStatus, _indicesAssetStatus);
        final TableInfo _existingAssetStatus = TableInfo.read(_db, "AssetStatus");
        if (!_infoAssetStatus.equals(_existingAssetStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetStatus(com.solnonia.vtlib.model.impl.AssetStatus).\n"
                  + " Expected:\n" + _infoAssetStatus + "\n"
                  + " Found:\n" + _existingAssetStatus);
        }
        // Both columns carry key positions, 1 for assetId and 2 for formId, matching PRIMARY
        // KEY(assetId, formId). Swapping the numbers would describe a different key and fail.
        final HashMap<String, TableInfo.Column> _columnsAssetToForm = new HashMap<String, TableInfo.Column>(2);
        _columnsAssetToForm.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetToForm.put("formId", new TableInfo.Column("formId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetToForm = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns. CASCADE here is therefore the delete rule and NO ACTION the update
        // rule, the reverse of their order in the SQL text.
        _foreignKeysAssetToForm.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("_id")));
        _foreignKeysAssetToForm.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("formId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAssetToForm = new HashSet<TableInfo.Index>(1);
        _indicesAssetToForm.add(new TableInfo.Index("index_AssetToForm_formId", false, Arrays.asList("formId")));
        final TableInfo _infoAssetToForm = new TableInfo("AssetToForm", _columnsAssetToForm, _foreignKeysAssetToForm, _indicesAssetToForm);
        final TableInfo _existingAssetToForm = TableInfo.read(_db, "AssetToForm");
        if (!_infoAssetToForm.equals(_existingAssetToForm)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetToForm(com.solnonia.vtlib.model.impl.AssetToForm).\n"
                  + " Expected:\n" + _infoAssetToForm + "\n"
                  + " Found:\n" + _existingAssetToForm);
        }
        // Expects no indices. Only indices made by CREATE INDEX are read back, so the one SQLite
        // builds for the composite primary key does not count.
        final HashMap<String, TableInfo.Column> _columnsAssetVisibilitySet = new HashMap<String, TableInfo.Column>(2);
        _columnsAssetVisibilitySet.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetVisibilitySet.put("visibilitySetId", new TableInfo.Column("visibilitySetId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetVisibilitySet = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAssetVisibilitySet.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAssetVisibilitySet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetVisibilitySet = new TableInfo("AssetVisibilitySet", _columnsAssetVisibilitySet, _foreignKeysAssetVisibilitySet, _indicesAssetVisibilitySet);
        final TableInfo _existingAssetVisibilitySet = TableInfo.read(_db, "AssetVisibilitySet");
        if (!_infoAssetVisibilitySet.equals(_existingAssetVisibilitySet)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetVisibilitySet(com.solnonia.vtlib.model.impl.AssetVisibilitySet).\n"
                  + " Expected:\n" + _infoAssetVisibilitySet + "\n"
                  + " Found:\n" + _existingAssetVisibilitySet);
        }
        // All five data columns except userServerId expect NOT NULL false. No index is expected,
        // matching the absence of a serverId index in the CREATE TABLE.
        final HashMap<String, TableInfo.Column> _columnsDeviceManagerConnectionStatus = new HashMap<String, TableInfo.Column>(9);
        _columnsDeviceManagerConnectionStatus.put("beginTimestamp", new TableInfo.Column("beginTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("connectionStatus", new TableInfo.Column("connectionStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("assetId", new TableInfo.Column("assetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceManagerConnectionStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceManagerConnectionStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceManagerConnectionStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceManagerConnectionStatus = new TableInfo("DeviceManagerConnectionStatus", _columnsDeviceManagerConnectionStatus, _foreignKeysDeviceManagerConnectionStatus, _indicesDeviceManagerConnectionStatus);
        final TableInfo _existingDeviceManagerConnectionStatus = TableInfo.read(_db, "DeviceManagerConnectionStatus");
        if (!_infoDeviceManagerConnectionStatus.equals(_existingDeviceManagerConnectionStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceManagerConnectionStatus(com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus).\n"
                  + " Expected:\n" + _infoDeviceManagerConnectionStatus + "\n"
                  + " Found:\n" + _existingDeviceManagerConnectionStatus);
        }
        // DriverCalc expects one foreign key and two indices. Dropping either index from the file
        // while keeping it here fails validation.
        final HashMap<String, TableInfo.Column> _columnsDriverCalc = new HashMap<String, TableInfo.Column>(16);
        _columnsDriverCalc.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("driverHistoryId", new TableInfo.Column("driverHistoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cargo", new TableInfo.Column("cargo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycle", new TableInfo.Column("cycle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("exceptions", new TableInfo.Column("exceptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("operatingZone", new TableInfo.Column("operatingZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("breakResetTimestamp", new TableInfo.Column("breakResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycleResetTimestamp", new TableInfo.Column("cycleResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("shiftResetTimestamp", new TableInfo.Column("shiftResetTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("violations", new TableInfo.Column("violations", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("cycleResetNo", new TableInfo.Column("cycleResetNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("shiftResetNo", new TableInfo.Column("shiftResetNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverCalc.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverCalc = new HashSet<TableInfo.ForeignKey>(1);
        // The child column driverHistoryId maps to DriverHistory._id with CASCADE on delete.
        _foreignKeysDriverCalc.add(new TableInfo.ForeignKey("DriverHistory", "CASCADE", "NO ACTION", Arrays.asList("driverHistoryId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverCalc = new HashSet<TableInfo.Index>(2);
        _indicesDriverCalc.add(new TableInfo.Index("index_DriverCalc_serverId", true, Arrays.asList("serverId")));
        _indicesDriverCalc.add(new TableInfo.Index("index_DriverCalc_driverHistoryId", false, Arrays.asList("driverHistoryId")));
        final TableInfo _infoDriverCalc = new TableInfo("DriverCalc", _columnsDriverCalc, _foreignKeysDriverCalc, _indicesDriverCalc);
        final TableInfo _existingDriverCalc = TableInfo.read(_db, "DriverCalc");
        if (!_infoDriverCalc.equals(_existingDriverCalc)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverCalc(com.solnonia.vtlib.model.impl.DriverCalc).\n"
                  + " Expected:\n" + _infoDriverCalc + "\n"
                  + " Found:\n" + _existingDriverCalc);
        }
        // The largest expected column map besides DriverHistory and VbusData. logDate is expected
        // as TEXT NOT NULL, which the composite unique index below relies on.
        final HashMap<String, TableInfo.Column> _columnsDriverDaily = new HashMap<String, TableInfo.Column>(49);
        _columnsDriverDaily.put("androidOsVersion", new TableInfo.Column("androidOsVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("androidSoftwareVersion", new TableInfo.Column("androidSoftwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canOffDutyDeferDay", new TableInfo.Column("canOffDutyDeferDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canTotalPCDist", new TableInfo.Column("canTotalPCDist", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("canPCLimitReachedTs", new TableInfo.Column("canPCLimitReachedTs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cargo", new TableInfo.Column("cargo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("carrier", new TableInfo.Column("carrier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("carrierDotNumber", new TableInfo.Column("carrierDotNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("certified", new TableInfo.Column("certified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("certifyTimestamp", new TableInfo.Column("certifyTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("coDrivers", new TableInfo.Column("coDrivers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("coDriverHistory", new TableInfo.Column("coDriverHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleCan", new TableInfo.Column("cycleCan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleMex", new TableInfo.Column("cycleMex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("cycleUsa", new TableInfo.Column("cycleUsa", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("driverFullName", new TableInfo.Column("driverFullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("exceptions", new TableInfo.Column("exceptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("exceptionRemarks", new TableInfo.Column("exceptionRemarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("homeTerminalAddress", new TableInfo.Column("homeTerminalAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("homeTerminalTimeZone", new TableInfo.Column("homeTerminalTimeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("iosOsVersion", new TableInfo.Column("iosOsVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("iosSoftwareVersion", new TableInfo.Column("iosSoftwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("logDate", new TableInfo.Column("logDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("mainOfficeAddress", new TableInfo.Column("mainOfficeAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("manualLog", new TableInfo.Column("manualLog", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("operatingZone", new TableInfo.Column("operatingZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("pdfToken", new TableInfo.Column("pdfToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("shippingDocsManifest", new TableInfo.Column("shippingDocsManifest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("shippingDocsShipperCommodity", new TableInfo.Column("shippingDocsShipperCommodity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("startTimeOfDay", new TableInfo.Column("startTimeOfDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("trailersAttached", new TableInfo.Column("trailersAttached", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("trailerHistory", new TableInfo.Column("trailerHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("unlistedTrailersAttached", new TableInfo.Column("unlistedTrailersAttached", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("unlistedTrailerHistory", new TableInfo.Column("unlistedTrailerHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("vehicleHistory", new TableInfo.Column("vehicleHistory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("vehicleSelected", new TableInfo.Column("vehicleSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("useGpsOdometer", new TableInfo.Column("useGpsOdometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalDrivingHours", new TableInfo.Column("totalDrivingHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalOffDutyHours", new TableInfo.Column("totalOffDutyHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalOnDutyNDHours", new TableInfo.Column("totalOnDutyNDHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalSleeperHours", new TableInfo.Column("totalSleeperHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("totalWaitingAtWellSiteHours", new TableInfo.Column("totalWaitingAtWellSiteHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDaily.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDaily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverDaily = new HashSet<TableInfo.Index>(2);
        // Column order in the list matters. The index must be on (logDate, userServerId); one on
        // (userServerId, logDate) would not validate.
        _indicesDriverDaily.add(new TableInfo.Index("index_DriverDaily_logDate_userServerId", true, Arrays.asList("logDate","userServerId")));
        _indicesDriverDaily.add(new TableInfo.Index("index_DriverDaily_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDriverDaily = new TableInfo("DriverDaily", _columnsDriverDaily, _foreignKeysDriverDaily, _indicesDriverDaily);
        final TableInfo _existingDriverDaily = TableInfo.read(_db, "DriverDaily");
        if (!_infoDriverDaily.equals(_existingDriverDaily)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDaily(com.solnonia.vtlib.model.impl.DriverDaily).\n"
                  + " Expected:\n" + _infoDriverDaily + "\n"
                  + " Found:\n" + _existingDriverDaily);
        }
        // The foreign key set is empty, matching the CREATE TABLE, even though driverDailyId is
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyDocument = new HashMap<String, TableInfo.Column>(20);
        _columnsDriverDailyDocument.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("driverDailyId", new TableInfo.Column("driverDailyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("documentType", new TableInfo.Column("documentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("referenceNumber", new TableInfo.Column("referenceNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("cost", new TableInfo.Column("cost", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("fuelType", new TableInfo.Column("fuelType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("liters", new TableInfo.Column("liters", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocument.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverDailyDocument = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyDocument.add(new TableInfo.Index("index_DriverDailyDocument_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDriverDailyDocument = new TableInfo("DriverDailyDocument", _columnsDriverDailyDocument, _foreignKeysDriverDailyDocument, _indicesDriverDailyDocument);
        final TableInfo _existingDriverDailyDocument = TableInfo.read(_db, "DriverDailyDocument");
        if (!_infoDriverDailyDocument.equals(_existingDriverDailyDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyDocument(com.solnonia.vtlib.model.impl.DriverDailyDocument).\n"
                  + " Expected:\n" + _infoDriverDailyDocument + "\n"
                  + " Found:\n" + _existingDriverDailyDocument);
        }
        // This message names an entity class in a media package rather than the model package most
        // tables use, so the class is found there.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyDocumentMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsDriverDailyDocumentMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyDocumentMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyDocumentMedia = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverDailyDocumentMedia.add(new TableInfo.ForeignKey("DriverDailyDocument", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverDailyDocumentMedia = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyDocumentMedia.add(new TableInfo.Index("index_DriverDailyDocumentMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDriverDailyDocumentMedia = new TableInfo("DriverDailyDocumentMedia", _columnsDriverDailyDocumentMedia, _foreignKeysDriverDailyDocumentMedia, _indicesDriverDailyDocumentMedia);
        final TableInfo _existingDriverDailyDocumentMedia = TableInfo.read(_db, "DriverDailyDocumentMedia");
        if (!_infoDriverDailyDocumentMedia.equals(_existingDriverDailyDocumentMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyDocumentMedia(com.solnonia.vtlib.media.DriverDailyDocumentMedia).\n"
                  + " Expected:\n" + _infoDriverDailyDocumentMedia + "\n"
                  + " Found:\n" + _existingDriverDailyDocumentMedia);
        }
        // Key positions 1 and 2 for driverDailyId and name reproduce the composite primary key,
        // and value has position 0.
        final HashMap<String, TableInfo.Column> _columnsDriverDailyField = new HashMap<String, TableInfo.Column>(3);
        _columnsDriverDailyField.put("driverDailyId", new TableInfo.Column("driverDailyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverDailyField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverDailyField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDriverDailyField.add(new TableInfo.ForeignKey("DriverDaily", "CASCADE", "NO ACTION", Arrays.asList("driverDailyId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverDailyField = new HashSet<TableInfo.Index>(1);
        _indicesDriverDailyField.add(new TableInfo.Index("index_DriverDailyField_driverDailyId", false, Arrays.asList("driverDailyId")));
        final TableInfo _infoDriverDailyField = new TableInfo("DriverDailyField", _columnsDriverDailyField, _foreignKeysDriverDailyField, _indicesDriverDailyField);
        final TableInfo _existingDriverDailyField = TableInfo.read(_db, "DriverDailyField");
        if (!_infoDriverDailyField.equals(_existingDriverDailyField)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverDailyField(com.solnonia.vtlib.model.impl.DriverDailyField).\n"
                  + " Expected:\n" + _infoDriverDailyField + "\n"
                  + " Found:\n" + _existingDriverDailyField);
        }
        // Of the 58-slot presized map, only vehicleAssetId links to another table. uuid and
        // relatedUuid are expected as nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsDriverHistory = new HashMap<String, TableInfo.Column>(58);
        _columnsDriverHistory.put("autoEventEndTimestamp", new TableInfo.Column("autoEventEndTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursWorkShiftStart", new TableInfo.Column("canAdlHoursWorkShiftStart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursWorkShiftEnd", new TableInfo.Column("canAdlHoursWorkShiftEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursDriving", new TableInfo.Column("canAdlHoursDriving", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursOffDuty", new TableInfo.Column("canAdlHoursOffDuty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursOnDuty", new TableInfo.Column("canAdlHoursOnDuty", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canAdlHoursSleeper", new TableInfo.Column("canAdlHoursSleeper", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("canOffDutyTimeDeferred", new TableInfo.Column("canOffDutyTimeDeferred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("certificationCount", new TableInfo.Column("certificationCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("certificationDate", new TableInfo.Column("certificationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("changeRequestedBy", new TableInfo.Column("changeRequestedBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("changeRequestedByName", new TableInfo.Column("changeRequestedByName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("coDriverUserIds", new TableInfo.Column("coDriverUserIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("coDriverUsernames", new TableInfo.Column("coDriverUsernames", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("dataCheck", new TableInfo.Column("dataCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isDiagnosticIndicator", new TableInfo.Column("isDiagnosticIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("distanceLastGpsKm", new TableInfo.Column("distanceLastGpsKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("engineHours", new TableInfo.Column("engineHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("editReason", new TableInfo.Column("editReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("editTime", new TableInfo.Column("editTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventSequenceIdentifier", new TableInfo.Column("eventSequenceIdentifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("eventTypeSpecificData", new TableInfo.Column("eventTypeSpecificData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isMalfunctionIndicator", new TableInfo.Column("isMalfunctionIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("note2", new TableInfo.Column("note2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("odometerSource", new TableInfo.Column("odometerSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("recordOrigin", new TableInfo.Column("recordOrigin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("recordStatus", new TableInfo.Column("recordStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("rejectionReason", new TableInfo.Column("rejectionReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("regulationMode", new TableInfo.Column("regulationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("relatedUuid", new TableInfo.Column("relatedUuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("shippingDocsManifestNo", new TableInfo.Column("shippingDocsManifestNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("trailerNumbers", new TableInfo.Column("trailerNumbers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("vin", new TableInfo.Column("vin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("isDriverEdit", new TableInfo.Column("isDriverEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("validBeginTime", new TableInfo.Column("validBeginTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("validEndTime", new TableInfo.Column("validEndTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("rejectedByUserServerIds", new TableInfo.Column("rejectedByUserServerIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverHistory.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverHistory = new HashSet<TableInfo.ForeignKey>(1);
        // The cascade from Asset on vehicleAssetId is the only foreign key expected here.
        _foreignKeysDriverHistory.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDriverHistory = new HashSet<TableInfo.Index>(3);
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_serverId", true, Arrays.asList("serverId")));
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        _indicesDriverHistory.add(new TableInfo.Index("index_DriverHistory_uuid", false, Arrays.asList("uuid")));
        final TableInfo _infoDriverHistory = new TableInfo("DriverHistory", _columnsDriverHistory, _foreignKeysDriverHistory, _indicesDriverHistory);
        final TableInfo _existingDriverHistory = TableInfo.read(_db, "DriverHistory");
        if (!_infoDriverHistory.equals(_existingDriverHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverHistory(com.solnonia.vtlib.model.impl.DriverHistory).\n"
                  + " Expected:\n" + _infoDriverHistory + "\n"
                  + " Found:\n" + _existingDriverHistory);
        }
        // Expects two non-unique indices and no foreign keys; assetId is expected nullable and
        // unlinked.
        final HashMap<String, TableInfo.Column> _columnsDriverStatus = new HashMap<String, TableInfo.Column>(32);
        _columnsDriverStatus.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("assetId", new TableInfo.Column("assetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableBreak", new TableInfo.Column("availableBreak", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableCycle", new TableInfo.Column("availableCycle", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableDrive", new TableInfo.Column("availableDrive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("availableShift", new TableInfo.Column("availableShift", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("engineHours", new TableInfo.Column("engineHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("fuelLevel", new TableInfo.Column("fuelLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeHowMuch", new TableInfo.Column("gainTimeHowMuch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeHowMuchNextDay", new TableInfo.Column("gainTimeHowMuchNextDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeWhen", new TableInfo.Column("gainTimeWhen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gainTimeWhich", new TableInfo.Column("gainTimeWhich", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("gpsSource", new TableInfo.Column("gpsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("heading", new TableInfo.Column("heading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("mobileOSVersion", new TableInfo.Column("mobileOSVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("nextViolation", new TableInfo.Column("nextViolation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("nextViolationTimestamp", new TableInfo.Column("nextViolationTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("softwareVersion", new TableInfo.Column("softwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("vbusConnected", new TableInfo.Column("vbusConnected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("vehiclePowerOn", new TableInfo.Column("vehiclePowerOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverStatus.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDriverStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDriverStatus = new HashSet<TableInfo.Index>(2);
        _indicesDriverStatus.add(new TableInfo.Index("index_DriverStatus_eventTime", false, Arrays.asList("eventTime")));
        _indicesDriverStatus.add(new TableInfo.Index("index_DriverStatus_userServerId", false, Arrays.asList("userServerId")));
        final TableInfo _infoDriverStatus = new TableInfo("DriverStatus", _columnsDriverStatus, _foreignKeysDriverStatus, _indicesDriverStatus);
        final TableInfo _existingDriverStatus = TableInfo.read(_db, "DriverStatus");
        if (!_infoDriverStatus.equals(_existingDriverStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverStatus(com.solnonia.vtlib.model.impl.DriverStatus).\n"
                  + " Expected:\n" + _infoDriverStatus + "\n"
                  + " Found:\n" + _existingDriverStatus);
        }
        // Dvir expects one unique index and no foreign keys, matching its CREATE TABLE.
        final HashMap<String, TableInfo.Column> _columnsDvir = new HashMap<String, TableInfo.Column>(26);
        _columnsDvir.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("certifyMessage", new TableInfo.Column("certifyMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("condition", new TableInfo.Column("condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("generalComments", new TableInfo.Column("generalComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("inspectionType", new TableInfo.Column("inspectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("inspectorType", new TableInfo.Column("inspectorType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("driverName", new TableInfo.Column("driverName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("driverDate", new TableInfo.Column("driverDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("mechanicName", new TableInfo.Column("mechanicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("mechanicDate", new TableInfo.Column("mechanicDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("mechanicComment", new TableInfo.Column("mechanicComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("reviewerName", new TableInfo.Column("reviewerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("reviewerDate", new TableInfo.Column("reviewerDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("reviewerComment", new TableInfo.Column("reviewerComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only column expected with a default, given as the literal text from the DEFAULT
        // clause. Changing one without the other fails validation.
        _columnsDvir.put("allowedSignatures", new TableInfo.Column("allowedSignatures", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvir.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvir = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDvir = new HashSet<TableInfo.Index>(1);
        _indicesDvir.add(new TableInfo.Index("index_Dvir_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvir = new TableInfo("Dvir", _columnsDvir, _foreignKeysDvir, _indicesDvir);
        final TableInfo _existingDvir = TableInfo.read(_db, "Dvir");
        if (!_infoDvir.equals(_existingDvir)) {
          return new RoomOpenHelper.ValidationResult(false, "Dvir(com.solnonia.vtlib.model.impl.Dvir).\n"
                  + " Expected:\n" + _infoDvir + "\n"
                  + " Found:\n" + _existingDvir);
        }
        // DvirArea expects a unique serverId index plus a plain index on dvirFormId.
        final HashMap<String, TableInfo.Column> _columnsDvirArea = new HashMap<String, TableInfo.Column>(8);
        _columnsDvirArea.put("dvirFormId", new TableInfo.Column("dvirFormId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirArea.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirArea = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirArea.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("dvirFormId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirArea = new HashSet<TableInfo.Index>(2);
        _indicesDvirArea.add(new TableInfo.Index("index_DvirArea_serverId", true, Arrays.asList("serverId")));
        _indicesDvirArea.add(new TableInfo.Index("index_DvirArea_dvirFormId", false, Arrays.asList("dvirFormId")));
        final TableInfo _infoDvirArea = new TableInfo("DvirArea", _columnsDvirArea, _foreignKeysDvirArea, _indicesDvirArea);
        final TableInfo _existingDvirArea = TableInfo.read(_db, "DvirArea");
        if (!_infoDvirArea.equals(_existingDvirArea)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirArea(com.solnonia.vtlib.model.impl.DvirArea).\n"
                  + " Expected:\n" + _infoDvirArea + "\n"
                  + " Found:\n" + _existingDvirArea);
        }
        // DvirForm expects no foreign keys; isTemplate is expected NOT NULL while equipmentId is
        // not.
        final HashMap<String, TableInfo.Column> _columnsDvirForm = new HashMap<String, TableInfo.Column>(13);
        _columnsDvirForm.put("accountServerId", new TableInfo.Column("accountServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("equipmentId", new TableInfo.Column("equipmentId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("isTemplate", new TableInfo.Column("isTemplate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirForm.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirForm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDvirForm = new HashSet<TableInfo.Index>(1);
        _indicesDvirForm.add(new TableInfo.Index("index_DvirForm_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoDvirForm = new TableInfo("DvirForm", _columnsDvirForm, _foreignKeysDvirForm, _indicesDvirForm);
        final TableInfo _existingDvirForm = TableInfo.read(_db, "DvirForm");
        if (!_infoDvirForm.equals(_existingDvirForm)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirForm(com.solnonia.vtlib.model.impl.DvirForm).\n"
                  + " Expected:\n" + _infoDvirForm + "\n"
                  + " Found:\n" + _existingDvirForm);
        }
        // Same expected shape as the other media tables, with its foreign key pointing at
        // DvirForm.
        final HashMap<String, TableInfo.Column> _columnsDvirFormMediaMap = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirFormMediaMap.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirFormMediaMap.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirFormMediaMap = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirFormMediaMap.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirFormMediaMap = new HashSet<TableInfo.Index>(1);
        _indicesDvirFormMediaMap.add(new TableInfo.Index("index_DvirFormMediaMap_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirFormMediaMap = new TableInfo("DvirFormMediaMap", _columnsDvirFormMediaMap, _foreignKeysDvirFormMediaMap, _indicesDvirFormMediaMap);
        final TableInfo _existingDvirFormMediaMap = TableInfo.read(_db, "DvirFormMediaMap");
        if (!_infoDvirFormMediaMap.equals(_existingDvirFormMediaMap)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirFormMediaMap(com.solnonia.vtlib.media.DvirFormMediaMap).\n"
                  + " Expected:\n" + _infoDvirFormMediaMap + "\n"
                  + " Found:\n" + _existingDvirFormMediaMap);
        }
        // Only type, name, orderIndex, dvirAreaId and the bookkeeping columns are expected NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsDvirPoint = new HashMap<String, TableInfo.Column>(19);
        _columnsDvirPoint.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("mechanicComment", new TableInfo.Column("mechanicComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("reviewerComment", new TableInfo.Column("reviewerComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("dvirAreaId", new TableInfo.Column("dvirAreaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairComment", new TableInfo.Column("repairComment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairOrderNumber", new TableInfo.Column("repairOrderNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairedStatus", new TableInfo.Column("repairedStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("repairedAt", new TableInfo.Column("repairedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPoint.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirPoint = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirPoint.add(new TableInfo.ForeignKey("DvirArea", "CASCADE", "NO ACTION", Arrays.asList("dvirAreaId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirPoint = new HashSet<TableInfo.Index>(2);
        _indicesDvirPoint.add(new TableInfo.Index("index_DvirPoint_serverId", true, Arrays.asList("serverId")));
        _indicesDvirPoint.add(new TableInfo.Index("index_DvirPoint_dvirAreaId", false, Arrays.asList("dvirAreaId")));
        final TableInfo _infoDvirPoint = new TableInfo("DvirPoint", _columnsDvirPoint, _foreignKeysDvirPoint, _indicesDvirPoint);
        final TableInfo _existingDvirPoint = TableInfo.read(_db, "DvirPoint");
        if (!_infoDvirPoint.equals(_existingDvirPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirPoint(com.solnonia.vtlib.model.impl.DvirPoint).\n"
                  + " Expected:\n" + _infoDvirPoint + "\n"
                  + " Found:\n" + _existingDvirPoint);
        }
        // Expects the foreign key to DvirPoint and the index on modelReferenceId.
        final HashMap<String, TableInfo.Column> _columnsDvirPointToMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsDvirPointToMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirPointToMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirPointToMedia = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirPointToMedia.add(new TableInfo.ForeignKey("DvirPoint", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirPointToMedia = new HashSet<TableInfo.Index>(1);
        _indicesDvirPointToMedia.add(new TableInfo.Index("index_DvirPointToMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirPointToMedia = new TableInfo("DvirPointToMedia", _columnsDvirPointToMedia, _foreignKeysDvirPointToMedia, _indicesDvirPointToMedia);
        final TableInfo _existingDvirPointToMedia = TableInfo.read(_db, "DvirPointToMedia");
        if (!_infoDvirPointToMedia.equals(_existingDvirPointToMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirPointToMedia(com.solnonia.vtlib.media.DvirPointToMedia).\n"
                  + " Expected:\n" + _infoDvirPointToMedia + "\n"
                  + " Found:\n" + _existingDvirPointToMedia);
        }
        // Only _id has a key position. dvirId and dvirFormId have 0, which is why duplicate links
        // both validate and insert.
        final HashMap<String, TableInfo.Column> _columnsDvirToDvirForm = new HashMap<String, TableInfo.Column>(3);
        _columnsDvirToDvirForm.put("dvirId", new TableInfo.Column("dvirId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirToDvirForm.put("dvirFormId", new TableInfo.Column("dvirFormId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirToDvirForm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirToDvirForm = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysDvirToDvirForm.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION", Arrays.asList("dvirId"), Arrays.asList("_id")));
        _foreignKeysDvirToDvirForm.add(new TableInfo.ForeignKey("DvirForm", "CASCADE", "NO ACTION", Arrays.asList("dvirFormId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirToDvirForm = new HashSet<TableInfo.Index>(2);
        _indicesDvirToDvirForm.add(new TableInfo.Index("index_DvirToDvirForm_dvirId", false, Arrays.asList("dvirId")));
        _indicesDvirToDvirForm.add(new TableInfo.Index("index_DvirToDvirForm_dvirFormId", false, Arrays.asList("dvirFormId")));
        final TableInfo _infoDvirToDvirForm = new TableInfo("DvirToDvirForm", _columnsDvirToDvirForm, _foreignKeysDvirToDvirForm, _indicesDvirToDvirForm);
        final TableInfo _existingDvirToDvirForm = TableInfo.read(_db, "DvirToDvirForm");
        if (!_infoDvirToDvirForm.equals(_existingDvirToDvirForm)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirToDvirForm(com.solnonia.vtlib.model.impl.DvirToDvirForm).\n"
                  + " Expected:\n" + _infoDvirToDvirForm + "\n"
                  + " Found:\n" + _existingDvirToDvirForm);
        }
        // Expects signatureType NOT NULL and the cascade from Dvir.
        final HashMap<String, TableInfo.Column> _columnsDvirSignature = new HashMap<String, TableInfo.Column>(7);
        _columnsDvirSignature.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("signatureType", new TableInfo.Column("signatureType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDvirSignature.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDvirSignature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDvirSignature.add(new TableInfo.ForeignKey("Dvir", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDvirSignature = new HashSet<TableInfo.Index>(1);
        _indicesDvirSignature.add(new TableInfo.Index("index_DvirSignature_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoDvirSignature = new TableInfo("DvirSignature", _columnsDvirSignature, _foreignKeysDvirSignature, _indicesDvirSignature);
        final TableInfo _existingDvirSignature = TableInfo.read(_db, "DvirSignature");
        if (!_infoDvirSignature.equals(_existingDvirSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "DvirSignature(com.solnonia.vtlib.media.DvirSignature).\n"
                  + " Expected:\n" + _infoDvirSignature + "\n"
                  + " Found:\n" + _existingDvirSignature);
        }
        // Expects vehicleAssetId NOT NULL with a cascade from Asset, plus both indices.
        final HashMap<String, TableInfo.Column> _columnsEldMalfunction = new HashMap<String, TableInfo.Column>(12);
        _columnsEldMalfunction.put("beginTimestamp", new TableInfo.Column("beginTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("driverHistoryUUID", new TableInfo.Column("driverHistoryUUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEldMalfunction.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEldMalfunction = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEldMalfunction.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEldMalfunction = new HashSet<TableInfo.Index>(2);
        _indicesEldMalfunction.add(new TableInfo.Index("index_EldMalfunction_serverId", true, Arrays.asList("serverId")));
        _indicesEldMalfunction.add(new TableInfo.Index("index_EldMalfunction_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoEldMalfunction = new TableInfo("EldMalfunction", _columnsEldMalfunction, _foreignKeysEldMalfunction, _indicesEldMalfunction);
        final TableInfo _existingEldMalfunction = TableInfo.read(_db, "EldMalfunction");
        if (!_infoEldMalfunction.equals(_existingEldMalfunction)) {
          return new RoomOpenHelper.ValidationResult(false, "EldMalfunction(com.solnonia.vtlib.model.impl.EldMalfunction).\n"
                  + " Expected:\n" + _infoEldMalfunction + "\n"
                  + " Found:\n" + _existingEldMalfunction);
        }
        // Expects no serverId, lastChangedDate or restState columns, and a single unique index.
        final HashMap<String, TableInfo.Column> _columnsFailedResourceSync = new HashMap<String, TableInfo.Column>(6);
        _columnsFailedResourceSync.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("numNonIoFailures", new TableInfo.Column("numNonIoFailures", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectId", new TableInfo.Column("objectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectLastChangedDate", new TableInfo.Column("objectLastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedResourceSync.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailedResourceSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFailedResourceSync = new HashSet<TableInfo.Index>(1);
        // Three-column unique index whose column order must stay objectType, objectId,
        // objectLastChangedDate.
        _indicesFailedResourceSync.add(new TableInfo.Index("index_FailedResourceSync_objectType_objectId_objectLastChangedDate", true, Arrays.asList("objectType","objectId","objectLastChangedDate")));
        final TableInfo _infoFailedResourceSync = new TableInfo("FailedResourceSync", _columnsFailedResourceSync, _foreignKeysFailedResourceSync, _indicesFailedResourceSync);
        final TableInfo _existingFailedResourceSync = TableInfo.read(_db, "FailedResourceSync");
        if (!_infoFailedResourceSync.equals(_existingFailedResourceSync)) {
          return new RoomOpenHelper.ValidationResult(false, "FailedResourceSync(com.solnonia.vtlib.model.impl.FailedResourceSync).\n"
                  + " Expected:\n" + _infoFailedResourceSync + "\n"
                  + " Found:\n" + _existingFailedResourceSync);
        }
        // JobSite expects only a unique serverId index; its children hold the foreign keys.
        final HashMap<String, TableInfo.Column> _columnsJobSite = new HashMap<String, TableInfo.Column>(15);
        _columnsJobSite.put("fullAddress", new TableInfo.Column("fullAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("postalCode", new TableInfo.Column("postalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSite.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobSite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobSite = new HashSet<TableInfo.Index>(1);
        _indicesJobSite.add(new TableInfo.Index("index_JobSite_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoJobSite = new TableInfo("JobSite", _columnsJobSite, _foreignKeysJobSite, _indicesJobSite);
        final TableInfo _existingJobSite = TableInfo.read(_db, "JobSite");
        if (!_infoJobSite.equals(_existingJobSite)) {
          return new RoomOpenHelper.ValidationResult(false, "JobSite(com.solnonia.vtlib.model.impl.JobSite).\n"
                  + " Expected:\n" + _infoJobSite + "\n"
                  + " Found:\n" + _existingJobSite);
        }
        // Key positions 1 and 2 reproduce PRIMARY KEY(jobSiteId, name), and no index is expected.
        final HashMap<String, TableInfo.Column> _columnsJobSiteField = new HashMap<String, TableInfo.Column>(3);
        _columnsJobSiteField.put("jobSiteId", new TableInfo.Column("jobSiteId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSiteField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobSiteField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobSiteField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysJobSiteField.add(new TableInfo.ForeignKey("JobSite", "CASCADE", "NO ACTION", Arrays.asList("jobSiteId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesJobSiteField = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobSiteField = new TableInfo("JobSiteField", _columnsJobSiteField, _foreignKeysJobSiteField, _indicesJobSiteField);
        final TableInfo _existingJobSiteField = TableInfo.read(_db, "JobSiteField");
        if (!_infoJobSiteField.equals(_existingJobSiteField)) {
          return new RoomOpenHelper.ValidationResult(false, "JobSiteField(com.solnonia.vtlib.model.impl.JobSiteField).\n"
                  + " Expected:\n" + _infoJobSiteField + "\n"
                  + " Found:\n" + _existingJobSiteField);
        }
        // Positions 2, 1 and 3 for objectType, userServerId and method reproduce PRIMARY
        // KEY(userServerId, objectType, method). The order in which columns are put into the map
        // does not matter, only these numbers.
        final HashMap<String, TableInfo.Column> _columnsRequestMetric = new HashMap<String, TableInfo.Column>(4);
        _columnsRequestMetric.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestMetric.put("method", new TableInfo.Column("method", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestMetric = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestMetric = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestMetric = new TableInfo("RequestMetric", _columnsRequestMetric, _foreignKeysRequestMetric, _indicesRequestMetric);
        final TableInfo _existingRequestMetric = TableInfo.read(_db, "RequestMetric");
        if (!_infoRequestMetric.equals(_existingRequestMetric)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestMetric(com.solnonia.vtlib.model.impl.RequestMetric).\n"
                  + " Expected:\n" + _infoRequestMetric + "\n"
                  + " Found:\n" + _existingRequestMetric);
        }
        // Expects no indices and no foreign keys, just the nine NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsRequestDataMetric = new HashMap<String, TableInfo.Column>(9);
        _columnsRequestDataMetric.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("compressedRequestLength", new TableInfo.Column("compressedRequestLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("requestLength", new TableInfo.Column("requestLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("compressedResponseLength", new TableInfo.Column("compressedResponseLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("responseLength", new TableInfo.Column("responseLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestDataMetric.put("user", new TableInfo.Column("user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestDataMetric = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestDataMetric = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestDataMetric = new TableInfo("RequestDataMetric", _columnsRequestDataMetric, _foreignKeysRequestDataMetric, _indicesRequestDataMetric);
        final TableInfo _existingRequestDataMetric = TableInfo.read(_db, "RequestDataMetric");
        if (!_infoRequestDataMetric.equals(_existingRequestDataMetric)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestDataMetric(com.solnonia.vtlib.model.impl.RequestDataMetric).\n"
                  + " Expected:\n" + _infoRequestDataMetric + "\n"
                  + " Found:\n" + _existingRequestDataMetric);
        }
        // Expects deletedAt and ymRadiusThresholdKm nullable and the unique serverId index.
        final HashMap<String, TableInfo.Column> _columnsTerminal = new HashMap<String, TableInfo.Column>(19);
        _columnsTerminal.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("isMainOffice", new TableInfo.Column("isMainOffice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("postalCode", new TableInfo.Column("postalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("startTimeOfDay", new TableInfo.Column("startTimeOfDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("terminalCode", new TableInfo.Column("terminalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("timeZone", new TableInfo.Column("timeZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("ymRadiusThresholdKm", new TableInfo.Column("ymRadiusThresholdKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerminal.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerminal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTerminal = new HashSet<TableInfo.Index>(1);
        _indicesTerminal.add(new TableInfo.Index("index_Terminal_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoTerminal = new TableInfo("Terminal", _columnsTerminal, _foreignKeysTerminal, _indicesTerminal);
        final TableInfo _existingTerminal = TableInfo.read(_db, "Terminal");
        if (!_infoTerminal.equals(_existingTerminal)) {
          return new RoomOpenHelper.ValidationResult(false, "Terminal(com.solnonia.vtlib.model.impl.Terminal).\n"
                  + " Expected:\n" + _infoTerminal + "\n"
                  + " Found:\n" + _existingTerminal);
        }
        // Expects the unique cacheUrl index; _id is key position 1.
        final HashMap<String, TableInfo.Column> _columnsWebPageCacheInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsWebPageCacheInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheUrl", new TableInfo.Column("cacheUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheTimestamp", new TableInfo.Column("cacheTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebPageCacheInfo.put("cacheExpirationTimestamp", new TableInfo.Column("cacheExpirationTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebPageCacheInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebPageCacheInfo = new HashSet<TableInfo.Index>(1);
        _indicesWebPageCacheInfo.add(new TableInfo.Index("index_WebPageCacheInfo_cacheUrl", true, Arrays.asList("cacheUrl")));
        final TableInfo _infoWebPageCacheInfo = new TableInfo("WebPageCacheInfo", _columnsWebPageCacheInfo, _foreignKeysWebPageCacheInfo, _indicesWebPageCacheInfo);
        final TableInfo _existingWebPageCacheInfo = TableInfo.read(_db, "WebPageCacheInfo");
        if (!_infoWebPageCacheInfo.equals(_existingWebPageCacheInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "WebPageCacheInfo(com.solnonia.vtlib.model.impl.WebPageCacheInfo).\n"
                  + " Expected:\n" + _infoWebPageCacheInfo + "\n"
                  + " Found:\n" + _existingWebPageCacheInfo);
        }
        // WorkOrder expects the cascade from JobSite and two indices.
        final HashMap<String, TableInfo.Column> _columnsWorkOrder = new HashMap<String, TableInfo.Column>(16);
        _columnsWorkOrder.put("actualStartTime", new TableInfo.Column("actualStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("actualStopTime", new TableInfo.Column("actualStopTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("completedTime", new TableInfo.Column("completedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("requestedStartTime", new TableInfo.Column("requestedStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("viewTimeStamp", new TableInfo.Column("viewTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("jobSiteId", new TableInfo.Column("jobSiteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("signatureFilename", new TableInfo.Column("signatureFilename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("totalTimeWorked", new TableInfo.Column("totalTimeWorked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("versionNum", new TableInfo.Column("versionNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrder.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrder = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrder.add(new TableInfo.ForeignKey("JobSite", "CASCADE", "NO ACTION", Arrays.asList("jobSiteId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrder = new HashSet<TableInfo.Index>(2);
        _indicesWorkOrder.add(new TableInfo.Index("index_WorkOrder_serverId", true, Arrays.asList("serverId")));
        _indicesWorkOrder.add(new TableInfo.Index("index_WorkOrder_jobSiteId", false, Arrays.asList("jobSiteId")));
        final TableInfo _infoWorkOrder = new TableInfo("WorkOrder", _columnsWorkOrder, _foreignKeysWorkOrder, _indicesWorkOrder);
        final TableInfo _existingWorkOrder = TableInfo.read(_db, "WorkOrder");
        if (!_infoWorkOrder.equals(_existingWorkOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrder(com.solnonia.vtlib.model.impl.WorkOrder).\n"
                  + " Expected:\n" + _infoWorkOrder + "\n"
                  + " Found:\n" + _existingWorkOrder);
        }
        // Expects the cascade from WorkOrder; userEmail is the only nullable data column.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderCheckInOut = new HashMap<String, TableInfo.Column>(5);
        _columnsWorkOrderCheckInOut.put("checkInTime", new TableInfo.Column("checkInTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("checkOutTime", new TableInfo.Column("checkOutTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("workOrderId", new TableInfo.Column("workOrderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderCheckInOut.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderCheckInOut = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrderCheckInOut.add(new TableInfo.ForeignKey("WorkOrder", "CASCADE", "NO ACTION", Arrays.asList("workOrderId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrderCheckInOut = new HashSet<TableInfo.Index>(1);
        _indicesWorkOrderCheckInOut.add(new TableInfo.Index("index_WorkOrderCheckInOut_workOrderId", false, Arrays.asList("workOrderId")));
        final TableInfo _infoWorkOrderCheckInOut = new TableInfo("WorkOrderCheckInOut", _columnsWorkOrderCheckInOut, _foreignKeysWorkOrderCheckInOut, _indicesWorkOrderCheckInOut);
        final TableInfo _existingWorkOrderCheckInOut = TableInfo.read(_db, "WorkOrderCheckInOut");
        if (!_infoWorkOrderCheckInOut.equals(_existingWorkOrderCheckInOut)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrderCheckInOut(com.solnonia.vtlib.model.impl.WorkOrderCheckInOut).\n"
                  + " Expected:\n" + _infoWorkOrderCheckInOut + "\n"
                  + " Found:\n" + _existingWorkOrderCheckInOut);
        }
        // Key positions 1 and 2 reproduce PRIMARY KEY(workOrderId, name).
        final HashMap<String, TableInfo.Column> _columnsWorkOrderField = new HashMap<String, TableInfo.Column>(3);
        _columnsWorkOrderField.put("workOrderId", new TableInfo.Column("workOrderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderField.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderField.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderField = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrderField.add(new TableInfo.ForeignKey("WorkOrder", "CASCADE", "NO ACTION", Arrays.asList("workOrderId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrderField = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkOrderField = new TableInfo("WorkOrderField", _columnsWorkOrderField, _foreignKeysWorkOrderField, _indicesWorkOrderField);
        final TableInfo _existingWorkOrderField = TableInfo.read(_db, "WorkOrderField");
        if (!_infoWorkOrderField.equals(_existingWorkOrderField)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrderField(com.solnonia.vtlib.model.impl.WorkOrderField).\n"
                  + " Expected:\n" + _infoWorkOrderField + "\n"
                  + " Found:\n" + _existingWorkOrderField);
        }
        // Same expected shape as the other media tables, pointing at WorkOrder.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderMedia = new HashMap<String, TableInfo.Column>(6);
        _columnsWorkOrderMedia.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("modelReferenceId", new TableInfo.Column("modelReferenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkOrderMedia.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderMedia = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWorkOrderMedia.add(new TableInfo.ForeignKey("WorkOrder", "CASCADE", "NO ACTION", Arrays.asList("modelReferenceId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesWorkOrderMedia = new HashSet<TableInfo.Index>(1);
        _indicesWorkOrderMedia.add(new TableInfo.Index("index_WorkOrderMedia_modelReferenceId", false, Arrays.asList("modelReferenceId")));
        final TableInfo _infoWorkOrderMedia = new TableInfo("WorkOrderMedia", _columnsWorkOrderMedia, _foreignKeysWorkOrderMedia, _indicesWorkOrderMedia);
        final TableInfo _existingWorkOrderMedia = TableInfo.read(_db, "WorkOrderMedia");
        if (!_infoWorkOrderMedia.equals(_existingWorkOrderMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkOrderMedia(com.solnonia.vtlib.media.WorkOrderMedia).\n"
                  + " Expected:\n" + _infoWorkOrderMedia + "\n"
                  + " Found:\n" + _existingWorkOrderMedia);
        }
        // The key column is id here, so the expected map uses id rather than _id.
        final HashMap<String, TableInfo.Column> _columnsUnassignedInterEvent = new HashMap<String, TableInfo.Column>(6);
        _columnsUnassignedInterEvent.put("engineHours", new TableInfo.Column("engineHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("gpsDateTime", new TableInfo.Column("gpsDateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("odometer", new TableInfo.Column("odometer", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnassignedInterEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnassignedInterEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnassignedInterEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnassignedInterEvent = new TableInfo("UnassignedInterEvent", _columnsUnassignedInterEvent, _foreignKeysUnassignedInterEvent, _indicesUnassignedInterEvent);
        final TableInfo _existingUnassignedInterEvent = TableInfo.read(_db, "UnassignedInterEvent");
        if (!_infoUnassignedInterEvent.equals(_existingUnassignedInterEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "UnassignedInterEvent(com.solnonia.vtlib.model.impl.UnassignedInterEvent).\n"
                  + " Expected:\n" + _infoUnassignedInterEvent + "\n"
                  + " Found:\n" + _existingUnassignedInterEvent);
        }
        // User expects one unique index and no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(14);
        _columnsUser.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("enabledFeatures", new TableInfo.Column("enabledFeatures", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("homeTerminalId", new TableInfo.Column("homeTerminalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("permissions", new TableInfo.Column("permissions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("suffix", new TableInfo.Column("suffix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        _indicesUser.add(new TableInfo.Index("index_User_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.solnonia.vtlib.model.impl.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Expects two unique indices on UserPreference.
        final HashMap<String, TableInfo.Column> _columnsUserPreference = new HashMap<String, TableInfo.Column>(8);
        _columnsUserPreference.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("prefType", new TableInfo.Column("prefType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("stringVal", new TableInfo.Column("stringVal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreference.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPreference = new HashSet<TableInfo.Index>(2);
        _indicesUserPreference.add(new TableInfo.Index("index_UserPreference_serverId", true, Arrays.asList("serverId")));
        // Column order key, then userServerId, must match the CREATE INDEX.
        _indicesUserPreference.add(new TableInfo.Index("index_UserPreference_key_userServerId", true, Arrays.asList("key","userServerId")));
        final TableInfo _infoUserPreference = new TableInfo("UserPreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
        final TableInfo _existingUserPreference = TableInfo.read(_db, "UserPreference");
        if (!_infoUserPreference.equals(_existingUserPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "UserPreference(com.solnonia.vtlib.model.impl.UserPreference).\n"
                  + " Expected:\n" + _infoUserPreference + "\n"
                  + " Found:\n" + _existingUserPreference);
        }
        // Expects only vehicleAssetId and driverHistoryId as linked columns, both nullable.
        final HashMap<String, TableInfo.Column> _columnsVbusData = new HashMap<String, TableInfo.Column>(49);
        _columnsVbusData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineRpm", new TableInfo.Column("engineRpm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("speedKph", new TableInfo.Column("speedKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("odometerKm", new TableInfo.Column("odometerKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineHours", new TableInfo.Column("engineHours", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("driverHistoryId", new TableInfo.Column("driverHistoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("userServerId", new TableInfo.Column("userServerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vehicleAssetId", new TableInfo.Column("vehicleAssetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("batteryVoltage", new TableInfo.Column("batteryVoltage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("deviceSerialNumber", new TableInfo.Column("deviceSerialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("dtc", new TableInfo.Column("dtc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("dtcTimestamp", new TableInfo.Column("dtcTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineCoolantTempCelsius", new TableInfo.Column("engineCoolantTempCelsius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineOilPressurekPa", new TableInfo.Column("engineOilPressurekPa", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineRpmTimestamp", new TableInfo.Column("engineRpmTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("engineHoursTimestamp", new TableInfo.Column("engineHoursTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelEconomy", new TableInfo.Column("fuelEconomy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelLevel", new TableInfo.Column("fuelLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("fuelRate", new TableInfo.Column("fuelRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("gpsFixAccuracy", new TableInfo.Column("gpsFixAccuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("heading", new TableInfo.Column("heading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResOdometerKm", new TableInfo.Column("highResOdometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResOdometerTimestamp", new TableInfo.Column("highResOdometerTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("highResTripKm", new TableInfo.Column("highResTripKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("ignition", new TableInfo.Column("ignition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("latlonTimestamp", new TableInfo.Column("latlonTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("managerName", new TableInfo.Column("managerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("milStatus", new TableInfo.Column("milStatus", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("odometerKmTimestamp", new TableInfo.Column("odometerKmTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("parkingBrake", new TableInfo.Column("parkingBrake", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("ptoStatus", new TableInfo.Column("ptoStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("satellite", new TableInfo.Column("satellite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("seatBelt", new TableInfo.Column("seatBelt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("throttle", new TableInfo.Column("throttle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("totalFuelUsed", new TableInfo.Column("totalFuelUsed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("transCurrentGear", new TableInfo.Column("transCurrentGear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripEngineHours", new TableInfo.Column("tripEngineHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripFuelUsed", new TableInfo.Column("tripFuelUsed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("tripOdometerKm", new TableInfo.Column("tripOdometerKm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("turnSignal", new TableInfo.Column("turnSignal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("speedKphTimestamp", new TableInfo.Column("speedKphTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("lastChangedDate", new TableInfo.Column("lastChangedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVbusData.put("restState", new TableInfo.Column("restState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVbusData = new HashSet<TableInfo.ForeignKey>(2);
        // SET NULL is passed as the ON DELETE action for both links, matching ON DELETE SET NULL
        // in the SQL. CASCADE here would mismatch the file.
        _foreignKeysVbusData.add(new TableInfo.ForeignKey("Asset", "SET NULL", "NO ACTION", Arrays.asList("vehicleAssetId"), Arrays.asList("_id")));
        _foreignKeysVbusData.add(new TableInfo.ForeignKey("DriverHistory", "SET NULL", "NO ACTION", Arrays.asList("driverHistoryId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesVbusData = new HashSet<TableInfo.Index>(4);
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_serverId", true, Arrays.asList("serverId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_timestamp", false, Arrays.asList("timestamp")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_driverHistoryId", false, Arrays.asList("driverHistoryId")));
        _indicesVbusData.add(new TableInfo.Index("index_VbusData_vehicleAssetId", false, Arrays.asList("vehicleAssetId")));
        final TableInfo _infoVbusData = new TableInfo("VbusData", _columnsVbusData, _foreignKeysVbusData, _indicesVbusData);
        final TableInfo _existingVbusData = TableInfo.read(_db, "VbusData");
        if (!_infoVbusData.equals(_existingVbusData)) {
          return new RoomOpenHelper.ValidationResult(false, "VbusData(com.solnonia.vtlib.model.impl.VbusData).\n"
                  + " Expected:\n" + _infoVbusData + "\n"
                  + " Found:\n" + _existingVbusData);
        }
        // Expects four columns and neither indices nor foreign keys.
        final HashMap<String, TableInfo.Column> _columnsLoggedInUser = new HashMap<String, TableInfo.Column>(4);
        _columnsLoggedInUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("isForegroundAccount", new TableInfo.Column("isForegroundAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("isBackgroundAccount", new TableInfo.Column("isBackgroundAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoggedInUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoggedInUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoggedInUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoggedInUser = new TableInfo("LoggedInUser", _columnsLoggedInUser, _foreignKeysLoggedInUser, _indicesLoggedInUser);
        final TableInfo _existingLoggedInUser = TableInfo.read(_db, "LoggedInUser");
        if (!_infoLoggedInUser.equals(_existingLoggedInUser)) {
          // The message names the entity class VtAccount, whose table is LoggedInUser, so the
          // class name and the table name differ.
          return new RoomOpenHelper.ValidationResult(false, "LoggedInUser(com.solnonia.vtlib.model.impl.VtAccount).\n"
                  + " Expected:\n" + _infoLoggedInUser + "\n"
                  + " Found:\n" + _existingLoggedInUser);
        }
        // Reached only when every table compared equal. A null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is done after migrations beyond what the helper does itself.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "fb423288d0de89274bc41ed04997f6d8", "b5d2b603413a9f74e76ebd3ba8a25c96");
    // Packages the context and database name from the builder together with the callback above.
    // Only these three settings reach the helper factory from this configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the concrete helper type depends on
    // how the database was built.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker that lets observers learn which tables a write touched.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views are declared, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the tables whose changes can reach observers. A table missing from this list can still
    // be written, but its writes never trigger invalidation, so the list must match the schema.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountProperty","Asset","AssetStatus","AssetToForm","AssetVisibilitySet","DeviceManagerConnectionStatus","DriverCalc","DriverDaily","DriverDailyDocument","DriverDailyDocumentMedia","DriverDailyField","DriverHistory","DriverStatus","Dvir","DvirArea","DvirForm","DvirFormMediaMap","DvirPoint","DvirPointToMedia","DvirToDvirForm","DvirSignature","EldMalfunction","FailedResourceSync","JobSite","JobSiteField","RequestMetric","RequestDataMetric","Terminal","WebPageCacheInfo","WorkOrder","WorkOrderCheckInOut","WorkOrderField","WorkOrderMedia","UnassignedInterEvent","User","UserPreference","VbusData","LoggedInUser");
  }

  /**
   * Empties every entity table in one transaction, then checkpoints the write-ahead log and
   * vacuums the file.
   */
  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens or reuses the writable connection, which also runs onOpen if the file was not yet
    // open.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign key checks are used on API level 21 and later, and disabled checks on
    // earlier releases.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All DELETEs below commit or roll back together.
      super.beginTransaction();
      // defer_foreign_keys resets when each transaction ends, so it is set just after the
      // transaction begins. Checks then wait until commit, by which point every table is empty and
      // none can fail.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred or disabled, deleting parents such as Asset before children such as
      // AssetToForm does not fail midway. Cascades still run, and the later DELETEs clear any rows
      // that remain.
      _db.execSQL("DELETE FROM `AccountProperty`");
      _db.execSQL("DELETE FROM `Asset`");
      _db.execSQL("DELETE FROM `AssetStatus`");
      _db.execSQL("DELETE FROM `AssetToForm`");
      _db.execSQL("DELETE FROM `AssetVisibilitySet`");
      _db.execSQL("DELETE FROM `DeviceManagerConnectionStatus`");
      _db.execSQL("DELETE FROM `DriverCalc`");
      _db.execSQL("DELETE FROM `DriverDaily`");
      _db.execSQL("DELETE FROM `DriverDailyDocument`");
      _db.execSQL("DELETE FROM `DriverDailyDocumentMedia`");
      _db.execSQL("DELETE FROM `DriverDailyField`");
      _db.execSQL("DELETE FROM `DriverHistory`");
      _db.execSQL("DELETE FROM `DriverStatus`");
      _db.execSQL("DELETE FROM `Dvir`");
      _db.execSQL("DELETE FROM `DvirArea`");
      _db.execSQL("DELETE FROM `DvirForm`");
      _db.execSQL("DELETE FROM `DvirFormMediaMap`");
      _db.execSQL("DELETE FROM `DvirPoint`");
      _db.execSQL("DELETE FROM `DvirPointToMedia`");
      _db.execSQL("DELETE FROM `DvirToDvirForm`");
      _db.execSQL("DELETE FROM `DvirSignature`");
      _db.execSQL("DELETE FROM `EldMalfunction`");
      _db.execSQL("DELETE FROM `FailedResourceSync`");
      _db.execSQL("DELETE FROM `JobSite`");
      _db.execSQL("DELETE FROM `JobSiteField`");
      _db.execSQL("DELETE FROM `RequestMetric`");
      _db.execSQL("DELETE FROM `RequestDataMetric`");
      _db.execSQL("DELETE FROM `Terminal`");
      _db.execSQL("DELETE FROM `WebPageCacheInfo`");
      _db.execSQL("DELETE FROM `WorkOrder`");
      _db.execSQL("DELETE FROM `WorkOrderCheckInOut`");
      _db.execSQL("DELETE FROM `WorkOrderField`");
      _db.execSQL("DELETE FROM `WorkOrderMedia`");
      _db.execSQL("DELETE FROM `UnassignedInterEvent`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `UserPreference`");
      _db.execSQL("DELETE FROM `VbusData`");
      _db.execSQL("DELETE FROM `LoggedInUser`");
      // Marks success only after every DELETE ran. If any one throws, endTransaction below rolls
      // all of them back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether success was marked.
      super.endTransaction();
      // Restores enforcement on older releases whether or not the deletes succeeded.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Runs a full WAL checkpoint and closes the returned cursor at once, so pages held in the
      // write-ahead log are written back before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still has an outer transaction open,
      // the file is left unvacuumed instead of failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so the base class
   * can check which converters each DAO depends on.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RequestDataMetricDao.class, RequestDataMetricDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestMetricDao.class, RequestMetricDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TerminalDao.class, TerminalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WebPageCacheInfoDao.class, WebPageCacheInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentDao.class, DriverDailyDocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentMediaDao.class, DriverDailyDocumentMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverDailyDocumentReadOnlyDao.class, DriverDailyDocumentReadOnlyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DriverStatusDao.class, DriverStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AssetStatusDao.class, AssetStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UnassignedInterEventDao.class, UnassignedInterEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns the single RequestDataMetricDao for this database, creating it on first use with
   * double-checked locking.
   */
  @Override
  public RequestDataMetricDao requestDataMetricDao() {
    // Fast path without locking once the field is set.
    if (_requestDataMetricDao != null) {
      return _requestDataMetricDao;
    } else {
      // All accessors lock on this same object, so only one DAO is constructed at a time.
      synchronized(this) {
        // Checked again inside the lock, because another thread may have built the DAO between the
        // first check and acquiring the lock.
        if(_requestDataMetricDao == null) {
          _requestDataMetricDao = new RequestDataMetricDao_Impl(this);
        }
        return _requestDataMetricDao;
      }
    }
  }

  /**
   * Same double-checked pattern as requestDataMetricDao, for RequestMetricDao.
   */
  @Override
  public RequestMetricDao requestMetricDao() {
    if (_requestMetricDao != null) {
      return _requestMetricDao;
    } else {
      synchronized(this) {
        if(_requestMetricDao == null) {
          _requestMetricDao = new RequestMetricDao_Impl(this);
        }
        return _requestMetricDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building TerminalDao_Impl once.
   */
  @Override
  public TerminalDao terminalDao() {
    if (_terminalDao != null) {
      return _terminalDao;
    } else {
      synchronized(this) {
        if(_terminalDao == null) {
          _terminalDao = new TerminalDao_Impl(this);
        }
        return _terminalDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building WebPageCacheInfoDao_Impl once.
   */
  @Override
  public WebPageCacheInfoDao webPageCacheInfoDao() {
    if (_webPageCacheInfoDao != null) {
      return _webPageCacheInfoDao;
    } else {
      synchronized(this) {
        if(_webPageCacheInfoDao == null) {
          _webPageCacheInfoDao = new WebPageCacheInfoDao_Impl(this);
        }
        return _webPageCacheInfoDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building DriverDailyDocumentDao_Impl once.
   */
  @Override
  public DriverDailyDocumentDao driverDailyDocumentDao() {
    if (_driverDailyDocumentDao != null) {
      return _driverDailyDocumentDao;
    } else {
      synchronized(this) {
        if(_driverDailyDocumentDao == null) {
          _driverDailyDocumentDao = new DriverDailyDocumentDao_Impl(this);
        }
        return _driverDailyDocumentDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building DriverDailyDocumentMediaDao_Impl once.
   */
  @Override
  public DriverDailyDocumentMediaDao driverDailyDocumentMediaDao() {
    if (_driverDailyDocumentMediaDao != null) {
      return _driverDailyDocumentMediaDao;
    } else {
      synchronized(this) {
        if(_driverDailyDocumentMediaDao == null) {
          _driverDailyDocumentMediaDao = new DriverDailyDocumentMediaDao_Impl(this);
        }
        return _driverDailyDocumentMediaDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building DriverDailyDocumentReadOnlyDao_Impl once.
   */
  @Override
  public DriverDailyDocumentReadOnlyDao driverDailyDocumentReadOnlyDao() {
    if (_driverDailyDocumentReadOnlyDao != null) {
      return _driverDailyDocumentReadOnlyDao;
    } else {
      synchronized(this) {
        if(_driverDailyDocumentReadOnlyDao == null) {
          _driverDailyDocumentReadOnlyDao = new DriverDailyDocumentReadOnlyDao_Impl(this);
        }
        return _driverDailyDocumentReadOnlyDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building DriverStatusDao_Impl once.
   */
  @Override
  public DriverStatusDao driverStatusDao() {
    if (_driverStatusDao != null) {
      return _driverStatusDao;
    } else {
      synchronized(this) {
        if(_driverStatusDao == null) {
          _driverStatusDao = new DriverStatusDao_Impl(this);
        }
        return _driverStatusDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building AssetStatusDao_Impl once.
   */
  @Override
  public AssetStatusDao assetStatusDao() {
    if (_assetStatusDao != null) {
      return _assetStatusDao;
    } else {
      synchronized(this) {
        if(_assetStatusDao == null) {
          _assetStatusDao = new AssetStatusDao_Impl(this);
        }
        return _assetStatusDao;
      }
    }
  }

  /**
   * Same double-checked pattern, building UnassignedInterEventDao_Impl once.
   */
  @Override
  public UnassignedInterEventDao unassignedInterEventDao() {
    if (_unassignedInterEventDao != null) {
      return _unassignedInterEventDao;
    } else {
      synchronized(this) {
        if(_unassignedInterEventDao == null) {
          _unassignedInterEventDao = new UnassignedInterEventDao_Impl(this);
        }
        return _unassignedInterEventDao;
      }
    }
  }
}
