/*
 * Orders driver history entries by ascending event time; both arguments are cast to
 * IDriverHistory, so every element must implement it.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IDriverHistory

class CanOutputFilePdfCreatorIncludeCommentRemarkAndAnnotationTableInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val t1 = (a as IDriverHistory).eventTime
        val t2 = (b as IDriverHistory).eventTime
        return compareValues(t1, t2)
    }
}
