/*
 * Room DAO implementation for Terminal rows. Three statement adapters are built once in the
 * constructor and bind a Terminal's fields to the ? placeholders of INSERT, DELETE and UPDATE in
 * column order. Every write method runs its adapter inside one transaction through
 * CoroutinesRoom.execute. The read methods run a query the caller built and turn cursor rows back
 * into Terminal through __entityCursorConverter_Terminal, using the same Converters instance the
 * bind methods use for writing. The versioned update instead hands control to TerminalDao's own
 * method inside withTransaction.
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

import com.solnonia.vtlib.model.impl.Terminal;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TerminalDao_Impl extends TerminalDao {
  // The same database the superclass receives; every transaction, query and adapter in this class
  // uses it.
  private final RoomDatabase __db;

  // One Converters instance serves both directions. Each conversion used in bind must match the
  // conversion used when reading the column back, or a row will not come back as it was written.
  private final Converters __converters = new Converters();

  // Each statement adapter is created once in the constructor and reused by every write call; this
  // one fills the INSERT.
  private final EntityInsertionAdapter<Terminal> __insertionAdapterOfTerminal;

  private final EntityDeletionOrUpdateAdapter<Terminal> __deletionAdapterOfTerminal;

  private final EntityDeletionOrUpdateAdapter<Terminal> __updateAdapterOfTerminal;

  public TerminalDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    // Placeholders 1 to 19 follow the column list of the INSERT, with city first and restState
    // last.
    this.__insertionAdapterOfTerminal = new EntityInsertionAdapter<Terminal>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict fail the statement with an exception instead
        // of replacing or skipping the row. nullif(?, 0) stores an _id of 0 as NULL: a new
        // Terminal with id 0 goes in with _id NULL, while one with id 7 is inserted as 7.
        return "INSERT OR ABORT INTO `Terminal` (`city`,`country`,`deletedAt`,`isMainOffice`,`latitude`,`longitude`,`name`,`phoneNumber`,`postalCode`,`startTimeOfDay`,`state`,`street`,`terminalCode`,`timeZone`,`ymRadiusThresholdKm`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Terminal value) {
        // Nullable text fields bind an explicit NULL, so bindString is only ever given a non-null
        // value.
        if (value.getCity() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCity());
        }
        // Country is stored as the string Converters gives for it. A null result from the
        // converter becomes NULL.
        final String _tmp2 = __converters.countryToString(value.getCountry());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
        // deletedAt is stored as a Long timestamp through dateTimeToTimestamp, the same conversion
        // used for lastChangedDate at 18.
        final Long _tmp3 = __converters.dateTimeToTimestamp(value.getDeletedAt());
        if (_tmp3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp3);
        }
        // The boolean is stored as 1 or 0; the reader treats any non-zero value as true.
        final int _tmp4 = value.isMainOffice() ? 1 : 0;
        stmt.bindLong(4, _tmp4);
        // Latitude and longitude are bound with no null check, and the reader reads them back with
        // none.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPostalCode());
        }
        // Start time of day, state and time zone each go through their own string converter, with
        // the same null handling as country.
        final String _tmp10 = __converters.localTimeToString(value.getStartTimeOfDay());
        if (_tmp10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp10);
        }
        final String _tmp11 = __converters.stateToString(value.getState());
        if (_tmp11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp11);
        }
        if (value.getStreet() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStreet());
        }
        if (value.getTerminalCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTerminalCode());
        }
        final String _tmp14 = __converters.timeZoneToString(value.getTimeZone());
        if (_tmp14 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp14);
        }
        // The km threshold is a nullable Double, so it is unboxed for bindDouble only after the
        // null check.
        if (value.getYmRadiusThresholdKm() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getYmRadiusThresholdKm());
        }
        // This is the local key. The INSERT wraps this placeholder in nullif, so an id of 0 is not
        // stored as a key.
        stmt.bindLong(16, value.getId());
        // The server id goes to the serverId column and stays NULL for a Terminal without one.
        if (value.getSid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getSid());
        }
        final Long _tmp18 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp18);
        }
        // restState is stored as a string through restStateToString.
        final String _tmp19 = __converters.restStateToString(value.getRestState());
        if (_tmp19 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp19);
        }
      }
    };
    // Deletes match on _id alone, so the other fields of the Terminal passed in play no part. A
    // Terminal whose id has no stored row deletes nothing.
    this.__deletionAdapterOfTerminal = new EntityDeletionOrUpdateAdapter<Terminal>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Terminal` WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Terminal value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Sets every column from the Terminal, _id included, and finds the row by the same id bound
    // again at 20, so the key itself does not change. If no row has that id, nothing is written.
    // UPDATE OR ABORT makes a constraint conflict throw.
    this.__updateAdapterOfTerminal = new EntityDeletionOrUpdateAdapter<Terminal>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Terminal` SET `city` = ?,`country` = ?,`deletedAt` = ?,`isMainOffice` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`phoneNumber` = ?,`postalCode` = ?,`startTimeOfDay` = ?,`state` = ?,`street` = ?,`terminalCode` = ?,`timeZone` = ?,`ymRadiusThresholdKm` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Terminal value) {
        if (value.getCity() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCity());
        }
        final String _tmp2 = __converters.countryToString(value.getCountry());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
        final Long _tmp3 = __converters.dateTimeToTimestamp(value.getDeletedAt());
        if (_tmp3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp3);
        }
        final int _tmp4 = value.isMainOffice() ? 1 : 0;
        stmt.bindLong(4, _tmp4);
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPostalCode());
        }
        final String _tmp10 = __converters.localTimeToString(value.getStartTimeOfDay());
        if (_tmp10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp10);
        }
        final String _tmp11 = __converters.stateToString(value.getState());
        if (_tmp11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp11);
        }
        if (value.getStreet() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStreet());
        }
        if (value.getTerminalCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTerminalCode());
        }
        final String _tmp14 = __converters.timeZoneToString(value.getTimeZone());
        if (_tmp14 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp14);
        }
        if (value.getYmRadiusThresholdKm() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getYmRadiusThresholdKm());
        }
        stmt.bindLong(16, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getSid());
        }
        final Long _tmp18 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp18);
        }
        final String _tmp19 = __converters.restStateToString(value.getRestState());
        if (_tmp19 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp19);
        }
        // Placeholder 20 is the WHERE key, the twentieth ? in the statement.
        stmt.bindLong(20, value.getId());
      }
    };
  }

  // Inserts the whole list in one transaction and returns the new row ids, one per entity. If any
  // row fails, endTransaction runs without setTransactionSuccessful and every earlier row of the
  // batch is rolled back.
  @Override
  public Object _insert(final List<? extends Terminal> objects, final Continuation<? super List<Long>> $completion) {
    // The true flag marks the call as transactional, so Room runs it on its transaction executor
    // rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfTerminal.insertAndReturnIdsList(objects);
          // Marking success before returning is what commits; the finally block ends the
          // transaction either way.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // A single insert with the same transaction handling; it returns the row id the insert produced.
  @Override
  public Object _insert(final Terminal obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTerminal.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // handle returns the number of rows the delete touched: 1 when a row had that _id and 0 when
  // none did.
  @Override
  public Object delete(final Terminal obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __deletionAdapterOfTerminal.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // handleMultiple sums the per-entity counts, so deleting three Terminals of which one is already
  // gone returns 2. All the deletes commit or roll back together.
  @Override
  public Object delete(final List<? extends Terminal> objects, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __deletionAdapterOfTerminal.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns 1 when a row with the Terminal's _id was rewritten and 0 when none exists. A missing
  // row is not inserted.
  @Override
  public Object update(final Terminal obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __updateAdapterOfTerminal.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates the whole list in one transaction and returns the total number of rows matched.
  @Override
  public Object update(final List<? extends Terminal> objects, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _result = 0;
          _result += __updateAdapterOfTerminal.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Terminal obj, final boolean checkVersion, final boolean incrementVersion,
      final Continuation<? super Integer> $completion) {
    // Delegates to TerminalDao's own update(obj, checkVersion, incrementVersion) and wraps it in
    // withTransaction. Every database step that method takes commits or rolls back as one.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> TerminalDao_Impl.super.update(obj, checkVersion, incrementVersion, __cont), $completion);
  }

  // Runs whatever query the caller built, outside a transaction, and maps each row through
  // __entityCursorConverter_Terminal. Columns the query leaves out keep the values of a new
  // Terminal.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<? extends Terminal>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends Terminal>>() {
      @Override
      public List<? extends Terminal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // The list is sized from the cursor's row count up front. The cursor is closed in
          // finally even when a conversion throws.
          final List<Terminal> _result = new ArrayList<Terminal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Terminal(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Reads the first column of the first row as a Long. No row, or a NULL value, gives null; a MAX
  // over no rows, for example, returns one NULL row and so null.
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

  // Pairs serverId with _id for each row. A column the query does not return reads as 0 instead of
  // failing, so a query selecting only serverId yields pairs with local id 0.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // A column missing from the cursor gives -1 here, which the loop below turns into 0.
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

  // Returns the first column of every row. NULL values stay as null entries, so the list has one
  // element per row.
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

  // Empty because this class builds its own Converters and does not need one supplied to it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds a Terminal from the cursor's current row. Each column is looked up by name, so any
  // projection works. A column missing from the query gives -1 and its setter is skipped, leaving
  // the new Terminal's own value.
  private Terminal __entityCursorConverter_Terminal(Cursor cursor) {
    final Terminal _entity = new Terminal();
    final int _cursorIndexOf0 = cursor.getColumnIndex("city");
    final int _cursorIndexOf1 = cursor.getColumnIndex("country");
    final int _cursorIndexOf2 = cursor.getColumnIndex("deletedAt");
    final int _cursorIndexOf3 = cursor.getColumnIndex("isMainOffice");
    final int _cursorIndexOf4 = cursor.getColumnIndex("latitude");
    final int _cursorIndexOf5 = cursor.getColumnIndex("longitude");
    final int _cursorIndexOf6 = cursor.getColumnIndex("name");
    final int _cursorIndexOf7 = cursor.getColumnIndex("phoneNumber");
    final int _cursorIndexOf8 = cursor.getColumnIndex("postalCode");
    final int _cursorIndexOf9 = cursor.getColumnIndex("startTimeOfDay");
    final int _cursorIndexOf10 = cursor.getColumnIndex("state");
    final int _cursorIndexOf11 = cursor.getColumnIndex("street");
    final int _cursorIndexOf12 = cursor.getColumnIndex("terminalCode");
    final int _cursorIndexOf13 = cursor.getColumnIndex("timeZone");
    final int _cursorIndexOf14 = cursor.getColumnIndex("ymRadiusThresholdKm");
    final int _cursorIndexOf15 = cursor.getColumnIndex("_id");
    final int _cursorIndexOf16 = cursor.getColumnIndex("serverId");
    final int _cursorIndexOf17 = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOf18 = cursor.getColumnIndex("restState");
    // Text columns copy NULL as null. The converted columns below pass a raw null to their
    // converter and store whatever it returns.
    if (_cursorIndexOf0 != -1) {
          if (cursor.isNull(_cursorIndexOf0)) {
            _entity.setCity(null);
          } else {
            _entity.setCity(cursor.getString(_cursorIndexOf0));
          }
    }
    if (_cursorIndexOf1 != -1) {
          final String _tmp;
          if (cursor.isNull(_cursorIndexOf1)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOf1);
          }
          _entity.setCountry(__converters.countryFromString(_tmp));
    }
    if (_cursorIndexOf2 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf2)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf2);
          }
          _entity.setDeletedAt(__converters.dateTimeFromTimestamp(_tmp));
    }
    if (_cursorIndexOf3 != -1) {
          // Any non-zero integer reads as true.
          _entity.setMainOffice(cursor.getInt(_cursorIndexOf3) != 0);
    }
    if (_cursorIndexOf4 != -1) {
          _entity.setLatitude(cursor.getDouble(_cursorIndexOf4));
    }
    if (_cursorIndexOf5 != -1) {
          _entity.setLongitude(cursor.getDouble(_cursorIndexOf5));
    }
    if (_cursorIndexOf6 != -1) {
          if (cursor.isNull(_cursorIndexOf6)) {
            _entity.setName(null);
          } else {
            _entity.setName(cursor.getString(_cursorIndexOf6));
          }
    }
    if (_cursorIndexOf7 != -1) {
          if (cursor.isNull(_cursorIndexOf7)) {
            _entity.setPhoneNumber(null);
          } else {
            _entity.setPhoneNumber(cursor.getString(_cursorIndexOf7));
          }
    }
    if (_cursorIndexOf8 != -1) {
          if (cursor.isNull(_cursorIndexOf8)) {
            _entity.setPostalCode(null);
          } else {
            _entity.setPostalCode(cursor.getString(_cursorIndexOf8));
          }
    }
    if (_cursorIndexOf9 != -1) {
          final String _tmp;
          if (cursor.isNull(_cursorIndexOf9)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOf9);
          }
          _entity.setStartTimeOfDay(__converters.localTimeFromString(_tmp));
    }
    if (_cursorIndexOf10 != -1) {
          final String _tmp;
          if (cursor.isNull(_cursorIndexOf10)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOf10);
          }
          _entity.setState(__converters.stateFromString(_tmp));
    }
    if (_cursorIndexOf11 != -1) {
          if (cursor.isNull(_cursorIndexOf11)) {
            _entity.setStreet(null);
          } else {
            _entity.setStreet(cursor.getString(_cursorIndexOf11));
          }
    }
    if (_cursorIndexOf12 != -1) {
          if (cursor.isNull(_cursorIndexOf12)) {
            _entity.setTerminalCode(null);
          } else {
            _entity.setTerminalCode(cursor.getString(_cursorIndexOf12));
          }
    }
    if (_cursorIndexOf13 != -1) {
          final String _tmp;
          if (cursor.isNull(_cursorIndexOf13)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOf13);
          }
          _entity.setTimeZone(__converters.timeZoneFromString(_tmp));
    }
    // The threshold keeps NULL as null instead of reading it as 0.0.
    if (_cursorIndexOf14 != -1) {
          final Double _tmp;
          if (cursor.isNull(_cursorIndexOf14)) {
            _tmp = null;
          } else {
            _tmp = cursor.getDouble(_cursorIndexOf14);
          }
          _entity.setYmRadiusThresholdKm(_tmp);
    }
    // The local key is read as a primitive long, with no null check.
    if (_cursorIndexOf15 != -1) {
          _entity.setId(cursor.getLong(_cursorIndexOf15));
    }
    // A NULL serverId becomes a null sid.
    if (_cursorIndexOf16 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf16)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf16);
          }
          _entity.setSid(_tmp);
    }
    if (_cursorIndexOf17 != -1) {
          final Long _tmp;
          if (cursor.isNull(_cursorIndexOf17)) {
            _tmp = null;
          } else {
            _tmp = cursor.getLong(_cursorIndexOf17);
          }
          // Uses the same timestamp conversion as deletedAt.
          _entity.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
    }
    if (_cursorIndexOf18 != -1) {
          final String _tmp;
          if (cursor.isNull(_cursorIndexOf18)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOf18);
          }
          _entity.setRestState(__converters.restStateFromString(_tmp));
    }
    return _entity;
  }
}
