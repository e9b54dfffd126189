/*
 * Describes an FMCSA validation reply: an overall status, a count and a list of errors, each error
 * carrying a severity from the same enum, a line with start and end positions, and message text.
 */
package com.solnonia.hos.model.impl

class FmcsaResponseModel {
    enum class FmcsaValidationStatus {
        Valid,
        Error,
        Warning,
        Information
    }

    class Error {
        val errorType: FmcsaValidationStatus? = null
        val line: Int = 0
        val start: Int = 0
        val end: Int = 0
        val message: String? = null
        val detail: String? = null
    }

    private val submissionId: String? = null
    val status: FmcsaValidationStatus? = null
    private val errorCount: Int = 0
    private val broadcast: String? = null
    val errors: List<Error> = ArrayList()

    companion object {
        const val errorInvalidInfo = "Invalid ELD Registration Information"
    }
}
