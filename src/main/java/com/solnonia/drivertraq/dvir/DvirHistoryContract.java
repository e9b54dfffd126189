/*
 * Contract for the DVIR history screen. The presenter loads the form history for a session and
 * date. It reports back through the view, which shows or hides a spinner, receives the list of
 * history view models, or shows an error message.
 */
package com.solnonia.drivertraq.dvir;

import java.util.List;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.UserSession;

public interface DvirHistoryContract {
    /**
     * Callbacks the presenter uses to drive the history screen.
     */
    interface View {
    	void setDvirFormHistoryVMList(List<? extends DvirFormHistoryViewModel> data);

    	void startProgressSpinner();

    	void stopProgressSpinner();

    	void showErrorMessage(String message);
    }

    /**
     * Loads the DVIR form history for the given session and date.
     */
    interface Presenter {
    	void retrieveDvirFormHistory(UserSession params, RDateTime dvirDate);
    }
}
