/*
 * Keeps an account name with foreground and background flags that change only through their
 * setters. setPrimary just sets the foreground flag, and the two flags are independent, so both
 * can be true at once.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IVtAccount

class VtAccount constructor(
    override val accountName: String,
    private var isForegroundAccount: Boolean = false,
    private var isBackgroundAccount: Boolean = false,
) : Model(),
    IVtAccount {

    override fun isForegroundAccount(): Boolean {
        return isForegroundAccount
    }

    fun setForegroundAccount(foregroundAccount: Boolean) {
        isForegroundAccount = foregroundAccount
    }

    override fun isBackgroundAccount(): Boolean {
        return isBackgroundAccount
    }

    override fun setBackgroundAccount(backgroundAccount: Boolean) {
        isBackgroundAccount = backgroundAccount
    }

    override fun setPrimary(primary: Boolean) {
        setForegroundAccount(primary)
    }
}
