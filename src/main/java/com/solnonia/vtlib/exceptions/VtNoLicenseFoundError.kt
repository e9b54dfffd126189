/*
 * NoLicenseFoundError carrying a built-in default message unless the caller supplies one.
 */
package com.solnonia.vtlib.exceptions

class VtNoLicenseFoundError(message: String = "No user license found") : SolnoNiaException(ErrorCode.NoLicenseFoundError, message)
