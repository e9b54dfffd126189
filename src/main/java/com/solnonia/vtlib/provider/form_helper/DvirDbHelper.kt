/*
 * Maps DVIR rows to and from Dvir models and builds the batched content-provider operations that
 * keep a DVIR's forms, DVIR-to-form link rows and signature media in step with it. Reading a row
 * also loads that DVIR's forms and signatures through the form and signature helpers. Saving
 * appends the DVIR's own insert or update first, then dependent operations that point back to that
 * operation's position in the list. Deleting puts link, form and DVIR deletes into one applyBatch
 * and removes the DVIR's PDF files from storage. Two queries return a user's DVIRs whose start
 * time falls in a window, skipping rows whose restState is DELETING.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.text.TextUtils

import androidx.collection.LongSparseArray

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtFileUtils

import java.util.EnumSet

/**
 * Back references used throughout are positions in the operations list, so the order in which
 * operations are appended decides which result each one reads.
 */
@Suppress("WeakerAccess")
class DvirDbHelper(
    private val context: Context,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    private val accountGeneral: AccountGeneral
) : AbstractDbHelper<Dvir>(context, VtContract.DbDvir.DVIR_CONTENT_URI, VtContract.DbDvir.AVAILABLE_COLUMNS) {

    /**
     * Besides reading the row, this runs further queries through the form and signature helpers
     * keyed by dvir.id, which is read only after setupModel has run, so each row read costs those
     * extra lookups.
     */
    override fun cursorToModel(

        cursor: Cursor
    ): Dvir {
        val dvir = Dvir()
        setupModel(cursor, dvir)
        
        dvir.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))

        dvir.accountServerId = cursor.getLong(cursor.getColumnIndex("accountServerId"))

        // EnumSet.copyOf on a plain empty collection throws, so an empty stored set is replaced by
        // a set holding only DRIVER.
        val allowedSignatures = getSet(cursor, "allowedSignatures", DvirSignatureType::class.java)
        dvir.allowedSignatures = if (allowedSignatures.isNotEmpty()) {
            EnumSet.copyOf(allowedSignatures)
        } else {
            EnumSet.copyOf<DvirSignatureType>(setOf(DvirSignatureType.DRIVER))
        }

        dvir.generalComments = getStringOrNull(cursor, "generalComments")

        // A null column gives a null condition, and an unrecognised name also gives null through
        // the getEnum default.
        val conditionIndex = cursor.getColumnIndex("condition")
        dvir.condition = if (!cursor.isNull(conditionIndex)) {
            EnumUtils.getEnum(DvirCondition::class.java, cursor.getString(conditionIndex), null)
        } else {
            null
        }

        dvir.dvirForms = dvirFormDbHelper.getDvirFormFromDvir(dvir.id).toMutableList()

        // Each signature is filed by its type; if two share a type the later one wins, and any
        // other type is ignored.
        for (signature in dvirSignatureMediaDbHelper.getAllByDvirId(dvir.id)) {
            when (signature.signatureType) {
                DvirSignatureType.DRIVER -> dvir.signature = signature
                DvirSignatureType.MECHANIC -> dvir.mechanicSignature = signature
                DvirSignatureType.REVIEWER -> dvir.reviewingDriverSignature = signature
                else -> {}
            }
        }

        // getString returns null for a null column, so certifyMessage and location can come back
        // null.
        dvir.certifyMessage = cursor.getString(cursor.getColumnIndex("certifyMessage"))

        dvir.location = cursor.getString(cursor.getColumnIndex("location"))

        dvir.odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm"))

        // An unrecognised or missing inspection type falls back to PRE_TRIP.
        dvir.inspectionType = EnumUtils.getEnum(
            InspectionType::class.java,
            cursor.getString(cursor.getColumnIndex("inspectionType")),
            InspectionType.PRE_TRIP
        )

        // Unlike the getEnum reads, valueOf has no fallback: a null or unrecognised name throws
        // here.
        val inspectorTypeName = cursor.getString(cursor.getColumnIndex("inspectorType"))
        dvir.inspectorType = InspectorType.valueOf(inspectorTypeName)

        // A null startTime column reads as 0 millis through getLong.
        dvir.startTime =
            RDateTime(cursor.getLong(cursor.getColumnIndex("startTime")))

        // An unrecognised status name falls back to NOT_STARTED.
        dvir.status = EnumUtils.getEnum(
            DvirStatus::class.java,
            cursor.getString(cursor.getColumnIndex("status")),
            DvirStatus.NOT_STARTED
        )

        dvir.endTime = getRDateTimeOrNull(cursor, "endTime")

        dvir.driverDate = getRDateTimeOrNull(cursor, "driverDate")

        // A missing driver name becomes an empty string, not null.
        dvir.driverName = getStringOrNull(cursor, "driverName") ?: ""

        dvir.mechanicComment = getStringOrNull(cursor, "mechanicComment")

        dvir.mechanicDate = getRDateTimeOrNull(cursor, "mechanicDate")

        dvir.mechanicName = getStringOrNull(cursor, "mechanicName")

        dvir.reviewerComment = getStringOrNull(cursor, "reviewerComment")

        dvir.reviewerDate = getRDateTimeOrNull(cursor, "reviewerDate")

        dvir.reviewerName = getStringOrNull(cursor, "reviewerName")

        return dvir
    }

    /**
     * The columns written here are the ones cursorToModel reads back, so a column added on one
     * side needs the other.
     */
    override fun modelToValues(model: Dvir): ContentValues {
        val values = setupValues(model)

        // Stored as a comma-joined list of enum names, e.g. DRIVER and MECHANIC become
        // "DRIVER,MECHANIC".
        values.put("allowedSignatures", model.allowedSignatures.joinToString(","))
        values.put("certifyMessage", model.certifyMessage)
        putNull(values, "endTime", model.endTime)
        putNull(values, "generalComments", model.generalComments)
        putNull(values, "inspectionType", model.inspectionType)
        putNull(values, "inspectorType", model.inspectorType)
        values.put("location", model.location)
        values.put("odometerKm", model.odometerKm)
        values.put("startTime", model.startTime.millis)
        putNull(values, "status", model.status)
        values.put("userServerId", model.userServerId)
        values.put("accountServerId", model.accountServerId)
        // Stored by enum name, matching the name lookup that cursorToModel uses for condition.
        model.condition.let { condition ->
            if (condition == null) {
                values.putNull("condition")
            } else {
                values.put("condition", condition.name)
            }
        }
        putNull(values, "driverDate", model.driverDate)
        putNull(values, "driverName", model.driverName)
        putNull(values, "mechanicComment", model.mechanicComment)
        putNull(values, "mechanicDate", model.mechanicDate)
        putNull(values, "mechanicName", model.mechanicName)
        putNull(values, "reviewerComment", model.reviewerComment)
        putNull(values, "reviewerDate", model.reviewerDate)
        putNull(values, "reviewerName", model.reviewerName)

        return values
    }

    /**
     * dvirIndex takes the DVIR operation to be the last one appended by super, so dependent
     * inserts can read the new DVIR id from that result.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: Dvir) {
        super.addInsertOperations(operations, model)
        val dvirIndex = operations.size - 1
        addDependentOperations(operations, model, dvirIndex)
    }

    /**
     * Same index handling as for insert; when the DVIR already has an id, link rows for new forms
     * use that id directly instead of the back reference.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir,
        checkForVersionNumMatch: Boolean,
        shouldIncrement: Boolean
    ) {
        super.addUpdateOperations(
            operations,
            model,
            checkForVersionNumMatch,
            shouldIncrement
        )
        val dvirIndex = operations.size - 1
        addDependentOperations(operations, model, dvirIndex)
    }

    /**
     * The PDF files are removed when the delete is queued, not when the batch is applied.
     */
    override fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: Dvir) {
        deleteAssociatedPdfFile(model)
        super.addDeleteOperations(operations, model)
    }

    /**
     * If no DVIR has this id, only the DVIR delete itself runs. The link and form deletes come
     * first, so the last result is the DVIR row delete, whose count (or 0 when count is null) is
     * returned.
     */
    override fun delete(dvirId: Long): Int {
        val operations = deleteDependentDvirForms(get(dvirId))

        val deleteOp = ContentProviderOperation
            .newDelete(uri)
            .withSelection(
                BaseColumns._ID + " = ?",
                arrayOf(dvirId.toString())
            ).build()
        operations.add(ContentProviderOperationWithModel(null, deleteOp))

        val results = contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
        return results.last().count
            ?: 0
    }

    /**
     * Gathers the link and form deletes for an existing DVIR and removes its PDF files; a null
     * DVIR yields an empty list.
     */
    private fun deleteDependentDvirForms(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        if (dvir != null) {
            val operations = deleteDependentRelationship(dvir)
            deleteAssociatedPdfFile(dvir)
            return operations
        } else {
            return ArrayList()
        }
    }

    /**
     * All link rows for the DVIR are deleted first, then each form in the model is queued for
     * delete through the form helper.
     */
    private fun deleteDependentRelationship(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        val operations = ArrayList<ContentProviderOperationWithModel>()

        if (dvir != null) {
            val where = "dvirId =?"
            val whereArgs = arrayOf(dvir.id.toString())

            val deleteRelationshipOperation = ContentProviderOperation
                .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
                .withSelection(where, whereArgs)
                .build()
            val operation = ContentProviderOperationWithModel(dvir, deleteRelationshipOperation)
            operations.add(operation)

            for (dvirForm in dvir.dvirForms) {
                dvirFormDbHelper.addDeleteOperations(operations, dvirForm)
            }
        }

        return operations
    }

    /**
     * Form operations are appended before signature operations, and both refer to the DVIR
     * operation at dvirIndex.
     */
    private fun addDependentOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        dvirIndex: Int
    ) {
        addDependentDvirFormOperations(operations, dvir, dvirIndex)

        dvirSignatureMediaDbHelper.addOperationsWithBackReferenceForDvir(operations, dvir, dvirIndex)
    }

    /**
     * Reconciles stored forms with the model. Stored forms start in a map keyed by id, each one
     * still in the model is removed from the map, and whatever remains is deleted. Example: stored
     * forms 5 and 7, model holds 5 and a new form with id 0; form 5 is updated, the new form is
     * inserted with a link row, and form 7 and its link row are deleted.
     */
    private fun addDependentDvirFormOperations(operations: MutableList<ContentProviderOperationWithModel>, dvir: Dvir, dvirIndex: Int) {
        val existingDvirFormToDvirFormRelations = dvirFormDbHelper.getDvirFormFromDvir(dvir.id)
        val existingDvirForms = LongSparseArray<DvirForm>(existingDvirFormToDvirFormRelations.size)

        for (existingDvirForm in existingDvirFormToDvirFormRelations) {
            existingDvirForms.put(existingDvirForm.id, existingDvirForm)
        }

        for (dvirForm in dvir.dvirForms) {
            // A form without a local id but with a server id already stored locally takes that
            // local id, so it is updated rather than inserted a second time.
            if (dvirForm.id == 0L && dvirForm.serverId > 0) {
                val existing = dvirFormDbHelper.getByServerId(dvirForm.serverId)
                dvirForm.let {
                    if (existing != null) it.id = existing.id
                }
            }

            // Forms take the DVIR's restState and status, so they are saved in the same state as
            // their DVIR.
            dvirForm.restState = dvir.restState
            dvirForm.status = dvir.status

            if (dvirForm.id == 0L) {
                // dvirFormRefId is the position of the form insert, which the link row uses to get
                // the new form id.
                val dvirFormRefId = dvirFormDbHelper.addInsertOperationsResultBackReference(operations, dvirForm)
                insertDvirToDvirFormRelationshipWithReference(
                    operations,
                    dvir.id,
                    dvirIndex,
                    dvirFormRefId
                )
            } else {
                existingDvirForms.remove(dvirForm.id)

                dvirFormDbHelper.addUpdateOperations(operations, dvirForm)

                // A link row for an existing form is added only when the DVIR itself is new; for a
                // DVIR that already has an id, none is added here.
                if (dvir.id == 0L) {
                    insertDvirToDvirFormRelationship(operations, dvirIndex, dvirForm.id)
                }
            }
        }

        // Forms still left here are no longer part of the DVIR and get deleted
        for (i in 0 until existingDvirForms.size()) {
            val dvirFormId = existingDvirForms.keyAt(i)

            // The form row is deleted, then its link row for this DVIR.
            val deleteOp = getDeleteOperation(dvirFormDbHelper.uri, dvirFormId)
            operations.add(ContentProviderOperationWithModel(null, deleteOp))

            deleteDvirToDvirFormRelationship(operations, dvir.id, dvirFormId)
        }
    }

    private fun deleteDvirToDvirFormRelationship(operations: MutableList<ContentProviderOperationWithModel>, dvirId: Long, dvirFormId: Long) {
        val where = "dvirId = ? AND dvirFormId = ?"
        val whereArgs = arrayOf(dvirId.toString(), dvirFormId.toString())

        val deleteRelationshipOperation = ContentProviderOperation
            .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withSelection(where, whereArgs)
            .build()
        operations.add(ContentProviderOperationWithModel(null, deleteRelationshipOperation))
    }

    /**
     * dvirId comes from the DVIR operation's result at dvirIndex, while dvirFormId is a known id.
     */
    private fun insertDvirToDvirFormRelationship(operations: MutableList<ContentProviderOperationWithModel>, dvirIndex: Int, dvirFormId: Long) {
        val insertRelationshipOperation = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference("dvirId", dvirIndex)
            .withValue("dvirFormId", dvirFormId)
            .build()
        operations.add(ContentProviderOperationWithModel(null, insertRelationshipOperation))
    }

    /**
     * dvirFormId always comes from the form insert's result; dvirId uses a back reference only
     * when the DVIR has no id yet, otherwise its literal id.
     */
    private fun insertDvirToDvirFormRelationshipWithReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirIndex: Int,
        dvirFormRefId: Int
    ) {
        val insertRelationshipOperationBuilder = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference("dvirFormId", dvirFormRefId)

        if (dvirId == 0L) {
            insertRelationshipOperationBuilder.withValueBackReference("dvirId", dvirIndex)
        } else {
            insertRelationshipOperationBuilder.withValue("dvirId", dvirId)
        }

        operations.add(ContentProviderOperationWithModel(null, insertRelationshipOperationBuilder.build()))
    }

    /**
     * DISTINCT keeps a DVIR to one row when several of its forms match the equipment list. Start
     * times are matched in the half-open range from start up to but not including end, newest
     * first, and the asset ids are joined straight into the IN list.
     */
    fun getAllByEquipmentsWithinRange(assetIds: List<Long>, userId: Long, start: RDateTime, end: RDateTime): List<Dvir> {
        val rawQuery =
            ("SELECT DISTINCT dvir.* " +
                "FROM Dvir dvir " +
                "INNER JOIN DvirToDvirForm dvirToDvirForm ON dvirToDvirForm.dvirId == dvir._id " +
                "INNER JOIN DvirForm dvirForm ON dvirForm._id == dvirToDvirForm.dvirFormId " +
                "WHERE dvir.restState !=? " +
                "AND dvir.startTime >=? " +
                "AND dvir.startTime <? " +
                "AND dvir.userServerId ==? " +
                "AND dvirForm.equipmentId in (" + TextUtils.join(",", assetIds) + ")")

        val cursor = contentResolver.query(
            VtContract.DbDvir.DVIR_JOIN_DVIR_FORM_CONTENT_URI,
            null,
            rawQuery,
            arrayOf(
                RestState.DELETING.name,
                start.millis.toString(),
                end.millis.toString(),
                userId.toString()
            ),
            "startTime DESC"
        )

        return getListCloseCursor(cursor)
    }

    /**
     * Only CERTIFIED DVIRs for the user, in the same half-open start-time range, oldest first.
     */
    fun getAllCertifiedDvir(userId: Long, start: RDateTime, end: RDateTime): List<Dvir> {
        val selectionBuilder = "userServerId =? " +
            "AND restState !=? " +
            "AND startTime >=? " +
            "AND startTime <? " +
            "AND status=?"

        val cursor = contentResolver.query(
            VtContract.DbDvir.DVIR_CONTENT_URI,
            null,
            selectionBuilder,
            arrayOf(userId.toString(), RestState.DELETING.name, start.millis.toString(), end.millis.toString(), DvirStatus.CERTIFIED.name),
            "startTime ASC"
        )

        return getListCloseCursor(cursor)
    }

    /**
     * With no account for the DVIR's user, nothing is deleted. Otherwise both the default and the
     * Canadian French PDF are removed when present, and the delete results are not checked.
     */
    private fun deleteAssociatedPdfFile(dvir: Dvir) {
        val account =
            accountGeneral.getAccountByUserServerId(dvir.userServerId) ?: return
        val idNumber = account.name
        val dvirPdfFile = VtFileUtils.getDvirFile(
            context,
            dvir,
            idNumber
        )
        val dvirPdfFileFr = VtFileUtils.getDvirFile(
            context,
            dvir,
            idNumber,
            VtLanguage.CANADA_FRENCH
        )
        if (dvirPdfFileFr.exists()) {
            dvirPdfFileFr.delete()
        }
        if (dvirPdfFile.exists()) {
            dvirPdfFile.delete()
        }
    }
}
