/*
 * LicenseExpiredOrDeactivatedError with a built-in default message that is used when the caller
 * passes none.
 */
package com.solnonia.vtlib.exceptions

class VtLicenseExpiredOrDeactivatedError(message: String = "User license expired or deactivated") : SolnoNiaException(ErrorCode.LicenseExpiredOrDeactivatedError, message)
