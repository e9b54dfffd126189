/*
 * Maps what an equipment screen needs onto a new EquipmentPresenter, reading the foreground
 * session from ApplicationState instead of taking it as its own argument.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

public abstract class EquipmentFragmentModule {

    /**
     * The method is package-private and static, so only code in this package can call it. It
     * builds a new presenter on every call, and appState itself is not kept.
     */
    static EquipmentContract.Presenter provideEquipmentPresenter(EquipmentContract.View view,
                                                                 ApplicationState appState,
                                                                 ContentResolver contentResolver,
                                                                 EquipmentUtil equipUtil,
                                                                 SchedulerProvider schedulerProvider,
                                                                 SyncHelper syncHelper) {

        // The constructor takes its arguments in a different order from this method:
        // contentResolver comes before equipUtil, and the session is fourth.
        return new EquipmentPresenter(view,
                contentResolver,
                equipUtil,
                appState.getForegroundSession(),
                schedulerProvider,
                syncHelper);
    }
}
