/*
 * Stores and reads DriverStatus rows through Room for the abstract DriverStatusDao, turning each
 * entity field into a SQL column value and back through one shared Converters instance. The
 * constructor builds an insert adapter, a delete-by-_id adapter, an update-by-_id adapter and one
 * reusable delete statement, and the suspend write methods run them inside a database transaction.
 * Read methods bind their parameters, open a cursor and rebuild values column by column, either by
 * fixed column indexes or through the tolerant cursor converter at the end of the class. Four
 * methods rerun the parent class's own bodies inside withTransaction, so the several DAO calls
 * those bodies make commit or roll back as one unit.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Suppresses the unchecked and deprecation warnings that the raw Callable and Function1 wrappers
 * and the Room helper calls below would otherwise raise.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverStatusDao_Impl extends DriverStatusDao {
  // Database handle shared by every adapter, statement and query below; all transactions begin and
  // end on it, so every write in this class joins whatever transaction is already open on the same
  // database.
  private final RoomDatabase __db;

  // One Converters instance maps durations, date-times, event types, GPS sources, rest states and
  // booleans to column values and back; the bind methods and the cursor readers must use the same
  // pair of functions for each column, or values written by one path would not read back correctly
  // through another.
  private final Converters __converters = new Converters();

  // Builds and binds the 32-column INSERT used by both _insert overloads; its statement is
  // compiled against __db.
  private final EntityInsertionAdapter<DriverStatus> __insertionAdapterOfDriverStatus;

  // Deletes one row per entity, matching only on `_id`, so every other field of the passed entity
  // is ignored.
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __deletionAdapterOfDriverStatus;

  // Rewrites every column of the row whose `_id` matches the entity's id; used by both plain
  // update overloads.
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __updateAdapterOfDriverStatus;

  // Reusable delete of one user's rows older than a given eventTime, acquired and released in
  // deleteStatuses so the compiled statement can be reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatuses;

  // Passes the database to the parent DAO as well, because the parent's own suspend bodies (called
  // through super below) need it; the adapters only prepare SQL text here and compile nothing
  // until first use.
  public DriverStatusDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    // The insert adapter binds the 32 placeholders strictly in column-list order; adding or
    // reordering a column means changing the SQL text and every bind index below together, or
    // values land in the wrong columns.
    this.__insertionAdapterOfDriverStatus = new EntityInsertionAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, and the caller's transaction then ends
        // without setTransactionSuccessful, so the whole batch rolls back. nullif(?, 0) turns an
        // id of 0 into NULL, so an unsaved entity does not write 0 into `_id`; an id of 42 is
        // written as 42.
        return "INSERT OR ABORT INTO `DriverStatus` (`accountServerId`,`assetId`,`availableBreak`,`availableCycle`,`availableDrive`,`availableShift`,`engineHours`,`eventTime`,`eventType`,`fuelLevel`,`gainTimeHowMuch`,`gainTimeHowMuchNextDay`,`gainTimeWhen`,`gainTimeWhich`,`gpsSource`,`heading`,`latitude`,`longitude`,`location`,`mobileOSVersion`,`nextViolation`,`nextViolationTimestamp`,`odometerKm`,`softwareVersion`,`speedKph`,`userServerId`,`vbusConnected`,`vehiclePowerOn`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      // Maps one entity onto the insert statement: nullable fields bind NULL when absent,
      // converted fields bind whatever the converter returns (NULL included), and primitive fields
      // are bound directly.
      @Override
      public void bind(final SupportSQLiteStatement stmt, final DriverStatus value) {
        // accountServerId is a primitive long, so it is always bound as a value and never as NULL.
        stmt.bindLong(1, value.getAccountServerId());
        // assetId is a nullable Long; the explicit NULL bind is needed because bindLong cannot
        // take null.
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        // durationToString returns a Long here, so the duration columns are stored as integers,
        // and a null result from the converter becomes a SQL NULL.
        final Long _tmp = __converters.durationToString(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationToString(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationToString(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationToString(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationToString(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        // eventTime is stored as the long the converter returns; deleteStatuses and the ORDER BY
        // eventTime queries compare against this stored number, so any caller passing a raw cutoff
        // must use the same scale as dateTimeToTimestamp.
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // Event type, GPS source and rest state are stored as text from their converters, and read
        // back through the matching FromString converter.
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationToString(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationToString(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        // Heading, latitude, longitude, odometer and speed are primitives, so a missing reading is
        // stored as whatever number the entity holds rather than as NULL.
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        // Booleans go through booleanToInt and bind as integers; the readers undo this with
        // booleanFromInt on the same column.
        final int _tmp_12 = __converters.booleanToInt(value.getVbusConnected());
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = __converters.booleanToInt(value.getVehiclePowerOn());
        stmt.bindLong(28, _tmp_13);
        // Index 29 feeds the nullif(?, 0) placeholder, so only here does an id of 0 mean "no id
        // yet".
        stmt.bindLong(29, value.getId());
        // The entity's sid is stored in the `serverId` column, and the readers look it up by that
        // column name.
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        // lastChangedDate and restState are set through setters after construction on the read
        // side, so they are bound last here to match the column list.
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
      }
    };
    // Delete adapter: handle and handleMultiple return the number of rows removed, which the
    // delete methods sum into their result.
    this.__deletionAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key decides which row goes, so an entity never inserted (id 0) deletes
        // nothing and adds 0 to the count.
        return "DELETE FROM `DriverStatus` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DriverStatus value) {
        // Binding getId alone means a stale copy of an entity still deletes the current row with
        // that id.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: the same 32 bindings as the insert, plus the id again for the WHERE clause.
    this.__updateAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(__db) {
      @Override
      public String createQuery() {
        // Unlike the insert, `_id` is set from the plain id without nullif, so the key is
        // rewritten to its own value; OR ABORT makes a constraint violation throw instead of
        // skipping the row.
        return "UPDATE OR ABORT `DriverStatus` SET `accountServerId` = ?,`assetId` = ?,`availableBreak` = ?,`availableCycle` = ?,`availableDrive` = ?,`availableShift` = ?,`engineHours` = ?,`eventTime` = ?,`eventType` = ?,`fuelLevel` = ?,`gainTimeHowMuch` = ?,`gainTimeHowMuchNextDay` = ?,`gainTimeWhen` = ?,`gainTimeWhich` = ?,`gpsSource` = ?,`heading` = ?,`latitude` = ?,`longitude` = ?,`location` = ?,`mobileOSVersion` = ?,`nextViolation` = ?,`nextViolationTimestamp` = ?,`odometerKm` = ?,`softwareVersion` = ?,`speedKph` = ?,`userServerId` = ?,`vbusConnected` = ?,`vehiclePowerOn` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DriverStatus value) {
        // Indexes 1 to 32 mirror the insert adapter's bind method one for one; keep the two in
        // step when the entity changes.
        stmt.bindLong(1, value.getAccountServerId());
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        // Duration columns go through durationToString exactly as on insert, so an updated row
        // stores the same integer form a fresh insert would.
        final Long _tmp = __converters.durationToString(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationToString(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationToString(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationToString(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationToString(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationToString(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationToString(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        // Primitive numeric fields are overwritten unconditionally, so an update cannot leave an
        // old heading, position, odometer or speed in place.
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        final int _tmp_12 = __converters.booleanToInt(value.getVbusConnected());
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = __converters.booleanToInt(value.getVehiclePowerOn());
        stmt.bindLong(28, _tmp_13);
        // Index 29 sets `_id` to the entity's own id, so the key is left as it was.
        stmt.bindLong(29, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
        // Index 33 fills WHERE `_id` = ?; for an entity with id 17 the statement ends in WHERE
        // `_id` = 17 and touches at most that row, returning 0 when no such row exists.
        stmt.bindLong(33, value.getId());
      }
    };
    // Shared statement for deleteStatuses; SharedSQLiteStatement hands out one compiled statement
    // at a time and needs release after each use.
    this.__preparedStmtOfDeleteStatuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The cutoff is strict (<), so a row whose eventTime equals the cutoff survives, and rows
        // of other users are never touched.
        final String _query = "DELETE FROM DriverStatus WHERE eventTime < ? AND userServerId = ?";
        return _query;
      }
    };
  }

  // Inserts a list in one transaction and returns the new row ids in list order; an empty list
  // returns an empty list without writing anything.
  @Override
  public Object _insert(final List<? extends DriverStatus> objects,
      final Continuation<? super List<Long>> continuation) {
    // The true flag tells CoroutinesRoom.execute this is a write, so the callable runs on Room's
    // transaction executor rather than the query executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The explicit transaction makes a multi-row insert all-or-nothing: if the third of five
        // rows aborts, the first two are rolled back as well.
        __db.beginTransaction();
        try {
          // insertAndReturnIdsList binds each entity through the insertion adapter and collects
          // each new rowid.
          final List<Long> _result = __insertionAdapterOfDriverStatus.insertAndReturnIdsList(objects);
          // Marking success before returning is what commits; an exception skips this line, so
          // endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction runs on both paths so the transaction is never left open on the
          // database.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Single-entity insert returning the new rowid; a constraint conflict throws through the suspend
  // call because of OR ABORT.
  @Override
  public Object _insert(final DriverStatus obj, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId runs the same bind as the list variant, so an entity with id 0
          // receives a database-chosen key here.
          final Long _result = __insertionAdapterOfDriverStatus.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes one entity by its id and returns 0 or 1 depending on whether a matching row existed.
  @Override
  public Object delete(final DriverStatus obj, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // _total starts at 0 and gets the adapter's affected-row count, so a missing row yields 0
        // rather than an error.
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle binds the id and runs the DELETE, returning the number of rows changed.
          _total +=__deletionAdapterOfDriverStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes a list of entities in one transaction and returns how many rows were actually removed.
  @Override
  public Object delete(final List<? extends DriverStatus> objects,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per entity and sums the counts; for three entities
          // of which two exist, the result is 2.
          _total +=__deletionAdapterOfDriverStatus.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Rewrites one stored row from the entity and returns 1 if a row with that id existed, otherwise
  // 0.
  @Override
  public Object update(final DriverStatus obj, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // The update adapter runs the UPDATE with the entity's id in both the SET and WHERE
          // positions.
          _total +=__updateAdapterOfDriverStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Updates a list in one transaction; the returned total counts only rows that matched an
  // existing id.
  @Override
  public Object update(final List<? extends DriverStatus> objects,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple applies the UPDATE per entity and sums the results, so an aborted row
          // rolls back all of them because success is never marked.
          _total +=__updateAdapterOfDriverStatus.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the parent class's insertNewDriverStatus inside one Room transaction, so the several
  // reads and writes it makes with cacheSize commit or roll back together.
  @Override
  public Object insertNewDriverStatus(final DriverStatus driverStatus, final int cacheSize,
      final Continuation<? super Unit> continuation) {
    // withTransaction suspends until a transaction is open, runs the lambda in it, and commits
    // only if the lambda finishes without throwing.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> __cont) {
        // Calling super rather than this is what keeps the parent body from re-entering this
        // override and opening the transaction again in a loop.
        return DriverStatusDao_Impl.super.insertNewDriverStatus(driverStatus, cacheSize, __cont);
      }
    }, continuation);
  }

  // Runs the parent's deleteBatch body inside one transaction and returns the count that body
  // computes.
  @Override
  public Object deleteBatch(final List<DriverStatus> batch,
      final Continuation<? super Integer> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Integer> __cont) {
        // Delegates to the parent implementation; the nested writes it makes join the open
        // transaction instead of committing one by one.
        return DriverStatusDao_Impl.super.deleteBatch(batch, __cont);
      }
    }, continuation);
  }

  // Runs the parent's deleteStatusesBeforeTime inside a transaction; the parent body receives the
  // RDateTime cutoff and the user id unchanged.
  @Override
  public Object deleteStatusesBeforeTime(final RDateTime deleteStatusesBefore, final long userServerId,
      final Continuation<? super Integer> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Integer> __cont) {
        // Delegation to super keeps the transactional wrapper and the parent logic separate, so
        // the parent body can call other DAO methods and still be atomic.
        return DriverStatusDao_Impl.super.deleteStatusesBeforeTime(deleteStatusesBefore, userServerId, __cont);
      }
    }, continuation);
  }

  // Versioned update: the parent body decides, from checkVersionNumber and incrementVersionNumber,
  // how to update, and this wrapper makes its read-check-write sequence atomic.
  @Override
  public Object update(final DriverStatus obj, final boolean checkVersionNumber,
      final boolean incrementVersionNumber, final Continuation<? super Integer> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Integer> __cont) {
        // Going through super reaches the parent's three-argument update, not the single-argument
        // adapter-based update above.
        return DriverStatusDao_Impl.super.update(obj, checkVersionNumber, incrementVersionNumber, __cont);
      }
    }, continuation);
  }

  // Deletes every row of one user whose eventTime is below a raw long cutoff and returns how many
  // rows went.
  @Override
  public Object deleteStatuses(final long deleteStatusesBefore, final long userServerId,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands back the shared compiled statement; it must be released in the finally
        // block or later acquisitions get a fresh compile each time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatuses.acquire();
        int _argIndex = 1;
        // Placeholders are numbered from 1: the cutoff fills eventTime < ? and the user id fills
        // userServerId = ?.
        _stmt.bindLong(_argIndex, deleteStatusesBefore);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userServerId);
        // Parameters are bound before the transaction begins; binding does not touch the database,
        // so the order is harmless.
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows; for a user with 10 rows of
          // which 4 are older than the cutoff, the result is 4.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, on success and on failure alike,
          // so it can be handed out again.
          __preparedStmtOfDeleteStatuses.release(_stmt);
        }
      }
    }, continuation);
  }

  // Counts one user's rows; count(*) without GROUP BY always yields exactly one row, so a user
  // with no rows gets 0, not null.
  @Override
  public Object getCountByUserId(final long userServerId,
      final Continuation<? super Integer> continuation) {
    // The alias count does not matter to the reader, which reads column 0 by position.
    final String _sql = "SELECT count(*) as count FROM DriverStatus WHERE userServerId = ?";
    // RoomSQLiteQuery.acquire takes a pooled query sized for one argument; it goes back to the
    // pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // A cancellation signal is created and passed to CoroutinesRoom.execute together with the
    // callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks a read, so the callable runs on Room's query executor rather than the
    // transaction executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // DBUtil.query runs the bound statement; the false argument leaves the cursor unwrapped
        // and null means no signal is passed to the query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An empty cursor or a NULL in column 0 both give a null result; for this count query
          // neither case happens in practice.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released on every path, including when
          // reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Finds the `_id` of one user's earliest row by eventTime, or null when the user has no rows.
  @Override
  public Object getOldestDriverStatusId(final long userServerId,
      final Continuation<? super Integer> continuation) {
    // ORDER BY eventTime ASC LIMIT 1 picks the smallest stored timestamp; rows with NULL eventTime
    // sort first in SQLite's ascending order.
    final String _sql = "SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // No row means no matching user rows, so the result is null rather than 0.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // The id is read with getInt and returned as an Integer to match the declared return
              // type.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns up to count of one user's rows, newest eventTime first, fully rebuilt as entities.
  @Override
  public Object getLatestByUserServerIdAndCount(final long userServerId, final int count,
      final Continuation<? super List<DriverStatus>> continuation) {
    // LIMIT takes the bound count: with 8 stored rows and count 5, the 5 newest come back; with
    // count 0 the list is empty, and SQLite treats a negative limit as no limit.
    final String _sql = "SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?";
    // Two arguments are reserved in the pooled query: the user id at index 1 and the limit at
    // index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    _argIndex = 2;
    // count is widened from int to long for binding; SQLite accepts an integer parameter in LIMIT.
    _statement.bindLong(_argIndex, count);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DriverStatus>>() {
      @Override
      public List<DriverStatus> call() throws Exception {
        // The query selects *, so every entity column is present in the result.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails with an exception if a column is missing, so a schema that
          // drops a column breaks this read loudly instead of returning defaulted entities.
          final int _cursorIndexOfAccountServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountServerId");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
          final int _cursorIndexOfAvailableBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "availableBreak");
          final int _cursorIndexOfAvailableCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "availableCycle");
          final int _cursorIndexOfAvailableDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "availableDrive");
          final int _cursorIndexOfAvailableShift = CursorUtil.getColumnIndexOrThrow(_cursor, "availableShift");
          final int _cursorIndexOfEngineHours = CursorUtil.getColumnIndexOrThrow(_cursor, "engineHours");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLevel");
          final int _cursorIndexOfGainTimeHowMuch = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuch");
          final int _cursorIndexOfGainTimeHowMuchNextDay = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuchNextDay");
          final int _cursorIndexOfGainTimeWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhen");
          final int _cursorIndexOfGainTimeWhich = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhich");
          final int _cursorIndexOfGpsSource = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSource");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfMobileOSVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileOSVersion");
          final int _cursorIndexOfNextViolation = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolation");
          final int _cursorIndexOfNextViolationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolationTimestamp");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
          final int _cursorIndexOfSpeedKph = CursorUtil.getColumnIndexOrThrow(_cursor, "speedKph");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
          final int _cursorIndexOfVbusConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "vbusConnected");
          final int _cursorIndexOfVehiclePowerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "vehiclePowerOn");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
          // The list is presized to the cursor's row count, which is at most count rows.
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          // Each row is read into locals first, because the entity's constructor takes 28 values
          // at once and the last four fields are set afterwards.
          while(_cursor.moveToNext()) {
            final DriverStatus _item;
            final long _tmpAccountServerId = _cursor.getLong(_cursorIndexOfAccountServerId);
            final Long _tmpAssetId;
            if (_cursor.isNull(_cursorIndexOfAssetId)) {
              _tmpAssetId = null;
            } else {
              _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAvailableBreak)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAvailableBreak);
            }
            // Each duration column is read as a nullable Long and handed to durationFromString,
            // the inverse of the converter used when binding.
            final RDuration _tmpAvailableBreak = __converters.durationFromString(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvailableCycle)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAvailableCycle);
            }
            final RDuration _tmpAvailableCycle = __converters.durationFromString(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAvailableDrive)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAvailableDrive);
            }
            final RDuration _tmpAvailableDrive = __converters.durationFromString(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAvailableShift)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfAvailableShift);
            }
            final RDuration _tmpAvailableShift = __converters.durationFromString(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEngineHours)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfEngineHours);
            }
            final RDuration _tmpEngineHours = __converters.durationFromString(_tmp_4);
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfEventTime);
            }
            final RDateTime _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfEventType);
            }
            final REventType _tmpEventType = __converters.eventTypeFromString(_tmp_6);
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGainTimeHowMuch);
            }
            final RDuration _tmpGainTimeHowMuch = __converters.durationFromString(_tmp_7);
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
            }
            final RDuration _tmpGainTimeHowMuchNextDay = __converters.durationFromString(_tmp_8);
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhen)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfGainTimeWhen);
            }
            final RDateTime _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
            final String _tmpGainTimeWhich;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhich)) {
              _tmpGainTimeWhich = null;
            } else {
              _tmpGainTimeWhich = _cursor.getString(_cursorIndexOfGainTimeWhich);
            }
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfGpsSource)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfGpsSource);
            }
            final GpsSource _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
            // Heading, latitude and longitude are read as primitives; a NULL stored in these
            // columns would read as 0 by the Cursor's rules, not as null.
            final int _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
            final double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpMobileOSVersion;
            if (_cursor.isNull(_cursorIndexOfMobileOSVersion)) {
              _tmpMobileOSVersion = null;
            } else {
              _tmpMobileOSVersion = _cursor.getString(_cursorIndexOfMobileOSVersion);
            }
            final String _tmpNextViolation;
            if (_cursor.isNull(_cursorIndexOfNextViolation)) {
              _tmpNextViolation = null;
            } else {
              _tmpNextViolation = _cursor.getString(_cursorIndexOfNextViolation);
            }
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfNextViolationTimestamp);
            }
            final RDateTime _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
            final double _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _tmpSoftwareVersion;
            if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
              _tmpSoftwareVersion = null;
            } else {
              _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            }
            final double _tmpSpeedKph = _cursor.getDouble(_cursorIndexOfSpeedKph);
            final long _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
            // Boolean columns come back as int and go through booleanFromInt, mirroring
            // booleanToInt on the write side.
            final int _tmp_12 = _cursor.getInt(_cursorIndexOfVbusConnected);
            final boolean _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
            final int _tmp_13 = _cursor.getInt(_cursorIndexOfVehiclePowerOn);
            final boolean _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
            // Constructor arguments follow the same order as the first 28 columns of the insert
            // SQL; id, sid, lastChangedDate and restState are not constructor parameters.
            _item = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
            // The primary key is set after construction so the returned entity can be passed
            // straight to update or delete.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Long _tmpSid;
            if (_cursor.isNull(_cursorIndexOfSid)) {
              _tmpSid = null;
            } else {
              _tmpSid = _cursor.getLong(_cursorIndexOfSid);
            }
            // serverId may be NULL for rows not yet known to the server, so sid stays a nullable
            // Long.
            _item.setSid(_tmpSid);
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfLastChangedDate);
            }
            // lastChangedDate goes through the same timestamp converter as eventTime.
            _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_14));
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfRestState)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfRestState);
            }
            // restState is decoded last from its text column, matching bind index 32 on the write
            // side.
            _item.setRestState(__converters.restStateFromString(_tmp_15));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Runs a caller-built query and maps every row through the tolerant cursor converter, so the
  // query may select any subset of DriverStatus columns.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<? extends DriverStatus>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverStatus>>() {
      @Override
      public List<? extends DriverStatus> call() throws Exception {
        // The caller's SupportSQLiteQuery is executed as given; unlike the fixed queries here,
        // nothing is released afterwards because this method did not acquire it.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // An empty result gives an empty list, never null.
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Missing columns are not an error here: the converter fills them with 0, 0.0, false
            // or null.
            final DriverStatus _item = __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Runs a caller-built query and returns column 0 of its first row as a Long, or null when there
  // is no row or that value is NULL.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super Long> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Only the first row is read, so a query returning many rows still yields a single value,
        // such as a MAX or COUNT.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          // moveToFirst returns false on an empty cursor, which is the path that yields null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Runs a caller-built query and pairs each row's serverId with its `_id`, looking both up by
  // column name.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<ServerIdToLocalId>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 for an absent column instead of throwing, and the loop below
          // checks for that.
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpServerId;
            // A query that did not select serverId gives 0 for every row's server id rather than
            // failing; the same holds for `_id` below.
            if (_cursorIndexOfServerId == -1) {
              _tmpServerId = 0;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Each row becomes one ServerIdToLocalId built from the server id first and the local
            // id second.
            _item = new ServerIdToLocalId(_tmpServerId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Runs a caller-built query and returns column 0 of every row as a list of Longs, keeping NULLs
  // as null elements.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<Long>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // Results keep the cursor's row order, so any ORDER BY in the caller's query is
          // preserved.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL server id is kept as a null entry rather than skipped, so the list length
            // always equals the row count.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Returns no converter classes; the Converters instance this DAO uses is created directly in its
  // own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Rebuilds one entity from the cursor's current row, looking up each column by name and falling
  // back to 0, 0.0, false or null when the query did not select it; used by getViaQuery for
  // arbitrary queries.
  private DriverStatus __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(
      final Cursor cursor) {
    DriverStatus _entity;
    // Column indexes are looked up again for every row, since this method receives only a cursor
    // and keeps no state between calls.
    final int _cursorIndexOfAccountServerId = cursor.getColumnIndex("accountServerId");
    final int _cursorIndexOfAssetId = cursor.getColumnIndex("assetId");
    final int _cursorIndexOfAvailableBreak = cursor.getColumnIndex("availableBreak");
    final int _cursorIndexOfAvailableCycle = cursor.getColumnIndex("availableCycle");
    final int _cursorIndexOfAvailableDrive = cursor.getColumnIndex("availableDrive");
    final int _cursorIndexOfAvailableShift = cursor.getColumnIndex("availableShift");
    final int _cursorIndexOfEngineHours = cursor.getColumnIndex("engineHours");
    final int _cursorIndexOfEventTime = cursor.getColumnIndex("eventTime");
    final int _cursorIndexOfEventType = cursor.getColumnIndex("eventType");
    final int _cursorIndexOfFuelLevel = cursor.getColumnIndex("fuelLevel");
    final int _cursorIndexOfGainTimeHowMuch = cursor.getColumnIndex("gainTimeHowMuch");
    final int _cursorIndexOfGainTimeHowMuchNextDay = cursor.getColumnIndex("gainTimeHowMuchNextDay");
    final int _cursorIndexOfGainTimeWhen = cursor.getColumnIndex("gainTimeWhen");
    final int _cursorIndexOfGainTimeWhich = cursor.getColumnIndex("gainTimeWhich");
    final int _cursorIndexOfGpsSource = cursor.getColumnIndex("gpsSource");
    final int _cursorIndexOfHeading = cursor.getColumnIndex("heading");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfLocation = cursor.getColumnIndex("location");
    final int _cursorIndexOfMobileOSVersion = cursor.getColumnIndex("mobileOSVersion");
    final int _cursorIndexOfNextViolation = cursor.getColumnIndex("nextViolation");
    final int _cursorIndexOfNextViolationTimestamp = cursor.getColumnIndex("nextViolationTimestamp");
    final int _cursorIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int _cursorIndexOfSoftwareVersion = cursor.getColumnIndex("softwareVersion");
    final int _cursorIndexOfSpeedKph = cursor.getColumnIndex("speedKph");
    final int _cursorIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOfVbusConnected = cursor.getColumnIndex("vbusConnected");
    final int _cursorIndexOfVehiclePowerOn = cursor.getColumnIndex("vehiclePowerOn");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    final long _tmpAccountServerId;
    // For a required primitive column a missing index gives 0, so an entity built from a partial
    // query can carry account id 0.
    if (_cursorIndexOfAccountServerId == -1) {
      _tmpAccountServerId = 0;
    } else {
      _tmpAccountServerId = cursor.getLong(_cursorIndexOfAccountServerId);
    }
    final Long _tmpAssetId;
    // Nullable columns check twice: absent column and NULL value both yield null.
    if (_cursorIndexOfAssetId == -1) {
      _tmpAssetId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfAssetId)) {
        _tmpAssetId = null;
      } else {
        _tmpAssetId = cursor.getLong(_cursorIndexOfAssetId);
      }
    }
    final RDuration _tmpAvailableBreak;
    if (_cursorIndexOfAvailableBreak == -1) {
      _tmpAvailableBreak = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfAvailableBreak)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfAvailableBreak);
      }
      // The converter runs only when the column exists; when it is absent the field is set to null
      // without calling durationFromString at all.
      _tmpAvailableBreak = __converters.durationFromString(_tmp);
    }
    final RDuration _tmpAvailableCycle;
    if (_cursorIndexOfAvailableCycle == -1) {
      _tmpAvailableCycle = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfAvailableCycle)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfAvailableCycle);
      }
      _tmpAvailableCycle = __converters.durationFromString(_tmp_1);
    }
    final RDuration _tmpAvailableDrive;
    if (_cursorIndexOfAvailableDrive == -1) {
      _tmpAvailableDrive = null;
    } else {
      final Long _tmp_2;
      if (cursor.isNull(_cursorIndexOfAvailableDrive)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_cursorIndexOfAvailableDrive);
      }
      _tmpAvailableDrive = __converters.durationFromString(_tmp_2);
    }
    final RDuration _tmpAvailableShift;
    if (_cursorIndexOfAvailableShift == -1) {
      _tmpAvailableShift = null;
    } else {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfAvailableShift)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfAvailableShift);
      }
      _tmpAvailableShift = __converters.durationFromString(_tmp_3);
    }
    final RDuration _tmpEngineHours;
    if (_cursorIndexOfEngineHours == -1) {
      _tmpEngineHours = null;
    } else {
      final Long _tmp_4;
      if (cursor.isNull(_cursorIndexOfEngineHours)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_cursorIndexOfEngineHours);
      }
      _tmpEngineHours = __converters.durationFromString(_tmp_4);
    }
    final RDateTime _tmpEventTime;
    if (_cursorIndexOfEventTime == -1) {
      _tmpEventTime = null;
    } else {
      final Long _tmp_5;
      if (cursor.isNull(_cursorIndexOfEventTime)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(_cursorIndexOfEventTime);
      }
      _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
    }
    final REventType _tmpEventType;
    if (_cursorIndexOfEventType == -1) {
      _tmpEventType = null;
    } else {
      final String _tmp_6;
      if (cursor.isNull(_cursorIndexOfEventType)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getString(_cursorIndexOfEventType);
      }
      _tmpEventType = __converters.eventTypeFromString(_tmp_6);
    }
    final Integer _tmpFuelLevel;
    if (_cursorIndexOfFuelLevel == -1) {
      _tmpFuelLevel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFuelLevel)) {
        _tmpFuelLevel = null;
      } else {
        _tmpFuelLevel = cursor.getInt(_cursorIndexOfFuelLevel);
      }
    }
    final RDuration _tmpGainTimeHowMuch;
    if (_cursorIndexOfGainTimeHowMuch == -1) {
      _tmpGainTimeHowMuch = null;
    } else {
      final Long _tmp_7;
      if (cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getLong(_cursorIndexOfGainTimeHowMuch);
      }
      _tmpGainTimeHowMuch = __converters.durationFromString(_tmp_7);
    }
    final RDuration _tmpGainTimeHowMuchNextDay;
    if (_cursorIndexOfGainTimeHowMuchNextDay == -1) {
      _tmpGainTimeHowMuchNextDay = null;
    } else {
      final Long _tmp_8;
      if (cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
      }
      _tmpGainTimeHowMuchNextDay = __converters.durationFromString(_tmp_8);
    }
    final RDateTime _tmpGainTimeWhen;
    if (_cursorIndexOfGainTimeWhen == -1) {
      _tmpGainTimeWhen = null;
    } else {
      final Long _tmp_9;
      if (cursor.isNull(_cursorIndexOfGainTimeWhen)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getLong(_cursorIndexOfGainTimeWhen);
      }
      _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
    }
    final String _tmpGainTimeWhich;
    if (_cursorIndexOfGainTimeWhich == -1) {
      _tmpGainTimeWhich = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGainTimeWhich)) {
        _tmpGainTimeWhich = null;
      } else {
        _tmpGainTimeWhich = cursor.getString(_cursorIndexOfGainTimeWhich);
      }
    }
    final GpsSource _tmpGpsSource;
    if (_cursorIndexOfGpsSource == -1) {
      _tmpGpsSource = null;
    } else {
      final String _tmp_10;
      if (cursor.isNull(_cursorIndexOfGpsSource)) {
        _tmp_10 = null;
      } else {
        _tmp_10 = cursor.getString(_cursorIndexOfGpsSource);
      }
      _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
    }
    // Heading, latitude, longitude, odometer and speed default to 0 or 0.0 when absent, so a zero
    // here does not prove the stored value was zero.
    final int _tmpHeading;
    if (_cursorIndexOfHeading == -1) {
      _tmpHeading = 0;
    } else {
      _tmpHeading = cursor.getInt(_cursorIndexOfHeading);
    }
    final double _tmpLatitude;
    if (_cursorIndexOfLatitude == -1) {
      _tmpLatitude = 0.0d;
    } else {
      _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
    }
    final double _tmpLongitude;
    if (_cursorIndexOfLongitude == -1) {
      _tmpLongitude = 0.0d;
    } else {
      _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
    }
    final String _tmpLocation;
    if (_cursorIndexOfLocation == -1) {
      _tmpLocation = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLocation)) {
        _tmpLocation = null;
      } else {
        _tmpLocation = cursor.getString(_cursorIndexOfLocation);
      }
    }
    final String _tmpMobileOSVersion;
    if (_cursorIndexOfMobileOSVersion == -1) {
      _tmpMobileOSVersion = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMobileOSVersion)) {
        _tmpMobileOSVersion = null;
      } else {
        _tmpMobileOSVersion = cursor.getString(_cursorIndexOfMobileOSVersion);
      }
    }
    final String _tmpNextViolation;
    if (_cursorIndexOfNextViolation == -1) {
      _tmpNextViolation = null;
    } else {
      if (cursor.isNull(_cursorIndexOfNextViolation)) {
        _tmpNextViolation = null;
      } else {
        _tmpNextViolation = cursor.getString(_cursorIndexOfNextViolation);
      }
    }
    final RDateTime _tmpNextViolationTimestamp;
    if (_cursorIndexOfNextViolationTimestamp == -1) {
      _tmpNextViolationTimestamp = null;
    } else {
      final Long _tmp_11;
      if (cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = cursor.getLong(_cursorIndexOfNextViolationTimestamp);
      }
      _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
    }
    final double _tmpOdometerKm;
    if (_cursorIndexOfOdometerKm == -1) {
      _tmpOdometerKm = 0.0d;
    } else {
      _tmpOdometerKm = cursor.getDouble(_cursorIndexOfOdometerKm);
    }
    final String _tmpSoftwareVersion;
    if (_cursorIndexOfSoftwareVersion == -1) {
      _tmpSoftwareVersion = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSoftwareVersion)) {
        _tmpSoftwareVersion = null;
      } else {
        _tmpSoftwareVersion = cursor.getString(_cursorIndexOfSoftwareVersion);
      }
    }
    final double _tmpSpeedKph;
    if (_cursorIndexOfSpeedKph == -1) {
      _tmpSpeedKph = 0.0d;
    } else {
      _tmpSpeedKph = cursor.getDouble(_cursorIndexOfSpeedKph);
    }
    final long _tmpUserServerId;
    if (_cursorIndexOfUserServerId == -1) {
      _tmpUserServerId = 0;
    } else {
      _tmpUserServerId = cursor.getLong(_cursorIndexOfUserServerId);
    }
    // Booleans default to false when their column is absent, without going through booleanFromInt.
    final boolean _tmpVbusConnected;
    if (_cursorIndexOfVbusConnected == -1) {
      _tmpVbusConnected = false;
    } else {
      final int _tmp_12;
      _tmp_12 = cursor.getInt(_cursorIndexOfVbusConnected);
      _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
    }
    final boolean _tmpVehiclePowerOn;
    if (_cursorIndexOfVehiclePowerOn == -1) {
      _tmpVehiclePowerOn = false;
    } else {
      final int _tmp_13;
      _tmp_13 = cursor.getInt(_cursorIndexOfVehiclePowerOn);
      _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
    }
    // The constructor receives the 28 values in insert-column order, defaults included.
    _entity = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
    // When the query did not select `_id`, the entity keeps whatever id the constructor gives it,
    // and a later update or delete by id will not find the stored row.
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    // sid, lastChangedDate and restState are only set when their columns exist, so otherwise the
    // constructor's values stand.
    if (_cursorIndexOfSid != -1) {
      final Long _tmpSid;
      if (cursor.isNull(_cursorIndexOfSid)) {
        _tmpSid = null;
      } else {
        _tmpSid = cursor.getLong(_cursorIndexOfSid);
      }
      _entity.setSid(_tmpSid);
    }
    if (_cursorIndexOfLastChangedDate != -1) {
      final RDateTime _tmpLastChangedDate;
      final Long _tmp_14;
      if (cursor.isNull(_cursorIndexOfLastChangedDate)) {
        _tmp_14 = null;
      } else {
        _tmp_14 = cursor.getLong(_cursorIndexOfLastChangedDate);
      }
      _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_tmp_14);
      _entity.setLastChangedDate(_tmpLastChangedDate);
    }
    // restState is decoded through restStateFromString only when present, so a NULL column and an
    // absent one may leave different values on the entity.
    if (_cursorIndexOfRestState != -1) {
      final String _tmp_15;
      if (cursor.isNull(_cursorIndexOfRestState)) {
        _tmp_15 = null;
      } else {
        _tmp_15 = cursor.getString(_cursorIndexOfRestState);
      }
      _entity.setRestState(__converters.restStateFromString(_tmp_15));
    }
    // The returned entity belongs to the caller; the cursor is neither moved nor closed here, as
    // getViaQuery does both.
    return _entity;
  }
}
