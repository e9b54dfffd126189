/*
 * Stores and reads AssetStatus rows. Four prepared statements (plain insert, replacing insert,
 * delete by _id and update by _id) bind an object field by field through one shared Converters
 * instance. Each write method runs its statement in its own transaction through
 * CoroutinesRoom.execute. Reads either use fixed SQL with bound ids or take the raw queries built
 * by the base class. Every full-row read goes through one cursor mapper that fills fields by
 * column name. The versioned update hands the work to the inherited logic but wraps it in a
 * transaction.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetStatusDao_Impl extends AssetStatusDao {
  private final RoomDatabase __db;

  // One converter object is shared by all four statements and the cursor mapper, so writes and
  // reads use the same conversions for dates, durations and restState.
  private final Converters __converters = new Converters();

  // The plain insert, used by both _insert overloads. On a constraint conflict it aborts and the
  // call throws.
  private final EntityInsertionAdapter<AssetStatus> __insertionAdapterOfAssetStatus;

  // The replacing insert, used only by insertWithReplaceOnConflict.
  private final EntityInsertionAdapter<AssetStatus> __insertionAdapterOfAssetStatus_1;

  private final EntityDeletionOrUpdateAdapter<AssetStatus> __deletionAdapterOfAssetStatus;

  // Used by both update overloads that take no version flags.
  private final EntityDeletionOrUpdateAdapter<AssetStatus> __updateAdapterOfAssetStatus;

  public AssetStatusDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    // Each adapter prepares its createQuery SQL and binds it again for every object passed in a
    // call.
    this.__insertionAdapterOfAssetStatus = new EntityInsertionAdapter<AssetStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite choose the rowid when _id is
        // an integer primary key. Any other id is stored exactly as given.
        return "INSERT OR ABORT INTO `AssetStatus` (`eventTime`,`latitude`,`longitude`,`totalEngineHours`,`totalOdometerKm`,`userServerId`,`vehicleAssetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AssetStatus value) {
        // Whenever the converter returns null, the column is bound as NULL. The same pattern
        // covers totalEngineHours, lastChangedDate and restState.
        final Long _tmp1 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp1 == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp1);
        }
        // latitude, longitude and totalOdometerKm are primitives bound as doubles, with no NULL
        // case.
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // durationToString gives a Long here, so totalEngineHours is stored as an integer value.
        final Long _tmp4 = __converters.durationToString(value.getTotalEngineHours());
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        stmt.bindDouble(5, value.getTotalOdometerKm());
        // userServerId and vehicleAssetId are bound as plain longs, so they are never written as
        // NULL.
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        // Bind positions must follow the column list in createQuery. Moving a column means
        // renumbering every bind after it.
        stmt.bindLong(8, value.getId());
        // A null sid leaves serverId NULL, which is the condition the base class's pending-create
        // lookup selects on.
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        final Long _tmp10 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp10);
        }
        final String _tmp11 = __converters.restStateToString(value.getRestState());
        if (_tmp11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp11);
        }
      }
    };
    // Binds exactly like the plain insert; only the conflict rule differs. When a row with the
    // same _id or another unique key exists, SQLite deletes it and writes this one.
    this.__insertionAdapterOfAssetStatus_1 = new EntityInsertionAdapter<AssetStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AssetStatus` (`eventTime`,`latitude`,`longitude`,`totalEngineHours`,`totalOdometerKm`,`userServerId`,`vehicleAssetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AssetStatus value) {
        final Long _tmp1 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp1 == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp1);
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        final Long _tmp4 = __converters.durationToString(value.getTotalEngineHours());
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        stmt.bindDouble(5, value.getTotalOdometerKm());
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        stmt.bindLong(8, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        final Long _tmp10 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp10);
        }
        final String _tmp11 = __converters.restStateToString(value.getRestState());
        if (_tmp11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp11);
        }
      }
    };
    // Only the _id of the passed object is used, so its other fields may be out of date.
    this.__deletionAdapterOfAssetStatus = new EntityDeletionOrUpdateAdapter<AssetStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AssetStatus` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AssetStatus value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites every column of the row matched by _id. An id that matches no row changes nothing
    // and the call counts 0.
    this.__updateAdapterOfAssetStatus = new EntityDeletionOrUpdateAdapter<AssetStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AssetStatus` SET `eventTime` = ?,`latitude` = ?,`longitude` = ?,`totalEngineHours` = ?,`totalOdometerKm` = ?,`userServerId` = ?,`vehicleAssetId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AssetStatus value) {
        final Long _tmp1 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp1 == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp1);
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        final Long _tmp4 = __converters.durationToString(value.getTotalEngineHours());
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        stmt.bindDouble(5, value.getTotalOdometerKm());
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        stmt.bindLong(8, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        final Long _tmp10 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp10);
        }
        final String _tmp11 = __converters.restStateToString(value.getRestState());
        if (_tmp11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp11);
        }
        // The WHERE id is bound again in the last position. It equals the value written at
        // position 8, so _id itself never changes.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  // Inserts the whole list in one transaction and returns the new rowids in list order. If any row
  // hits a conflict, the abort throws and every row of the call is rolled back.
  @Override
  public Object _insert(final List<? extends AssetStatus> objects, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // If setTransactionSuccessful is never reached, endTransaction in finally rolls the work
        // back.
        __db.beginTransaction();
        try {
          // Binds and runs the statement once per object, in list order.
          final List<Long> _result = __insertionAdapterOfAssetStatus.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-row form. The returned Long is the rowid SQLite assigned, or the nonzero id that was
  // given.
  @Override
  public Object _insert(final AssetStatus obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAssetStatus.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns how many rows were removed, which is 0 when the row is already gone.
  @Override
  public Object delete(final AssetStatus obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __deletionAdapterOfAssetStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every object in one transaction and returns the summed count.
  @Override
  public Object delete(final List<? extends AssetStatus> objects, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __deletionAdapterOfAssetStatus.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the number of rows the statement changed.
  @Override
  public Object update(final AssetStatus obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __updateAdapterOfAssetStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Applies all updates in one transaction. The result is the total number of changed rows.
  @Override
  public Object update(final List<? extends AssetStatus> objects, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __updateAdapterOfAssetStatus.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the inherited version-aware update inside withTransaction, so its reads and writes either
  // all commit or all roll back.
  @Override
  public Object update(final AssetStatus obj, final boolean checkVersion, final boolean incrementVersion,
      final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> AssetStatusDao_Impl.super.update(obj, checkVersion, incrementVersion, __cont), $completion);
  }

  // Returns the first matching row or null. There is no ORDER BY, so when one asset has several
  // rows, the row kept is whichever SQLite yields first.
  @Override
  public Object getByAssetId(final long assetId, final Continuation<? super AssetStatus> $completion) {
    final String _sql = "SELECT * FROM AssetStatus WHERE vehicleAssetId = ?";
    // The pooled statement is released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, assetId);
    // Lets a cancelled coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssetStatus>() {
      @Override
      public AssetStatus call() throws Exception {
        // Reads straight from the database cursor, which is closed in finally on every path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AssetStatus _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AssetStatus(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Matches either key. For example, assetId 12 and serverId 40 find a row with vehicleAssetId 12
  // or with serverId 40, and only the first row returned is kept.
  @Override
  public Object getByAssetIdOrByServerId(final long assetId, final long serverId, final Continuation<? super AssetStatus> $completion) {
    final String _sql = "SELECT * FROM AssetStatus WHERE vehicleAssetId = ? OR serverId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, assetId);
    _statement.bindLong(2, serverId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssetStatus>() {
      @Override
      public AssetStatus call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AssetStatus _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AssetStatus(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same transaction handling as _insert, but through the replacing statement. An existing row
  // with the same key is overwritten instead of making the call fail.
  @Override
  public Object insertWithReplaceOnConflict(final AssetStatus assetStatus, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAssetStatus_1.insertAndReturnId(assetStatus);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs any SELECT built by the base class and maps each row. Columns left out of the projection
  // keep the entity's default values, and a query with no rows gives an empty list.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<? extends AssetStatus>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends AssetStatus>>() {
      @Override
      public List<? extends AssetStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<AssetStatus> _result = new ArrayList<AssetStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AssetStatus(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Reads column 0 of the first row. No rows or a NULL value give null, which getCurrentVersion
  // turns into 0.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery, final Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Finds serverId and _id by name, so the SELECT may list them in either order. A missing column
  // reads as 0 in every pair.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpServerId = _cursorIndexOfSid == -1 ? 0 : _cursor.getLong(_cursorIndexOfSid);
            final long _tmpLocalId = _cursorIndexOfId == -1 ? 0 : _cursor.getLong(_cursorIndexOfId);
            _result.add(new ServerIdToLocalId(_tmpServerId, _tmpLocalId));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Reads column 0 of every row and keeps NULL as a null element. The base paging query already
  // leaves out NULL serverIds.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<Long>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds an entity with its no-argument constructor and sets, by name, only the fields whose
  // columns are present. With SELECT * every field is filled.
  private AssetStatus __entityCursorConverter_AssetStatus(Cursor cursor) {
    final AssetStatus _entity = new AssetStatus();
    // An index of -1 means the query did not select that column.
    final int _cursorIndexOf0 = cursor.getColumnIndex("eventTime");
    final int _cursorIndexOf1 = cursor.getColumnIndex("latitude");
    final int _cursorIndexOf2 = cursor.getColumnIndex("longitude");
    final int _cursorIndexOf3 = cursor.getColumnIndex("totalEngineHours");
    final int _cursorIndexOf4 = cursor.getColumnIndex("totalOdometerKm");
    final int _cursorIndexOf5 = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOf6 = cursor.getColumnIndex("vehicleAssetId");
    final int _cursorIndexOf7 = cursor.getColumnIndex("_id");
    final int _cursorIndexOf8 = cursor.getColumnIndex("serverId");
    final int _cursorIndexOf9 = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOf10 = cursor.getColumnIndex("restState");
    // Nullable columns are checked with isNull first, so the converters receive null instead of a
    // numeric 0.
    if (_cursorIndexOf0 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf0)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf0);
          }
          // eventTime is rebuilt from the stored long through the converter; a NULL column passes
          // null in.
          _entity.setEventTime(__converters.dateTimeFromTimestamp(_tmp));
    }
    if (_cursorIndexOf1 != -1) {
          _entity.setLatitude(cursor.getDouble(_cursorIndexOf1));
    }
    if (_cursorIndexOf2 != -1) {
          _entity.setLongitude(cursor.getDouble(_cursorIndexOf2));
    }
    if (_cursorIndexOf3 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf3)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf3);
          }
          // The stored long goes to durationFromString, while bind writes this field through
          // durationToString.
          _entity.setTotalEngineHours(__converters.durationFromString(_tmp));
    }
    if (_cursorIndexOf4 != -1) {
          _entity.setTotalOdometerKm(cursor.getDouble(_cursorIndexOf4));
    }
    if (_cursorIndexOf5 != -1) {
          _entity.setUserServerId(cursor.getLong(_cursorIndexOf5));
    }
    if (_cursorIndexOf6 != -1) {
          _entity.setVehicleAssetId(cursor.getLong(_cursorIndexOf6));
    }
    if (_cursorIndexOf7 != -1) {
          _entity.setId(cursor.getLong(_cursorIndexOf7));
    }
    // A NULL serverId stays a null sid, which the insert and update statements write back as NULL.
    if (_cursorIndexOf8 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf8)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf8);
          }
          _entity.setSid(_tmp);
    }
    if (_cursorIndexOf9 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf9)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf9);
          }
          _entity.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
    }
    // restState is read through the converter's string form, the same form the write statements
    // store.
    if (_cursorIndexOf10 != -1) {
          final String _tmp;
          if (cursor.isNull(_cursorIndexOf10)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOf10);
          }
          _entity.setRestState(__converters.restStateFromString(_tmp));
    }
    return _entity;
  }
}
