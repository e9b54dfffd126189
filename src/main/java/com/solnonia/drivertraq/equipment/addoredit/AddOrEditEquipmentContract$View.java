package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.hos.model.IAsset;

/**
 * Results the presenter reports back to the add or edit dialog.
 */
public interface AddOrEditEquipmentContract$View {
	void showEquipmentDetails(IAsset data);

	void resultEquipmentCreation(boolean success);

	void resultEquipmentUpdate(boolean success);

	/**
	 * Shown instead of a result when the chosen name is already in use.
	 */
	void showEquipmentNameAlreadyExistAlert();
}
