/*
 * Pairs a content provider operation with the model it was built for, or null for link-row
 * operations. This lets callers keep both in one ordered list and later strip the models off to
 * apply the operations.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import com.solnonia.hos.model.IModel

class ContentProviderOperationWithModel(
    val model: IModel?,
    val operation: ContentProviderOperation
) {
    override fun toString(): String {
        return "ContentProviderOperationWithModel(model=$model, operation=$operation)"
    }

    /**
     * Two instances are equal when both their models and their operations are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentProviderOperationWithModel) return false

        if (model != other.model) return false
        if (operation != other.operation) return false

        return true
    }


    override fun hashCode(): Int {
        var result = model?.hashCode() ?: 0
        result = 31 * result + operation.hashCode()
        return result
    }
}

/**
 * Keeps list order, which back references rely on.
 */
fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> =
    mapTo(ArrayList(size)) { it.operation }
