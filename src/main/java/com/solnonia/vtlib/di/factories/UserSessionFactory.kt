/*
 * Builds a UserSession for a signed-in account, starting from either an IVtAccount or an Android
 * Account. Both public create methods supply the missing half of that pair and pass into the
 * private create. That method takes the unidentified-driver flag and the server user id from the
 * Android account and builds a preference helper from them. It then hands these, with the injected
 * helpers, the two shared vbus StateFlows and the application scope, to the UserSession
 * constructor. If construction throws, the user id is recorded in Crashlytics and the exception is
 * rethrown.
 */
package com.solnonia.vtlib.di.factories

import android.accounts.Account
import android.content.Context
import android.content.res.Resources

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class UserSessionFactory(
    private val accountGeneral: AccountGeneral,
    private val userPrefsDbHelper: UserPreferenceDbHelper,
    private val acctPropUtil: AccountPropertyUtil,
    private val res: Resources,
    private val hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    private val context: Context,
    private val devicePreferences: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val dvirDbHelper: DvirDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope
) {

    fun create(vtAccount: IVtAccount): UserSession {
        // Finds the Android account by the IVtAccount's name; with no match,
        // ObjectNotFoundException is thrown before any session state is built.
        val androidAccount = accountGeneral.getAccountByName(vtAccount.accountName)
            ?: throw ObjectNotFoundException(getTAG() + " androidAccount)")
        return create(vtAccount, androidAccount)
    }

    /**
     * Here the IVtAccount is built from the Android account's name and false, so this path does no
     * lookup and cannot fail on a missing account.
     */
    fun create(account: Account): UserSession = create(VtAccount(account.name, false), account)

    private fun create(vtAccount: IVtAccount, androidAccount: Account): UserSession {
        // The unidentified flag and the user id both come from androidAccount, so both public
        // paths give the same values for the same Android account.
        val isUnidentified = accountGeneral.isUnidentifiedDriverAccount(androidAccount)
        val userId = accountGeneral.getUserServerIdFromAccount(androidAccount)
        val util = UserPreferenceUtil(acctPropUtil, isUnidentified, UserPreferenceDataStore(userId, userPrefsDbHelper), res)

        return try {
            UserSession(
                accountGeneral, androidAccount, hosAlgUpdateManagerFactory, isUnidentified, util, vtAccount, acctPropUtil, context, devicePreferences,
                driverDailyDbHelper, dvirDbHelper, equipmentUtil, eventFactory, syncHelper, userUtils, vbusChangedEvents, vbusConnectionChangedEvents,
                applicationScope
            )
        } catch (ex: Exception) {
            // The key is set before the rethrow, so a crash report from this failure carries the
            // user id; the exception itself is neither wrapped nor changed.
            FirebaseCrashlytics.getInstance().setCustomKey("create_user_session", userId)
            throw ex
        }
    }
}
