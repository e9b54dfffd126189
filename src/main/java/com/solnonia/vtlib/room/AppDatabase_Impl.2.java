package com.solnonia.vtlib.room;

import android.os.Build;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.AssetStatusDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao_Impl;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao_Impl;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao_Impl;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.TerminalDao_Impl;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao_Impl;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao_Impl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation. It lists every table for change tracking and for wiping, and
 * creates each DAO lazily, at most once per instance.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile RequestDataMetricDao _requestDataMetricDao;

  private volatile RequestMetricDao _requestMetricDao;

  private volatile TerminalDao _terminalDao;

  private volatile WebPageCacheInfoDao _webPageCacheInfoDao;

  private volatile DriverDailyDocumentDao _driverDailyDocumentDao;

  private volatile DriverDailyDocumentMediaDao _driverDailyDocumentMediaDao;

  private volatile DriverDailyDocumentReadOnlyDao _driverDailyDocumentReadOnlyDao;

  private volatile DriverStatusDao _driverStatusDao;

  private volatile AssetStatusDao _assetStatusDao;

  private volatile UnassignedInterEventDao _unassignedInterEventDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so no table has an FTS shadow table and no view is tracked. Only the
    // named tables raise invalidation events.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table named here must also be cleared in clearAllTables, and the reverse. A table left
    // out of this list never notifies observers when it changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AccountProperty","Asset","AssetStatus","AssetToForm","AssetVisibilitySet","DeviceManagerConnectionStatus","DriverCalc","DriverDaily","DriverDailyDocument","DriverDailyDocumentMedia","DriverDailyField","DriverHistory","DriverStatus","Dvir","DvirArea","DvirForm","DvirFormMediaMap","DvirPoint","DvirPointToMedia","DvirToDvirForm","DvirSignature","EldMalfunction","FailedResourceSync","JobSite","JobSiteField","RequestMetric","RequestDataMetric","Terminal","WebPageCacheInfo","WorkOrder","WorkOrderCheckInOut","WorkOrderField","WorkOrderMedia","UnassignedInterEvent","User","UserPreference","VbusData","LoggedInUser");
  }

  /**
   * Deletes all rows from every table in one transaction, then compacts the file. It must not be
   * called on the main thread.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any connection is opened.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferring foreign-key checks needs API 21 (Lollipop) or later. On older versions,
    // enforcement is switched off for the whole wipe instead, so that the fixed delete order below
    // can never break a constraint halfway through.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      // defer_foreign_keys only lasts for the current transaction, so it has to be set after
      // beginTransaction. The checks then run once at commit, when every table is already empty.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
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
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a DELETE throws. Without setTransactionSuccessful, that rolls
      // back every delete, so a failed clear leaves all tables as they were.
      super.endTransaction();
      // Turns enforcement back on after the transaction. Otherwise, on pre-Lollipop devices
      // foreign keys would stay off for this connection after a clear.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces the write-ahead log into the main file so the deleted rows no longer sit in the
      // WAL. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller already held an outer transaction, the
      // compaction is skipped rather than throwing from the finally block.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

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
   * Double-checked lazy creation. The volatile field lets the unlocked fast path see a fully built
   * DAO. The lock on this instance ensures only one DAO is ever created, even when threads race on
   * first use. The other DAO getters follow the same pattern.
   */
  @Override
  public RequestDataMetricDao requestDataMetricDao() {
    if (_requestDataMetricDao != null) {
      return _requestDataMetricDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the monitor.
        if(_requestDataMetricDao == null) {
          _requestDataMetricDao = new RequestDataMetricDao_Impl(this);
        }
        return _requestDataMetricDao;
      }
    }
  }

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
