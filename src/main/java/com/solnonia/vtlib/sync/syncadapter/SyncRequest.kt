/*
 * Describes which account and which server object types to sync, built through the nested Builder.
 * Fields are copied from the builder once and then never change. Two requests are equal when their
 * account and server object type match, whatever their request type, cancel flag or count type, so
 * sets and maps treat such requests as duplicates.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account

import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper.SyncPriority

/**
 * The private constructor makes Builder.build() the only way to create an instance.
 */
class SyncRequest private constructor(builder: Builder) {
    val syncRequestType: SyncRequestType

    val account: Account

    val serverObjectType: ServerObjectType

    /**
     * This is private and exposed through cancelOnError(), which keeps the public accessor a
     * method call.
     */
    private val cancelOnError: Boolean

    val syncCountServerType: ServerObjectType?

    fun cancelOnError(): Boolean {
        return cancelOnError
    }

    init {
        syncRequestType = builder.syncRequestType
        account = builder.account
        serverObjectType = builder.serverObjectType
        builder.syncPriority
        syncCountServerType = builder.syncCountServerType
        cancelOnError = builder.cancelOnError
    }

    class Builder() {
        internal var syncRequestType: SyncRequestType = SyncRequestType.INCREMENTAL_SYNC
            private set
        /**
         * The account has no default, so build() throws UninitializedPropertyAccessException when
         * the init block reads it unless setAccount or the two-argument constructor ran first.
         */
        internal lateinit var account: Account
        internal var serverObjectType: ServerObjectType = ServerObjectType.ALL
            private set
        internal var syncPriority: SyncPriority = SyncPriority.SYNC_NORMAL
            private set
        internal var syncCountServerType: ServerObjectType? = null
            private set
        internal var cancelOnError: Boolean = false
            private set

        /**
         * This is a shortcut that sets the two values equality depends on and leaves the rest at
         * their defaults: incremental sync, normal priority, no count type and no cancel on error.
         */
        constructor(account: Account, serverObjectType: ServerObjectType) : this() {
            this.account = account
            this.serverObjectType = serverObjectType
        }

        fun setSyncRequestType(requestType: SyncRequestType): Builder {
            this.syncRequestType = requestType
            return this
        }

        fun setAccount(a: Account): Builder {
            this.account = a
            return this
        }

        fun setServerObjectType(objectType: ServerObjectType): Builder {
            this.serverObjectType = objectType
            return this
        }

        fun setSyncPriority(priority: SyncPriority): Builder {
            this.syncPriority = priority
            return this
        }

        fun setSyncCountServerType(syncCountServerType: ServerObjectType?): Builder {
            this.syncCountServerType = syncCountServerType
            return this
        }

        fun setCancelOnError(cancelOnError: Boolean): Builder {
            this.cancelOnError = cancelOnError
            return this
        }

        fun build(): SyncRequest {
            return SyncRequest(this)
        }
    }

    /**
     * Only account and serverObjectType are compared, so a full sync and an incremental sync for
     * the same account and type are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SyncRequest) {
            return false
        }

        if (other === this) {
            return true
        }

        return account == other.account && serverObjectType == other.serverObjectType
    }

    /**
     * This uses the same two fields as equals so that equal requests hash alike. The result is
     * (17·31 + account hash)·31 + type hash, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + account.hashCode()
        result = 31 * result + serverObjectType.hashCode()
        return result
    }
}
