/*
 * Nothing here ties setPrimary to isForegroundAccount or keeps foreground and background
 * exclusive; any such rule belongs to implementations.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel

/**
 * Account model. An account can be the foreground account or a background account. Setting primary
 * and setting background are separate calls.
 */
interface IVtAccount : IModel {
    val accountName: String
    fun isForegroundAccount(): Boolean
    fun isBackgroundAccount(): Boolean
    fun setPrimary(primary: Boolean)
    fun setBackgroundAccount(backgroundAccount: Boolean)
}
