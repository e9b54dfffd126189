/*
 * Guides the user through connecting the selected vehicle to a vbus device using a chain of
 * dialogs. Callers set up the shared instance with a fragment manager, an optional activity and a
 * vehicle, then call showVbusAutoConnectDialog or autoConnectToVbusDevice. Choices move from the
 * connect prompt to device-type selection, then to a scan or confirmation dialog for each device,
 * and then to cacheManualConnectionParametersAndStartService. That step records the target device,
 * MAC and name, then checks them against the vehicle's stored device before startVbusService runs.
 * The lateinit fields must be set before any dialog appears, or reading them throws.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.vbus.utils.VbusBleDeviceScanDialog
import com.solnonia.vtlib.vbus.utils.VbusBluetoothDeviceScanDialog

/**
 * The constructor is internal, so callers outside the module reach the chain only through the
 * companion's instance, and all of them share its mutable fields.
 */
class VbusConnectionDialogChain internal constructor() {

    /**
     * These dependencies are read once when the instance is built; userSession keeps the session
     * reference from that moment.
     */
    private val appComp = VtApplication.instance.appComponent
    private val appUtils = appComp.appUtils
    private val eqUtil = appComp.equipmentUtil
    private val userSession = appComp.applicationState.foregroundSession

    /**
     * Used only in `is ExportedActivity` checks, so leaving it null just means no activity is
     * finished at the end of the chain.
     */
    private var dialogChainActivity: Activity? = null

    /**
     * The three target fields start as copies of the vehicle's stored values from
     * setSelectedVehicle and are overwritten by cacheManualConnectionParametersAndStartService.
     */
    private lateinit var targetVbusDevice: VbusDevice
    private lateinit var targetVbusMacAddress: String
    private lateinit var targetVbusDeviceName: String
    /**
     * Every listener that refers to the field rather than a parameter reads it, so it must be set
     * through setSelectedVehicle before any dialog is shown.
     */
    internal lateinit var selectedVehicle: IAsset
    private lateinit var fragmentManager: FragmentManager

    fun attachFragmentManager(fragmentManager: FragmentManager)
        = apply { this.fragmentManager = fragmentManager }

    fun setDialogChainActivity(activity: Activity)
            = apply { dialogChainActivity = activity }

    /**
     * Copies the vehicle's eld device, MAC and name into the target fields, so the targets match
     * the vehicle until a manual choice replaces them; calling it again drops any pending manual
     * choice.
     */
    fun setSelectedVehicle(selectedVehicle: IAsset): VbusConnectionDialogChain {
        this.selectedVehicle = selectedVehicle
        targetVbusDevice = selectedVehicle.eldDevice
        targetVbusMacAddress = selectedVehicle.eldMacAddress
        targetVbusDeviceName = selectedVehicle.eldDeviceName
        return this
    }

    /**
     * The negative button does nothing; positive goes to the auto-connect path and manual goes to
     * device-type selection, both using the stored vehicle.
     */
    fun showVbusAutoConnectDialog(context: Context) {
        val dialog = VbusConnectDialog.newInstance(selectedVehicle)

        dialog.setListener(object: VbusConnectDialog.VbusConnectDialogListener {
            override fun onVbusConnectDialogNegativeClick(dialog: DialogFragment) {}

            override fun onVbusConnectDialogPositiveClick(dialog: DialogFragment) {
                autoConnectToVbusDevice(context, selectedVehicle, true)
            }

            override fun onVbusConnectManualClick(dialog: DialogFragment) {
                showSelectVbusDeviceTypeDialog(context, selectedVehicle)
            }
        })
        dialog.show(fragmentManager, "VbusConfirmConnectDialog")
    }

    /**
     * The `!!` throws on a null vehicle. A vehicle that already has a device skips the mismatch
     * check in startVbusServiceManualConnectionHelper and starts at once; a vehicle with NONE
     * needs confirmation before manual setup.
     */
    fun autoConnectToVbusDevice(context: Context, selectedVehicle: IAsset?, showVbusProgressDialog: Boolean) {
        if (selectedVehicle!!.eldDevice != VbusDevice.NONE) {
            startVbusService(selectedVehicle, showVbusProgressDialog)
        } else {
            // Verify with user
            val cgDialog = ConfirmationDialog.newInstance(
                context.getString(R.string.cg_dialog_title),
                context.getString(R.string.cg_dialog_msg),
                context.getString(R.string.manual_connection),
                context.getString(R.string.cancel)
            )
            cgDialog.confirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    // User wants to continue with manual connection
                    showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                }
            }
            cgDialog.show(fragmentManager, "ManualConnection")
        }
    }

    fun showSelectVbusDeviceTypeDialog(context: Context, selectedVehicle: IAsset) {

        // With exactly one supported device, the picker is skipped and promptNeeded is true. An
        // empty list has size 0, so the picker is still shown.
        if (appComp.accountPropertyUtil.supportedVbusDeviceList.size == 1) {
            // If there's only one valid option then auto-select that devices.
            manualConnectToVbusDevice(
                context,
                appComp.accountPropertyUtil.supportedVbusDeviceList.first(),
                true
            )
        } else {
            val manualSetupDialog = VbusSelectDeviceTypeDialog.newInstance(selectedVehicle)
            manualSetupDialog.setVbusManualSetupDialogListener(object : VbusSelectDeviceTypeDialog.VbusManualSetupDialogListener {
                override fun onPositiveClick(dialog: DialogFragment, selectedDevice: VbusDevice) {
                    // promptNeeded takes its default of false on this path.
                    manualConnectToVbusDevice(context, selectedDevice)
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    // Dismissing here and finishing an ExportedActivity ends the whole chain; in
                    // other activities the chain just stops.
                    dialog.dismiss()
                    if (dialogChainActivity is ExportedActivity) {
                        (dialogChainActivity as ExportedActivity).finish()
                    }
                }

                // Outside an ExportedActivity this loops back to the first prompt, so the user can
                // move between the two dialogs as often as they like.
                override fun onNeutralClick(dialog: DialogFragment) {
                    if (dialogChainActivity is ExportedActivity) {
                        (dialogChainActivity as ExportedActivity).finish()
                    } else {
                        showVbusAutoConnectDialog(context)
                    }
                }
            })
            manualSetupDialog.show(fragmentManager, "VbusSelectDeviceTypeDialog")
        }
    }

    /**
     * Manual connection logic for specific Vbus devices
     * For bluetooth Vbus devices, MAC address is used for further scanning
     * for other devices, it uses start VbusService
     */
    private fun manualConnectToVbusDevice(context: Context, selectedDevice: VbusDevice, promptNeeded: Boolean = false) {
        // Any running service is stopped before the device is chosen. A later cancel or a device
        // in no branch therefore leaves no service running.
        appUtils.stopVbusService(false, userSession)

        when (selectedDevice) {
            // These devices need no scan, so the cached MAC and name default to empty strings.
            VbusDevice.AMGC,
            VbusDevice.AZUGA,
            VbusDevice.CALAMPCMFMDT,
            VbusDevice.CALAMPSERIAL,
            VbusDevice.CALAMPVSERIES,
            VbusDevice.DIGIWVA,
            VbusDevice.ELD_2000D,
            VbusDevice.GEOTAB,
            VbusDevice.IVGB,
            VbusDevice.LYTX_SV2,
            VbusDevice.SUNTECHST20,
            VbusDevice.TRACKIT,
            VbusDevice.XRSRELAY -> {
                cacheManualConnectionParametersAndStartService(selectedDevice)
            }

            VbusDevice.ASTUS,
            VbusDevice.ASTUS_QC25,
            VbusDevice.ATLAS,
            VbusDevice.ATRACKAK11,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAX7B,
            VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACKAX9_BLE_OBDII,
            VbusDevice.ATRACKAX11,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.AXISAXONE_OBDII,
            VbusDevice.CALAMPLMU3640,
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.CYPRESS_CTM_ONE_M,
            VbusDevice.GENX6,
            VbusDevice.GEOMETRIS,
            VbusDevice.GPSI_5000,
            VbusDevice.SOLLARIA,
            VbusDevice.MGNOBD,
            VbusDevice.MGNOBDBA,
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40,
            VbusDevice.XIRGO -> {
                // The BLE scan listener is built from promptNeeded, this chain and the context.
                val scanDialog = VbusBleDeviceScanDialog.newInstance(selectedDevice)
                scanDialog.listener = VbusConnectionDialogChainManualConnectToVbusDeviceClosure2(promptNeeded, this, context)
                scanDialog.show(fragmentManager, "BleDeviceScanDialog")
            }
            VbusDevice.ATBS_INTERPRETER,
            VbusDevice.ATRACKAU7,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.CALAMPLMU4230BT,
            VbusDevice.CARTASITEROVRDT9_J1939,
            VbusDevice.CARTASITEROVRDT9_OBD2,
            VbusDevice.ELM325_J1708,
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN,
            VbusDevice.ELM327_OBD2,
            VbusDevice.XRSRELAY_DIRECT -> {
                // Classic Bluetooth discovery is seeded with targetVbusMacAddress. That is the
                // vehicle's stored MAC, or the last cached value, which is an empty string after a
                // no-scan device.
                val discoverDialog = VbusBluetoothDeviceScanDialog.newInstance(selectedDevice, targetVbusMacAddress)
                discoverDialog.listener = VbusConnectionDialogChainManualConnectToVbusDeviceClosure(promptNeeded, this, context)
                discoverDialog.show(fragmentManager, "VbusBluetoothDeviceScanDialog")
            }
            // The simulator always needs explicit consent. Yes caches it with an empty MAC; no
            // returns to device-type selection for the stored vehicle.
            VbusDevice.SIMULATOR -> {
                val warningTitle = context.getString(R.string.simulator_warning)
                val dialog = ConfirmationDialog.newInstance(
                    warningTitle,
                    context.getString(R.string.simulator_warning_message),
                    context.getString(R.string.yes),
                    context.getString(R.string.no)
                )
                dialog.confirmationDialogListener = object: ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        cacheManualConnectionParametersAndStartService(selectedDevice)
                    }
                    override fun onNegativeClick(dialog: DialogFragment) {
                        showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                    }
                }
                dialog.show(fragmentManager, "SimulatorConfirmationDialog")
            }
            else -> {
                // no-op
            }
        }
    }

    // Cache the user selection and attempt to start the Vbus service.
    fun cacheManualConnectionParametersAndStartService(targetVbusDevice: VbusDevice,
                                                       targetVbusMacAddress: String? = null,
                                                       targetVbusDeviceName: String? = null) {
        // Null MAC and name become empty strings, so the lateinit fields are always set and later
        // equality checks compare plain strings.
        this.targetVbusDevice = targetVbusDevice
        this.targetVbusMacAddress = targetVbusMacAddress ?: ""
        this.targetVbusDeviceName = targetVbusDeviceName ?: ""
        // Always passes the stored selectedVehicle, so setSelectedVehicle must have run first, and
        // a progress dialog is always requested.
        startVbusServiceManualConnectionHelper(selectedVehicle, true)
    }

    fun startVbusServiceManualConnectionHelper(selectedVehicle: IAsset, showVbusProgressDialog: Boolean) {
        val prefs = appComp.devicePrefs
        // A localized application context supplies the dialog strings; a null result throws
        // instead of showing unlabeled dialogs.
        val context = LocaleHelper.setLocale(appComp.applicationContext, null, prefs) ?: throw RuntimeException("appContext is null")

        // There are three cases. Example: the vehicle has GEOTAB with MAC "" and the user picks
        // GEOTAB, so the device matches and "" equals "", and the service starts directly. Picking
        // SIMULATOR instead leads to the mismatch dialog.
        if (selectedVehicle.eldDevice == VbusDevice.NONE) {
            // No Vbus device set on the vehicle yet. Just connect to the Vbus without asking.
            selectedVehicle.eldDevice = targetVbusDevice
            selectedVehicle.eldDeviceName = targetVbusDeviceName
            selectedVehicle.eldMacAddress = targetVbusMacAddress
            eqUtil.updateEquipment(selectedVehicle)
            appComp.applicationState.applySelectedVehicle()
            startVbusService(selectedVehicle, showVbusProgressDialog)
        } else if ((selectedVehicle.eldDevice == targetVbusDevice) &&
            (selectedVehicle.eldMacAddress == targetVbusMacAddress)) {
            // If the selected vehicle already has the Vbus device set to the target device and the
            // MAC address matches, start that vehicle's Vbus service.
            startVbusService(selectedVehicle, showVbusProgressDialog)
        } else {
            // Confirm the user wants to use a new Vbus device.
            val mac = targetVbusMacAddress
            // The same message goes to logcat at error level and to the debug file, recording both
            // the new and the previous device.
            Log.e("VbusConnectionDialog", "connecting to ${targetVbusDevice.label} $targetVbusDeviceName $mac, previous device: ${selectedVehicle.eldDevice} ${selectedVehicle.eldMacAddress}")
            CrashUtils.logToDebugFile("VbusConnectionDialog", "connecting to ${targetVbusDevice.label} $targetVbusDeviceName $mac, previous device: ${selectedVehicle.eldDevice} ${selectedVehicle.eldMacAddress}")
            var existingAsset: IAsset? = null
            // The database is searched for another asset owning this MAC only when a MAC exists.
            // No-scan devices leave existingAsset null.
            if (!TextUtils.isEmpty(mac)) {
                val assetDbHelper: AssetDbHelper = appComp.assetDbHelper
                existingAsset = assetDbHelper.getAssetByVbusMacAddress(mac)
            }
            // Fills the second format argument: "(name)" when another asset owns the MAC,
            // otherwise empty text.
            val existingAssetName = if (existingAsset == null) "" else "(${existingAsset.name})"
            val dialog =
                ConfirmationDialog.newInstance(
                    context.getString(R.string.vehicle_mismatch),
                    String.format(
                        context.getString(R.string.vehicle_mismatch_message),
                        targetVbusDevice.label,
                        existingAssetName
                    ),
                    context.getString(R.string.switch_vehicle),
                    context.getString(R.string.connect_anyway),
                    context.getString(R.string.cancel)
                )
            dialog.confirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {

                // setSelectedVehicle drops the manual choice by restoring the targets from the
                // vehicle. The switch dialog opens on the owning asset, or on -1 when no owner was
                // found.
                override fun onPositiveClick(dialog: DialogFragment) {
                    // Switch the vehicle to the one associated with the chosen Vbus device
                    setSelectedVehicle(selectedVehicle)
                    val switchEqDialog =
                        SwitchEquipmentDialog.newInstance(
                            false,
                            null,
                            true,
                            SwitchEquipmentDialog.ActionType.SWITCH,
                            spinnerStartingVehicle = existingAsset?.id ?: -1L
                        )
                    switchEqDialog.show(fragmentManager, "switchTruckDialogFragment")
                }

                // Only drops the manual choice; no service is started and the vehicle is
                // unchanged.
                override fun onNegativeClick(dialog: DialogFragment) {
                    setSelectedVehicle(selectedVehicle)
                }

                // This path overwrites the current vehicle's device, persists it and starts the
                // service, as in the NONE case.
                override fun onNeutralClick(dialog: DialogFragment) {
                    // Connect to the chosen Vbus device and switch the eld type for the currently selected vehicle to match.
                    selectedVehicle.eldDevice = targetVbusDevice
                    selectedVehicle.eldDeviceName = targetVbusDeviceName
                    selectedVehicle.eldMacAddress = targetVbusMacAddress
                    eqUtil.updateEquipment(selectedVehicle)
                    appComp.applicationState.applySelectedVehicle()
                    startVbusService(selectedVehicle, showVbusProgressDialog)
                }
            }
            dialog.show(fragmentManager, "VehicleMismatchDialog")
        }
    }

    /**
     * Vehicles using GPS odometer need odometer input first. Starting the service and finishing an
     * ExportedActivity wait for the positive button.
     */
    private fun startVbusService(selectedVehicle: IAsset, showVbusProgressDialog: Boolean?) {
        if (selectedVehicle.useGpsOdometer) {
            // Collect the manual miles for the vehicle prior to starting the Vbus service
            val odometerInputDialog = VbusOdometerInputDialog.newInstance(selectedVehicle)
            odometerInputDialog.vbusOdometerInputDialogListener =
                object : VbusOdometerInputDialog.VbusOdometerInputDialogListener{
                    override fun onPositiveClick(dialog: DialogFragment) {
                        appUtils.startVbusService(selectedVehicle, true, showVbusProgressDialog!!)
                        if (dialogChainActivity is ExportedActivity)
                            (dialogChainActivity as ExportedActivity).finish()
                    }
                    // Declining the odometer dialog leaves the service unstarted and the activity
                    // open.
                    override fun onNegativeClick(dialog: DialogFragment) {}
                }

            odometerInputDialog.show(fragmentManager, "odometerInputDialog")
        } else {
            appUtils.startVbusService(selectedVehicle, true, showVbusProgressDialog!!)
            if (dialogChainActivity is ExportedActivity)
                (dialogChainActivity as ExportedActivity).finish()
        }
    }

    companion object {
        /**
         * Built on first access by the given initializer. The default mode of Kotlin's lazy is
         * synchronized, so every caller gets the same instance.
         */
        val instance: VbusConnectionDialogChain by lazy(VbusConnectionDialogChainCompanionInstanceClosure2)
    }
}
