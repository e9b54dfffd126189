package com.solnonia.vtlib.room

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Seeds the web page cache when the database is first created.
 */
class AppDatabaseCompanionGetDatabaseInstanceClosure1x1 internal constructor() : RoomDatabase.Callback() {
    /**
     * Runs only when the database file is first created, not on later opens or migrations.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        AppDatabase.insertWebPagesToCache(db)
    }
}
