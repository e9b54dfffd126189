/*
 * SignatureMedia with a mutable DvirSignatureType, initially DRIVER.
 */
package com.solnonia.vtlib.media

class DvirSignature : SignatureMedia() {
    var signatureType = DvirSignatureType.DRIVER
}
