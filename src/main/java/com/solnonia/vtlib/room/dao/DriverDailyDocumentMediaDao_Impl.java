/*
 * Implements the DAO for DriverDailyDocumentMedia rows on a Room database. Three statement
 * adapters bind entity fields into insert, delete and update SQL, and one Converters instance
 * turns the date and rest state into column values and back. Each plain write is a suspending call
 * run through CoroutinesRoom.execute inside its own transaction. saveAll and the versioned update
 * instead wrap the superclass logic in withTransaction so all of its steps commit or roll back
 * together. Read methods run caller-built queries and map cursor rows to entities, a single long,
 * a list of ids or ServerIdToLocalId pairs.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDailyDocumentMediaDao_Impl extends DriverDailyDocumentMediaDao {
  // The same database handed to the superclass, so both sides share one connection pool and
  // transaction state.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<DriverDailyDocumentMedia> insertionAdapterOfDriverDailyDocumentMedia;

  private final EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia> deletionAdapterOfDriverDailyDocumentMedia;

  private final EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia> updateAdapterOfDriverDailyDocumentMedia;

  // A single instance serves both binding and cursor reading, so the date and rest-state
  // conversions stay symmetric.
  private final Converters converters = new Converters();

  public DriverDailyDocumentMediaDao_Impl(AppDatabase __db) {
    super(__db);
    this.db = __db;
    this.insertionAdapterOfDriverDailyDocumentMedia = new EntityInsertionAdapter<DriverDailyDocumentMedia>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. For example,
        // an entity with id 0 gets the next free id, while id 42 is stored as 42. OR ABORT makes a
        // conflicting row fail the statement with an exception instead of replacing it.
        return "INSERT OR ABORT INTO `DriverDailyDocumentMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        // Placeholder positions follow the column order in the query above, so adding a column
        // means shifting every later index here and in the update adapter.
        if (value.absolutePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.absolutePath);
        }
        stmt.bindLong(2, value.getModelReferenceId());
        stmt.bindLong(3, value.getId());
        // The server id is nullable, for example before the row is known to the server, and it is
        // stored as SQL NULL.
        if (value.getSid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSid());
        }
        // The converter may return null for a missing date, which has to be bound as NULL rather
        // than unboxed.
        final Long _tmp = DriverDailyDocumentMediaDao_Impl.this.converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final String _tmp_1 = DriverDailyDocumentMediaDao_Impl.this.converters.restStateToString(value.getRestState());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    // Deletion matches on _id alone, so every other field of the passed entity is ignored.
    this.deletionAdapterOfDriverDailyDocumentMedia = new EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DriverDailyDocumentMedia` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Every column is rewritten from the entity, and the row is chosen by the same id bound in
    // slot 7. An entity whose id has no row updates nothing and counts 0.
    this.updateAdapterOfDriverDailyDocumentMedia = new EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DriverDailyDocumentMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        if (value.absolutePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.absolutePath);
        }
        stmt.bindLong(2, value.getModelReferenceId());
        stmt.bindLong(3, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSid());
        }
        final Long _tmp = DriverDailyDocumentMediaDao_Impl.this.converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final String _tmp_1 = DriverDailyDocumentMediaDao_Impl.this.converters.restStateToString(value.getRestState());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        // The seventh placeholder is the WHERE key, which repeats the id already bound in slot 3.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  // Inserts the whole list in one transaction and returns the new row ids in list order. If one
  // row aborts, none of the list is kept.
  @Override
  public Object _insert(final List<? extends DriverDailyDocumentMedia> objects,
      Continuation<? super List<Long>> $completion) {
    // The true flag asks Room to run the callable on its transaction executor, matching the
    // explicit transaction opened inside.
    return CoroutinesRoom.execute(db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // setTransactionSuccessful must come before endTransaction for the work to commit. When
        // the adapter throws, the finally block ends the transaction unmarked and it rolls back.
        db.beginTransaction();
        try {
          List<Long> _result = insertionAdapterOfDriverDailyDocumentMedia.insertAndReturnIdsList(objects);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-row variant that returns the rowid SQLite assigned, or the given id when it was
  // non-zero.
  @Override
  public Object _insert(final DriverDailyDocumentMedia obj,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          long _result = insertionAdapterOfDriverDailyDocumentMedia.insertAndReturnId(obj);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns how many rows were removed, 0 when no row has the entity's id.
  @Override
  public Object delete(final DriverDailyDocumentMedia obj, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        db.beginTransaction();
        try {
          _total +=deletionAdapterOfDriverDailyDocumentMedia.handle(obj);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // handleMultiple adds up the per-entity counts. For example, three entities of which one has no
  // row give 2.
  @Override
  public Object delete(final List<? extends DriverDailyDocumentMedia> objects,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        db.beginTransaction();
        try {
          _total +=deletionAdapterOfDriverDailyDocumentMedia.handleMultiple(objects);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the number of rows changed, 0 when the entity's id is absent.
  @Override
  public Object update(final DriverDailyDocumentMedia obj, Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        db.beginTransaction();
        try {
          _total +=updateAdapterOfDriverDailyDocumentMedia.handle(obj);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // All updates share one transaction, so a failing row undoes the earlier ones in the same list.
  @Override
  public Object update(final List<? extends DriverDailyDocumentMedia> objects,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        db.beginTransaction();
        try {
          _total +=updateAdapterOfDriverDailyDocumentMedia.handleMultiple(objects);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the superclass saveAll, which links the media list to foreignKeyId, inside one suspending
  // transaction. A failure partway through therefore leaves no partial save.
  @Override
  public Object saveAll(final List<? extends DriverDailyDocumentMedia> mediaList,
      final long foreignKeyId, Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(db,new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // Calling super reaches the inherited logic instead of this override, which would
        // otherwise call itself without end.
        return DriverDailyDocumentMediaDao_Impl.super.saveAll(mediaList, foreignKeyId, __cont);
      }
    }, $completion);
  }

  // Wraps the superclass version-checked update in a transaction so its read-compare-write steps
  // run as one unit. Both flags are passed through unchanged.
  @Override
  public Object update(final DriverDailyDocumentMedia obj, final boolean checkVersionNumber,
      final boolean incrementVersionNumber, Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(db,new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        // The super call keeps the inherited body and avoids recursing into this override.
        return DriverDailyDocumentMediaDao_Impl.super.update(obj, checkVersionNumber, incrementVersionNumber, __cont);
      }
    }, $completion);
  }

  // Runs an arbitrary caller-built query off the transaction executor (false) and maps each row to
  // an entity.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery sqlQuery,
      Continuation<? super List<? extends DriverDailyDocumentMedia>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<? extends DriverDailyDocumentMedia>>() {
      @Override
      public List<? extends DriverDailyDocumentMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, sqlQuery, false, null);
        try {
          // Presized to the row count, so the list never grows while rows are added.
          final List<DriverDailyDocumentMedia> _result = new ArrayList<DriverDailyDocumentMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriverDailyDocumentMedia _item;
            // Columns the query does not select keep the entity's defaults, so partial projections
            // are allowed.
            _item = __entityCursorConverter_comSolnoniaVtlibMediaDriverDailyDocumentMedia(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Takes the first column of the first row. An empty result or an SQL NULL both give null, and
  // any later rows are ignored.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery sqlQuery,
      Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, sqlQuery, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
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
    }, $completion);
  }

  // Reads the serverId and _id columns by name from each row and pairs them up.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery sqlQuery,
      Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, sqlQuery, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpServerId;
            // An index of -1 means the query did not select that column, and every row then gets 0
            // for it.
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
            _item = new ServerIdToLocalId(_tmpServerId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Collects the first column of every row. NULL values stay as null elements, so the list size
  // always equals the row count.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery sqlQuery,
      Continuation<? super List<Long>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, sqlQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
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
    }, $completion);
  }

  // No extra type converters need to be supplied by the database for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds an entity with the no-arg constructor and then sets only the fields whose columns
  // appear in the cursor, looked up by name.
  private DriverDailyDocumentMedia __entityCursorConverter_comSolnoniaVtlibMediaDriverDailyDocumentMedia(
      final Cursor cursor) {
    final DriverDailyDocumentMedia entity = new DriverDailyDocumentMedia();
    int columnIndex = -1;
    columnIndex = cursor.getColumnIndex("absolutePath");
    if (columnIndex != -1) {
      if (cursor.isNull(columnIndex)) {
        entity.absolutePath = null;
      } else {
        entity.absolutePath = cursor.getString(columnIndex);
      }
    }
    columnIndex = cursor.getColumnIndex("modelReferenceId");
    if (columnIndex != -1) {
      final long _tmpModelReferenceId;
      // modelReferenceId and _id are primitive longs and are read without a null check.
      _tmpModelReferenceId = cursor.getLong(columnIndex);
      entity.setModelReferenceId(_tmpModelReferenceId);
    }
    columnIndex = cursor.getColumnIndex("_id");
    if (columnIndex != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(columnIndex);
      entity.setId(_tmpId);
    }
    columnIndex = cursor.getColumnIndex("serverId");
    if (columnIndex != -1) {
      final Long _tmpSid;
      // A NULL serverId stays null instead of becoming 0, which keeps unsynced rows apart from a
      // real server id.
      if (cursor.isNull(columnIndex)) {
        _tmpSid = null;
      } else {
        _tmpSid = cursor.getLong(columnIndex);
      }
      entity.setSid(_tmpSid);
    }
    columnIndex = cursor.getColumnIndex("lastChangedDate");
    if (columnIndex != -1) {
      final Long _tmp;
      if (cursor.isNull(columnIndex)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(columnIndex);
      }
      // Reverses the timestamp binding used on write. A null timestamp goes to the converter as
      // null.
      final com.solnonia.hosrules.time.RDateTime _tmpLastChangedDate = converters.dateTimeFromTimestamp(_tmp);
      entity.setLastChangedDate(_tmpLastChangedDate);
    }
    columnIndex = cursor.getColumnIndex("restState");
    if (columnIndex != -1) {
      final String _tmp_1;
      if (cursor.isNull(columnIndex)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(columnIndex);
      }
      // Reverses restStateToString from the write path, so both directions must agree on the
      // stored string form.
      final com.solnonia.hos.model.impl.RestState _tmpRestState = converters.restStateFromString(_tmp_1);
      entity.setRestState(_tmpRestState);
    }
    return entity;
  }
}
