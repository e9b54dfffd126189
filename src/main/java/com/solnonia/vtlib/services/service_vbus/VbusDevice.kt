/*
 * Catalogues the vehicle-bus devices the library can work with. Each entry holds a string resource
 * naming the account property key for its ELD registration id, the connection type used to reach
 * it, and a display label. A stored device name is turned back into an entry by parseFromString,
 * and getEldRegistrationIdAcctPropKey then resolves the entry's key through a Context. Several
 * entries share one key resource, so a key does not identify a single device.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import com.solnonia.vtlib.R

@Suppress("EnumEntryName")
enum class VbusDevice(
    private val eldRegistrationIdAcctPropKey: Int,
    val vbusConnectionType: VbusConnectionType,
    val label: String,
) {
    /**
     * parseFromString matches stored strings against each entry's enum name and label, so renaming
     * an entry or editing a label changes what already-saved strings resolve to. Old spellings are
     * kept working by adding them to the when block in parseFromString.
     */
    AMGC(R.string.account_prop_hos_eld_registration_id_amgc, VbusConnectionType.Intent, "AMGC"),
    ASTUS(R.string.account_prop_hos_eld_registration_id_astus, VbusConnectionType.BluetoothLe, "Astus TAG"),
    ASTUS_QC25(R.string.account_prop_hos_eld_registration_id_astus_qc25, VbusConnectionType.BluetoothLe, "Astus QC25"),
    ATBS_INTERPRETER(R.string.account_prop_hos_eld_registration_id_atbs_interpreter, VbusConnectionType.Bluetooth, "ATBS Interpreter"),
    ATLAS(R.string.account_prop_hos_eld_registration_id_atlas, VbusConnectionType.BluetoothLe, "Atlas"),
    ATRACKAK11(R.string.account_prop_hos_eld_registration_id_atrack_ak11, VbusConnectionType.BluetoothLe, "ATrack AK11"),
    /**
     * The three AK11 entries share the AK11 key resource and BLE type and differ only in label, so
     * code that needs to tell them apart must use the entry itself.
     */
    ATRACKAK11_J1708(R.string.account_prop_hos_eld_registration_id_atrack_ak11, VbusConnectionType.BluetoothLe, "ATrack AK11 J1708"),
    ATRACKAK11_OBDII(R.string.account_prop_hos_eld_registration_id_atrack_ak11, VbusConnectionType.BluetoothLe, "ATrack AK11 OBDII"),
    ATRACKAU7(R.string.account_prop_hos_eld_registration_id_atrack_au7, VbusConnectionType.Bluetooth, "ATrack AU7"),
    ATRACKAX7B(R.string.account_prop_hos_eld_registration_id_atrack_ax7, VbusConnectionType.Bluetooth, "ATrack AX7B"),
    ATRACKAX7B_OBDII(R.string.account_prop_hos_eld_registration_id_atrack_ax7, VbusConnectionType.Bluetooth, "ATrack AX7B OBDII"),
    /**
     * The AX9 BLE and Classic entries reuse the same J1939 and OBD2 key resources but differ in
     * connection type, BluetoothLe here versus Bluetooth on the Classic pair.
     */
    ATRACKAX9_BLE(R.string.account_prop_hos_eld_registration_id_atrack_ax9_j1939, VbusConnectionType.BluetoothLe, "ATrack AX9 BLE"),
    ATRACKAX9_BLE_OBDII(R.string.account_prop_hos_eld_registration_id_atrack_ax9_obd2, VbusConnectionType.BluetoothLe, "ATrack AX9 BLE OBDII"),
    ATRACKAX9_J1939(R.string.account_prop_hos_eld_registration_id_atrack_ax9_j1939, VbusConnectionType.Bluetooth, "ATrack AX9 Classic"),
    ATRACKAX9_OBD2(R.string.account_prop_hos_eld_registration_id_atrack_ax9_obd2, VbusConnectionType.Bluetooth, "ATrack AX9 Classic OBDII"),
    ATRACKAX11(R.string.account_prop_hos_eld_registration_id_atrack_ax11, VbusConnectionType.BluetoothLe, "ATrack AX11"),
    ATRACKAX11_J1708(R.string.account_prop_hos_eld_registration_id_atrack_ax11, VbusConnectionType.BluetoothLe, "ATrack AX11 J1708"),
    ATRACKAX11_OBDII(R.string.account_prop_hos_eld_registration_id_atrack_ax11, VbusConnectionType.BluetoothLe, "ATrack AX11 OBDII"),
    AXISAXONE(R.string.account_prop_hos_eld_registration_id_axis_ax_one, VbusConnectionType.BluetoothLe, "Axis AX ONE"),
    AXISAXONE_J1708(R.string.account_prop_hos_eld_registration_id_axis_ax_one, VbusConnectionType.BluetoothLe, "AXIS AX ONE J1708"),
    AXISAXONE_OBDII(R.string.account_prop_hos_eld_registration_id_axis_ax_one, VbusConnectionType.BluetoothLe, "Axis AX ONE OBDII"),
    AZUGA(R.string.account_prop_hos_eld_registration_id_azuga, VbusConnectionType.Intent, "Azuga"),
    CALAMPCMFMDT(R.string.account_prop_hos_eld_registration_id_valdelin_cmf_mdt, VbusConnectionType.Serial, "ValdeLin MDT7"), // MDT7
    CALAMPLMU3640(R.string.account_prop_hos_eld_registration_id_valdelin_lmu_3640, VbusConnectionType.BluetoothLe, "ValdeLin 3640"),
    CALAMPLMU4230BT(R.string.account_prop_hos_eld_registration_id_valdelin_lmu_4230bt, VbusConnectionType.Bluetooth, "ValdeLin 4230 Classic"),
    CALAMPLMU4230BTLE(R.string.account_prop_hos_eld_registration_id_valdelin_lmu_4230ble, VbusConnectionType.BluetoothLe, "ValdeLin 4230 BLE"),
    CALAMPSERIAL(R.string.account_prop_hos_eld_registration_id_valdelin_serial, VbusConnectionType.Serial, "ValdeLin Hardwire"),
    CALAMPVSERIES(R.string.account_prop_hos_eld_registration_id_valdelin_cmf_mdt, VbusConnectionType.Serial, "ValdeLin V-Series"), //VSeries
    /**
     * The ROVR dT9 entries reuse the ATrack AX9 J1939 and OBD2 key resources and the Bluetooth
     * type, so they match ATRACKAX9_J1939 and ATRACKAX9_OBD2 in everything but label.
     */
    CARTASITEROVRDT9_J1939(R.string.account_prop_hos_eld_registration_id_atrack_ax9_j1939, VbusConnectionType.Bluetooth, "ROVR dT9 J1939"),
    CARTASITEROVRDT9_OBD2(R.string.account_prop_hos_eld_registration_id_atrack_ax9_obd2, VbusConnectionType.Bluetooth, "ROVR dT9 OBD2"),

    CYPRESS_CTM_ONE_M(R.string.account_prop_hos_eld_registration_id_cypress_ctm_one_m, VbusConnectionType.BluetoothLe, "Cypress CTM-ONE-M"),
    DIGIWVA(R.string.account_prop_hos_eld_registration_id_digi_wva, VbusConnectionType.Wifi, "Digi WVA"),
    /**
     * Shares the ValdeLin CMF MDT key with CALAMPCMFMDT and CALAMPVSERIES.
     */
    ELD_2000D(R.string.account_prop_hos_eld_registration_id_valdelin_cmf_mdt, VbusConnectionType.Serial, "ELD-2000D"),
    ELM325_J1708(R.string.account_prop_hos_eld_registration_id_elm325_j1708, VbusConnectionType.Bluetooth, "ELM325 (BAFX...) (J1708)"),
    /**
     * The black-port and green-port J1939 entries share the ELM327 J1939 key resource; only the
     * label separates them.
     */
    ELM327_J1939(R.string.account_prop_hos_eld_registration_id_elm327_j1939, VbusConnectionType.Bluetooth, "ELM327 (BAFX...) J1939 Black Port"),
    ELM327_J1939_GREEN(R.string.account_prop_hos_eld_registration_id_elm327_j1939, VbusConnectionType.Bluetooth, "ELM327 (BAFX...) J1939 Green Port"),
    ELM327_OBD2(R.string.account_prop_hos_eld_registration_id_elm327_obd2, VbusConnectionType.Bluetooth, "ELM327 (BAFX...) (OBDII)"),
    GENX6(R.string.account_prop_hos_eld_registration_id_genx, VbusConnectionType.BluetoothLe, "GenX 6"),
    GEOMETRIS(R.string.account_prop_hos_eld_registration_id_geometris, VbusConnectionType.BluetoothLe, "Geometris"),
    GEOTAB(R.string.account_prop_hos_eld_registration_id_geotab, VbusConnectionType.Serial, "Geotab"),
    /**
     * Shares the ValdeLin LMU 3640 key and the BLE connection type with CALAMPLMU3640.
     */
    GPSI_5000(R.string.account_prop_hos_eld_registration_id_valdelin_lmu_3640, VbusConnectionType.BluetoothLe, "GPSI-5000"),
    SOLLARIA(R.string.account_prop_hos_eld_registration_id_sollaria, VbusConnectionType.BluetoothLe, "SollaRia"),
    IVGB(R.string.account_prop_hos_eld_registration_id_ivgb, VbusConnectionType.Intent, "IVGB"),
    LYTX_SV2(R.string.account_prop_hos_eld_registration_id_lytx_sv2, VbusConnectionType.Wifi, "LytxSV2"),
    /**
     * MGNOBD shares the ATBS interpreter key resource with ATRACKAX9's neighbour ATBS_INTERPRETER,
     * and the legacy name "Mitac MBT 001" also parses to it.
     */
    MGNOBD(R.string.account_prop_hos_eld_registration_id_atbs_interpreter, VbusConnectionType.Bluetooth, "MGNOBD"),
    MGNOBDBA(R.string.account_prop_hos_eld_registration_id_mgnobdba, VbusConnectionType.BluetoothLe, "MGNOBDBA"),
    PACIFICTRACK(R.string.account_prop_hos_eld_registration_id_pacific_track_pt30, VbusConnectionType.BluetoothLe, "Pacific Track PT30"),
    PACIFICTRACKPT40(R.string.account_prop_hos_eld_registration_id_pacific_track_pt40, VbusConnectionType.BluetoothLe, "Pacific Track Pt40"),
    SUNTECHST20(R.string.account_prop_hos_eld_registration_id_suntech_st20, VbusConnectionType.Serial, "Suntech ST20"),
    TRACKIT(R.string.account_prop_hos_eld_registration_id_trackit, VbusConnectionType.Intent, "Trackit"),
    XIRGO(R.string.account_prop_hos_eld_registration_id_xirgo, VbusConnectionType.BluetoothLe, "Xirgo XT6360"),
    XRSRELAY(R.string.account_prop_hos_eld_registration_id_xrs_relay, VbusConnectionType.Intent, "XRS Relay"),
    /**
     * Both XRS Relay entries share one key resource and the Intent type.
     */
    XRSRELAY_DIRECT(R.string.account_prop_hos_eld_registration_id_xrs_relay, VbusConnectionType.Intent, "XRS Relay Direct"),

    //Special devices
    NONE(R.string.account_prop_hos_eld_registration_id, VbusConnectionType.Intent, "None"),
    /**
     * NONE and SIMULATOR use the generic registration id key rather than a device-specific one;
     * NONE is also what parseFromString returns for empty or unrecognised input.
     */
    SIMULATOR(R.string.account_prop_hos_eld_registration_id, VbusConnectionType.Intent, "Simulator"), ;

    /**
     * Returns the property key name, not the registration id itself, resolved from the resource on
     * every call, so it needs a Context whose resources contain these strings.
     */
    fun getEldRegistrationIdAcctPropKey(context: Context): String {
        return context.getString(eldRegistrationIdAcctPropKey)
    }

    companion object {
        /**
         * Works in three stages: null or empty gives NONE, exact legacy spellings are mapped by
         * the case-sensitive when block, and then every entry is tried case-insensitively against
         * its name and label. For example "Lytx SV2" hits the legacy mapping, "elm327_obd2"
         * matches ELM327_OBD2 by name, but "lytx sv2" misses the case-sensitive legacy entry and
         * matches neither "LYTX_SV2" nor "LytxSV2", so it returns NONE.
         */
        fun parseFromString(name: String?): VbusDevice {
            // A whitespace-only string is not empty, so it skips this early return; it still ends
            // as NONE because no name or label consists only of spaces.
            if (name.isNullOrEmpty()) {
                return VbusDevice.NONE
            }

            // Map legacy device names to their current entries; unknown names fall back to NONE.
            when (name) {
                "ELM327" -> return ELM327_J1939
                "ELM327 (BAFX...)" -> return ELM327_J1939
                "Cartasite ROVR dT9 J1939" -> return CARTASITEROVRDT9_J1939
                "Cartasite ROVR dT9 OBDII" -> return CARTASITEROVRDT9_OBD2
                "Cartasite ROVR dT9 OBD2" -> return CARTASITEROVRDT9_OBD2
                "Lytx SV2" -> return LYTX_SV2
                "ATrackAx9J1939" -> return CARTASITEROVRDT9_J1939
                "ATrackAx9OBD2" -> return CARTASITEROVRDT9_OBD2
                "ATrackAU7 J1939" -> return ATRACKAU7
                "Cartasite ROVR dT9" -> return CARTASITEROVRDT9_J1939
                "Mitac MBT 001" -> return MGNOBD
            }

            // Entries are tried in declaration order and the first match wins, which matters only
            // if two entries ever share a name or label ignoring case.
            for (vbusDevice in VbusDevice.values()) {
                if (vbusDevice.name.equals(name, true) || vbusDevice.label.equals(name, true))
                    return vbusDevice
            }

            // Unrecognised names fall back silently to NONE instead of throwing, so a misspelt
            // stored value shows up as no device rather than as an error.
            return VbusDevice.NONE
        }
    }


}
