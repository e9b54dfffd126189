/*
 * Declares the USB connection contract: initialize before requestConnection, then send commands,
 * update firmware and close. Outcomes arrive asynchronously through the MessageListener given to
 * setMessageListener, not as return values.
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.os.Handler;

import com.norlera.library.infrastructure.models.IStMessage;
import com.norlera.library.infrastructure.models.UpdateProgressMessage;

public interface IUsbConnection {

    void initialize(Context context, boolean enableLogging);

    boolean IsDeviceConnected();

    void requestConnection();

    void sendStCommand(String mStCommand);

    void enableLogger(boolean enableLogging);

    void closeConnection(boolean cancelPolling);

    void setMessageListener(MessageListener messageListener);

    void setUpdateHandler(Handler handler);

    boolean isInNormalMode();

    void setLastSentCommand(String mLastSentCommand);

    void resetResendCommandCount();

    void updateFirmware(String fileName);

    /**
     * In FullUsbConnection, openConnection reports onConnectionSuccess or onConnectionFailure, and
     * a device detach reports onException.
     */
    interface MessageListener {

        void onStatusMessageReceived(IStMessage stMessage);

        void onBootloaderMessageReceived(String comment);

        void onConnectionSuccess();

        void onConnectionFailure();

        void onException(Exception exception);

        void onConnectionClosed(boolean remove);

        void onResendMaximumAttemptExceeded();

        void onReportMessageErrorReceived();

        void onFirmwareUpdateProgress(UpdateProgressMessage mReportFirmwareUpdateProgressCallback);

        /**
         * Status codes follow the numbering that Utilities.getUpdateStatusText names.
         */
        void onFirmwareUpgradeStatusChange(int fwUpdateStatus);
    }
}
