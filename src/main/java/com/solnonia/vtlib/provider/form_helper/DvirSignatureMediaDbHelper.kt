/*
 * Stores signature images as rows linked to a DVIR through modelReferenceId, each with a signature
 * type. Reading falls back to DRIVER when the type column is null or maps to no DvirSignatureType.
 * Saving a DVIR appends an operation for each non-null signature, mechanicSignature and
 * reviewingDriverSignature to the caller's batch. Signatures that have an id are updated, and the
 * rest are inserted. Deleting by id removes the image file at the stored path before the row.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

/**
 * Manages DVIR signatures.
 */
class DvirSignatureMediaDbHelper(context: Context) :
        AbstractDbHelper<DvirSignature>(context,  VtContract.DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI, VtContract.DbDvirSignature.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirSignature {
        val signature = DvirSignature()
        super.setupModel(cursor, signature)

        signature.absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        signature.modelReferenceId = cursor.getLong(cursor.getColumnIndex("modelReferenceId"))

        val signatureTypeColumnIndex = cursor.getColumnIndex("signatureType")
        val signatureType = if (!cursor.isNull(signatureTypeColumnIndex)) {
            EnumUtils.getEnum(
                DvirSignatureType::class.java,
                cursor.getString(signatureTypeColumnIndex),
                null
            )
        } else {
            null
        }
        // A row with no readable type is treated as a DRIVER signature.
        signature.signatureType = signatureType ?: DvirSignatureType.DRIVER

        return signature
    }

    override fun modelToValues(model: DvirSignature): ContentValues {
        val cv = super.setupValues(model)
        cv.put("absolutePath", model.absolutePath)
        cv.put("modelReferenceId", model.modelReferenceId)
        // The enum name is stored, which is the text cursorToModel parses back.
        cv.put("signatureType", model.signatureType.name)
        return cv
    }

    /**
     * The row is read first to get its file path. If the row is missing or the path is null, no
     * file is removed, but the base delete still runs.
     */
    override fun delete(id: Long): Int {
        val media = get(id)

        media?.absolutePath?.run {
            Media.deleteMediaFile(this)
        }

        return super.delete(id)
    }

    fun getAllByDvirId(dvirId: Long): List<DvirSignature> {
        val dvirSignatureCursor = contentResolver.query(
                uri, null, "modelReferenceId = ?",
                arrayOf(dvirId.toString()), null
        )
        return getListCloseCursor(dvirSignatureCursor)
    }

    /**
     * All three signatures share dvirOperationPosition, which must be the index of the DVIR's own
     * operation in the list.
     */
    fun addOperationsWithBackReferenceForDvir(operations: MutableList<ContentProviderOperationWithModel>, dvir: Dvir, dvirOperationPosition: Int) {
        dvir.signature?.let {addOperationsWithBackReferenceForDvir(operations, it, dvir.id, dvirOperationPosition) }
        dvir.mechanicSignature?.let {addOperationsWithBackReferenceForDvir(operations, it, dvir.id, dvirOperationPosition) }
        dvir.reviewingDriverSignature?.let {addOperationsWithBackReferenceForDvir(operations, it, dvir.id, dvirOperationPosition) }
    }

    private fun addOperationsWithBackReferenceForDvir(
            operations: MutableList<ContentProviderOperationWithModel>,
            signature: DvirSignature,
            dvirId: Long,
            dvirOperationPosition: Int
    ) {
        val builder: ContentProviderOperation.Builder

        // This is set before the values are built. The back-reference below therefore applies only
        // when dvirId is 0, and then the id comes from the operation at dvirOperationPosition.
        signature.modelReferenceId = dvirId

        // A positive id means the row exists and is updated in place. Otherwise a new row is
        // inserted.
        if (signature.id > 0) {
            addUpdateOperations(operations, signature)
        } else {
            builder = ContentProviderOperation
                    .newInsert(uri)
                    .withValues(modelToValues(signature))
            if (signature.modelReferenceId == 0L) {
                builder.withValueBackReference("modelReferenceId", dvirOperationPosition)
            }
            val operation = builder.build()
            operations.add(ContentProviderOperationWithModel(signature, operation))
        }
    }
}
