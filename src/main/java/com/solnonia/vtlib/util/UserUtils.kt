/*
 * Wraps the user database helper and the account helper to answer permission and feature questions
 * by user server ID. hasAnyPermission does the lookup. The named checks only fix which permissions
 * count, and canAccessEldFeatures adds the enabled features on top.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEld
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * Looks up users and what they may do. Permissions come from the user's account on the device,
 * or from the stored user when the user has no account here.
 */
class UserUtils(
    private val userDbHelper: UserDbHelper,
    private val accountGeneral: AccountGeneral
) {

    fun getUserByServerId(userServerId: Long): User? = userDbHelper.getByServerId(userServerId)

    /**
     * Empty when the user is not stored.
     */
    fun getFullName(userServerId: Long): String = getUserByServerId(userServerId)?.fullName.orEmpty()

    fun getEnabledFeatures(userServerId: Long): Set<VtFeature> = userDbHelper.getEnabledFeaturesByUserServerId(userServerId)

    fun hasAnyPermission(userServerId: Long, vararg permissions: UserPermission): Boolean {
        // An account found on the device wins even when its permission set is empty; the stored
        // user is consulted only when there is no account or getUserPermissions returns null.
        val userPermissions = accountGeneral.getAccountByUserServerId(userServerId)
            ?.let { accountGeneral.getUserPermissions(it) }
            ?: getUserByServerId(userServerId)?.permissions
            ?: emptySet()
        // True when at least one requested permission is held; with no permissions passed, the
        // result is false.
        return permissions.any { it in userPermissions }
    }

    fun isAuthorizedToEdit(userServerId: Long): Boolean =
        hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)

    /**
     * Holding any one of the six vehicle or trailer add, edit or delete permissions is enough.
     */
    fun isAuthorizedManageEquipment(userServerId: Long): Boolean = hasAnyPermission(
        userServerId,
        UserPermission.PERM_ADD_VEHICLE,
        UserPermission.PERM_EDIT_VEHICLE,
        UserPermission.PERM_DELETE_VEHICLE,
        UserPermission.PERM_ADD_TRAILER,
        UserPermission.PERM_EDIT_TRAILER,
        UserPermission.PERM_DELETE_TRAILER
    )

    fun isAuthorizedManualVbusConnection(userServerId: Long): Boolean =
        hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN, UserPermission.PERM_IS_MECHANIC)

    /**
     * Driver status comes from the same account-first lookup, keyed by the preferences' user
     * server ID.
     */
    fun isDriverUser(userPrefs: IUserPreferenceUtil): Boolean =
        hasAnyPermission(userPrefs.userServerId, UserPermission.PERM_IS_DRIVER)

    /**
     * ELD screens are for drivers whose account has the ELD feature.
     */
    fun canAccessEldFeatures(userPrefs: IUserPreferenceUtil): Boolean =
        isDriverUser(userPrefs) && getEnabledFeatures(userPrefs.userServerId).isEld
}
