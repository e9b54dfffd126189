/*
 * Holds one user's profile, status flags, permissions and enabled features. Permissions travel as
 * a comma-joined string: permissions2string writes each one's string form, and string2permissions
 * splits that string and looks each piece up by enum name.
 */
package com.solnonia.vtlib.model.impl

import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.extensions.TAG

class User : Model(), IUser {

    var homeTerminalId: Long = 0
    var active = true
    var deletedAt: RDateTime? = null
    override var alias: String = ""
    /**
     * lateinit, so reading email before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var email: String
    override var firstName: String = ""
    override var lastName: String = ""
    var suffix: String = ""
    override val permissions: MutableSet<UserPermission> = LinkedHashSet()
    private var visibilitySetIds: LongArray? = null
    var enabledFeatures: MutableSet<VtFeature> = LinkedHashSet()

    /**
     * True when the user is switched off or has any deletion time at all, whatever that time is.
     */
    val isInactiveOrDeleted: Boolean
        get() = !active || deletedAt != null

    override val fullName: String
        get() = "$firstName $lastName${if (suffix.isNotBlank()) " $suffix" else ""}"

    override fun addAllPermission(permissions: Set<UserPermission>) {
        this.permissions.addAll(permissions)
    }

    fun permissions2string(): String {
        return TextUtils.join(PERMISSIONS_DELIMITER, permissions)
    }

    fun addPermission(permission: UserPermission): User {
        permissions.add(permission)
        return this
    }

    fun getVisibilitySetIdsAsString(): String {
        // A null array gives an empty string, and ids 3 and 7 give "3,7".
        return visibilitySetIds?.joinToString(VISIBILITY_SET_ID_DELIMITER)
            ?: ""
    }

    companion object {
        const val PERMISSIONS_DELIMITER = ","
        const val VISIBILITY_SET_ID_DELIMITER = ","

        /**
         * Pieces are not trimmed, so " PERM" fails to parse. Each bad piece is logged and dropped,
         * including the single empty piece that splitting an empty string yields. Repeated names
         * collapse in the returned set.
         */
        fun string2permissions(str: String): Set<UserPermission> {
            return str.split(PERMISSIONS_DELIMITER.toRegex())
                .map {
                    try {
                        UserPermission.valueOf(it)
                    } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Invalid UserPermission: $it", e)
                null
            }
        }
        .filterNotNull()
        .toSet()
        }
    }
}
