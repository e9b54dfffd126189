/*
 * Connects to an attached USB device, trying a micro-USB connection first and a full-USB one
 * second, and relays what it reports to a single MessageListener. Once a connection is found, it
 * is given a handler on a dedicated HandlerThread. Messages reaching that handler with what codes
 * 1 to 3 are unpacked from their Bundle into progress updates, update-status changes or device
 * messages, and device messages also fill the shared DeviceInfo. Firmware updating is a two-step
 * sequence: downloadUpdate fetches a file on an AsyncTask and stores its local path, and only
 * after that can startFirmwareUpdate hand the path to the connection on the handler thread.
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norlera.library.Commands;
import com.norlera.library.Utilities;
import com.norlera.library.infrastructure.communication.web.IWebProvider;
import com.norlera.library.infrastructure.communication.web.ScutiWebProvider;
import com.norlera.library.infrastructure.models.CommandMessage;
import com.norlera.library.infrastructure.models.DeviceInfo;
import com.norlera.library.infrastructure.models.IStMessage;
import com.norlera.library.infrastructure.models.ReportMessage;
import com.norlera.library.infrastructure.models.UpdateProgressMessage;
import com.norlera.library.tools.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StConnection extends LogMessengerAbstract {

    private static final String TAG = StConnection.class.getSimpleName();

    private Context mContext;
    /**
     * Handler bound to the looper of the thread started in getUsbConnection; it is assigned
     * together with mUsbConnection, so it is non-null whenever isDeviceConnected has passed.
     */
    private StHandlerHandler mStHandler;
    /**
     * The connection whose IsDeviceConnected answered true. closeConnection clears it, after which
     * sendCommand and startFirmwareUpdate report an exception instead of sending.
     */
    private IUsbConnection mUsbConnection;
    private IUsbConnection.MessageListener mMessageListener;
    /**
     * Filled piecemeal: app company and version in the constructor, API version and IMEI from the
     * package info, then ESN, VIN and firmware version as device messages arrive.
     */
    private final DeviceInfo mDeviceInfo = new DeviceInfo();
    /**
     * Handed to the web provider when a download runs; the constructor always overwrites this
     * default with env.
     */
    private int mEnvironment = 2;

    private String mDownloadFileUrl;
    /**
     * Local path of the last successfully downloaded firmware file, set only in
     * DownloadUpdateAsyncTask.onPostExecute; null until then.
     */
    private String mUpdateFileName;

    public StConnection(
            final Context context,
            final IUsbConnection.MessageListener messageListener,
            String eldAppCompany,
            String eldAppVersion,
            String imei,
            boolean logEvents,
            int env) {
        initialize(context);
        mContext = context;
        mMessageListener = messageListener;
        mDeviceInfo.setEldAppCompany(eldAppCompany);
        mDeviceInfo.setEldAppVersion(eldAppVersion);
        new PreferenceHelper(mContext);
        mEnvironment = env;
        // If the package lookup fails, the API version and IMEI stay unset, but the connection is
        // still attempted below.
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            String versionName = pinfo.versionName;
            mDeviceInfo.setStApiVersion(versionName);
            mDeviceInfo.setImei(imei);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package Name not found, " + context.getPackageName(), e);
        }

        // Connecting happens inside the constructor, so the listener can receive
        // onConnectionFailure before construction returns.
        getConnection(messageListener, logEvents);
    }

    // Public Methods:

    /**
     * Gets a connection to the Micro USB device if it is attached. If not a connection to the
     * Full USB device is attempted.
     */
    public void getConnection(final IUsbConnection.MessageListener messageListener, boolean logEvents) {
        // A fresh connection object is built for each attempt. Failure is reported through the
        // listener only after both kinds report no device; nothing is thrown.
        boolean isConnected = getUsbConnection(new MicroUsbConnection(), messageListener, logEvents);
        if (!isConnected) {
            if (!getUsbConnection(new FullUsbConnection(), messageListener, logEvents))
                messageListener.onConnectionFailure();
        }
    }

    /**
     * Initialises the candidate and, only when it reports a device, starts a new handler thread
     * and wires the listener and handler into it before requesting the connection. When no device
     * is present it returns false and leaves mStHandler and mUsbConnection as they were.
     */
    private boolean getUsbConnection(IUsbConnection usbConnection, final IUsbConnection.MessageListener messageListener, boolean logEvents) {
        usbConnection.initialize(mContext, logEvents);
        if (usbConnection.IsDeviceConnected()) {
            HandlerThread handlerThread = new HandlerThread("UpdaterThread");
            handlerThread.start();
            mStHandler = new StHandlerHandler(handlerThread.getLooper());
            mUsbConnection = usbConnection;
            usbConnection.enableLogger(true);
            mUsbConnection.setMessageListener(messageListener);
            mUsbConnection.setUpdateHandler(mStHandler);
            mUsbConnection.requestConnection();
            return true;
        }
        return false;
    }

    /**
     * stopThread is passed through to the connection. The reference is then dropped, so later
     * calls see no device until getConnection succeeds again.
     */
    public void closeConnection(boolean stopThread) {
        if (mUsbConnection != null) {
            mUsbConnection.closeConnection(stopThread);
            mUsbConnection = null;
        }
    }

    public void sendCommand(String stCommand) {
        if (!isDeviceConnected()) {
            mMessageListener.onException(new Exception("Device not detected."));
            return;
        }
        // The go-download command and any command containing VIN= or DATETIME= are sent but not
        // stored as the last sent command, so a resend does not replay them. Example: "VIN=ABC"
        // goes to the device and the stored command stays whatever it was.
        if (!Commands.getGoDownloadCommand().contentEquals(stCommand) && !stCommand.contains("VIN=") && !stCommand.contains("DATETIME=")) {
            mUsbConnection.setLastSentCommand(stCommand);
        }
        mUsbConnection.sendStCommand(stCommand);
    }

    /**
     * Returns the connection's own judgement and logs it; false when there is no connection.
     */
    private boolean isInNormalMode() {
        if (mUsbConnection == null)
            return false;
        boolean inNormalMode = mUsbConnection.isInNormalMode();
        Log.d(TAG, "isInNormalMode = " + inNormalMode);
        return inNormalMode;
    }

    /**
     * Uploads the previously downloaded firmware file to the device.
     */
    public void startFirmwareUpdate() {
        // Uses the path stored by the last successful downloadUpdate; before any such download it
        // is null.
        startFirmwareUpdate(mUpdateFileName);
    }

    private void startFirmwareUpdate(final String fileName) {
        if (!isDeviceConnected()) {
            mMessageListener.onException(new Exception("Device not detected."));
            return;
        }
        //Send GO_DOWNLOAD command if required

        if (isInNormalMode()) {
            // A device that has sent status messages recently is first switched to download mode
            // through the normal send path.
            this.sendCommand(Commands.getGoDownloadCommand());
        }

        // The flash runs on the handler thread, so this method returns at once; progress and
        // status come back through StHandlerHandler.
        mStHandler.post(new Runnable() {
            @Override
            public void run() {
                mUsbConnection.updateFirmware(fileName);
            }
        });
    }

    public void downloadUpdate() {
        downloadUpdate(mDownloadFileUrl);
    }

    private void downloadUpdate(final String urlString) {
        // Each call builds a new task that holds this object only weakly, so a running download
        // does not keep a discarded connection alive.
        new DownloadUpdateAsyncTask(this).execute(urlString);
    }

    // Private Methods:
    private void setDeviceInfoEsn(String esn) {
        if (mDeviceInfo != null)
            mDeviceInfo.setEsn(esn);
    }

    private void setDeviceInfoVin(String vin) {
        if (mDeviceInfo != null)
            mDeviceInfo.setVin(vin);
    }

    /**
     * Takes the first underscore followed by three digits in the message text and stores those
     * digits as an int. Example: "_123" gives 123, and "_1234" also gives 123; text without a
     * match leaves the stored version unchanged.
     */
    private void setDeviceInfoFwVersion(String firmwareVersion) {
        final Pattern pattern = Pattern.compile("\\_\\d{3}");
        final Matcher matcher = pattern.matcher(firmwareVersion);
        if (matcher.find()) {
            final String fwVerionMatchText = matcher.group();
            if (mDeviceInfo != null)
                mDeviceInfo.setCurrentFirmwareVersion(Integer.parseInt(fwVerionMatchText.substring(1)));
        }
    }

    /**
     * Forwards the status code to the listener first, then logs its text form.
     */
    private void setLastFirmwareUpdateStatus(int lastUpdateStatus) {
        if (mMessageListener != null)
            mMessageListener.onFirmwareUpgradeStatusChange(lastUpdateStatus);

        Log.d(TAG, "Setting last update status to, " + Utilities.getUpdateStatusText(lastUpdateStatus));
    }

    /**
     * Report messages supply ESN and VIN; command messages supply the firmware version and clear
     * the connection's resend counter. Every message, of either kind or neither, is then passed on
     * to the listener.
     */
    private void stMessageReceived(IStMessage message) {
        if (message instanceof ReportMessage) {
            ReportMessage reportMessage = (ReportMessage) message;
            setDeviceInfoEsn(reportMessage.getDeviceId());
            setDeviceInfoVin(reportMessage.getVin());
        } else if (message instanceof CommandMessage) {
            setDeviceInfoFwVersion(message.toString());
            mUsbConnection.resetResendCommandCount();
        }

        if (mMessageListener != null)
            mMessageListener.onStatusMessageReceived(message);
    }

    private boolean isDeviceConnected() {
        return (mUsbConnection != null && mUsbConnection.IsDeviceConnected());
    }

    /**
     * Runs on the handler thread created in getUsbConnection and turns Bundle messages from the
     * connection back into listener calls. The keys read here must match those the connection
     * writes.
     */
    private class StHandlerHandler extends Handler {

        private StHandlerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Missing keys fall back to an empty description, 0 percent or status 0; any other
            // what code is ignored.
            switch (msg.what) {
                case 1:  // Firmware Update Progress Message
                    UpdateProgressMessage message = new UpdateProgressMessage(
                            msg.getData().getString("ProgressDescription", ""),
                            msg.getData().getInt("ProgressPercentage", 0));
                    mMessageListener.onFirmwareUpdateProgress(message);
                    break;
                case 2: // Firmware Update Status
                    setLastFirmwareUpdateStatus(msg.getData().getInt(
                            "FirmwareUpdateStatus", 0));
                    break;
                case 3:  // ST Message
                    stMessageReceived((IStMessage) msg.getData()
                            .getSerializable("StMessage"));
                    break;
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer object; the weak reference is checked
     * again in the UI-thread callbacks.
     */
    private static class DownloadUpdateAsyncTask extends AsyncTask<String, Void, String> {

        WeakReference<StConnection> mStConnectionWeakReference;

        public DownloadUpdateAsyncTask(StConnection stConnection) {
            this.mStConnectionWeakReference = new WeakReference<>(stConnection);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mStConnectionWeakReference != null && mStConnectionWeakReference.get() != null) {
                mStConnectionWeakReference.get().setLastFirmwareUpdateStatus(9);//Download start
            }
        }

        @Override
        protected String doInBackground(String... args) {
            String urlString = args[0];
            IWebProvider webProvider = new ScutiWebProvider(mStConnectionWeakReference.get().mEnvironment);
            String updatePath = null;
            try {
                // Download file from url
                byte[] fileBytes = webProvider.downloadUpdateFile(urlString);
                // A null download becomes an exception, so the catch below turns it into a null
                // path.
                if (fileBytes == null)
                    throw new Exception();

                // Get the file name from the url
                String fileName = urlString.substring(urlString.lastIndexOf('/') + 1);

                // Get the path to write the file to
                updatePath = mStConnectionWeakReference.get().mContext.getExternalFilesDir(
                        Environment.DIRECTORY_DOWNLOADS) + "/" + fileName;

                File updateFile = new File(updatePath);
                boolean fileExists = updateFile.exists();
                if (fileExists || updateFile.createNewFile()) {
                    //Write Bytes to the file
                    FileOutputStream fos = new FileOutputStream(updateFile);
                    fos.write(fileBytes);
                    fos.close();
                    fileExists = true;
                }
                // A null path, from any failure in this method, is what onPostExecute treats as a
                // download error.
                if (!fileExists)
                    updatePath = null;
            } catch (Exception e) {
                Log.e(TAG, "Error downloading file.  " + e.getMessage());
                updatePath = null;
            }
            return updatePath;
        }

        @Override
        protected void onPostExecute(String updatePath) {
            super.onPostExecute(updatePath);

            // Runs on the UI thread. If the connection has already been collected, the result is
            // dropped without any status being reported.
            if (mStConnectionWeakReference != null && mStConnectionWeakReference.get() != null) {
                if (updatePath != null) {
                    mStConnectionWeakReference.get().setLastFirmwareUpdateStatus(7);//Download Complete
                    mStConnectionWeakReference.get().mUpdateFileName = updatePath;
                } else {
                    mStConnectionWeakReference.get().setLastFirmwareUpdateStatus(8);//Error during file download
                }
            }
        }
    }
}
