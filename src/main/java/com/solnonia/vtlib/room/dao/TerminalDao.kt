/*
 * Room DAO for Terminal rows with no queries of its own; all behaviour comes from the generic
 * model DAO set up with the "Terminal" table name, URI and columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class TerminalDao(appDatabase: AppDatabase) : AbstractModelDao<Terminal>(
    appDatabase,
    "Terminal",
    VtContract.DbTerminal.TERMINAL_CONTENT_URI,
    VtContract.DbTerminal.AVAILABLE_COLUMNS
)
