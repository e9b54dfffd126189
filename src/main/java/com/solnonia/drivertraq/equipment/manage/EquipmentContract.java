/*
 * Contract for the equipment list. The presenter handles searching, watching stored content,
 * starting or stopping retrieval and syncing for a session. Add, edit and delete requests are sent
 * back to the view, which shows the list, a loading state, or the add, edit or delete screen.
 * Delete goes through a confirmation step before the removal itself.
 */
package com.solnonia.drivertraq.equipment.manage;

import com.solnonia.hos.model.IAsset;
import java.util.List;
import com.solnonia.vtlib.model.impl.UserSession;

public interface EquipmentContract {
    /**
     * UI callbacks used by the equipment list presenter.
     */
    interface View {
    	void showEquipments(List<? extends IAsset> data);

    	void showLoadingEquipment();

    	void showEditEquipmentUi(IAsset data);

    	void showAddEquipmentUi();

    	void showDeleteEquipmentUi(IAsset data);
    }

    /**
     * Presenter for the equipment list, covering search, content observing, sync and add, edit or
     * delete.
     */
    interface Presenter {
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
}
