/*
 * Handles media rows that point at a parent model through modelReferenceId, and is the base for
 * table-specific helpers such as DvirPointMediaDbHelper. addOperationsWithBackReference makes the
 * stored set match a given list. It loads the parent's current rows and queues updates for items
 * with a local id or a matching server id. It then queues inserts for new items, and finally
 * deletes for stored rows absent from the list.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.collection.LongSparseArray
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

/**
 * Manages media files attached to other models.
 */
open class MediaDbHelper(
    context: Context, uri: Uri, availableColumns: Set<String>
) : AbstractDbHelper<Media>(context, uri, availableColumns) {

    override fun cursorToModel(cursor: Cursor): Media {
        val media = Media()
        super.setupModel(cursor, media)

        media.absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        media.modelReferenceId = cursor.getLong(cursor.getColumnIndex("modelReferenceId"))

        return media
    }

    override fun modelToValues(model: Media): ContentValues {
        val cv = super.setupValues(model)

        cv.put("absolutePath", model.absolutePath)
        cv.put("modelReferenceId", model.modelReferenceId)

        return cv
    }

    /**
     * The file at absolutePath is removed before the row. A missing row or null path skips only
     * the file step.
     */
    override fun delete(id: Long): Int {
        val media = get(id)

        media?.absolutePath?.run {
            Media.deleteMediaFile(this)
        }

        return super.delete(id)
    }

    fun getAllByModelId(modelId: Long): List<Media> {
        val cursor = contentResolver.query(
            uri, null, "modelReferenceId = ?",
            arrayOf(modelId.toString()), null
        )

        return getListCloseCursor(cursor)
    }

    fun addOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        mediaList: List<Media>?,
        modelId: Long,
        modelOperationPosition: Int
    ) {
        // Every stored row starts as a deletion candidate, and matched ids are removed from
        // keepIds. For example, stored ids 4, 5 and 6 against a list holding 4 and 6 leave 5 to be
        // deleted.
        val toDelete = getAllByModelId(modelId)
        val keepIds = LongSparseArray<Media>(toDelete.size)

        for (media in toDelete) {
            keepIds.put(media.id, media)
        }

        // A null list matches nothing, so every stored row for the parent is deleted.
        if (mediaList != null) {
            for (media in mediaList) {
                media.modelReferenceId = modelId

                if (media.id == 0L && media.serverId > 0) {
                    // Reuse the local id of media already stored under the same server id to avoid duplicates.
                    val existingMedia = getByServerId(media.serverId)
                    if (existingMedia != null)
                        media.id = existingMedia.id
                }

                // Removing the id from keepIds protects this row from the deletes queued at the
                // end.
                if (media.id > 0) {
                    addUpdateOperations(operations, media)
                    keepIds.remove(media.id)
                } else {
                    val builder = ContentProviderOperation
                        .newInsert(uri)
                        .withValues(modelToValues(media))

                    // media.modelReferenceId was just set to modelId, so this back-reference
                    // applies only when modelId is 0.
                    if (media.modelReferenceId == 0L) {
                        builder.withValueBackReference("modelReferenceId", modelOperationPosition)
                    }

                    val operation = builder.build()
                    operations.add(ContentProviderOperationWithModel(media, operation))
                }
            }
        }

        // Deletes go after all updates and inserts, each paired with a null model.
        val keepIdsSize = keepIds.size()
        for (i in 0 until keepIdsSize) {
            val id = keepIds.keyAt(i)

            val operation = getDeleteOperation(uri, id)
            operations.add(ContentProviderOperationWithModel(null, operation))
        }
    }
}
