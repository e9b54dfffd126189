/*
 * Shows and edits a driver's profile, carrier details, hours-of-service rule settings and display
 * options, reading them from user and account preferences and writing them back. onCreate loads
 * the current daily, the helpers and the user record. onCreateView binds every view and calls
 * updateUI, which fills the spinners and fields from stored values; updateUI runs again whenever
 * the content observer or preference listener, registered between onResume and onPause, reports a
 * change. Most edits stay in the views until onPause or the exceptions button calls
 * proceedToUpdates, which writes account and user preferences, starts syncs, refreshes driver
 * dailies and can trigger a full HOS recalculation. Spinner positions map to enum or
 * resource-array indexes, so each array's order must match the list it is read against.
 */
package com.solnonia.vtlib.preferences

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TableRow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import coil.ImageLoader

import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.form.pdfgenerate.loadBitmap
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The fragment composed by all related view elements to manage driver HOS preferences and account properties.
 */
class HosPreferenceFragment :
    VtFragment(),
    VtOnClickListener,
    ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {
    /**
     * Base64 text of the driver signature. It stays empty until updateSignatureImageView copies
     * the stored signature in, or until the signature screen returns a new one; updateUserPrefs
     * writes whatever it holds back to the preferences.
     */
    private var signatureBase64 = ""
    private lateinit var driverFirstNameET: EditText
    private lateinit var driverLastNameET: EditText
    private lateinit var driverSuffixET: EditText
    private lateinit var driverEmailET: EditText
    private lateinit var cdlNumberET: EditText
    private lateinit var cdlIssuingStateET: EditText
    private lateinit var carrierDotNumberET: EditText
    private lateinit var phoneET: EditText
    private lateinit var mainOfficeStreetET: EditText
    private lateinit var mainOfficeCityET: EditText
    private lateinit var mainOfficeStateET: EditText
    private lateinit var mainOfficeCountryET: EditText
    private lateinit var mainOfficeZipET: EditText
    private lateinit var homeTerminalStreetET: EditText
    private lateinit var homeTerminalCityET: EditText
    private lateinit var homeTerminalStateET: EditText
    private lateinit var homeTerminalZipET: EditText
    private lateinit var spinnerCarrierInformation: Spinner
    private lateinit var spinnerCargoType: Spinner
    private lateinit var spinnerHomeTerminalTimeZone: Spinner
    internal lateinit var spinnerStartHourOfDay: Spinner
    private lateinit var spinnerLockScreenStyle: Spinner
    private lateinit var pdfReportDefaultEmailAddressET: EditText
    private lateinit var spinnerPdfGenerationMode: Spinner
    private lateinit var resolver: ContentResolver
    private lateinit var daily: IDriverDaily
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var emailUtil: EmailUtil
    private lateinit var performIntrastateSwitch: SwitchMaterial
    private lateinit var displayStreetAddressSwitch: SwitchMaterial
    private lateinit var displayTimeWithSecondsSwitch: SwitchMaterial
    private lateinit var spinnerEmailSender: Spinner
    private lateinit var signatureIV: ImageView
    private lateinit var gridViewEditingTableRow: TableRow
    private lateinit var spinnerGridViewEditingIncrement: Spinner
    /**
     * Parallel to the option labels of the increment spinner: the entry at position i is the
     * integer minute value for label i. It is filled in populateGridViewEditingIncrementSpinner,
     * and updateUserPrefs indexes it, so updateUI must have run before a save.
     */
    private lateinit var gridViewEditingIncrementValues: Array<String>
    private lateinit var useCanCargoSecurementSwitch: SwitchMaterial
    private lateinit var useCargoSecurementRow: TableRow
    @Inject
    internal lateinit var eventFactory: EventFactory
    @Inject
    internal lateinit var imageLoader: ImageLoader

    private lateinit var carrierInformationList: List<CarrierInformation>
    /**
     * Cached account rule and admin permission; together they decide whether home terminal fields
     * are editable and whether proceedToUpdates also writes account preferences.
     */
    private var canEditCarrierInformation = false
    private var isAccountAdminUser = false

    private lateinit var user: User

    private lateinit var userUtils: UserUtils
    /**
     * Parallel to the time zone labels: position i holds the zone id that RTimeZone.of parses,
     * both when selecting the stored zone and when saving the chosen one.
     */
    private lateinit var hosTimezoneValues: Array<String>
    /**
     * Set by confirmStartTimeOfDay when the chosen start hour differs from the stored one;
     * updateUserPrefs reads it to force a full HOS recalculation.
     */
    var isStartHoursOfDayChanged = false
    private var carrierNameMaxLength = 0
    private var carrierNameDotNumMinLength = 0
    private var dotNumberMaxLength = 0
    private lateinit var syncHelper: SyncHelper
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private var selectedVehicle: IAsset? = null
    private lateinit var use5thLineForException: SwitchMaterial
    private lateinit var useWillPairSB: SwitchMaterial
    /**
     * Flips each time updateWillPair writes a value that differs from the stored one, so after an
     * on-then-off sequence it returns to false. It records a pending change that a later
     * switch-versus-preference comparison cannot see, because the preference is already written.
     */
    private var isWillPairChanged = false

    companion object {
        /**
         * Request codes that tell onActivityResult whether a result came from the exception dialog
         * or the signature screen.
         */
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_SIGNATURE = 1

        fun newInstance(): HosPreferenceFragment = HosPreferenceFragment()
    }

    /**
     * Reacts to database notifications for the user and account property URIs registered in
     * onResume. The isAdded guard keeps it from touching views or resources after the fragment is
     * detached.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // The one-argument form forwards a null URI, which falls through to the final branch
            // and refreshes the whole UI.
            this.onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (isAdded) {
                // A user change only affects admin permission, so only the carrier field
                // enablement is recomputed. An account property change reloads the cached carrier
                // rule and list before redrawing, so updateUI sees the new list.
                if (uri == VtContract.DbUser.USER_CONTENT_URI) {
                    isAccountAdminUser =
                        userUtils.hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)
                    toggleCarrierInfo()
                } else if (uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                    canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
                    carrierInformationList = acctPropUtils.carrierInformationList
                    updateUI()
                } else {
                    updateUI()
                }
            }
        }
    }

    /**
     * Any user preference change or reinitialisation redraws every field from the stored values;
     * unsaved edits in the views are overwritten.
     */
    private val userPrefChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            updateUI()
        }

        override fun onUserPreferenceReinitialized() {
            updateUI()
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory and imageLoader are set before any
        // lifecycle code uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the same instance across configuration changes, so fields such as signatureBase64
        // and the change flags survive a rotation.
        retainInstance = true

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())

        resolver = appContext.contentResolver

        driverDailyUtil = appComponent.driverDailyUtil
        emailUtil = appComponent.emailUtil
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper

        selectedVehicle = VtApplication.getApplicationState(appContext).selectedVehicle
        // A missing user record is fatal here; no screen is built without one.
        user = userUtils.getUserByServerId(userServerId) ?: throw RuntimeException("$TAG HosPreferenceFragment")
        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
    }

    @Suppress("LongMethod", "ComplexMethod")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.hos_preference_fragment, container, false)

        driverFirstNameET = v.findViewById(R.id.settingsDriverFirstNameET)
        driverLastNameET = v.findViewById(R.id.settingsDriverLastNameET)
        driverSuffixET = v.findViewById(R.id.settingsDriverSuffixET)
        driverEmailET = v.findViewById(R.id.settingsDriverEmailET)
        val changePasswordBtn = v.findViewById<Button>(R.id.changePasswordBtn)
        // The password button shows only when the app is not running as a library and the
        // activate_forgot_password resource is true.
        changePasswordBtn.visibility =
            if (!DeveloperAPI.isHosAsLibrary() && resources.getBoolean(R.bool.activate_forgot_password)) View.VISIBLE else View.GONE
        signatureIV = v.findViewById(R.id.settingsSignatureIV)
        val changeSignatureBtn = v.findViewById<Button>(R.id.changeSignatureBtn)
        cdlIssuingStateET = v.findViewById(R.id.settingsCdlIssuingStateET)
        cdlNumberET = v.findViewById(R.id.settingsCdlNumberET)
        carrierDotNumberET = v.findViewById(R.id.settingsCarrierDotNumberET)
        mainOfficeStreetET = v.findViewById(R.id.settingsMainOfficeStreetET)
        mainOfficeCityET = v.findViewById(R.id.settingsMainOfficeCityET)
        mainOfficeStateET = v.findViewById(R.id.settingsMainOfficeStateET)
        mainOfficeCountryET = v.findViewById(R.id.settingsMainOfficeCountryET)
        mainOfficeZipET = v.findViewById(R.id.settingsMainOfficeZipET)
        phoneET = v.findViewById(R.id.settingsPhoneET)
        homeTerminalStreetET = v.findViewById(R.id.settingsHomeTerminalStreetET)
        homeTerminalCityET = v.findViewById(R.id.settingsHomeTerminalCityET)
        homeTerminalStateET = v.findViewById(R.id.settingsHomeTerminalStateET)
        homeTerminalZipET = v.findViewById(R.id.settingsHomeTerminalZipET)

        // These values must be loaded, and the edit texts above must be bound, before
        // toggleCarrierInfo runs. It enables and colours those fields, and it would fail on an
        // unassigned lateinit property.
        canEditCarrierInformation = acctPropUtils.canEditCarrierInformation
        carrierInformationList = acctPropUtils.carrierInformationList
        isAccountAdminUser = userUtils.
            hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN)
        carrierNameMaxLength = resources.getInteger(R.integer.settings_carrier_max_length)
        carrierNameDotNumMinLength = resources.getInteger(R.integer.settings_carrier_name_dot_number_min_length)
        dotNumberMaxLength = resources.getInteger(R.integer.carrier_dot_number_max_length)

        toggleCarrierInfo()

        performIntrastateSwitch = v.findViewById(R.id.settingsPerformIntrastateSwitch)
        spinnerCarrierInformation = v.findViewById(R.id.spinnerCarrierInformation)
        spinnerCargoType = v.findViewById(R.id.spinnerCargoType)
        spinnerHomeTerminalTimeZone = v.findViewById(R.id.spinnerTimeZone)
        spinnerStartHourOfDay = v.findViewById(R.id.spinnerStartHourOfDay)
        spinnerLockScreenStyle = v.findViewById(R.id.spinnerLockScreenStyle)
        spinnerPdfGenerationMode = v.findViewById(R.id.spinnerPdfGenerationMode)
        spinnerGridViewEditingIncrement = v.findViewById(R.id.spinnerGridViewEditIncrement)
        useCanCargoSecurementSwitch = v.findViewById(R.id.settingsUseCargoSecurement)
        use5thLineForException = v.findViewById(R.id.settingsUse5thLineForExceptions)
        useWillPairSB = v.findViewById(R.id.settingsUseWillPairSb)
        useCargoSecurementRow = v.findViewById(R.id.useCargoSecurementRow)
        gridViewEditingTableRow = v.findViewById(R.id.gridViewEditingTableRow)
        val exceptionsBtn = v.findViewById<Button>(R.id.settingsExceptionsBtn)
        pdfReportDefaultEmailAddressET = v.findViewById(R.id.pdfReportDefaultEmailAddressET)

        val displayStreetAddressRow = v.findViewById<TableRow>(R.id.displayStreetAddressRow)
        // With no selected vehicle the regulation mode is null, which is not ELD, so the row is
        // shown.
        displayStreetAddressRow.visibility = if (selectedVehicle?.regulationMode != RegulationMode.ELD) { View.VISIBLE } else { View.GONE }
        val displayTimeDataRow = v.findViewById<TableRow>(R.id.displayTimeDataRow)
        displayTimeDataRow.visibility = if (userPrefs.country != RCountry.Mexico) { View.VISIBLE } else { View.GONE }
        displayStreetAddressSwitch = v.findViewById(R.id.displayStreetAddressSwitch)
        displayTimeWithSecondsSwitch = v.findViewById(R.id.displayTimeWithSecondsSwitch)
        spinnerEmailSender = v.findViewById(R.id.spinnerEmailSender)
        // The email sender spinner only displays the account's provider; the driver cannot change
        // it here.
        spinnerEmailSender.isEnabled = false

        // Runs before the rows below may be hidden and before updateUI fills the spinner, so only
        // the enabled state is set here.
        configureSpinnerStartHourOfDay()

        // When the HOS feature is off, every rule-related row is hidden. The rows stay bound and
        // are still saved on pause with whatever values updateUI loaded.
        if (!enabledVtFeatures.isHosEnabled(appComponent.devicePrefs)) {
            v.findViewById<TableRow>(R.id.driverRulesTitleRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.homeTerminalRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.hourOfDayRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.cargoRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.switchInterstateRulesRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.use5thLineRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.addExceptionRow).visibility = View.GONE
            v.findViewById<TableRow>(R.id.lockScreenStyleRow).visibility = View.GONE
            useCargoSecurementRow.visibility = View.GONE
            gridViewEditingTableRow.visibility = View.GONE
        }

        changePasswordBtn.setOnClickListener(this)
        changeSignatureBtn.setOnClickListener(this)
        exceptionsBtn.setOnClickListener(this)

        updateUI()

        return v
    }

    private fun configureSpinnerStartHourOfDay() {
        // Limits changing the start hour to drivers who have taken a full reset. With cycle 1 the
        // limit is 36 hours, so 40 hours off enables the spinner and 30 hours off does not. With
        // cycle 2 the limit is 72 hours. Any other cycle uses MAX_DURATION. The spinner is also
        // enabled when the current duty status event time equals RDateTime(0).
        val consecutiveTimeOff = rHosAlg.calcConsecutiveTimeOff()
        val maxTimeOff = when {
            userPrefs.cycle.isCycle1 -> 36.hours
            userPrefs.cycle.isCycle2 -> 72.hours
            else -> RDuration.MAX_DURATION
        }

        spinnerStartHourOfDay.isEnabled =
            consecutiveTimeOff.isLongerThan(maxTimeOff) || rHosAlg.currentDutyStatusEvent.eventTime == RDateTime(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> if (resultCode == Activity.RESULT_OK) {
                // Having the oil field exception forces the USA cycle to 70 hours in 8 days.
                // updateUserPrefs removes that exception whenever the USA cycle is anything else,
                // so the two stay consistent.
                if (userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) {
                    userPrefs.cycleUsa = RCycle.US70hr8days
                }

                Toast.makeText(requireActivity(), "Exception saved", Toast.LENGTH_LONG).show()
            }

            REQUEST_CODE_SIGNATURE -> if (resultCode == Activity.RESULT_OK) {
                // If the extra is missing, the empty string makes updateSignatureImageView fall
                // back to the stored signature.
                signatureBase64 = data?.getStringExtra("EXTRA_SIGNATURE_RESULT_KEY") ?: ""
                updateSignatureImageView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Passing false means only these exact URIs notify the observer, not their descendants.
        resolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)

        // Leaving the screen saves everything shown, so edits persist without an explicit save
        // button.
        proceedToUpdates()
    }

    override fun onVtButtonClick(view: View) = when (view.id) {
        R.id.changePasswordBtn -> launchChangePasswordDialog()

        R.id.changeSignatureBtn -> {
            val intent = Intent(activity, SignatureActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_SIGNATURE)
        }

        R.id.settingsExceptionsBtn -> {
            // Saves the current edits first, so the exception dialog and the later result handling
            // work on stored values. setTargetFragment routes the dialog result back to
            // onActivityResult under REQUEST_CODE_ADD_EXCEPTION.
            proceedToUpdates()

            val title = getString(R.string.add_exception)

            val dialog = AddExceptionDialog.newInstance(title, daily.logDate)
            dialog.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
            dialog.show(parentFragmentManager, "AddException")
        }

        else -> {
            // no-op
        }
    }

    private fun toggleCarrierInfo() {
        // Home terminal fields are editable for account admins or when the account allows carrier
        // edits. The carrier detail colours below depend on the admin flag alone.
        homeTerminalStreetET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalCityET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalStateET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        homeTerminalZipET.isEnabled = isAccountAdminUser || canEditCarrierInformation
        updateCarrierInfoTextColor()
    }

    private fun updateCarrierInfoTextColor() {
        val color = ContextCompat.getColor(appContext, if (isAccountAdminUser) R.color.Black else R.color.gray44)
        carrierDotNumberET.setTextColor(color)
        mainOfficeStreetET.setTextColor(color)
        mainOfficeCityET.setTextColor(color)
        mainOfficeStateET.setTextColor(color)
        mainOfficeCountryET.setTextColor(color)
        mainOfficeZipET.setTextColor(color)
        phoneET.setTextColor(color)
    }

    private fun updateUI() {

        // Spinners are rebuilt before the text fields. populateCarrierInformationSpinner fills the
        // carrier fields through setCarrierInformation, and each spinner's adapter must exist
        // before its selection is set.
        populateCargoSpinner()
        populateCarrierInformationSpinner()
        populateHomeTerminalTimeZoneSpinner()
        populateStartHourOfDaySpinner()
        populateLockScreenStyleSpinner()
        populateGridViewEditingIncrementSpinner()
        populateEmailSenderSpinner()
        populatePdfGenerationModeSpinner()

        driverFirstNameET.setText(user.firstName)
        driverLastNameET.setText(user.lastName)
        driverSuffixET.setText(user.suffix)
        cdlNumberET.setText(userPrefs.cdlNumber)
        cdlIssuingStateET.setText(userPrefs.cdlIssuingState.name)
        driverEmailET.setText(userSession.username)
        homeTerminalStreetET.setText(userPrefs.homeTerminalStreet)
        homeTerminalCityET.setText(userPrefs.homeTerminalCity)
        homeTerminalStateET.setText(userPrefs.homeTerminalState)
        homeTerminalZipET.setText(userPrefs.homeTerminalZip)

        displayStreetAddressSwitch.isChecked = acctPropUtils.displayStreetAddress
        displayStreetAddressSwitch.isEnabled = appComponent.devicePrefs.isDebugModeInternal
        displayTimeWithSecondsSwitch.isChecked = userPrefs.isDisplayTimeWithSeconds

        performIntrastateSwitch.isChecked = userPrefs.shouldPerformIntrastateCheck
        useCanCargoSecurementSwitch.isChecked = userPrefs.isCargoSecurementEnabled
        use5thLineForException.isChecked = userPrefs.isUse5thLineForException
        // The stored value is applied before the listener is attached, so restoring it on the
        // first pass does not open the confirmation dialog.
        useWillPairSB.isChecked = userPrefs.willPairOffSbPeriods
        // Turning the switch on asks for confirmation first, and the preference changes only on a
        // positive answer. Turning it off is written at once.
        useWillPairSB.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                confirmWillPair()
            } else {
                updateWillPair(isChecked)
            }
        }

        pdfReportDefaultEmailAddressET.setText(userPrefs.pdfReceiverEmail)

        updateSignatureImageView()
    }

    private fun launchChangePasswordDialog() {
        val dialog = ChangePasswordDialog.newInstance()
        dialog.show(parentFragmentManager, "ChangePasswordDialog")
    }

    private fun populateCarrierInformationSpinner() {
        // The spinner, its listener and the selection loop all index the same sorted list, so
        // position i always refers to sortedCarrierInfoList[i].
        val sortedCarrierInfoList = carrierInformationList.sortedWith(
            HosPreferenceFragmentPopulateCarrierInformationSpinnerInlinedSortedByClosure<CarrierInformation>()
        )
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            sortedCarrierInfoList.map { it.carrierName }.toTypedArray()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Reads the account rule directly rather than the cached field, and also requires the user
        // preference that allows a carrier change.
        spinnerCarrierInformation.isEnabled =
            userPrefs.allowCarrierChange && acctPropUtils.canEditCarrierInformation

        spinnerCarrierInformation.adapter = adapter
        spinnerCarrierInformation.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                setCarrierInformation(sortedCarrierInfoList[pos])
            }
        }

        // setCarrierInformation is called directly as well as through setSelection, so the fields
        // show the stored carrier even if the spinner does not report the selection. If no id
        // matches, the fields keep their previous text.
        val selectedCarrierId = userPrefs.carrierId
        sortedCarrierInfoList.indices.forEach { i ->
            val carrierInfo = sortedCarrierInfoList[i]
            if (selectedCarrierId == carrierInfo.id) {
                setCarrierInformation(sortedCarrierInfoList[i])
                spinnerCarrierInformation.setSelection(i)
            }
        }
    }

    private fun populateCargoSpinner() {
        // Position i in the hos_cargo_options resource is treated as RCargo.values()[i], both here
        // and when updateUserPrefs saves the cargo, so the resource order must follow the enum
        // order.
        val cargos = RCargo.values()
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.hos_cargo_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCargoType.adapter = adapter

        val selectedCargo = userPrefs.cargo
        for (i in cargos.indices) {
            val cargo = cargos[i]
            if (selectedCargo == cargo) spinnerCargoType.setSelection(i)
        }
    }

    /**
     * Labels come from LockScreenStyle.getLabels and are matched by enum index; updateUserPrefs
     * maps the saved position back the same way.
     */
    private fun populateLockScreenStyleSpinner() {
        val lockScreenStyles = LockScreenStyle.values()
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            LockScreenStyle.getLabels(requireContext())
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerLockScreenStyle.adapter = adapter

        val selectedLockScreenStyle = userPrefs.lockScreenStyle
        for (i in lockScreenStyles.indices) {
            val style = LockScreenStyle.values()[i]
            if (selectedLockScreenStyle == style) spinnerLockScreenStyle.setSelection(i)
        }
    }

    private fun populateGridViewEditingIncrementSpinner() {
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.gridview_edit_increment_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerGridViewEditingIncrement.adapter = adapter
        // Each value is parsed as an integer and compared with the stored minutes. For example, if
        // the values were "1", "5" and "15" and the preference were 5, position 1 would be
        // selected. A value that is not numeric throws NumberFormatException.
        gridViewEditingIncrementValues = resources.getStringArray(R.array.gridview_edit_increment_values)

        val selectedGridViewEditingIncrement = userPrefs.gridViewEditIncrementMin
        for (i in gridViewEditingIncrementValues.indices) {
            val value = gridViewEditingIncrementValues[i].toInt()
            if (selectedGridViewEditingIncrement == value) spinnerGridViewEditingIncrement.setSelection(i)
        }
    }

    private fun populateEmailSenderSpinner() {
        val emailServiceProviders = EmailServiceProvider.values()
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, emailServiceProviders)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerEmailSender.adapter = adapter

        val selectedEmailServiceProvider = acctPropUtils.emailServiceProvider
        for (i in emailServiceProviders.indices) {
            if (selectedEmailServiceProvider == emailServiceProviders[i]) {
                spinnerEmailSender.setSelection(i)
            }
        }
    }

    private fun populatePdfGenerationModeSpinner() {
        val pdfGenerationModes = PdfGenerationMode.values()
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            PdfGenerationMode.getLabels(requireContext())
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerPdfGenerationMode.adapter = adapter

        val selectedPdfGenerationMode = userPrefs.pdfGenerationMode
        for (i in pdfGenerationModes.indices) {
            if (selectedPdfGenerationMode == pdfGenerationModes[i]) {
                spinnerPdfGenerationMode.setSelection(i)
            }
        }
    }

    private fun setCarrierInformation(carrierInformation: CarrierInformation) {
        carrierDotNumberET.setText(carrierInformation.carrierDotNumber)
        mainOfficeStreetET.setText(carrierInformation.street)
        mainOfficeCityET.setText(carrierInformation.city)
        mainOfficeStateET.setText(carrierInformation.state.stateName)
        // The non-null assertion throws if a carrier entry has no country.
        mainOfficeCountryET.setText(carrierInformation.country!!.name)
        mainOfficeZipET.setText(carrierInformation.zip)
        phoneET.setText(carrierInformation.phoneNumber)
    }

    private fun populateHomeTerminalTimeZoneSpinner() {
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.hos_timezone_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Both time zone arrays come from resources and must stay the same length and order. The
        // loop stops at the first entry whose parsed zone equals the stored one.
        hosTimezoneValues = resources.getStringArray(R.array.hos_timezone_values)
        spinnerHomeTerminalTimeZone.adapter = adapter

        // Stored home terminal time zone
        val deviceTimezone = userPrefs.homeTerminalTimeZone
        for (i in hosTimezoneValues.indices) {
            if (deviceTimezone == RTimeZone.of(hosTimezoneValues[i])) {
                spinnerHomeTerminalTimeZone.setSelection(i)
                break
            }
        }
    }

    private fun populateStartHourOfDaySpinner() {
        val use24HoursTimeFormat = android.text.format.DateFormat.is24HourFormat(appContext)
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerStartHourOfDay.adapter = adapter

        // The spinner position is used directly as the hour. Both resource arrays must list hours
        // starting at midnight, so a stored start hour of 6 selects position 6.
        val hours: List<String> =
            if (use24HoursTimeFormat) {
                resources.getStringArray(R.array.hos_start_hour_options_24hours_format).toList()
            } else {
                resources.getStringArray(R.array.hos_start_hour_options).toList()
            }
        adapter.addAll(hours)
        spinnerStartHourOfDay.setSelection(userPrefs.startTimeOfDay.hourOfDay)

        // The listener gets the selection as it stands after setSelection, together with this
        // fragment, so it starts from the stored start hour as the previous choice.
        spinnerStartHourOfDay.onItemSelectedListener =
            HosPreferenceFragmentPopulateStartHourOfDaySpinnerClosure(
                StartTimeOfDay(
                    spinnerStartHourOfDay.selectedItem as String,
                    spinnerStartHourOfDay.selectedItemPosition
                ),
                this@HosPreferenceFragment
            )
    }

    /**
     * Pairs the label shown in the spinner with its position, which is also the hour of day.
     */
    inner class StartTimeOfDay(var timeString: String, var hourOfDay: Int)

    internal fun confirmStartTimeOfDay(prevSelStartTimeOfDay: StartTimeOfDay, currSelStartTimeOfDay: StartTimeOfDay) {
        /**
         * Compares with the stored hour, not with the previous selection. Picking the stored hour
         * again clears the flag and shows no dialog.
         */
        isStartHoursOfDayChanged = currSelStartTimeOfDay.hourOfDay != userPrefs.startTimeOfDay.hourOfDay
        if (isStartHoursOfDayChanged) {
            var alertText = appContext.getString(R.string.start_of_day_dialog_msg)
            // The message template gets the previous label first and the new label second.
            alertText =
                String.format(alertText, prevSelStartTimeOfDay.timeString, currSelStartTimeOfDay.timeString)
            val confirmationDialog = ConfirmationDialog.newInstance(
                appContext.getString(R.string.start_of_day_confirmation_title),
                alertText,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )
            confirmationDialog.setConfirmationDialogListener(HosPreferenceFragmentConfirmStartTimeOfDayClosure(currSelStartTimeOfDay, this@HosPreferenceFragment))
            confirmationDialog.show(parentFragmentManager, null)
        }
    }

    private fun updateWillPair(isChecked: Boolean) {
        // Example: the stored value is false and the driver confirms on, so the flag becomes true
        // and the preference true. Turning it off again differs from the stored true, so the flag
        // returns to false.
        if (isChecked != userPrefs.willPairOffSbPeriods) isWillPairChanged = !isWillPairChanged
        userPrefs.willPairOffSbPeriods = isChecked
    }

    private fun confirmWillPair() {
        val alertTitle = appContext.getString(R.string.will_pair_confirm_dialog_title)
        val alertText = appContext.getString(R.string.will_pair_confirm_dialog_msg)
        val dialog = ConfirmationDialog.newInstance(
            alertTitle,
            alertText,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )
        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) = updateWillPair(true)
            override fun onNegativeClick(dialog: DialogFragment) {
                // Puts the switch back to the stored value. That fires the checked listener with
                // the stored value, which updateWillPair sees as no change.
                useWillPairSB.isChecked = userPrefs.willPairOffSbPeriods
            }
        })
        dialog.show(parentFragmentManager, "WillPairSBConfirmation")
    }

    private fun proceedToUpdates() {
        // Account preferences are written only for internal debug mode, account admins, or
        // accounts that allow carrier edits. User preferences are always written, and then today's
        // daily and all co-driver dailies are refreshed with the new settings.
        if (appComponent.devicePrefs.isDebugModeInternal || isAccountAdminUser || canEditCarrierInformation) {
            updateAccountPrefs()
        }

        updateUserPrefs()
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        driverDailyUtil.updateCoDriverDailies(appState.getAllUserSessions())
    }

    private fun updateUserPrefs() {
        // Writes the Base64 signature held in memory. When no new signature was drawn, this is the
        // stored value copied in by updateSignatureImageView.
        userPrefs.driverSignature = signatureBase64

        userPrefs.gridViewEditIncrementMin = gridViewEditingIncrementValues[spinnerGridViewEditingIncrement
            .selectedItemPosition].toInt()

        userPrefs.homeTerminalStreet = homeTerminalStreetET.text.toString()
        userPrefs.homeTerminalCity = homeTerminalCityET.text.toString()
        userPrefs.homeTerminalState = homeTerminalStateET.text.toString()
        userPrefs.homeTerminalZip = homeTerminalZipET.text.toString()
        // Relies on hosTimezoneValues having been loaded by updateUI.
        userPrefs.homeTerminalTimeZone = RTimeZone.of(hosTimezoneValues[spinnerHomeTerminalTimeZone.selectedItemPosition])

        // The cargo spinner is ignored for Canada, so the stored cargo stays as it was there.
        if (userPrefs.country != RCountry.Canada) {
            if (spinnerCargoType.selectedItemPosition != -1) // -1 means not selected
                userPrefs.cargo = RCargo.values()[spinnerCargoType.selectedItemPosition]
        }

        // Runs after the cargo is saved, so exceptions are checked against the cargo just chosen.
        userPrefs.hosExceptions = processHOS3ExceptionChanges(
            userPrefs.hosExceptions,
            userPrefs.cycle,
            userPrefs.cargo
        )
        userPrefs.lockScreenStyle = LockScreenStyle.values()[spinnerLockScreenStyle.selectedItemPosition]
        userPrefs.pdfGenerationMode = PdfGenerationMode.values()[spinnerPdfGenerationMode.selectedItemPosition]
        userPrefs.shouldPerformIntrastateCheck = performIntrastateSwitch.isChecked

        userPrefs.isDisplayTimeWithSeconds = displayTimeWithSecondsSwitch.isChecked

        // Finds the carrier by display name in the unsorted list; with duplicate names the first
        // entry wins. No match, for example with an empty list, gives 0.
        val newCarrierId =
            carrierInformationList.find { it.carrierName == spinnerCarrierInformation.selectedItem }?.id ?: 0L

        // If the carrier changed, add a remark
        if (newCarrierId != userPrefs.carrierId) {
            // The vbus snapshot is read before launching, so the remark uses the data from the
            // moment of saving.
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createCarrierInformationChangedRemarkEvent(userSession, vbusData, RDateTime.now())
            }

            userPrefs.carrierId = newCarrierId
        }

        // remove oil field rule if the driver didn't select the 70h/8d cycle
        if (userPrefs.cycleUsa != RCycle.US70hr8days) {
            // Works on a mutable copy because hosExceptions is replaced as a whole set.
            val updatedLogout = userPrefs.hosExceptions.toMutableSet()
            updatedLogout.remove(RHosException.OilFieldOperations)
            userPrefs.hosExceptions = updatedLogout
        }

        val pdfReportEmailAddresses = pdfReportDefaultEmailAddressET.text.toString().trim()
        val emailAddresses = pdfReportEmailAddresses.split(",").dropLastWhile { it.isEmpty() }
        val invalidEmailAddresses = mutableListOf<String>()
        emailAddresses.forEach { email ->
            if (email.trim().isNotEmpty() && !emailUtil.isEmailValid(email)) {
                invalidEmailAddresses.add(email)
            }
        }

        if (invalidEmailAddresses.isNotEmpty()) {
            val invalidEmailAddressesStr = invalidEmailAddresses.joinToString(",")
            // The message resource is chosen by how many invalid entries there are and is filled
            // with them joined by commas.
            val invalidEmailText: String = if (invalidEmailAddresses.size > 1) {
                getString(R.string.invalid_email_format)
            } else {
                getString(R.string.invalid_emails_format)
            }
            val warningMsg = String.format(invalidEmailText, invalidEmailAddressesStr)
            Toast.makeText(appContext, warningMsg, Toast.LENGTH_LONG).show()
        }

        // The text is saved as entered, even when some addresses are invalid; the toast above only
        // warns.
        userPrefs.pdfReceiverEmail = pdfReportEmailAddresses

        // Only regenerate all HOS if the start hour of day, the 5th line or willPair changes
        var shouldRecalculateAllHos = true
        // The switches are compared with the stored values before those values are overwritten
        // below, so this must stay above the writes. isWillPairChanged covers a will-pair change
        // that updateWillPair already stored.
        if (!isStartHoursOfDayChanged) {
            shouldRecalculateAllHos = use5thLineForException.isChecked != userPrefs.isUse5thLineForException ||
                useWillPairSB.isChecked != userPrefs.willPairOffSbPeriods || isWillPairChanged
        }
        userPrefs.isCargoSecurementEnabled = useCanCargoSecurementSwitch.isChecked
        userPrefs.isUse5thLineForException = use5thLineForException.isChecked
        userPrefs.willPairOffSbPeriods = useWillPairSB.isChecked
        // The pending will-pair change has been used, so it is cleared until the switch changes
        // again.
        isWillPairChanged = false

        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (shouldRecalculateAllHos) {
            // The recalculation starts from the start of today's daily.
            val today = userSession.driverDailyCache.getDaily(RDateTime.now()).toStartOfDay()
            hosAlgUpdateManager.recalcAfterPreferenceChanges(today)
        }
    }

    private fun updateAccountPrefs() {
        // Only the street address display flag is written here, and then account properties are
        // synced.
        with(acctPropUtils) {
            displayStreetAddress = displayStreetAddressSwitch.isChecked
        }

        syncHelper.syncAccountProperties(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun processHOS3ExceptionChanges(
        prevState: Set<RHosException>,
        cycle: RCycle,
        cargo: RCargo
    ): Set<RHosException> {
        val isHos3 = appComponent.devicePrefs.appTypeIntegration.isHos3()
        val exceptions = prevState.toMutableList()
        // Filtering applies only to HOS3 integrations on the US 60-hour/7-day or 70-hour/8-day
        // cycles with at least one exception. Otherwise the input comes back unchanged as a new
        // set.
        if (isHos3 &&
            (cycle == RCycle.US60hr7days || cycle == RCycle.US70hr8days) &&
            exceptions.isNotEmpty()
        ) {
            val permittedExceptions = RHosException.getExceptionsForCargo(cargo)

            // If the newly selected cargo is incompatible with any previous exceptions, remove
            // those that conflict, and add remark:

            // See which of the currently selected exceptions is appropriate for the selected cargo:
            exceptions.retainAll(permittedExceptions)

            // Example: the previous set holds A and B and the cargo permits only B. The list keeps
            // B, removedExceptions is {A}, and a remark listing A is created on the application
            // scope.
            val removedExceptions = prevState - exceptions.toSet()
            if (removedExceptions.any()) {
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        removedExceptions
                    )
                }
            }
        }

        return exceptions.toSet()
    }

    /**
     * Records a remark for a new start hour. It reads the vehicle bus snapshot before launching,
     * so the remark carries the data from the moment it was called.
     */
    internal fun createRemarkForStartHourOfDayChange(hours: RLocalTime) {
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createStartTimeOfDayRemarkEvent(
                userSession,
                vbusData,
                RDateTime.now(),
                hours
            )
        }
    }

    private fun updateSignatureImageView() {
        // Fills an empty in-memory signature from the preferences. If decoding returns null, the
        // image view keeps whatever it showed before.
        if (signatureBase64.isBlank()) {
            signatureBase64 = userPrefs.driverSignature
        }
        AppUtils.base64StringToBitmap(signatureBase64)?.let { bitmap ->
            signatureIV.loadBitmap(imageLoader, bitmap)
        }
    }
}
