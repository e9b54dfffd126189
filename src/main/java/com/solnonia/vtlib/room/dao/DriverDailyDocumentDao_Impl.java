/*
 * Stores and reads DriverDailyDocument rows in a Room SQLite database, and attaches to each
 * document the DriverDailyDocumentMedia rows whose modelReferenceId equals the document's _id.
 * Writes go through three statement adapters built once in the constructor; each write runs as a
 * suspend call inside its own transaction, and two methods run superclass logic inside a Room
 * transaction. The three observable reads return Flows that re-run whenever either table changes.
 * Each run queries the documents, collects their ids, loads the media for those ids in batches,
 * then builds the wrappers in a second pass over the same cursor. The methods ending in ViaQuery
 * run caller-supplied queries without a transaction and map rows by column name or by first
 * column.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the abstract DAO on top of Room's adapters and query helpers. The database is passed
 * to the superclass constructor and is also kept here, so the superclass methods wrapped below and
 * the queries in this class work on the same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDailyDocumentDao_Impl extends DriverDailyDocumentDao {
  // The database behind every statement, transaction and Flow in this class.
  private final RoomDatabase __db;

  // Reusable INSERT shared by both _insert overloads. Its bind order must match the column list in
  // createQuery exactly, or values land in the wrong columns.
  private final EntityInsertionAdapter<DriverDailyDocument> __insertionAdapterOfDriverDailyDocument;

  // DELETE keyed only on _id, so every other field of the passed document is ignored when
  // deleting.
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocument> __deletionAdapterOfDriverDailyDocument;

  // UPDATE that rewrites all twenty columns of the row whose _id equals the document's id.
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocument> __updateAdapterOfDriverDailyDocument;

  // One converter instance handles every enum, date and rest-state conversion, on write and on
  // read, so stored text and timestamps go through the same pair of methods both ways.
  private final Converters __converters = new Converters();

  // Builds the three write adapters once so every later write reuses the same SQL and binding
  // logic. Nothing is queried here; the adapters only touch the database when a write method uses
  // them.
  public DriverDailyDocumentDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfDriverDailyDocument = new EntityInsertionAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns in the same order bind() fills them. nullif(?, 0) turns a bound id of 0
        // into NULL, so a document whose id is still 0 is not written with a literal 0 key. OR
        // ABORT makes a constraint conflict fail the statement and raise an exception instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `DriverDailyDocument` (`dateTime`,`driverDailyId`,`documentType`,`note`,`referenceNumber`,`userServerId`,`address`,`city`,`cost`,`country`,`fuelType`,`liters`,`odometerKm`,`state`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        // A date is stored as the Long the converter returns. A null result, whether from a null
        // date or from the converter itself, is bound as SQL NULL.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // driverDailyId is bound directly with no null branch, unlike the optional fields around
        // it; userServerId, id and versionNum follow the same pattern below.
        stmt.bindLong(2, value.getDriverDailyId());
        // Enum-like fields are stored as the converter's text. A null conversion stores NULL,
        // which the read queries treat differently from any named value.
        final String _tmp_1 = __converters.documentTypeToString(value.getDocumentType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNumber());
        }
        stmt.bindLong(6, value.getUserServerId());
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        // cost, liters and odometerKm are stored as REAL through bindDouble, and each is NULL when
        // the value is absent.
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCost());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        // The fuel type is converted to text the same way as the document type; a null result
        // stores NULL.
        final String _tmp_2 = __converters.fuelTypeToString(value.getFuelType());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getLiters() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLiters());
        }
        if (value.getOdometerKm() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOdometerKm());
        }
        final String _tmp_3 = __converters.stateToString(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        // The vehicle asset id is an optional integer: NULL when absent, otherwise bound as a
        // long.
        if (value.getVehicleAssetId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVehicleAssetId());
        }
        // This value passes through nullif in the SQL, so an id of 0 ends up stored as NULL rather
        // than 0.
        stmt.bindLong(16, value.getId());
        stmt.bindLong(17, value.getVersionNum());
        // The server id is optional and is stored as NULL when absent.
        if (value.getSid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSid());
        }
        final Long _tmp_4 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        // restState is written as converter text. The Flow queries compare this column with the
        // literal 'DELETING', so the converter's text for that state decides whether a row is
        // filtered out.
        final String _tmp_5 = __converters.restStateToString(value.getRestState());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
      }
    };
    this.__deletionAdapterOfDriverDailyDocument = new EntityDeletionOrUpdateAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key matters: a document built with just the right id removes the stored
        // row, and an unknown id removes nothing.
        return "DELETE FROM `DriverDailyDocument` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        // Single parameter: the local id of the row to delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverDailyDocument = new EntityDeletionOrUpdateAdapter<DriverDailyDocument>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including _id, and then finds the row by _id at parameter 21. Both
        // positions are bound from getId(), so this statement never changes a row's key. OR ABORT
        // fails the statement on a constraint conflict.
        return "UPDATE OR ABORT `DriverDailyDocument` SET `dateTime` = ?,`driverDailyId` = ?,`documentType` = ?,`note` = ?,`referenceNumber` = ?,`userServerId` = ?,`address` = ?,`city` = ?,`cost` = ?,`country` = ?,`fuelType` = ?,`liters` = ?,`odometerKm` = ?,`state` = ?,`vehicleAssetId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocument value) {
        final Long _tmp = __converters.dateTimeToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getDriverDailyId());
        final String _tmp_1 = __converters.documentTypeToString(value.getDocumentType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNumber());
        }
        stmt.bindLong(6, value.getUserServerId());
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCost());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        final String _tmp_2 = __converters.fuelTypeToString(value.getFuelType());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getLiters() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLiters());
        }
        if (value.getOdometerKm() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOdometerKm());
        }
        final String _tmp_3 = __converters.stateToString(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        if (value.getVehicleAssetId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVehicleAssetId());
        }
        // Unlike the insert, _id is bound as it is, with no nullif. An update of a document whose
        // id is 0 therefore matches only a row stored with key 0.
        stmt.bindLong(16, value.getId());
        stmt.bindLong(17, value.getVersionNum());
        if (value.getSid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSid());
        }
        final Long _tmp_4 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        final String _tmp_5 = __converters.restStateToString(value.getRestState());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        // WHERE parameter: selects the row by the same id that position 16 writes back.
        stmt.bindLong(21, value.getId());
      }
    };
  }

  // Inserts every document in one transaction through Room's transaction path and returns the new
  // row ids in input order. If any insert aborts, the exception skips setTransactionSuccessful,
  // and endTransaction then rolls back the whole batch.
  @Override
  public Object _insert(final List<? extends DriverDailyDocument> objects,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnIdsList(objects);
          // Success must be marked before returning; that mark is what lets endTransaction commit.
          // Without it, every insert made in this call would be undone.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single insert that returns the row id SQLite reports for the new row. On a conflict the insert
  // aborts, the transaction rolls back, and the exception reaches the caller.
  @Override
  public Object _insert(final DriverDailyDocument obj,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row that has the document's id and returns the number of rows removed, which is 0
  // when no row has that id.
  @Override
  public Object delete(final DriverDailyDocument obj,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle runs the DELETE once and returns the number of rows it changed.
          _total +=__deletionAdapterOfDriverDailyDocument.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes each document by id in one transaction and returns the sum of the per-item counts. An
  // id that is missing contributes 0, and so does a repeat of an id already deleted earlier in the
  // list; for example, the same document listed twice gives a total of 1.
  @Override
  public Object delete(final List<? extends DriverDailyDocument> objects,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total +=__deletionAdapterOfDriverDailyDocument.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored row that has the same id and returns the number of rows changed, 0 when no
  // row has that id. No version comparison happens in this overload.
  @Override
  public Object update(final DriverDailyDocument obj,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // The count comes from the UPDATE alone; fields that did not change still count the row
          // as changed.
          _total +=__updateAdapterOfDriverDailyDocument.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates each document in one transaction. A failure on any item also rolls back the items
  // already updated, and the result is the summed count of changed rows.
  @Override
  public Object update(final List<? extends DriverDailyDocument> objects,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total +=__updateAdapterOfDriverDailyDocument.handleMultiple(objects);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the superclass implementation inside a Room transaction. Whatever reads and writes it
  // performs then commit together, or roll back together if it throws.
  @Override
  public Object updateOrInsertWithMedia(final DriverDailyDocumentWithMedia driverDailyDocumentWithMedia,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DriverDailyDocumentDao_Impl.super.updateOrInsertWithMedia(driverDailyDocumentWithMedia, __cont), $completion);
  }

  // Same pattern for the flag-driven update: the superclass logic chosen by checkVersionNumber and
  // incrementVersionNumber runs in one transaction, so its reads and writes are applied together
  // or not at all.
  @Override
  public Object update(final DriverDailyDocument obj,
      final boolean checkVersionNumber, final boolean incrementVersionNumber,
      final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DriverDailyDocumentDao_Impl.super.update(obj, checkVersionNumber, incrementVersionNumber, __cont), $completion);
  }

  // Emits the user's documents whose documentType text is 'FUEL_RECEIPT' and whose restState is
  // not 'DELETING', each paired with its media. In SQL a NULL restState makes the != comparison
  // NULL, so such rows are left out as well.
  @Override
  public Flow<List<DriverDailyDocumentWithMedia>> getFuelReceipts(final long userServerId) {
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType = 'FUEL_RECEIPT'";
    // The statement is acquired and bound once here, then reused by every re-run of the Flow. It
    // goes back to Room's pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // Both tables are watched, so adding or removing a media row also triggers a new emission, not
    // only document changes. The true flag runs each query inside a transaction.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"DriverDailyDocumentMedia","DriverDailyDocument"}, new Callable<List<DriverDailyDocumentWithMedia>>() {
      @Override
      public List<DriverDailyDocumentWithMedia> call() throws Exception {
        // The transaction keeps the document query and the media query on one consistent view, so
        // a media row cannot be added or removed between the two reads.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column indexes are looked up by name once per run. A missing column throws here
            // instead of producing wrong data.
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // Keyed by document _id. Each value starts as an empty list that the relation fetch
            // fills in place.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyDocumentMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            // The first pass only registers ids. Rows that share an id share one list, so that id
            // takes only one parameter in the media query.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection = _collectionDriverDailyDocumentMedia.get(_tmpKey);
              if (_tmpDriverDailyDocumentMediaCollection == null) {
                _tmpDriverDailyDocumentMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
                _collectionDriverDailyDocumentMedia.put(_tmpKey, _tmpDriverDailyDocumentMediaCollection);
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts again at the
            // first row.
            _cursor.moveToPosition(-1);
            // Fills the lists held in the map. This must run before the second pass, which reads
            // those lists back by id.
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyDocumentMedia);
            // Capacity equals the row count because every row yields exactly one wrapper.
            final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DriverDailyDocument _item;
              // A row maps to a null document only when all twenty columns are NULL. A row with
              // any value builds a full object, and the primitive columns such as driverDailyId
              // are then read with getLong and no null branch.
              if (_cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState)) {
                _item = null;
              } else {
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                // The stored Long goes back through the same converter used on write, so dates
                // round-trip through one pair of methods.
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                final long _tmpDriverDailyId;
                _tmpDriverDailyId = _cursor.getLong(_cursorIndexOfDriverDailyId);
                _item.setDriverDailyId(_tmpDriverDailyId);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                // The text is turned back into the document type by the converter; a NULL column
                // passes null to it.
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _tmpNote = null;
                } else {
                  _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _item.setNote(_tmpNote);
                final String _tmpReferenceNumber;
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _tmpReferenceNumber = null;
                } else {
                  _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
                }
                _item.setReferenceNumber(_tmpReferenceNumber);
                final long _tmpUserServerId;
                _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
                _item.setUserServerId(_tmpUserServerId);
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _tmpAddress = null;
                } else {
                  _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.setAddress(_tmpAddress);
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _tmpCity = null;
                } else {
                  _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                _item.setCity(_tmpCity);
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _tmpCountry = null;
                } else {
                  _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                }
                _item.setCountry(_tmpCountry);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                // The state column comes back through its converter; NULL is passed on as null.
                _item.setState(__converters.stateFromString(_tmp_3));
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpVersionNum;
                _tmpVersionNum = _cursor.getLong(_cursorIndexOfVersionNum);
                _item.setVersionNum(_tmpVersionNum);
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                // lastChangedDate uses the same timestamp converter as dateTime.
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                // The rest state is read back from its stored text. The SQL filter above has
                // already removed rows stored as 'DELETING' or NULL.
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
              // Looks up the list filled earlier, using this row's _id. The first pass registered
              // every id from this same cursor, so the empty-list fallback only covers a key that
              // was not found.
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection_1 = _collectionDriverDailyDocumentMedia.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpDriverDailyDocumentMediaCollection_1 == null) {
                _tmpDriverDailyDocumentMediaCollection_1 = new ArrayList<DriverDailyDocumentMedia>();
              }
              // Each wrapper pairs the document (null only in the all-NULL case above) with a list
              // that is never null.
              final DriverDailyDocumentWithMedia _tmpObject = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyDocumentMediaCollection_1);
              _result.add(_tmpObject);
            }
            // Only reads happen here, but marking success ends the transaction as a commit rather
            // than a rollback.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is released on garbage collection rather than after call(); that keeps the
      // bound statement usable for every re-run while the Flow is alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same two-pass reading as getFuelReceipts, but it keeps every documentType except
  // 'FUEL_RECEIPT' and 'PDF'. In SQL, NOT IN also drops rows whose documentType is NULL, and a
  // NULL restState is excluded too, as above.
  @Override
  public Flow<List<DriverDailyDocumentWithMedia>> getAllExceptFuelReceiptsAndPdfsWithMedia(
      final long userServerId) {
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType NOT IN ('FUEL_RECEIPT', 'PDF')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // Watches both tables, so a media change re-runs this query just as a document change does.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"DriverDailyDocumentMedia","DriverDailyDocument"}, new Callable<List<DriverDailyDocumentWithMedia>>() {
      @Override
      public List<DriverDailyDocumentWithMedia> call() throws Exception {
        // One transaction covers both the document query and the media query of each run.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyDocumentMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            // First pass: collect each distinct document id with an empty media list.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection = _collectionDriverDailyDocumentMedia.get(_tmpKey);
              if (_tmpDriverDailyDocumentMediaCollection == null) {
                _tmpDriverDailyDocumentMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
                _collectionDriverDailyDocumentMedia.put(_tmpKey, _tmpDriverDailyDocumentMediaCollection);
              }
            }
            // Rewind, then load the media for every collected id before the documents are built.
            _cursor.moveToPosition(-1);
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyDocumentMedia);
            final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DriverDailyDocument _item;
              // All twenty columns must be NULL for the document to become null; any value builds
              // an object.
              if (_cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState)) {
                _item = null;
              } else {
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                final long _tmpDriverDailyId;
                _tmpDriverDailyId = _cursor.getLong(_cursorIndexOfDriverDailyId);
                _item.setDriverDailyId(_tmpDriverDailyId);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _tmpNote = null;
                } else {
                  _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _item.setNote(_tmpNote);
                final String _tmpReferenceNumber;
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _tmpReferenceNumber = null;
                } else {
                  _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
                }
                _item.setReferenceNumber(_tmpReferenceNumber);
                final long _tmpUserServerId;
                _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
                _item.setUserServerId(_tmpUserServerId);
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _tmpAddress = null;
                } else {
                  _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.setAddress(_tmpAddress);
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _tmpCity = null;
                } else {
                  _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                _item.setCity(_tmpCity);
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _tmpCountry = null;
                } else {
                  _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                }
                _item.setCountry(_tmpCountry);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_3));
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpVersionNum;
                _tmpVersionNum = _cursor.getLong(_cursorIndexOfVersionNum);
                _item.setVersionNum(_tmpVersionNum);
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
              // The id registered in the first pass finds its list here; the fallback list only
              // covers a missing key.
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection_1 = _collectionDriverDailyDocumentMedia.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpDriverDailyDocumentMediaCollection_1 == null) {
                _tmpDriverDailyDocumentMediaCollection_1 = new ArrayList<DriverDailyDocumentMedia>();
              }
              final DriverDailyDocumentWithMedia _tmpObject = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyDocumentMediaCollection_1);
              _result.add(_tmpObject);
            }
            // Marks the read transaction as successful so it ends with a commit.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Keeps the shared statement alive until the Flow's callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes one document by local id together with its media. The Flow emits null when no row has
  // that id, for instance after the row is deleted. It re-emits on any change to either table,
  // even a change to rows with other ids.
  @Override
  public Flow<DriverDailyDocumentWithMedia> getWithMedia(final long id) {
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The true flag keeps the document read and the media read in one transaction.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"DriverDailyDocumentMedia","DriverDailyDocument"}, new Callable<DriverDailyDocumentWithMedia>() {
      @Override
      public DriverDailyDocumentWithMedia call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyDocumentMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            // The id-collecting pass is the same as in the list readers; with an _id filter it
            // normally registers a single key.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection = _collectionDriverDailyDocumentMedia.get(_tmpKey);
              if (_tmpDriverDailyDocumentMediaCollection == null) {
                _tmpDriverDailyDocumentMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
                _collectionDriverDailyDocumentMedia.put(_tmpKey, _tmpDriverDailyDocumentMediaCollection);
              }
            }
            // Rewinds, then loads media for the collected key before reading the first row again.
            _cursor.moveToPosition(-1);
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyDocumentMedia);
            final DriverDailyDocumentWithMedia _result;
            // Only the first row is used. When there is no row, the result is null and the Flow
            // emits null.
            if(_cursor.moveToFirst()) {
              final DriverDailyDocument _item;
              // An all-NULL row gives a wrapper holding a null document, which is different from
              // the null wrapper returned when no row is found.
              if (_cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState)) {
                _item = null;
              } else {
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                final long _tmpDriverDailyId;
                _tmpDriverDailyId = _cursor.getLong(_cursorIndexOfDriverDailyId);
                _item.setDriverDailyId(_tmpDriverDailyId);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _tmpNote = null;
                } else {
                  _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _item.setNote(_tmpNote);
                final String _tmpReferenceNumber;
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _tmpReferenceNumber = null;
                } else {
                  _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
                }
                _item.setReferenceNumber(_tmpReferenceNumber);
                final long _tmpUserServerId;
                _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
                _item.setUserServerId(_tmpUserServerId);
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _tmpAddress = null;
                } else {
                  _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.setAddress(_tmpAddress);
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _tmpCity = null;
                } else {
                  _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                _item.setCity(_tmpCity);
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _tmpCountry = null;
                } else {
                  _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                }
                _item.setCountry(_tmpCountry);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_3));
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpVersionNum;
                _tmpVersionNum = _cursor.getLong(_cursorIndexOfVersionNum);
                _item.setVersionNum(_tmpVersionNum);
                final Long _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                  _tmpSid = null;
                } else {
                  _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
              // The list registered for this id in the first pass; an empty list is used if the
              // key is missing.
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection_1 = _collectionDriverDailyDocumentMedia.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpDriverDailyDocumentMediaCollection_1 == null) {
                _tmpDriverDailyDocumentMediaCollection_1 = new ArrayList<DriverDailyDocumentMedia>();
              }
              _result = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyDocumentMediaCollection_1);
            } else {
              _result = null;
            }
            // Commits the read transaction whether the result is a wrapper or null.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the pooled statement only when the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a caller-built query outside any transaction, with a cancellation signal so cancelling
  // the coroutine can stop the query. Rows become documents through the tolerant converter below,
  // so a projection that omits columns still maps, and those fields keep the values a new
  // DriverDailyDocument starts with.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<? extends DriverDailyDocument>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverDailyDocument>>() {
      @Override
      public List<? extends DriverDailyDocument> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // The list is sized to the row count; every row becomes one document and none is null.
          final List<DriverDailyDocument> _result = new ArrayList<DriverDailyDocument>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DriverDailyDocument _item;
            _item = __entityCursorConverter_comSolnoniaVtlibModelImplDriverDailyDocument(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Returns the first column of the first row as a Long, or null when the query yields no rows or
  // that value is NULL. For example, a MAX over no matching rows yields one row holding NULL, so
  // the result is null; any further rows or columns are ignored.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          // The isNull check keeps SQL NULL from being read as a number.
          if (_cursor.moveToFirst() && _cursor.isNull(0) == false) {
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

  // Maps rows to pairs of server id and local id by column name. A column absent from the query's
  // projection gives 0 instead of an error; for example, a query that selects only serverId yields
  // pairs whose local id is 0.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // getColumnIndex returns -1 for an absent column instead of throwing, and the 0 defaults
          // below depend on that.
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpServerId;
            // Resolved once per query, so the column test is the same for every row.
            if (_cursorIndexOfSid == -1) {
              _tmpServerId = 0;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfSid);
            }
            final long _tmpLocalId;
            if (_cursorIndexOfId == -1) {
              _tmpLocalId = 0;
            } else {
              _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
            }
            _item = new ServerIdToLocalId(_tmpServerId,_tmpLocalId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Collects the first column of every row. NULL values stay as null entries, so the list size
  // always equals the row count.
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
            final Long _item;
            // The column is read by position, not by name, so the query's first selected column
            // decides what is returned.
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

  // Reports no converter classes that the database must be given from outside; Converters is
  // created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the map with the media rows whose modelReferenceId equals that list's key.
  // The lists are changed in place, so the caller sees the results through the map it passed and
  // no copying back is needed.
  private void __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(
      final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _map) {
    // With no ids there is nothing to load, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // When there are more keys than the bind-parameter cap, they are split into chunks of at most
    // that size and each chunk is handled by a recursive call. For example, with a cap of 999 and
    // 2000 ids the calls take 999, 999 and 2 keys. The chunk maps hold the same list objects, so
    // the results still land in _map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched straight away and a fresh map is started, so no query binds more
        // parameters than the cap.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the remainder left when the number of keys is not a multiple of the cap.
      if (_tmpIndex > 0) {
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
      }
      // This return is required: falling through would bind every key in one query larger than the
      // cap.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects only the media columns read below. The IN list gets one placeholder per key,
    // appended next.
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the keys are bound, so the parameter count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, one per placeholder, starting at parameter 1.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs directly on the calling thread. All the callers shown here are the Flow readers, so it
    // runs inside their transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      // Without the key column the rows cannot be matched to documents, so every list is left as
      // it is.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfModelReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelReferenceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
      final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
      // Media rows arrive in whatever order SQLite returns them, and each is appended to its
      // document's list, so list order follows query order.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<DriverDailyDocumentMedia> _tmpRelation = _map.get(_tmpKey);
        // A row whose key is not in this map is skipped rather than creating a new list.
        if (_tmpRelation != null) {
          final DriverDailyDocumentMedia _item_1;
          _item_1 = new DriverDailyDocumentMedia();
          if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
            _item_1.absolutePath = null;
          } else {
            _item_1.absolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
          }
          final long _tmpModelReferenceId;
          // The owning document's id is read directly with getLong, with no null branch.
          _tmpModelReferenceId = _cursor.getLong(_cursorIndexOfModelReferenceId);
          _item_1.setModelReferenceId(_tmpModelReferenceId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_1.setId(_tmpId);
          final Long _tmpSid;
          if (_cursor.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _cursor.getLong(_cursorIndexOfSid);
          }
          _item_1.setSid(_tmpSid);
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfLastChangedDate);
          }
          // Media dates and rest state use the same converters as documents, so both decode the
          // same way.
          _item_1.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfRestState)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfRestState);
          }
          _item_1.setRestState(__converters.restStateFromString(_tmp_1));
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Builds a document from whatever columns the cursor exposes. Each field is set only when its
  // column exists, so custom projections do not throw. Unlike the Flow readers, it never returns
  // null, even for a row that is entirely NULL.
  private DriverDailyDocument __entityCursorConverter_comSolnoniaVtlibModelImplDriverDailyDocument(
      final Cursor cursor) {
    // getColumnIndex gives -1 for an absent column, and every block below checks for that before
    // reading.
    final int columnIndexOfDateTime = cursor.getColumnIndex("dateTime");
    final int columnIndexOfDriverDailyId = cursor.getColumnIndex("driverDailyId");
    final int columnIndexOfDocumentType = cursor.getColumnIndex("documentType");
    final int columnIndexOfNote = cursor.getColumnIndex("note");
    final int columnIndexOfReferenceNumber = cursor.getColumnIndex("referenceNumber");
    final int columnIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int columnIndexOfAddress = cursor.getColumnIndex("address");
    final int columnIndexOfCity = cursor.getColumnIndex("city");
    final int columnIndexOfCost = cursor.getColumnIndex("cost");
    final int columnIndexOfCountry = cursor.getColumnIndex("country");
    final int columnIndexOfFuelType = cursor.getColumnIndex("fuelType");
    final int columnIndexOfLiters = cursor.getColumnIndex("liters");
    final int columnIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int columnIndexOfState = cursor.getColumnIndex("state");
    final int columnIndexOfVehicleAssetId = cursor.getColumnIndex("vehicleAssetId");
    final int columnIndexOfId = cursor.getColumnIndex("_id");
    final int columnIndexOfVersionNum = cursor.getColumnIndex("versionNum");
    final int columnIndexOfSid = cursor.getColumnIndex("serverId");
    final int columnIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int columnIndexOfRestState = cursor.getColumnIndex("restState");
    final DriverDailyDocument _entity = new DriverDailyDocument();
    if (columnIndexOfDateTime != -1) {
      final Long __timestamp;
      if (cursor.isNull(columnIndexOfDateTime)) {
        __timestamp = null;
      } else {
        __timestamp = cursor.getLong(columnIndexOfDateTime);
      }
      _entity.setDateTime(__converters.dateTimeFromTimestamp(__timestamp));
    }
    if (columnIndexOfDriverDailyId != -1) {
      // Like the other primitive columns, driverDailyId is read with getLong and no null check.
      _entity.setDriverDailyId(cursor.getLong(columnIndexOfDriverDailyId));
    }
    if (columnIndexOfDocumentType != -1) {
      final String __enumName;
      if (cursor.isNull(columnIndexOfDocumentType)) {
        __enumName = null;
      } else {
        __enumName = cursor.getString(columnIndexOfDocumentType);
      }
      _entity.setDocumentType(__converters.documentTypeFromString(__enumName));
    }
    if (columnIndexOfNote != -1) {
      final String _tmp;
      if (cursor.isNull(columnIndexOfNote)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(columnIndexOfNote);
      }
      _entity.setNote(_tmp);
    }
    if (columnIndexOfReferenceNumber != -1) {
      final String _tmp_1;
      if (cursor.isNull(columnIndexOfReferenceNumber)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(columnIndexOfReferenceNumber);
      }
      _entity.setReferenceNumber(_tmp_1);
    }
    if (columnIndexOfUserServerId != -1) {
      _entity.setUserServerId(cursor.getLong(columnIndexOfUserServerId));
    }
    if (columnIndexOfAddress != -1) {
      final String _tmp_2;
      if (cursor.isNull(columnIndexOfAddress)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(columnIndexOfAddress);
      }
      _entity.setAddress(_tmp_2);
    }
    if (columnIndexOfCity != -1) {
      final String _tmp_3;
      if (cursor.isNull(columnIndexOfCity)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(columnIndexOfCity);
      }
      _entity.setCity(_tmp_3);
    }
    if (columnIndexOfCost != -1) {
      final Double _tmp_4;
      if (cursor.isNull(columnIndexOfCost)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getDouble(columnIndexOfCost);
      }
      _entity.setCost(_tmp_4);
    }
    if (columnIndexOfCountry != -1) {
      final String _tmp_5;
      if (cursor.isNull(columnIndexOfCountry)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(columnIndexOfCountry);
      }
      _entity.setCountry(_tmp_5);
    }
    if (columnIndexOfFuelType != -1) {
      final String __enumName_1;
      if (cursor.isNull(columnIndexOfFuelType)) {
        __enumName_1 = null;
      } else {
        __enumName_1 = cursor.getString(columnIndexOfFuelType);
      }
      _entity.setFuelType(__converters.fuelTypeFromString(__enumName_1));
    }
    if (columnIndexOfLiters != -1) {
      final Double _tmp_6;
      if (cursor.isNull(columnIndexOfLiters)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getDouble(columnIndexOfLiters);
      }
      _entity.setLiters(_tmp_6);
    }
    if (columnIndexOfOdometerKm != -1) {
      final Double _tmp_7;
      if (cursor.isNull(columnIndexOfOdometerKm)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getDouble(columnIndexOfOdometerKm);
      }
      _entity.setOdometerKm(_tmp_7);
    }
    if (columnIndexOfState != -1) {
      final String __enumName_2;
      if (cursor.isNull(columnIndexOfState)) {
        __enumName_2 = null;
      } else {
        __enumName_2 = cursor.getString(columnIndexOfState);
      }
      _entity.setState(__converters.stateFromString(__enumName_2));
    }
    if (columnIndexOfVehicleAssetId != -1) {
      final Long _tmp_8;
      if (cursor.isNull(columnIndexOfVehicleAssetId)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getLong(columnIndexOfVehicleAssetId);
      }
      _entity.setVehicleAssetId(_tmp_8);
    }
    // The id is set only if the projection includes _id; otherwise the document keeps its starting
    // id.
    if (columnIndexOfId != -1) {
      _entity.setId(cursor.getLong(columnIndexOfId));
    }
    if (columnIndexOfVersionNum != -1) {
      _entity.setVersionNum(cursor.getLong(columnIndexOfVersionNum));
    }
    if (columnIndexOfSid != -1) {
      final Long _tmp_9;
      if (cursor.isNull(columnIndexOfSid)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getLong(columnIndexOfSid);
      }
      _entity.setSid(_tmp_9);
    }
    if (columnIndexOfLastChangedDate != -1) {
      final Long __timestamp_1;
      if (cursor.isNull(columnIndexOfLastChangedDate)) {
        __timestamp_1 = null;
      } else {
        __timestamp_1 = cursor.getLong(columnIndexOfLastChangedDate);
      }
      _entity.setLastChangedDate(__converters.dateTimeFromTimestamp(__timestamp_1));
    }
    if (columnIndexOfRestState != -1) {
      final String __enumName_3;
      if (cursor.isNull(columnIndexOfRestState)) {
        __enumName_3 = null;
      } else {
        __enumName_3 = cursor.getString(columnIndexOfRestState);
      }
      _entity.setRestState(__converters.restStateFromString(__enumName_3));
    }
    // Returns the entity even when none of the known columns was present; every field then keeps
    // its starting value.
    return _entity;
  }
}
