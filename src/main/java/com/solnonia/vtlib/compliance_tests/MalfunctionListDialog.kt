/*
 * Shows the current driver's uncleared ELD malfunctions and data diagnostics for one vehicle as a
 * list inside an AlertDialog, filtered to malfunctions, diagnostics or both. The arguments from
 * newInstance are read in onCreate, then onCreateDialog builds the view and starts a CursorLoader
 * whose selection is chosen by that filter. Results are sorted newest first and bound to rows by
 * MfAdapter. When the list comes back empty and the dialog was not explicitly requested, it
 * cancels the shared malfunction/diagnostic notification and closes itself. Dismissing it notifies
 * the closed listener and can also finish the host activity.
 */
package com.solnonia.vtlib.compliance_tests

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class MalfunctionListDialog : VtDialogFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set in onCreateDialog and used by the loader callbacks, so it must be assigned before
     * initLoader runs.
     */
    private lateinit var adapter: CursorAdapter
    /**
     * Placeholder shown instead of the list whenever the loaded cursor has no rows.
     */
    private lateinit var empty: TextView
    private lateinit var eldMalfunctionDbhelper: EldMalfunctionDbHelper
    private var vehicleAssetId = 0L
    /**
     * When true, an empty result leaves the dialog open with the empty placeholder instead of
     * closing it.
     */
    private var isRequestedIntent = false
    private var malfunctionDiagType: MalfunctionDiagType = MalfunctionDiagType.ALL
    @Inject lateinit var eventFactory: EventFactory

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory is set before any base-class
        // attach logic.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        eldMalfunctionDbhelper = appComponent.eldMalfunctionDbHelper
        // The fragment is kept across configuration changes, which onDestroyView also relies on.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are mandatory, but each key falls back on its own: data_type to ALL, asset_id
        // to 0 and is_request to false. A data_type string that is not an enum name makes valueOf
        // throw.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        malfunctionDiagType =
                MalfunctionDiagType.valueOf(args.getString("data_type") ?: MalfunctionDiagType.ALL.name)
        vehicleAssetId = args.getLong("asset_id")
        isRequestedIntent = args.getBoolean("is_request")
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = dialogActivityLayoutInflater

        val view = layoutInflater.inflate(R.layout.dialog_malfunction_clear_list, null)
        adapter = MfAdapter(requireContext(), null)
        empty = view.findViewById(android.R.id.empty)

        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // Loader id 1 is reused on recreation, so an existing loader and its last cursor are
        // reattached rather than queried again.
        LoaderManager.getInstance(this).initLoader(1, null, this)

        view.findViewById<TextView>(R.id.codeColumn).text = appContext.getString(R.string.code)
        view.findViewById<TextView>(R.id.timeColumn).text = appContext.getString(R.string.time)
        view.findViewById<TextView>(R.id.dateColumn).text = appContext.getString(R.string.date)
        view.findViewById<TextView>(R.id.descColumn).text = appContext.getString(R.string.description)

        val ctw = ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large)
        val builder = AlertDialog.Builder(ctw)

        val malfunctionListTitle = view.findViewById<TextView>(R.id.malfunctionListTitle)
        // Every type except MALFUNCTIONS, including ALL and NONE, gets the data diagnostics title.
        malfunctionListTitle.text = if (malfunctionDiagType == MalfunctionDiagType.MALFUNCTIONS)
            appContext.getString(R.string.malfunctions)
        else
            appContext.getString(R.string.data_diagnostics)

        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setView(view)
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogClosedListener?.onFinish(this@MalfunctionListDialog)
        // newInstance defaults close_activity to true, so by default dismissing this dialog also
        // finishes the hosting activity.
        if (requireArguments().getBoolean("close_activity", false)) activity?.finish()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val userId = userServerId.toString()
        val assetId = vehicleAssetId.toString()
        // Each selection clause list uses these placeholders in this order: user, asset, deleting
        // state.
        var selectionArgs = arrayOf(userId, assetId, RestState.DELETING.name)

        // NONE is handled exactly like ALL. With ALL, the arguments double to six: user, asset and
        // DELETING for each half. Either single type keeps the original three.
        val selection = when (malfunctionDiagType) {
            MalfunctionDiagType.ALL, MalfunctionDiagType.NONE -> {
                // The two clause groups are joined with OR and no parentheses, so AND binds
                // tighter and the result reads as (malfunction clauses) OR (diagnostic clauses).
                // The arguments are bound positionally, so each half gets its own three.
                selectionArgs += selectionArgs
                TextUtils.join(" and ", EldMalfunctionDbHelper.selMalfunctions) + " OR " +
                        TextUtils.join(" and ", EldMalfunctionDbHelper.selDiagnostics)
            }
            MalfunctionDiagType.MALFUNCTIONS -> {
                TextUtils.join(" and ", EldMalfunctionDbHelper.selMalfunctions)
            }
            MalfunctionDiagType.DIAGNOSTICS -> {
                TextUtils.join(" and ", EldMalfunctionDbHelper.selDiagnostics)
            }
        }

        return CursorLoader(
            appContext,
            VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            "beginTimestamp DESC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        adapter.changeCursor(data)
        // The placeholder is shown only when the cursor has zero rows.
        empty.visibility = if (adapter.count > 0) View.GONE else View.VISIBLE

        if (adapter.isEmpty) {
            // An empty list means nothing is left to clear. Unless the user asked for the list,
            // the notification is withdrawn and the dialog closes on its own.
            if (!isRequestedIntent) {
                clearNotification()
                dialogClosedListener?.onFinish(this)
                dialog?.dismiss()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.changeCursor(null)
    }

    override fun onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps view destruction during a
        // configuration change from sending a dismiss. That in turn keeps onDismiss, with its
        // listener and finish calls, from running then.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    private fun clearNotification() {
        val notificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // id of the malfunction/diagnostic notification
        notificationManager.cancel(13385)
    }

    /**
     * Binds each cursor row to a four-column row layout: code, date, time and description.
     */
    private inner class MfAdapter(
        context: Context,
        cursor: Cursor?
    ) : CursorAdapter(context, cursor, 0) {

        private val inflater = LayoutInflater.from(context)

        private inner class Holder(v: View) {
            val description = v.findViewById<TextView>(R.id.mf_description)
            val code = v.findViewById<TextView>(R.id.mf_code)
            val date = v.findViewById<TextView>(R.id.mf_date)
            val time = v.findViewById<TextView>(R.id.mf_time)
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.list_row_malfunction_clear_list, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // Uses the Holder in the view's tag when there is one, otherwise looks the four
            // TextViews up again.
            val holder = if (view.tag == null) Holder(view) else view.tag as Holder
            val eld = eldMalfunctionDbhelper.cursorToModel(cursor)

            // Colours are set only for event types that count as malfunctions or diagnostics.
            if (eld.eventType.isMalfunction()) {
                holder.code.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_mal))
                holder.description.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_mal))
            } else if (eld.eventType.isDiagnostic()) {
                holder.code.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_diag))
                holder.description.setTextColor(ContextCompat.getColor(appContext, R.color.text_color_diag))
            }

            // Sync and missing-data diagnostics build their text from the stored row description.
            // Every other type uses a fixed string resource.
            val description = when (eld.eventType) {
                DiagSync, DiagMissing -> eld.eventType.getDescription(appContext, eld.description)
                else -> getString(eld.eventType.getDescription())
            }

            holder.description.text = description
            // The cast throws ClassCastException for a row whose event type is not a MalDiag.
            holder.code.text = (eld.eventType as MalDiag).malDiagCode.toString()
            // The date uses the app's chosen language locale rather than the device locale. The
            // time follows the device's 12/24-hour setting.
            holder.date.text = DateTimeUtil.formatDayOfWeekMmDdYy(
                eld.beginTimestamp.toRLocalDate(), appComponent.devicePrefs.appVtLanguage.locale
            )
            holder.time.text = DateTimeUtil.formatHhMmSs(
                eld.beginTimestamp, DateFormat.is24HourFormat(appContext)
            )
        }
    }

    companion object {

        /**
         * Packs the dialog's options into the argument bundle, so they survive fragment
         * recreation.
         */
        fun newInstance(
            assetId: Long,
            isRequest: Boolean = false,
            dataType: MalfunctionDiagType = MalfunctionDiagType.ALL,
            closeActivity: Boolean = true
        ): MalfunctionListDialog {
            val args = Bundle()
            args.putLong("asset_id", assetId)
            args.putString("data_type", dataType.name)
            args.putBoolean("is_request", isRequest)
            args.putBoolean("close_activity", closeActivity)
            val fragment = MalfunctionListDialog()
            fragment.arguments = args
            return fragment
        }

        enum class MalfunctionDiagType {
            ALL, DIAGNOSTICS, MALFUNCTIONS, NONE
        }
    }
}
