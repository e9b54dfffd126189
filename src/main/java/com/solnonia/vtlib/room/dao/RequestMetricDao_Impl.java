/*
 * Stores and reads RequestMetric rows, each naming an object by userServerId and objectType,
 * together with an HTTP method and a timestamp. Update and delete both match on these three
 * identifying columns. Converters turns ServerObjectType and HttpMethod into strings and RDateTime
 * into Long for every bind and every read. Of the two insert adapters, the suspending insert uses
 * OR ABORT, while the blocking insertWithReplaceOnConflict uses OR REPLACE.
 * getLastByObjectAndRequestType is a blocking single-row lookup, and getViaQuery is a suspending
 * read that maps caller-selected columns through entityFromCursor.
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
import com.solnonia.vtlib.api.HttpMethod;
import com.solnonia.vtlib.model.impl.RequestMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;
import com.solnonia.vtlib.sync.service.ServerObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class RequestMetricDao_Impl extends RequestMetricDao {
  private final RoomDatabase __db;

  /**
   * OR REPLACE adapter, used only by insertWithReplaceOnConflict.
   */
  private final EntityInsertionAdapter<RequestMetric> __insertionAdapterOfRequestMetric;

  private final EntityDeletionOrUpdateAdapter<RequestMetric> __updateAdapterOfRequestMetric;

  private final EntityDeletionOrUpdateAdapter<RequestMetric> __deletionAdapterOfRequestMetric;

  /**
   * OR ABORT adapter, used by the suspending insert.
   */
  private final EntityInsertionAdapter<RequestMetric> __insertionAdapterOfRequestMetric_1;

  /**
   * Converter shared by all adapters and readers, covering the object type, the HTTP method and
   * the timestamp.
   */
  private final Converters __converters = new Converters();

  public RequestMetricDao_Impl(final AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfRequestMetric = new EntityInsertionAdapter<RequestMetric>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict SQLite deletes the clashing row and writes this one in its
        // place, so the call succeeds where the OR ABORT insert would throw.
        return "INSERT OR REPLACE INTO `RequestMetric` (`objectType`,`timestamp`,`userServerId`,`method`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestMetric value) {
        // A null string from the converter is bound as SQL NULL.
        final String _tmp = __converters.serverObjectTypeToString(value.getObjectType());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        // userServerId is a primitive long and is always bound as a number.
        statement.bindLong(3, value.getUserServerId());
        final String _tmp_2 = __converters.httpMethodToString(value.getMethod());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
      }
    };
    this.__updateAdapterOfRequestMetric = new EntityDeletionOrUpdateAdapter<RequestMetric>(__db) {
      @Override
      public String createQuery() {
        // Parameters 5 to 7 hold the row's identifying values and parameters 1 to 4 the new
        // values.
        return "UPDATE OR ABORT `RequestMetric` SET `objectType` = ?,`timestamp` = ?,`userServerId` = ?,`method` = ? WHERE `userServerId` = ? AND `objectType` = ? AND `method` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestMetric value) {
        final String _tmp = __converters.serverObjectTypeToString(value.getObjectType());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        statement.bindLong(3, value.getUserServerId());
        final String _tmp_2 = __converters.httpMethodToString(value.getMethod());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
        // The WHERE values come from the same getters as the SET values, so the three identifying
        // columns are rewritten to themselves and in effect only `timestamp` changes. Moving a
        // metric to a different key cannot be done through update.
        statement.bindLong(5, value.getUserServerId());
        final String _tmp_3 = __converters.serverObjectTypeToString(value.getObjectType());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        final String _tmp_4 = __converters.httpMethodToString(value.getMethod());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfRequestMetric = new EntityDeletionOrUpdateAdapter<RequestMetric>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches the three identifying columns; the entity's timestamp plays no part.
        return "DELETE FROM `RequestMetric` WHERE `userServerId` = ? AND `objectType` = ? AND `method` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestMetric value) {
        statement.bindLong(1, value.getUserServerId());
        final String _tmp = __converters.serverObjectTypeToString(value.getObjectType());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = __converters.httpMethodToString(value.getMethod());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfRequestMetric_1 = new EntityInsertionAdapter<RequestMetric>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RequestMetric` (`objectType`,`timestamp`,`userServerId`,`method`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RequestMetric value) {
        final String _tmp = __converters.serverObjectTypeToString(value.getObjectType());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        statement.bindLong(3, value.getUserServerId());
        final String _tmp_2 = __converters.httpMethodToString(value.getMethod());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
      }
    };
  }

  @Override
  public Object insert(final RequestMetric requestMetric, final Continuation<? super Long> $completion) {
    // Suspending write run as a transactional callable; the rowid reaches the caller through
    // $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the OR ABORT adapter, so a constraint conflict throws and the finally block ends
          // the transaction without committing.
          final Long _result = __insertionAdapterOfRequestMetric_1.insertAndReturnId(requestMetric);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final RequestMetric requestMetric, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // Row count from handle: 0 when no stored row has the same userServerId, objectType and
          // method.
          _total += __updateAdapterOfRequestMetric.handle(requestMetric);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public long insertWithReplaceOnConflict(final RequestMetric requestMetric) {
    // Runs on the calling thread and may not be called while a suspending transaction is active;
    // it then opens and commits its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned rowid is that of the newly written row, including when it replaced an
      // existing one.
      final long _result = __insertionAdapterOfRequestMetric.insertAndReturnId(requestMetric);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RequestMetric getLastByObjectAndRequestType(final long objectId,
      final ServerObjectType objectType, final HttpMethod method) {
    // The query has no ORDER BY or LIMIT, so the result is whichever matching row the cursor
    // yields first, or null when none match.
    final String _sql = "SELECT * FROM RequestMetric WHERE userServerId = ? AND objectType = ? AND method = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, objectId);
    _argIndex = 2;
    // A null objectType or method is bound as NULL, and `= NULL` never matches in SQL, so such a
    // call always returns null.
    final String _tmp = __converters.serverObjectTypeToString(objectType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = __converters.httpMethodToString(method);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // The check comes before the query because the read runs synchronously on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here rather than being defaulted as it is in entityFromCursor.
      final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final RequestMetric _result;
      // Only the first row is read; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final ServerObjectType _tmpObjectType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfObjectType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfObjectType);
        }
        _tmpObjectType = __converters.serverObjectTypeFromString(_tmp_2);
        final RDateTime _tmpTimestamp;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = __converters.dateTimeFromTimestamp(_tmp_3);
        final long _tmpUserServerId;
        _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
        final HttpMethod _tmpMethod;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMethod)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMethod);
        }
        _tmpMethod = __converters.httpMethodFromString(_tmp_4);
        // The constructor arguments follow the table's column order: objectType, timestamp,
        // userServerId, method.
        _result = new RequestMetric(_tmpObjectType,_tmpTimestamp,_tmpUserServerId,_tmpMethod);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closes the cursor, then returns the pooled statement; this also runs when mapping throws.
      _statement.release();
    }
  }

  @Override
  public Object getViaQuery(final SupportSQLiteQuery internalQuery,
      final Continuation<? super List<? extends RequestMetric>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends RequestMetric>>() {
      @Override
      public List<? extends RequestMetric> call() throws Exception {
        // The caller supplies the query and keeps ownership of it, so only the cursor is closed
        // here.
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          final List<RequestMetric> _result = new ArrayList<RequestMetric>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RequestMetric _item;
            _item = RequestMetricDao_Impl.this.entityFromCursor(_cursor);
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
   * Reports no converter classes that must be supplied from outside; Converters is instantiated
   * directly in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Columns absent from the cursor (index -1) yield null for the object type, timestamp and
   * method, and 0 for userServerId. For example, selecting only `method` produces metrics with
   * userServerId 0 and every other field null except the method.
   */
  private RequestMetric entityFromCursor(Cursor c) {
    final int objectType = c.getColumnIndex("objectType");
    final int timestamp = c.getColumnIndex("timestamp");
    final int userServerId = c.getColumnIndex("userServerId");
    final int method = c.getColumnIndex("method");
    final ServerObjectType _tmpObjectType;
    if (objectType == -1) {
      _tmpObjectType = null;
    } else {
      final String _tmp;
      // A present but NULL column passes null to the converter, which then decides the resulting
      // enum value.
      if (c.isNull(objectType)) {
        _tmp = null;
      } else {
        _tmp = c.getString(objectType);
      }
      _tmpObjectType = __converters.serverObjectTypeFromString(_tmp);
    }
    final RDateTime _tmpTimestamp;
    if (timestamp == -1) {
      _tmpTimestamp = null;
    } else {
      final Long _tmp_1;
      if (c.isNull(timestamp)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = c.getLong(timestamp);
      }
      _tmpTimestamp = __converters.dateTimeFromTimestamp(_tmp_1);
    }
    final long _tmpUserServerId;
    if (userServerId == -1) {
      _tmpUserServerId = 0;
    } else {
    _tmpUserServerId = c.getLong(userServerId);
    }
    final HttpMethod _tmpMethod;
    if (method == -1) {
      _tmpMethod = null;
    } else {
      final String _tmp_2;
      if (c.isNull(method)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = c.getString(method);
      }
      _tmpMethod = __converters.httpMethodFromString(_tmp_2);
    }
    return new RequestMetric(_tmpObjectType,_tmpTimestamp,_tmpUserServerId,_tmpMethod);
  }
}
