/*
 * Wraps one signed-in Android account with its settings, per-driver caches and an hours-of-service
 * algorithm manager, and orders sessions so a foreground one comes first. Construction order
 * matters: the home-terminal time zone becomes the global default, then the driver daily and
 * certified DVIR caches are built with this session, and only then is the algorithm manager
 * created and initialized. Permission, visibility-set and server-id values are not cached but read
 * from the account helpers and preferences on every access. dispose releases the algorithm
 * manager.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.manager.DriverDailyCache
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.form.perform.CertifiedDvirCache
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class UserSession(
    private val accountGeneral: AccountGeneral,
    val androidAccount: Account,
    hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    val isUnidentifiedDriver: Boolean,
    val userPrefs: IUserPreferenceUtil,
    val vtAccount: IVtAccount,
    accountPropertyUtil: AccountPropertyUtil,
    context: Context,
    devicePrefs: VtDevicePreferences,
    driverDailyDbHelper: DriverDailyDbHelper,
    dvirDbHelper: DvirDbHelper,
    equipmentUtil: EquipmentUtil,
    eventFactory: EventFactory,
    syncHelper: SyncHelper,
    userUtils: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    applicationScope: CoroutineScope,
) : Comparable<UserSession> {

    /**
     * Backing store for coDrivers, reachable from outside only through the read-only view its
     * getter returns.
     */
    private val coDriversBk = HashSet<UserSession>()
    var lastSyncDiagnostic: RDateTime = RDateTime.EPOCH

    // The time zone must be set before the caches below are created
    init {
        setDefaultTimeZone()
    }

    /**
     * These flags start false for each new session.
     */
    var isHasClearedUnidentifiedDiagnostic = false
    var isHasClearedDataTransferDiagnostic = false
    var isHasClearedPowerComplianceDiagnostic = false
    val driverDailyCache: IDriverDailyCache = DriverDailyCache(
        context = context,
        acctPropUtil = accountPropertyUtil,
        userSession = this,
        devicePrefs = devicePrefs,
        driverDailyDbHelper = driverDailyDbHelper,
        equipmentUtil = equipmentUtil,
        eventFactory = eventFactory,
        syncHelper = syncHelper,
        userUtils = userUtils,
        vbusChangedEvents = vbusChangedEvents,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        applicationScope = applicationScope
    )
    val certifiedDvirCache = CertifiedDvirCache(this, dvirDbHelper, applicationScope)
    var activeDriverStartTime: RDateTime? = null

    /**
     * Assigned in the second init block, which runs after both caches are built, so their
     * constructors receive this session before the manager exists.
     */
    val hosAlgUpdateManager: IHosAlgUpdateManager

    val username: String
        get() = vtAccount.accountName

    val isBackgroundAccount: Boolean
        get() = vtAccount.isBackgroundAccount()

    val isDriver: Boolean
        get() = accountGeneral.getUserPermissions(androidAccount).contains(UserPermission.PERM_IS_DRIVER)

    val isMechanic: Boolean
        get() = accountGeneral.getUserPermissions(androidAccount).contains(UserPermission.PERM_IS_MECHANIC)

    val isForeground: Boolean
        get() = vtAccount.isForegroundAccount()

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = hosAlgUpdateManager.rHosAlg

    init {
        hosAlgUpdateManager = hosAlgUpdateManagerFactory.create(this)
        hosAlgUpdateManager.initializeHosAlg()
    }

    fun setBackgroundAccount(backgroundAccount: Boolean) {
        this.vtAccount.setBackgroundAccount(backgroundAccount)
    }

    fun setForeground(foreground: Boolean) {
        this.vtAccount.setPrimary(foreground)
    }

    val userServerId: Long
        get() = userPrefs.userServerId

    /**
     * JvmName gives this function a JVM name apart from the property getter getUserServerId, whose
     * signature it would otherwise share.
     */
    @JvmName("userServerIdOf")
    fun getUserServerId(): Long = userServerId

    val visibilitySetIds: LongArray
        get() = accountGeneral.getVisibilitySetIds(androidAccount)

    /**
     * Same JvmName reason as userServerIdOf.
     */
    @JvmName("visibilitySetIdsOf")
    fun getVisibilitySetIds(): LongArray = visibilitySetIds

    fun dispose() {
        // Only the algorithm manager is released, and the caches and co-driver set are left as
        // they are.
        hosAlgUpdateManager.dispose()
    }

    private fun setDefaultTimeZone() {

        // An unidentified-driver session leaves the process-wide default time zone as it was.
        if (isUnidentifiedDriver) {
            return
        }

        val tz = userPrefs.homeTerminalTimeZone
        RTimeZone.setDefault(tz.id)
    }

    var coDrivers: Set<UserSession>
        // A read-only view over the live set, so a later assignment shows through references
        // already handed out.
        get() = Collections.unmodifiableSet(coDriversBk)
        set(value) {
            // Cleared first, so assigning an empty set leaves no co-drivers.
            coDriversBk.clear()

            if (value.isEmpty()) {
                return
            }

            // Remove current user from co-drivers list
            val filteredDrivers = value.filter { driver -> driver != this }
            coDriversBk.addAll(filteredDrivers)
        }

    /**
     * A foreground session sorts first. Otherwise usernames compare ignoring case, so a background
     * "bob" comes after "Alice".
     */
    override fun compareTo(other: UserSession) = if (isForeground) -1
        else if (other.isForeground) 1
        else username.compareTo(other.username, ignoreCase = true)
}
