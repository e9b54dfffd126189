package com.solnonia.hos_integration.main

import android.accounts.Account
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.authenticator.SessionTokens
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.UnidentifiedDriverUtil
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Provider

/**
 * The signed-in start that every job past the login begins from. The stand-in server refuses every login with the
 * licence error, and that stays; so this puts in place what `AccountCreator.authenticateAndCreateAccount` leaves
 * once a server has accepted the password, each part written through the app's own classes: on the stand-in server
 * (which the test starts with [AppHost.startServer]) the account details and carrier, the user (`api/my_user`,
 * `api/users`) with its permissions and features, its cycle and the account's vehicles and trailers, posted in the
 * app's own JSON; on the phone the AccountManager account with its password, auth token and user data, the device
 * preferences and the user in the app's database. For an ELD account it also puts in place the unidentified-driver account that the ELD
 * login makes (`authenticateAndCreateUnidentifiedDriverAccount`), whose own login the stand-in refuses as well.
 *
 * From there [startToMainScreen] runs the app's own code as after a real login.
 */
object SignedInStart {

    /** A driver to sign in, and what the account has on the server. */
    data class Driver(
        val userName: String = "driver1",
        val password: String = "secret",
        val firstName: String = "Dana",
        val lastName: String = "Miller",
        val features: Set<VtFeature> = setOf(VtFeature.ELD, VtFeature.DVIR, VtFeature.WORK_ORDER),
        val cycle: RCycle = RCycle.US70hr8days,
        val permissions: Set<UserPermission> = setOf(UserPermission.PERM_IS_DRIVER),
        val vehicles: List<String> = listOf("Truck 101"),
        val trailers: List<String> = listOf("Trailer 201"),
        /** The visibility sets that the user and the account's vehicles and trailers belong to. */
        val visibilitySets: List<Long> = emptyList(),
        val accountName: String = "Test Carrier",
        val carrierDotNumber: String = "1234567",
        /** The account's IFTA feature (fuel receipts). */
        val ifta: Boolean = false,
        /** More of the user's own preferences on the server, by key (a string resource of the app) and value ("true" or "false": a switch). */
        val preferences: Map<Int, String> = emptyMap(),
    )

    /** What [signIn] left: the phone's account, its user and account details, and the ELD account's unidentified driver. */
    class SignedIn(val account: Account, val user: User, val accountDetails: AccountDetails, val unidentifiedDriver: Account?)

    /**
     * Read on each use, so it follows the current application instance.
     */
    private val component get() = VtApplication.instance.appComponent

    /** The app's own Gson, as its API requests use it. */
    @Suppress("UNCHECKED_CAST")
    val gson: Gson
        get() = (component.javaClass.getDeclaredField("createGsonProvider").apply { isAccessible = true }
            .get(component) as Provider<Gson>).get()

    /** Posts one object to the stand-in server's [endpoint] (e.g. "api/users") and returns the record it stored. */
    fun post(endpoint: String, json: JsonElement): JsonObject {
        // Opens a new connection per call, so the server from AppHost.startServer must already be
        // running.
        val connection = URL("http://localhost:8080/$endpoint").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // Kotlin's toByteArray encodes UTF-8, which matches the charset in the header.
        connection.outputStream.use { it.write(json.toString().toByteArray()) }
        // HttpURLConnection throws on an error status when the input stream is read, so a refused
        // post fails the test here.
        val stored = connection.inputStream.use { JsonParser.parseReader(it.reader()) }
        // The server may answer with a list or an object; a list yields its first element.
        return (if (stored.isJsonArray) stored.asJsonArray[0] else stored).asJsonObject
    }

    /** Puts a signed-in [driver] in place on the stand-in server and on the phone; see the class comment. */
    fun signIn(driver: Driver = Driver()): SignedIn {
        val app = AppHost.app
        // Taken from the app's own resource so that the app's account lookups find these accounts.
        val accountType = app.getString(R.string.account_type)
        val eld = VtFeature.ELD in driver.features

        // the server: account details, user with permissions and features, its cycle, the account's equipment
        val details = AccountDetails().apply {
            name = driver.accountName
            // String hashCode is fixed for a given text, so the same account name always gives the
            // same uuid.
            uuid = "uuid-${driver.accountName.hashCode()}"
            accountToken = "account-token-${driver.userName}"
            eldEnabled = eld
            // The log book follows the ELD feature, the same as eldEnabled.
            logBookEnabled = eld
            dvirEnabled = VtFeature.DVIR in driver.features
            workOrderEnabled = VtFeature.WORK_ORDER in driver.features
            iftaEnabled = driver.ifta
        }
        // The serialized details get a nested features object that carries the same five flags.
        val detailsJson = gson.toJsonTree(details).asJsonObject.apply {
            add("features", JsonObject().apply {
                addProperty("eld", details.eldEnabled); addProperty("logbook", details.logBookEnabled)
                addProperty("dvir", details.dvirEnabled); addProperty("workOrder", details.workOrderEnabled)
                addProperty("ifta", details.iftaEnabled)
            })
        }
        // The server-assigned id is reused for the device prefs, the account user data, the
        // unidentified driver's name and the signing key.
        details.serverId = post("api/account_details", detailsJson)["id"].asLong
        // the carrier as the server keeps it in an account property, a JSON list that the app's CarrierInformation reads
        val carrier = JsonObject().apply {
            // The only carrier, so it is marked as the default.
            addProperty("id", 1); addProperty("isDefault", true)
            addProperty("carrierName", driver.accountName); addProperty("carrierDotNumber", driver.carrierDotNumber)
            addProperty("street", "100 Main Street"); addProperty("city", "Dallas"); addProperty("state", "TX")
            addProperty("zip", "75201"); addProperty("phoneNumber", "214-555-0100")
            addProperty("timezone", "America/Chicago"); addProperty("startTimeOfDay", "00:00:00")
        }
        post("api/account_properties", gson.toJsonTree(AccountProperty().apply {
            name = "account_prop_hos_carrier_information"
            // The property's value is JSON text for a one-element list, stored as a string.
            value = JsonArray().apply { add(carrier) }.toString()
        }))

        // The returned User is parsed from the server's stored record, so its serverId is the one
        // the server assigned.
        val user = postUser(driver.userName, driver.firstName, driver.lastName, driver.permissions, driver.features, driver.visibilitySets)
        // The same user, with its permissions and features, is also posted as the signed-in user.
        post("api/my_user", gson.toJsonTree(user).asJsonObject.withUserFields(user))
        // The cycle pair is added last, so it replaces any cycle entry already in
        // driver.preferences; the default stores "US70hr8days" under the cycle key.
        for ((prefKey, value) in driver.preferences + (R.string.key_prefs_cycle_usa to driver.cycle.name)) {
            post("api/user_preference", gson.toJsonTree(UserPreference().apply {
                userServerId = user.serverId
                key = app.getString(prefKey)
                // Only the exact lowercase "true" or "false" count as a switch; "True" or "70" are
                // stored as strings.
                prefType = if (value.toBooleanStrictOrNull() == null) PrefType.STRING_PREF else PrefType.BOOL_PREF
                stringVal = value
            }))
        }
        // Vehicles come first, then trailers, each tagged with its asset type.
        val assets = driver.vehicles.map { it to AssetType.Vehicle } + driver.trailers.map { it to AssetType.Trailer }
        for ((assetName, type) in assets) {
            post("api/equipment", gson.toJsonTree(Asset().apply { name = assetName; assetType = type; visibilitySetIds = driver.visibilitySets.toLongArray() }))
        }

        // the phone
        val account = addAccount(driver.userName, driver.password, accountType, details, user)
        // The phone keeps the server's account id from the details posted above.
        component.devicePrefs.solnoniaAccountId = details.serverId
        if (eld) storeSigningKey(details)

        var unidentified: Account? = null
        if (eld) {
            // The name is built from the account's server id and the app's domain constant, as the
            // ELD login names it.
            val name = "${details.serverId}@${UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN}"
            val unidentifiedUser = postUser(name, "Unidentified", "Driver", setOf(UserPermission.PERM_IS_DRIVER), driver.features)
            // The app's own util derives the password from the name and uuid, so it matches what
            // the app would derive.
            val password = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(name, details.uuid)
            unidentified = addAccount(name, password, accountType, details, unidentifiedUser).also {
                // addAccount marked this account as a first login; it is set back to false and
                // flagged as the unidentified driver.
                component.accountManager.setUserData(it, "SOLNONIA_FIRST_LOGIN", false.toString())
                component.accountManager.setUserData(it, "IS_UNIDENTIFIED_DRIVER", true.toString())
            }
            // Runs only after the unidentified account exists on the phone.
            component.applicationState.setupUnidentifiedDriverSession()
        }
        return SignedIn(account, user, details, unidentified)
    }

    /**
     * A co-driver of [first]'s account signed in the same way: the user on the stand-in server and the account on the
     * phone, with the account's details, equipment and unidentified driver that [first] already put in place.
     */
    fun signInCoDriver(driver: Driver, first: SignedIn): SignedIn {
        // Only the user and its cycle preference are posted; a co-driver's other preferences and
        // the account's equipment are not.
        val user = postUser(driver.userName, driver.firstName, driver.lastName, driver.permissions, driver.features, driver.visibilitySets)
        post("api/user_preference", gson.toJsonTree(UserPreference().apply {
            userServerId = user.serverId; key = AppHost.app.getString(R.string.key_prefs_cycle_usa)
            prefType = PrefType.STRING_PREF; stringVal = driver.cycle.name
        }))
        // Uses the first account's type and details, so both accounts share the same account id,
        // token and uuid.
        val account = addAccount(driver.userName, driver.password, first.account.type, first.accountDetails, user)
        return SignedIn(account, user, first.accountDetails, first.unidentifiedDriver)
    }

    /**
     * Starts the app from the launcher with [driver] signed in, and follows the app's own path to the main screen:
     * StartMainActivity's account request, answered by the account manager's relay of the login screen's result,
     * SyncDialog's first sync, SplashActivity (launch type 0, doLogin) and MainActivityDrawer.
     */
    fun startToMainScreen(driver: Driver = Driver(), onServer: (SignedIn) -> Unit = {}): MainActivityDrawer {
        // Waits for the main screen only after the splash screen has been reached.
        startToSplash(driver, onServer)
        return AppHost.awaitAndFollow(MainActivityDrawer::class.java)
    }

    /** What the last [startToSplash] signed in. */
    lateinit var signedIn: SignedIn

    /** As [startToMainScreen], up to the splash screen; [onServer] puts more of the account's records on the server before the first sync. */
    fun startToSplash(driver: Driver = Driver(), onServer: (SignedIn) -> Unit = {}): SplashActivity {
        // The order matters: signIn runs once the app is waiting at its account request, and
        // onServer runs before the login result is relayed, so the first sync sees the extra
        // records.
        AppHost.goOnline()
        AppHost.launchToAccountRequest()
        signedIn = signIn(driver)
        onServer(signedIn)
        AppHost.relayLoginResult(driver.userName, AppHost.app.getString(R.string.account_type))
        return AppHost.awaitAndFollow(SplashActivity::class.java, 180_000)
    }

    /**
     * The ELD reseller's signing key and certificate (for the data transfers' authentication value): on the server in
     * the account properties that the login reads, and stored by the app's KeyStoreUtil as the ELD login stores them.
     * The key pair is made by the JDK's keytool.
     */
    private fun storeSigningKey(details: AccountDetails) {
        // keytool must create the store itself, so only the unique temp path is kept and the empty
        // file is removed.
        val store = java.io.File.createTempFile("signing", ".p12").apply { delete() }
        // Uses keytool from the JDK that runs the tests.
        val keytool = java.io.File(System.getProperty("java.home"), "bin/keytool").path
        // check fails the test on a nonzero exit, and inheritIO puts keytool's output in the test
        // log.
        check(ProcessBuilder(keytool, "-genkeypair", "-alias", "eld", "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=ELD",
            "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor() == 0)
        val keyStore = java.security.KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
        val base64 = { bytes: ByteArray -> java.util.Base64.getEncoder().encodeToString(bytes) }
        // The key is the encoded private key from the store, and the certificate is its encoded
        // form, both in standard Base64.
        val key = base64(keyStore.getKey("eld", "secret".toCharArray()).encoded)
        val certificate = base64(keyStore.getCertificate("eld").encoded)
        // The temp store is deleted once the key and certificate are in memory.
        store.delete()
        for ((name, value) in listOf("hos.eld.reseller.certificate" to certificate, "hos.eld.reseller.private.key" to key)) {
            post("api/account_properties", gson.toJsonTree(AccountProperty().apply { this.name = name; this.value = value }))
        }
        // Stored on the phone under the account's server id and token.
        KeyStoreUtil.storePrivateKey(AppHost.app, details.serverId, details.accountToken, key, certificate)
    }

    /** A user on the server (`api/users`) as the app reads it back, with its permissions and features. */
    private fun postUser(email: String, first: String, last: String, permissions: Set<UserPermission>, features: Set<VtFeature>,
                         visibilitySets: List<Long> = emptyList()): User {
        val user = User().apply {
            this.email = email; firstName = first; lastName = last
            addAllPermission(permissions); enabledFeatures.addAll(features)
        }
        // The visibility set ids are added beside the serialized user and its permissions and
        // features.
        val stored = post("api/users", gson.toJsonTree(user).asJsonObject.withUserFields(user).apply { add("visibilitySetIds", gson.toJsonTree(visibilitySets)) })
        return gson.fromJson(stored, User::class.java)
    }

    /** The fields that the app's User adapter reads but does not write: permissions by name, features. */
    private fun JsonObject.withUserFields(user: User) = apply {
        // Permissions go as objects with a name, so PERM_IS_DRIVER becomes
        // {"name":"PERM_IS_DRIVER"}; features go as plain name strings.
        add("permissions", JsonArray().apply { user.permissions.forEach { add(JsonObject().apply { addProperty("name", it.name) }) } })
        add("enabledFeatures", JsonArray().apply { user.enabledFeatures.forEach { add(it.name) } })
    }

    /** The account as createAccount and setAccountData leave it, and the user and device preferences they write. */
    private fun addAccount(name: String, password: String, type: String, details: AccountDetails, user: User): Account {
        val accountManager = component.accountManager
        // Fixed session tokens; "session-" plus the account name becomes the auth token below.
        val tokens = SessionTokens("session-$name", null, "", null)
        val account = Account(name, type)
        // addAccountExplicitly returns false when the account already exists, so signing in the
        // same name twice in one test fails here.
        check(accountManager.addAccountExplicitly(account, password, null))
        component.devicePrefs.hasUserLoggedIn = true
        accountManager.setUserData(account, "SOLNONIA_FIRST_LOGIN", true.toString())
        accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", tokens.loadBalancerToken)
        accountManager.setUserData(account, "GENERIC_COOKIES_TOKEN", tokens.genericCookiesToken)
        accountManager.setPassword(account, password)
        // The token is stored under the "Full access" token type.
        accountManager.setAuthToken(account, "Full access", tokens.appSessionToken)

        component.userDbHelper.insert(user)
        // Device flags are copied from the account details; a co-driver writes the same values
        // again.
        component.devicePrefs.run {
            dvirEnabled = details.dvirEnabled
            eldEnabled = details.eldEnabled
            iftaEnabled = details.iftaEnabled
            logbookEnabled = details.logBookEnabled
            workOrderEnabled = details.workOrderEnabled
        }
        accountManager.run {
            setUserData(account, "ACCOUNT_ID", details.serverId.toString())
            setUserData(account, "ACCOUNT_NAME", details.name)
            setUserData(account, "ACCOUNT_TOKEN", details.accountToken)
            // A null value clears any earlier logout time.
            setUserData(account, "LAST_LOGOUT_TIME", null)
            setUserData(account, "USER_ID", user.serverId.toString())
            setUserData(account, "UUID", details.uuid)
            setUserData(account, "VISIBILITY_SET_IDS", user.getVisibilitySetIdsAsString())
            // Permissions are joined by comma in the text each permission gives as a string.
            setUserData(account, "KEY_USER_PERMISSIONS", TextUtils.join(",", user.permissions))
        }
        return account
    }
}
