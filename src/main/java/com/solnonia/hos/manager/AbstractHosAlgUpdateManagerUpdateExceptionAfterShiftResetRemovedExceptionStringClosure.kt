/*
 * Turns an RHosException into its name, as a stateless singleton function object.
 */
package com.solnonia.hos.manager

import com.solnonia.hosrules.model.RHosException

internal object AbstractHosAlgUpdateManagerUpdateExceptionAfterShiftResetRemovedExceptionStringClosure : (RHosException) -> CharSequence {
    override fun invoke(it: RHosException): CharSequence = it.name
}
