/*
 * Builds a DvirHistoryPresenter as the DvirHistoryContract.Presenter from a Context, the view, the
 * form history API request, account, equipment, network and user utilities, a coroutine dispatcher
 * provider and the CoroutineScope named appScope. A new presenter is constructed on every call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import kotlinx.coroutines.CoroutineScope;

public abstract class DvirHistoryFragmentModule {

    /**
     * No null checks happen here, and every argument goes to the presenter exactly as received.
     */
    static DvirHistoryContract.Presenter provideDvirHistoryPresenter(Context context,
                                                                     DvirHistoryContract.View view,
                                                                     DvirFormHistoryApiRequest dvirFormHistoryApiRequest,
                                                                     AccountPropertyUtil accountPropertyUtil,
                                                                     EquipmentUtil equipmentUtil,
                                                                     NetworkUtils networkUtils,
                                                                     UserUtils userUtils,
                                                                     CoroutineDispatcherProvider dispatcherProvider,
                                                                     CoroutineScope appScope) {
        // The constructor takes appScope before dispatcherProvider, the reverse of this method's
        // parameter order, so keep the two orders in step when editing either signature.
        return new DvirHistoryPresenter(context,
                view,
                dvirFormHistoryApiRequest,
                accountPropertyUtil,
                equipmentUtil,
                networkUtils,
                userUtils,
                appScope,
                dispatcherProvider);
    }
}
