package com.solnonia.drivertraq.dvir;

import java.util.List;

/**
 * Callbacks the presenter uses to drive the history screen.
 */
public interface DvirHistoryContract$View {
	void setDvirFormHistoryVMList(List<? extends DvirFormHistoryViewModel> data);

	void startProgressSpinner();

	void stopProgressSpinner();

	void showErrorMessage(String message);
}
