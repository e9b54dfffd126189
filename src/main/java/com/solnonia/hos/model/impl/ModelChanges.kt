/*
 * Accumulates creations, updates, and deletions by local or by server id for one model type
 * through a builder, then packages them. build passes the builder to the private constructor,
 * which takes over the builder's own four lists rather than copying them.
 */
package com.solnonia.hos.model.impl

import com.solnonia.hos.model.IModel

class ModelChanges<T : IModel> {
    class Builder<T : IModel> {
        internal val createList: ArrayList<T> = ArrayList<T>()
        internal val updateList: ArrayList<T> = ArrayList<T>()
        internal val localIdDeleteList: ArrayList<Long> = ArrayList<Long>()
        internal val serverIdDeleteList: ArrayList<Long> = ArrayList<Long>()

        /**
         * Counts every queued entry across the four lists, duplicates included, so it is zero only
         * when all four are empty.
         */
        val totalNumChanges: Int
            get() = createList.size + updateList.size + localIdDeleteList.size + serverIdDeleteList.size

        fun create(model: T): Builder<T> {
            createList.add(model)
            return this
        }

        fun update(model: T): Builder<T> {
            updateList.add(model)
            return this
        }

        fun deleteByLocalId(localId: Long): Builder<T> {
            localIdDeleteList.add(localId)
            return this
        }

        fun deleteByServerId(serverId: Long): Builder<T> {
            serverIdDeleteList.add(serverId)
            return this
        }

        fun build(): ModelChanges<T> {
            return ModelChanges<T>(this)
        }

        /**
         * Empties the same lists that an already built ModelChanges holds, yet that instance keeps
         * the hasChanges value computed when it was built.
         */
        fun clearChanges() {
            createList.clear()
            localIdDeleteList.clear()
            serverIdDeleteList.clear()
            updateList.clear()
        }
    }

    val createList: MutableList<T>
    val updateList: MutableList<T>
    val localIdDeleteList: MutableList<Long>
    val serverIdDeleteList: MutableList<Long>
    private val totalNumChanges: Int
    val hasChanges: Boolean

    private constructor(builder: Builder<T>) {
        createList = builder.createList
        updateList = builder.updateList
        localIdDeleteList = builder.localIdDeleteList
        serverIdDeleteList = builder.serverIdDeleteList

        // Computed once here. Later additions through the builder grow the shared lists but not
        // this count or hasChanges.
        totalNumChanges = createList.size + updateList.size + localIdDeleteList.size + serverIdDeleteList.size
        hasChanges = totalNumChanges > 0
    }
}
