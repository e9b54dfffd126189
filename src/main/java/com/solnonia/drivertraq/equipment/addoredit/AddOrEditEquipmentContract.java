/*
 * Contract between the equipment add or edit dialog and its presenter. The dialog hands over the
 * entered fields. The presenter answers with one result callback per operation, or with the
 * name-in-use alert instead of a result. Loading an existing record by id comes back through
 * showEquipmentDetails to fill the form.
 */
package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.hos.model.IAsset;
import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hosrules.model.RStateCountry;
import java.util.List;
import java.util.Map;

public interface AddOrEditEquipmentContract {
    /**
     * Results the presenter reports back to the add or edit dialog.
     */
    interface View {
    	/**
    	 * Answer to loadEquipmentDetails, carrying the asset to show in the form.
    	 */
    	void showEquipmentDetails(IAsset data);

    	/**
    	 * Answer to addEquipment. resultEquipmentUpdate answers editEquipment the same way.
    	 */
    	void resultEquipmentCreation(boolean success);

    	void resultEquipmentUpdate(boolean success);

    	/**
    	 * Shown instead of a result when the chosen name is already in use.
    	 */
    	void showEquipmentNameAlreadyExistAlert();
    }

    /**
     * Operations for creating, loading and updating equipment.
     */
    interface Presenter {
    	/**
    	 * Adding takes geofenceBoundId and documentId, which editing does not.
    	 */
    	void addEquipment(AssetType equipmentType, String name, Map<String, String> props, String note, List<Long> sensorNames, GpsSource gpsSource, long geofenceBoundId, String vinNumber, RStateCountry rStateCountry, RegulationMode regulationMode, boolean isAntennaConnected, double defaultBatteryVoltage, boolean preserveDrivingState, boolean dutyStatusControlEnabledInCB, String localId, long[] documentId);

    	/**
    	 * The id chooses the record whose details come back through showEquipmentDetails.
    	 */
    	void loadEquipmentDetails(long equipmentId);

    	/**
    	 * Editing identifies the record by id and omits geofenceBoundId and documentId.
    	 */
    	void editEquipment(AssetType equipmentType, long id, String name, Map<String, String> props, String note, List<Long> sensorNames, GpsSource gpsSource, String vinNumber, RStateCountry rStateCountry, RegulationMode regulationMode, boolean isAntennaConnected, double defaultBatteryVoltage, boolean preserveDrivingState, boolean dutyStatusControlEnabledInCB, String localId);
    }
}
