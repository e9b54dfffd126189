package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.UserSession;

/**
 * Loads the DVIR form history for the given session and date.
 */
public interface DvirHistoryContract$Presenter {
	void retrieveDvirFormHistory(UserSession params, RDateTime dvirDate);
}
