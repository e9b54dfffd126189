package com.solnonia.drivertraq.equipment.manage;

import com.solnonia.hos.model.IAsset;
import com.solnonia.vtlib.model.impl.UserSession;

/**
 * Presenter for the equipment list, covering search, content observing, sync and add, edit or
 * delete.
 */
public interface EquipmentContract$Presenter {
	void applySearchKeyFilter();

	void setSearchKey(String searchKey);

	void registerContentObserver();

	void startRetrievingEquipments();

	void stopRetrievingEquipments();

	void unregisterContentObserver();

	void performSync(UserSession userSession);

	void addEquipment();

	void editEquipment(IAsset data);

	/**
	 * This asks for confirmation. deleteEquipment performs the actual removal.
	 */
	void confirmDeleteEquipment(IAsset data);

	void deleteEquipment(IAsset data);
}
