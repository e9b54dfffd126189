/*
 * Streams vehicle-bus values from a WVA device, addressed by IP, into the VbusData builder held by
 * AbstractVbusDataReader. startReader opens the event channel, sets the device clock from the
 * phone, then subscribes to and listens on four fields. Each subscription sample no older than 16
 * seconds goes through handleVehicleDataResponse and addVbusData into the builder; older ones go
 * into a time-ordered queue. Two lookup chains run alongside: the first ECU leads to a VIN fetch,
 * and the first CAN0 fault-code ECU leads to an alarm and a DTC listener. Builder updates from
 * these callbacks share vbusDataLock, and dispose removes the listeners and closes the channel.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.digi.wva.WVA;
import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.EventFactory;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeEvent;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataEvent;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.VehicleDataResponse;
import com.digi.wva.async.WvaCallback;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.joda.time.DateTime;
import org.json.JSONException;

class DigiWifiDataReader extends AbstractVbusDataReader {

    @NonNull private static final String TAG = DigiWifiDataReader.class.getSimpleName();
    @NonNull private static final RDuration WVA_POLLING_INTERVAL = RDuration.Companion.standardSeconds(3);
    /**
     * Fixed, unmodifiable list of the four fields that startReader subscribes to and listens on.
     */
    @NonNull private static final List<String> vbusFieldNames = getVbusFieldNames();
    @NonNull private final Comparator<VbusResponse> timeComparator;
    /**
     * Backlog of stale subscription samples with the earliest timestamp at the head. The capacity
     * given at construction is only initial, so the listener trims the queue itself.
     */
    @NonNull private final Queue<VbusResponse> queuedResponses;
    @NonNull private final WVA wva;
    /**
     * Guards every read and write of the inherited builder across WVA callbacks. Java monitors are
     * re-entrant, so nested synchronized blocks on it do not deadlock.
     */
    @NonNull private final Object vbusDataLock = new Object();

    /**
     * Kept after fetchVIN so initVbusData can seed each new builder with it.
     */
    private String vin;
    /**
     * First names reported by fetchEcus and fetchFaultCodeEcuNames, set from library callbacks;
     * each stays null if its lookup fails or returns nothing.
     */
    private String ecu;
    private String faultCodeEcu;

    /**
     * Queue entry; timeComparator orders entries by response.getTime().
     */
    private static class VbusResponse{
        final VehicleDataResponse response;
        VbusResponse(String vbusFieldName, @NonNull VehicleDataResponse response){
            this.response = response;
        }
    }

    /* ====================================================================================
     * Constructors
     * ==================================================================================== */

    DigiWifiDataReader(
            @NonNull Context appContext,
            @NonNull VtDevicePreferences devicePreferences,
            @NonNull UserSession userSession,
            @NonNull Handler workerHandler,
            @NonNull VbusVehicle selectedVehicle,
            @NonNull String managerName,
            @NonNull InetAddress ip,
            @NonNull VbusEvents vbusEvents,
            @NonNull Observer<VbusData> vbusCachedDataObserver,
            @NonNull Observer<VbusData> vbusDataObserver,
            @NonNull IVbusDataStreamErrorHandler errorHandler
    ) {
        // An empty EnumSet is passed, so this reader declares no VbusRequiredVars to the base
        // class.
        super(
                appContext,
                devicePreferences,
                userSession,
                workerHandler,
                selectedVehicle,
                managerName,
                vbusCachedDataObserver,
                vbusDataObserver,
                errorHandler,
                vbusEvents,
                EnumSet.noneOf(VbusRequiredVars.class)
        );

        // The device is addressed by the textual host address of ip.
        wva = new WVA(ip.getHostAddress());
        // Compares by response timestamp so the queue head is always the oldest sample.
        timeComparator = (o1, o2) -> o1.response.getTime().compareTo(o2.response.getTime());
        queuedResponses = new PriorityBlockingQueue<>(20, timeComparator);
    }

    /* ====================================================================================
     * Public Methods
     * ==================================================================================== */

    /**
     * Connects the event channel to the WVA device, syncs its time, subscribes to the
     * vbus fields and fetches the ECUs.
     */
    @Override
    public void startReader() {
        wva.connectEventChannel(5000, new EventChannelStateListener() {
            @Override
            public void onFailedConnection(WVA device, int port) {
                super.onFailedConnection(device, port);

                // Try again in 15 seconds
                this.reconnectAfter(device, 15000, port);
            }
        });

        // Set time on the device to same as phone
        wva.setTime(DateTime.now(), new WvaCallback<DateTime>() {
            @Override
            public void onResponse(Throwable throwable, DateTime dateTime) {
                // A failure is only logged; the subscriptions and lookups below are issued right
                // after setTime and do not wait for its result.
                if (throwable != null) {
                    Log.e(TAG, "Error setting Digi Device time.", throwable);
                }
                else {
                    Log.d(TAG, "Successfully set device time to: " + dateTime.toString());
                }
            }

            @Override
            public boolean runsOnUiThread() {
                return false;
            }
        });


        // Each field gets both a subscription request and a listener. A subscription error is only
        // logged, and the listener stays registered.
        for (final String vbusField : vbusFieldNames) {
            wva.subscribeToVehicleData(vbusField, 2, new WvaCallback<Void>() {
                @Override public void onResponse(Throwable error, Void _r) {
                    if (error != null) {
                        Log.e(TAG, "Error subscribing to vehicle data field: " + vbusField, error);
                    }
                    else {
                        Log.d(TAG, "=================== Subscribed to " + vbusField);
                    }
                }

                @Override public boolean runsOnUiThread() { return false; }
            });

            wva.setVehicleDataListener(vbusField, new VehicleDataListener() {
                @Override
                public void onEvent(VehicleDataEvent evt) {
                    VehicleDataResponse response = evt.getResponse();

                    // Only SUBSCRIPTION events are used; other event types are dropped.
                    if (evt.getType() == EventFactory.Type.SUBSCRIPTION) {
                        // A sample stamped 20 seconds ago is queued, while one stamped 10 seconds
                        // ago is applied at once.
                        if (response.getTime().plusSeconds(16).isBeforeNow()) {
                            queuedResponses.add(new VbusResponse(vbusField, response));
                            Log.d(TAG, "Will be Queued: " + vbusField + ": " + response.getValue() + " , Time: " + response.getTime());
                            // Keep the queue from growing past 38000 entries.
                            if (queuedResponses.size() > (5 * 7600)) {
                                // poll removes the earliest-timestamped entry, so the add that
                                // brings the size to 38001 drops the oldest sample and returns the
                                // size to 38000.
                                queuedResponses.poll();
                            }
                        } else {
                            Log.d(TAG, "Realtime:" + vbusField + ": " + response.getValue() + " , Time: " + response.getTime());
                            // Fresh samples update the builder immediately on the callback thread.
                            handleVehicleDataResponse(vbusField, response);
                        }
                    }
                }

                @Override
                public boolean runsOnUiThread() {
                    return false;
                }
            });
        }

        // The ECU lookup and the fault-code lookup below run independently; neither waits for the
        // other or for the subscriptions.
        wva.fetchEcus(new WvaCallback<Set<String>>() {
            @Override public void onResponse(Throwable error, Set<String> ecus) {
                if (error != null) {
                    Log.e(TAG, "Error fetching ECUs", error);
                }
                else if (ecus.size() > 0) {
                    // Takes whichever name the set's iterator yields first. An empty set leaves
                    // ecu null, and no VIN is fetched.
                    DigiWifiDataReader.this.ecu = ecus.iterator().next();

                    fetchVIN(DigiWifiDataReader.this.ecu);
                }
            }
            @Override public boolean runsOnUiThread() { return false; }
        });

        wva.fetchFaultCodeEcuNames(FaultCodeCommon.Bus.CAN0, new WvaCallback<Set<String>>() {
            @Override public void onResponse(Throwable error, Set<String> faultCodeEcus) {
                if (error != null) {
                    Log.e(TAG, "Error fetching ECUs", error);
                }
                else if (faultCodeEcus.size() > 0) {
                    // An empty set skips alarm setup entirely, so no fault codes reach the builder
                    // in that case.
                    DigiWifiDataReader.this.faultCodeEcu = faultCodeEcus.iterator().next();

                    setupFaultCodeAlarms();
                }
            }
            @Override public boolean runsOnUiThread() { return false; }
        });
    }

    @Override public void dispose() {
        // Undoes startReader's listener registrations and connection. The stale-sample queue keeps
        // its contents.
        wva.removeAllVehicleDataListeners();
        wva.removeAllFaultCodeListeners();
        wva.disconnectEventChannel();
    }

    /* ====================================================================================
     * Private Methods
     * ==================================================================================== */


    private static List<String> getVbusFieldNames() {
        ArrayList<String> vbusFields = new ArrayList<>();

        vbusFields.add("EngineSpeed");
        vbusFields.add("TotalDistance_HOS");
        vbusFields.add("TotalEngineHours");
        vbusFields.add("VehicleSpeed");

        return Collections.unmodifiableList(vbusFields);
    }

    /**
     * Check the field and update 'vbusDataBuilder'.
     *
     * @param fieldKey      The vbus field name.
     * @param fieldVal      The vbus field value.
     */
    private void updateVbusDataBuilder(VbusData.Builder vbusDataBuilder, String fieldKey, Double fieldVal) {
        // addVbusData already holds vbusDataLock when it calls here, so this block re-enters the
        // same monitor.
        synchronized (vbusDataLock) {
        // Maps a WVA field name to a builder setter. Names not listed are logged at verbose level
        // and ignored.
        switch (fieldKey) {
                case "BatteryPotential":                vbusDataBuilder.setBatteryVoltage(fieldVal);
                    break;
                case "EngineCoolantTemp":               vbusDataBuilder.setEngineCoolantTempCelsius(fieldVal);
                    break;
                case "EngineOilPressure":               vbusDataBuilder.setEngineOilPressurekPa(fieldVal);
                    break;
                case "EngineSpeed":                     vbusDataBuilder.setEngineRpm(fieldVal);
                                                        // Timestamps record when the value is applied here,
                                                        // not the device's sample time.
                                                        vbusDataBuilder.setEngineRpmTimestamp(RDateTime.Companion.now());
                    break;
                case "FuelEconomy":                     vbusDataBuilder.setFuelEconomy(fieldVal);
                    break;
                // intValue truncates, so 47.9 becomes 47.
                case "FuelLevel":                       vbusDataBuilder.setFuelLevel(fieldVal.intValue());
                    break;
                case "FuelRate":                        vbusDataBuilder.setFuelRate(fieldVal);
                    break;
                // Divides by 1000 into kilometres: 123456 becomes 123.456.
                case "HiResTotalDistance":              vbusDataBuilder.setHighResOdometerKm(fieldVal / 1000);
                    break;
                // Any nonzero value sets ignition on, including negatives.
                case "IgnitionSwitchStatus":            vbusDataBuilder.setIgnition(fieldVal != 0);
                    break;
                case "ParkingBrake":                    vbusDataBuilder.setParkingBrake(fieldVal.intValue());
                    break;
                case "PTOStatus":                       vbusDataBuilder.setPtoStatus(fieldVal != 0);
                    break;
                // Only a value of exactly 1 sets true; 0, 2 or 1.5 all give false.
                case "SeatBelt":                        vbusDataBuilder.setSeatBelt(fieldVal == 1);
                    break;
                case "Throttle":                        vbusDataBuilder.setThrottle(fieldVal );
                    break;
                case "TotalDistance_HOS":               vbusDataBuilder.setOdometerKm(fieldVal);
                                                        vbusDataBuilder.setOdometerKmTimestamp(RDateTime.Companion.now());
                    break;
                case "TotalFuelUsed":                   vbusDataBuilder.setTotalFuelUsed(fieldVal);
                    break;
                case "TotalEngineHours":                vbusDataBuilder.setEngineHours(fieldVal );
                                                        vbusDataBuilder.setEngineHoursTimestamp(RDateTime.Companion.now());
                    break;
                case "TransCurrentGear":                vbusDataBuilder.setTransCurrentGear((fieldVal.intValue()));
                    break;
                case "TripDistance":                    vbusDataBuilder.setTripOdometerKm((fieldVal));
                    break;
                case "VehicleSpeed":                    vbusDataBuilder.setSpeedKph(fieldVal);
                                                        vbusDataBuilder.setSpeedKphTimestamp(RDateTime.Companion.now());
                    break;
                default: Log.v(TAG, "unknown fieldKey: " + fieldKey + " fieldVal: " + fieldVal);
                break;
        }
        }
    }

    /**
     * Fetch the VIN and add it to our vbusDataBuilder
     */
    private void fetchVIN(String ecu) {
        // Runs only after fetchEcus succeeds, because it needs an ECU name.
        wva.fetchEcuElementValue(ecu, "VIN", new WvaCallback<String>() {
            @Override public void onResponse(Throwable error, String value) {
                if (error != null) {
                    Log.e(TAG, "Error fetching VIN", error);
                }
                else {
                    // Stored in the field as well as in the builder, so builders created later by
                    // initVbusData keep it.
                    vin = value;

                    Log.d(TAG, "Retrieved VIN-->" + vin + "<--");
                    synchronized (vbusDataLock) {
                        getVbusDataBuilder().setVin(vin);
                    }
                }
            }

            @Override public boolean runsOnUiThread() { return false; }
        });

    }

    /**
     * Make calls to the WVA to set up alarms to watch specific DTCs
     */
    private void setupFaultCodeAlarms () {
        try {
            // createFaultCodeAlarm can throw JSONException. That case is logged, and the listener
            // below is still registered.
            wva.createFaultCodeAlarm(FaultCodeCommon.Bus.CAN0, FaultCodeCommon.FaultCodeType.ACTIVE,
                    faultCodeEcu, 10, new WvaCallback<Void>() {
                        @Override
                        public void onResponse(Throwable error, Void _r) {
                            if (error != null) {
                                Log.e(TAG, "Error setting up fault code alarm", error);
                            }
                        }
                    });
        }
        catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        // Each event replaces the builder's DTC with the latest value and stamps it with the local
        // time, under the same lock as field updates.
        wva.setFaultCodeListener(new FaultCodeListener() {
            @Override public void onEvent(FaultCodeEvent evt) {
                synchronized (vbusDataLock) {
                    Log.d(TAG, "Fault Code -->" + evt.getResponse().getValue() + "<--");
                    getVbusDataBuilder().setDtc(evt.getResponse().getValue());
                    getVbusDataBuilder().setDtcTimestamp(RDateTime.Companion.now());
                }
            }
        });
    }


    /**
     * Handle the response from WVA.
     *
     * @param fieldName - Vbus field name to set in the VbusDataBuilder
     * @param response  - The Vbus data
     */
    private void handleVehicleDataResponse(
            @NonNull String fieldName,
            @NonNull VehicleDataResponse response
    ) {
        // A null value is skipped, leaving the builder's previous value for that field.
        final Double value = response.getValue();

        if (value != null) { addVbusData(fieldName, value); }
    }

    /**
     * Add vbus data to the builder.
     *
     * @param fieldKey - The Vbus field name
     * @param fieldVal - The Vbus field value
     */
    private void addVbusData(String fieldKey, Double fieldVal) {
        // The update and the replacement happen under one hold of the lock, so no other callback
        // can change the builder between them.
        synchronized (vbusDataLock) {
            updateVbusDataBuilder(getVbusDataBuilder(), fieldKey, fieldVal);
            // The result of processVbusDataBuilder becomes the new current builder.
            setVbusDataBuilder(processVbusDataBuilder(getVbusDataBuilder()));
        }
    }

    /**
     * Overrides the base builder factory to copy the known VIN into each new builder.
     */
    @NonNull @Override protected VbusData.Builder initVbusData() {
        VbusData.Builder builder = super.initVbusData();

        builder.setVin(vin); // fetchVin may already have completed

        return builder;
    }
}
