/*
 * Reads and writes name/value field rows that belong to a parent row, linked by a foreign key
 * column the caller names. getFields reads them into a map. The two add methods only append
 * ContentProviderOperations to the caller's batch list, and the caller applies it. Insert-time
 * rows point back to the parent's insert result, while update-time rows replace every existing row
 * for the parent id.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

import com.solnonia.hos.model.IFields

object FieldsDbHelper {

    /**
     * Column 0 is name and column 1 is value, matching the projection. On an empty cursor
     * moveToFirst leaves it after the last row, so the loop does not run and an empty map is
     * returned.
     */
    fun getFields(resolver: ContentResolver, uri: Uri, fieldForeignId: String, foreignId: Long): Map<String, String> {
        val cursor = resolver.query(uri, arrayOf("name", "value"),
                "$fieldForeignId=?", arrayOf(foreignId.toString()), null)
        val fields = HashMap<String, String>()

        if (cursor != null) {
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val name = cursor.getString(0)

                // Rows with a null value are dropped, so the map has no entry for that name
                // instead of holding null.
                if (!cursor.isNull(1)) {
                    val value = cursor.getString(1)
                    fields[name] = value
                }

                cursor.moveToNext()
            }

            cursor.close()
        }

        return fields
    }

    /**
     * The foreign key is unknown until the parent insert runs, so foreignOperationIndex must point
     * at that parent insert earlier in the same batch.
     */
    fun addDependentInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, resolver: ContentResolver, fieldUri: Uri, foreignKeyId: String, iFields: IFields, foreignOperationIndex: Int) {
        for ((key, value) in iFields.getFields()) {
            val fieldValues = ContentValues()

            fieldValues.put("name", key)

            if (value == null) {
                fieldValues.putNull("value")
            } else {
                fieldValues.put("value", value)
            }

            // The back reference fills the foreign key column with the id from the result URI of
            // the operation at foreignOperationIndex.
            val insertField = ContentProviderOperation.newInsert(fieldUri)
                    .withValues(fieldValues)
                    .withValueBackReference(foreignKeyId, foreignOperationIndex)
                    .build()

            operations.add(ContentProviderOperationWithModel(null, insertField))
        }
    }

    /**
     * iFields.id must already hold the saved parent id, since it is used directly as the foreign
     * key.
     */
    fun addDependentUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, resolver: ContentResolver, fieldUri: Uri, foreignKeyId: String, iFields: IFields) {
        // The delete must come before the inserts in the batch, or it would also remove the rows
        // just added. Together they make the stored set match getFields exactly.
        val deleteAllFields = ContentProviderOperation.newDelete(fieldUri)
                .withSelection("$foreignKeyId=?", arrayOf(iFields.id.toString()))
                .build()

        operations.add(ContentProviderOperationWithModel(null, deleteAllFields))

        for ((key, value) in iFields.getFields()) {
            val insertField = ContentProviderOperation.newInsert(fieldUri)
                    .withValue("name", key)
                    .withValue("value", value)
                    .withValue(foreignKeyId, iFields.id)
                    .build()

            operations.add(ContentProviderOperationWithModel(null, insertField))
        }
    }
}
