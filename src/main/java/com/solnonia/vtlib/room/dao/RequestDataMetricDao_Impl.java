/*
 * Stores and reads RequestDataMetric rows in the `RequestDataMetric` table through Room. The
 * constructor builds insert, delete and update statement adapters that bind an entity's nine
 * columns, using the shared Converters instance to turn RDateTime values into Long timestamps.
 * insert and update run an adapter inside a database transaction as a suspending write through
 * CoroutinesRoom.execute. getAll and getViaQuery run cancellable reads and turn each cursor row
 * back into a RequestDataMetric. getAll requires every column to be present, while getViaQuery
 * goes through entityFromCursor, which fills absent columns with 0 or null.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class RequestDataMetricDao_Impl extends RequestDataMetricDao {
  /**
   * Database every adapter, transaction and query in this class runs against; beginTransaction and
   * endTransaction are always called on it in pairs.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RequestDataMetric> __insertionAdapterOfRequestDataMetric;

  /**
   * One converter instance shared by all binders and cursor readers; a null Long coming back from
   * it is bound as SQL NULL rather than as a number.
   */
  private final Converters __converters = new Converters();

  private final EntityDeletionOrUpdateAdapter<RequestDataMetric> __deletionAdapterOfRequestDataMetric;

  private final EntityDeletionOrUpdateAdapter<RequestDataMetric> __updateAdapterOfRequestDataMetric;

  public RequestDataMetricDao_Impl(final AppDatabase __db) {
    super(__db);
    this.__db = __db;
    // With OR ABORT, a constraint conflict such as an existing `_id` makes the insert throw
    // instead of overwriting the stored row.
    this.__insertionAdapterOfRequestDataMetric = new EntityInsertionAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; an entity with
        // id 0 gets a fresh id, while one with id 42 is written with 42.
        return "INSERT OR ABORT INTO `RequestDataMetric` (`_id`,`url`,`startTimestamp`,`endTimestamp`,`compressedRequestLength`,`requestLength`,`compressedResponseLength`,`responseLength`,`user`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestDataMetric value) {
        // Bind indexes follow the column list in createQuery, 1 for `_id` through 9 for `user`;
        // reordering either side silently puts values into the wrong columns.
        statement.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUrl());
        }
        // Timestamps go through the converter, and whenever it yields null the column is stored as
        // NULL.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getStartTimestamp());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getEndTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        // The four lengths are primitive longs, so they are bound directly with no null branch.
        statement.bindLong(5, value.getCompressedRequestLength());
        statement.bindLong(6, value.getRequestLength());
        statement.bindLong(7, value.getCompressedResponseLength());
        statement.bindLong(8, value.getResponseLength());
        if (value.getUser() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUser());
        }
      }
    };
    this.__deletionAdapterOfRequestDataMetric = new EntityDeletionOrUpdateAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on `_id` alone; all other fields of the passed entity are ignored.
        return "DELETE FROM `RequestDataMetric` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestDataMetric value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRequestDataMetric = new EntityDeletionOrUpdateAdapter<RequestDataMetric>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including `_id`, and the row is found by the id in parameter
        // 10.
        return "UPDATE OR ABORT `RequestDataMetric` SET `_id` = ?,`url` = ?,`startTimestamp` = ?,`endTimestamp` = ?,`compressedRequestLength` = ?,`requestLength` = ?,`compressedResponseLength` = ?,`responseLength` = ?,`user` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestDataMetric value) {
        statement.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUrl());
        }
        final Long _tmp = __converters.dateTimeToTimestamp(value.getStartTimestamp());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getEndTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        statement.bindLong(5, value.getCompressedRequestLength());
        statement.bindLong(6, value.getRequestLength());
        statement.bindLong(7, value.getCompressedResponseLength());
        statement.bindLong(8, value.getResponseLength());
        if (value.getUser() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUser());
        }
        // Parameter 10 uses the same getId as parameter 1, so the matched row keeps its id and
        // only the other columns change.
        statement.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public Object insert(final RequestDataMetric requestDataMetric,
      final Continuation<? super Long> $completion) {
    // Suspending write; the true flag marks the callable as transactional for CoroutinesRoom, and
    // the new rowid is delivered through $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the row's rowid, which for an entity with id 0 is the value
          // SQLite chose through nullif.
          final Long _result = __insertionAdapterOfRequestDataMetric.insertAndReturnId(requestDataMetric);
          // Marking success before endTransaction commits the insert; if the insert throws, the
          // finally block ends the transaction unmarked and it rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final RequestDataMetric requestDataMetric, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is 0 when no row has the entity's
          // `_id`.
          _total += __updateAdapterOfRequestDataMetric.handle(requestDataMetric);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final RDateTime startDateTime, final RDateTime endDateTime,
      final Continuation<? super List<RequestDataMetric>> $completion) {
    // Returns only rows lying wholly inside the window: with bounds 100 and 200, a row spanning
    // 120 to 180 is included, but one spanning 90 to 150 is not. A null bound is bound as NULL,
    // and comparing with NULL matches no row, so the list comes back empty.
    final String _sql = "SELECT * FROM requestDataMetric WHERE startTimestamp >= ? AND endTimestamp <= ?";
    // Statement taken from Room's pool with two parameters; it is handed back by release in the
    // finally block once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = __converters.dateTimeToTimestamp(startDateTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = __converters.dateTimeToTimestamp(endDateTime);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RequestDataMetric>>() {
      @Override
      public List<RequestDataMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * on the table must yield every mapped column, so a missing one throws here
          // instead of being defaulted.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfCompressedRequestLength = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedRequestLength");
          final int _cursorIndexOfRequestLength = CursorUtil.getColumnIndexOrThrow(_cursor, "requestLength");
          final int _cursorIndexOfCompressedResponseLength = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedResponseLength");
          final int _cursorIndexOfResponseLength = CursorUtil.getColumnIndexOrThrow(_cursor, "responseLength");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          // Sized from getCount up front so the list does not grow while rows are appended.
          final List<RequestDataMetric> _result = new ArrayList<RequestDataMetric>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartTimestamp);
            }
            final RDateTime _tmpStartTimestamp;
            _tmpStartTimestamp = __converters.dateTimeFromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }
            final RDateTime _tmpEndTimestamp;
            _tmpEndTimestamp = __converters.dateTimeFromTimestamp(_tmp_3);
            final long _tmpCompressedRequestLength;
            _tmpCompressedRequestLength = _cursor.getLong(_cursorIndexOfCompressedRequestLength);
            final long _tmpRequestLength;
            _tmpRequestLength = _cursor.getLong(_cursorIndexOfRequestLength);
            final long _tmpCompressedResponseLength;
            _tmpCompressedResponseLength = _cursor.getLong(_cursorIndexOfCompressedResponseLength);
            final long _tmpResponseLength;
            _tmpResponseLength = _cursor.getLong(_cursorIndexOfResponseLength);
            final String _tmpUser;
            if (_cursor.isNull(_cursorIndexOfUser)) {
              _tmpUser = null;
            } else {
              _tmpUser = _cursor.getString(_cursorIndexOfUser);
            }
            // The constructor takes `user` third, right after `url`, unlike the table's column
            // order, so the arguments must not simply follow the cursor indexes.
            _result.add(new RequestDataMetric(_tmpId,_tmpUrl,_tmpUser,_tmpStartTimestamp,_tmpEndTimestamp,_tmpCompressedRequestLength,_tmpRequestLength,_tmpCompressedResponseLength,_tmpResponseLength));
          }
          return _result;
        } finally {
          // The cursor is closed first, then the pooled statement is released; neither may be used
          // after this point.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getViaQuery(final SupportSQLiteQuery internalQuery,
      final Continuation<? super List<? extends RequestDataMetric>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends RequestDataMetric>>() {
      @Override
      public List<? extends RequestDataMetric> call() throws Exception {
        // The caller supplies the query and owns it, so it is never released here, and because it
        // may select any subset of columns, rows are mapped leniently.
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          final List<RequestDataMetric> _result = new ArrayList<RequestDataMetric>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RequestDataMetric _item;
            _item = RequestDataMetricDao_Impl.this.entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * Reports no converter classes that must be supplied from outside; this class creates its own
   * Converters instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * getColumnIndex returns -1 for an absent column, which becomes 0 for numeric fields and null
   * for the rest. For example, a query selecting only `_id` and `url` produces entities whose
   * lengths are 0 and whose timestamps and user are null.
   */
  private RequestDataMetric entityFromCursor(Cursor c) {
    final int id = c.getColumnIndex("_id");
    final int url = c.getColumnIndex("url");
    final int startTimestamp = c.getColumnIndex("startTimestamp");
    final int endTimestamp = c.getColumnIndex("endTimestamp");
    final int compressedRequestLength = c.getColumnIndex("compressedRequestLength");
    final int requestLength = c.getColumnIndex("requestLength");
    final int compressedResponseLength = c.getColumnIndex("compressedResponseLength");
    final int responseLength = c.getColumnIndex("responseLength");
    final int user = c.getColumnIndex("user");
    final long _tmpId;
    // A missing id becomes 0, which the insert adapter's nullif treats as "assign a new rowid".
    if (id == -1) {
      _tmpId = 0;
    } else {
    _tmpId = c.getLong(id);
    }
    final String _tmpUrl;
    if (url == -1) {
      _tmpUrl = null;
    } else {
      // A present column can still hold NULL, so isNull is checked before reading the string.
      _tmpUrl = c.isNull(url) ? null : c.getString(url);
    }
    final RDateTime _tmpStartTimestamp;
    if (startTimestamp == -1) {
      _tmpStartTimestamp = null;
    } else {
      final Long _tmp;
      if (c.isNull(startTimestamp)) {
        _tmp = null;
      } else {
        _tmp = c.getLong(startTimestamp);
      }
      // The converter receives null for a NULL column, so what it returns in that case decides the
      // entity's start time.
      _tmpStartTimestamp = __converters.dateTimeFromTimestamp(_tmp);
    }
    final RDateTime _tmpEndTimestamp;
    if (endTimestamp == -1) {
      _tmpEndTimestamp = null;
    } else {
      final Long _tmp_1;
      if (c.isNull(endTimestamp)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = c.getLong(endTimestamp);
      }
      _tmpEndTimestamp = __converters.dateTimeFromTimestamp(_tmp_1);
    }
    // Length fields fall back to 0 only when the column is missing from the result; a present
    // column is read with getLong.
    final long _tmpCompressedRequestLength;
    if (compressedRequestLength == -1) {
      _tmpCompressedRequestLength = 0;
    } else {
    _tmpCompressedRequestLength = c.getLong(compressedRequestLength);
    }
    final long _tmpRequestLength;
    if (requestLength == -1) {
      _tmpRequestLength = 0;
    } else {
    _tmpRequestLength = c.getLong(requestLength);
    }
    final long _tmpCompressedResponseLength;
    if (compressedResponseLength == -1) {
      _tmpCompressedResponseLength = 0;
    } else {
    _tmpCompressedResponseLength = c.getLong(compressedResponseLength);
    }
    final long _tmpResponseLength;
    if (responseLength == -1) {
      _tmpResponseLength = 0;
    } else {
    _tmpResponseLength = c.getLong(responseLength);
    }
    final String _tmpUser;
    if (user == -1) {
      _tmpUser = null;
    } else {
      _tmpUser = c.isNull(user) ? null : c.getString(user);
    }
    return new RequestDataMetric(_tmpId,_tmpUrl,_tmpUser,_tmpStartTimestamp,_tmpEndTimestamp,_tmpCompressedRequestLength,_tmpRequestLength,_tmpCompressedResponseLength,_tmpResponseLength);
  }
}
