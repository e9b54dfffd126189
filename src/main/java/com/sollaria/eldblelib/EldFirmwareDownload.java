/*
 * Starts a firmware download through the system DownloadManager and registers a receiver that
 * waits for that download's completion broadcast, then puts the result on EldManager's
 * downloadStatusQ. CheckDownloadStatus polls the same download by its id and reports the state as
 * text. DownloadData must run first, because it sets the DownloadManager field that both the
 * receiver and CheckDownloadStatus use.
 */
package com.sollaria.eldblelib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;

/**
 * Downloads a firmware file with the system DownloadManager. When it is done, "file:" and the
 * file's content uri go into the manager's download status queue.
 */
public class EldFirmwareDownload {

    /**
     * Set by DownloadData; null until then, so CheckDownloadStatus called earlier throws
     * NullPointerException.
     */
    private DownloadManager mDownloadManager;

    public long DownloadData(Uri uri, final EldManager eldManager) {
        final Context context = eldManager.mAppContext;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("ELD firmware");
        // The download runs without a system notification.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // This id ties the download to its completion broadcast and to later CheckDownloadStatus
        // calls, which is why it is returned.
        final long downloadId = mDownloadManager.enqueue(request);

        // A new receiver is registered for each download, on the context held by EldManager.
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is sent for every finished download, so broadcasts for
                // other ids are ignored; -1 covers a broadcast with no id extra.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId)
                    return;
                // Unregistered on the first matching broadcast, so each receiver handles exactly
                // one completion.
                ctx.unregisterReceiver(this);
                Uri file = mDownloadManager.getUriForDownloadedFile(downloadId);
                // getUriForDownloadedFile gives null when the download did not succeed, and then
                // nothing is put on the queue.
                if (file != null)
                    eldManager.downloadStatusQ.offer("file:" + file);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
        return downloadId;
    }

    /**
     * @return "STATUS_SUCCESSFUL Filename:<local uri>", "STATUS_PENDING", "STATUS_RUNNING",
     * "STATUS_PAUSED", or "ERROR" with the reason
     */
    public String CheckDownloadStatus(long downloadId) {
        // The query is filtered to this one id, and the finally block closes the cursor on every
        // return path.
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // An unknown or removed id gives this error text instead of throwing.
            if (cursor == null || !cursor.moveToFirst())
                return "ERROR download not found";
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The local uri comes from this download's row.
                    return "STATUS_SUCCESSFUL Filename:" + cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                case DownloadManager.STATUS_PENDING:
                    return "STATUS_PENDING";
                case DownloadManager.STATUS_RUNNING:
                    return "STATUS_RUNNING";
                case DownloadManager.STATUS_PAUSED:
                    return "STATUS_PAUSED";
                default:
                    // Any other status, which for DownloadManager means STATUS_FAILED, reports the
                    // numeric failure reason from COLUMN_REASON.
                    return "ERROR " + cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
