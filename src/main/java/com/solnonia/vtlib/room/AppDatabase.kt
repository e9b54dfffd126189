package com.solnonia.vtlib.room

import android.accounts.AccountManager
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solnonia.vtlib.R
import com.solnonia.vtlib.work.VtWorkerFactory

abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        /**
         * Must be assigned before a database at version 63 or 64 is opened, because those two
         * migrations read it and an unset lateinit throws.
         */
        lateinit var appContext: Context

        private val MIGRATION_59_60 = object : Migration(59, 60) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rows missing either value are deleted, not backfilled.
                database.execSQL(
                    "DELETE FROM driver_daily WHERE carrier IS NULL OR main_office_address IS NULL"
                )
            }
        }

        private val MIGRATION_60_61 = object : Migration(60, 61) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get NULL in both new columns; only last_mod_date is reset.
                database.execSQL("ALTER TABLE user ADD COLUMN active int")
                database.execSQL("ALTER TABLE user ADD COLUMN deleted_at text")
                // Every user row gets last_mod_date 0, so any comparison against a stored
                // timestamp sees each row as older.
                database.execSQL("UPDATE user SET last_mod_date = 0")
            }
        }

        private val MIGRATION_61_62 = object : Migration(61, 62) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE asset ADD COLUMN deactivated_at int")
                database.execSQL("UPDATE asset SET last_mod_date = 0")
            }
        }

        private val MIGRATION_62_63 = object : Migration(62, 63) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE asset ADD COLUMN vbus_connection_required int")
                database.execSQL("UPDATE asset SET last_mod_date = 0")
                // A second row with the same object_type, object_id and object_last_changed_date
                // violates the UNIQUE constraint.
                database.execSQL(
                    "create table failed_resource_sync (\n" +
                        "_id integer primary key autoincrement,\n" +
                        "absolute_path text,\n" +
                        "num_non_io_failures int,\n" +
                        "object_id int,\n" +
                        "object_last_changed_date int,\n" +
                        "object_type text,\n" +
                        "UNIQUE(object_type, object_id, object_last_changed_date));"
                )
            }
        }

        // No schema change; records that a user has already logged in.
        private val MIGRATION_63_64 = object : Migration(63, 64) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // commit() writes synchronously, so the flag is stored before the migration
                // returns.
                PreferenceManager.getDefaultSharedPreferences(appContext)
                    .edit()
                    .putBoolean(appContext.getString(R.string.preference_has_user_logged_in_key), true)
                    .commit()
            }
        }

        // No schema change; schedules a periodic full sync for every app account.
        private val MIGRATION_64_65 = object : Migration(64, 65) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // If no accounts of this type exist, nothing is scheduled and the migration still
                // succeeds.
                AccountManager.get(appContext)
                    .getAccountsByType(appContext.getString(R.string.account_type))
                    .forEach { account -> VtWorkerFactory.schedulePeriodicFullSync(appContext, account.name) }
            }
        }

        private val MIGRATION_65_66 = object : Migration(65, 66) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE driver_status ADD COLUMN engine_hours int")
            }
        }

        private val MIGRATION_66_67 = object : Migration(66, 67) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE user ADD COLUMN enabled_features text")
                // The column is added nullable, then every existing user is set to 'ELD'; rows
                // inserted later get no default.
                database.execSQL("UPDATE user SET enabled_features = 'ELD'")
                database.execSQL("UPDATE user SET last_mod_date = 0")
            }
        }
    }

}
