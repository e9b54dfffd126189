/*
 * Holds an account's identity and token, plus flags recording which features, such as ELD or IFTA,
 * are enabled.
 */
package com.solnonia.vtlib.model.impl

class AccountDetails : Model() {

    var dvirEnabled = false
    var logBookEnabled = false
    var workOrderEnabled = false
    var iftaEnabled = false
    var eldEnabled = false

    lateinit var uuid: String
    lateinit var name: String
    lateinit var accountToken: String
}
