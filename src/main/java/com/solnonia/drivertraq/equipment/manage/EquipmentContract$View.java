package com.solnonia.drivertraq.equipment.manage;

import com.solnonia.hos.model.IAsset;

import java.util.List;

/**
 * UI callbacks used by the equipment list presenter.
 */
public interface EquipmentContract$View {
	void showEquipments(List<? extends IAsset> data);

	void showLoadingEquipment();

	void showEditEquipmentUi(IAsset data);

	void showAddEquipmentUi();

	void showDeleteEquipmentUi(IAsset data);
}
