package com.solnonia.vtlib.room

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.util.extensions.getTAG

@Suppress("MagicNumber", "LargeClass")
abstract class AppDatabase : RoomDatabase() {

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        lateinit var appContext: Context

        fun getDatabase(context: Context): AppDatabase {
            // Overwritten on every call, even when INSTANCE already exists, so
            // insertWebPagesToCache reads resources through the most recently passed context.
            appContext = context

            // Double-checked locking: the unsynchronized read of the volatile INSTANCE skips the
            // lock once built, and the lock keeps two threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                // Room needs a migration for every version step from an installed schema to the
                // current one; a missing step makes opening an older database fail.
                val instance = Room.databaseBuilder(
                    appContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                    .addMigrations(MIGRATION_59_60)
                    .addMigrations(MIGRATION_60_61)
                    .addMigrations(MIGRATION_61_62)
                    .addMigrations(MIGRATION_62_63)
                    .addMigrations(MIGRATION_63_64)
                    .addMigrations(MIGRATION_64_65)
                    .addMigrations(MIGRATION_65_66)
                    .addMigrations(MIGRATION_66_67)
                    .addMigrations(MIGRATION_67_68)
                    .addMigrations(MIGRATION_68_69)
                    .addMigrations(MIGRATION_69_70)
                    .addMigrations(MIGRATION_70_71)
                    .addMigrations(MIGRATION_71_72)
                    .addMigrations(MIGRATION_72_73)
                    .addMigrations(MIGRATION_73_74)
                    .addMigrations(MIGRATION_74_75)
                    .addMigrations(MIGRATION_75_76)
                    .addMigrations(MIGRATION_76_77)
                    .addMigrations(MIGRATION_77_78)
                    .addMigrations(MIGRATION_78_79)
                    .addMigrations(MIGRATION_79_80)
                    .addMigrations(MIGRATION_80_81)
                    .addMigrations(MIGRATION_81_82)
                    .addMigrations(MIGRATION_82_83)
                    .addMigrations(MIGRATION_83_84)
                    .addMigrations(MIGRATION_84_85)
                    .addMigrations(MIGRATION_85_86)
                    .addMigrations(MIGRATION_86_87)
                    .addMigrations(MIGRATION_87_88)
                    .addMigrations(MIGRATION_88_89)
                    .addMigrations(MIGRATION_89_90)
                    .addMigrations(MIGRATION_90_91)
                    .addMigrations(MIGRATION_91_92)
                    .addMigrations(MIGRATION_92_93)
                    .addMigrations(MIGRATION_93_94)
                    .addMigrations(MIGRATION_94_95)
                    .addMigrations(MIGRATION_95_96)
                    .addMigrations(MIGRATION_96_97)
                    .addMigrations(MIGRATION_97_98)
                    .addMigrations(MIGRATION_98_99)
                    .addMigrations(MIGRATION_99_100)
                    .addMigrations(MIGRATION_100_101)
                    .addMigrations(MIGRATION_101_102)
                    .addMigrations(MIGRATION_102_103)
                    .addMigrations(MIGRATION_103_104)
                    .addMigrations(MIGRATION_104_105)
                    .addMigrations(MIGRATION_105_106)
                    .allowMainThreadQueries()
                    .addCallback(AppDatabaseCompanionGetDatabaseInstanceClosure1x1())
                    .build()

                // Published only after build() returns, so other threads never see a half-built
                // instance through the volatile field.
                INSTANCE = instance

                instance
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private val MIGRATION_65_66 = object : Migration(65, 66) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Added as nullable with no default, so rows written before this version read the
                // new column as null.
                database.execSQL("ALTER TABLE driver_status ADD COLUMN engine_hours int")
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private val MIGRATION_72_73 = object : Migration(72, 73) {
            // An empty migration still has to be registered so Room can step across this version
            // without a gap in the path.
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes.
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private val MIGRATION_86_87 = object : Migration(86, 87) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes.
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private val MIGRATION_88_89 = object : Migration(88, 89) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes.
            }
        }

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        val MIGRATION_93_94: Migration = object : Migration(93, 94) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL needs a DEFAULT here, because SQLite cannot add a NOT NULL column to a
                // table with rows unless every existing row gets a value.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN driveDistance REAL NOT NULL DEFAULT 0.0")
            }
        }

        /**
         * Reads appContext, so getDatabase must have run first; otherwise the lateinit property
         * throws.
         */
        internal fun insertWebPagesToCache(database: SupportSQLiteDatabase) {
            val aobrdWebCacheUrl = appContext.resources.getString(
                R.string.aobrd_on_board_url
            )

            insertWebPageToCache(database, aobrdWebCacheUrl)

            val ajaxWebCacheUrl = appContext.resources.getString(
                R.string.eld_data_transfer_url
            )

            insertWebPageToCache(database, ajaxWebCacheUrl)

            val cloudOnBoardWebCacheUrl = appContext.resources.getString(
                R.string.uh_url
            )

            insertWebPageToCache(database, cloudOnBoardWebCacheUrl)
        }

        private fun insertWebPageToCache(
            database: SupportSQLiteDatabase,
            url: String
        ) {
            val contentValues = ContentValues()

            contentValues.put("cacheUrl", url)
            // Both timestamps are 0, so a seeded row reads as fetched at the epoch and already
            // expired.
            contentValues.put("cacheTimestamp", 0)
            contentValues.put("cacheExpirationTimestamp", 0)

            // Conflict algorithm 0 is SQLiteDatabase.CONFLICT_NONE, so a duplicate key is not
            // replaced or ignored.
            database.insert("WebPageCacheInfo", 0, contentValues)
        }

        @Suppress("SameParameterValue")
        private fun execSqlLogException(
            database: SupportSQLiteDatabase,
            sql: String,
            exceptionMessage: String
        ) {
            // Catches only SQLException: the failure is logged and the migration goes on, so the
            // schema may lack this change while Room still records the new version.
            try {
                database.execSQL(sql)
            } catch (se: SQLException) {
                CrashUtils.logToDebugFile(se)
                Log.e(getTAG(), exceptionMessage)
            }
        }

        private const val DATABASE_NAME = "vtlib.db"
    }
}
