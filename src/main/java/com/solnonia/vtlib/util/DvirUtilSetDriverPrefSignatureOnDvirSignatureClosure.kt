/*
 * Supplies a fresh, default-constructed DvirSignature each time it is invoked.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.media.DvirSignature

internal object DvirUtilSetDriverPrefSignatureOnDvirSignatureClosure : () -> DvirSignature {
    override fun invoke() = DvirSignature()
}
