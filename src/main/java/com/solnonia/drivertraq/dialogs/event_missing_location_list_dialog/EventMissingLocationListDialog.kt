/*
 * Lets the driver type locations for driver-history events that lack one, then saves them. The
 * dialog takes the cycle-day count from its arguments and hands it to the view model. It binds the
 * view model's missingLocHistories list to a RecyclerView whose rows write typed text straight
 * back into those history objects. Row text watchers flag entries of one to four characters and
 * toggle the save button through the MissingLocationListDialogInterface proxy. Save keeps entries
 * of at least five characters, stamps their coordinates with a compliance marker and passes them
 * to updateHistory, while cancel blanks every typed location.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getLabel
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogEventsMissingLocationListBinding
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import dagger.android.support.AndroidSupportInjection

class EventMissingLocationListDialog : VtDialogFragment() {
    /**
     * The view model delegate reads this factory on first access, so it must be assigned before
     * onCreateView; onAttach runs AndroidSupportInjection before that.
     */
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private var _binding: DialogEventsMissingLocationListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val eventMissingLocationViewModel: EventMissingLocationViewModel by viewModels {
        viewModelFactory
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogEventsMissingLocationListBinding.inflate(dialogActivityLayoutInflater, container, false)
        // The key matches the one written by newInstance; missing arguments give zero.
        val cycleDays = arguments?.getInt("cycleDays") ?: 0
        eventMissingLocationViewModel.setCycleDays(cycleDays)
        // Lets adapter rows enable or disable the save button without holding the binding
        // themselves.
        val missingLocationProxy = object : MissingLocationListDialogInterface {
            override fun enableSaveBtn() {
                binding.missingLocationsBtn.isEnabled = true
            }

            override fun disableSaveBtn() {
                binding.missingLocationsBtn.isEnabled = false
            }
        };
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        binding.missingLocationsLV.addItemDecoration(divider)
        binding.missingLocationsLV.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.missingLocationsLV.adapter =
            EventsMissingLocationAdapter(eventMissingLocationViewModel.missingLocHistories, missingLocationProxy)

        // Setup the buttons.
        binding.missingLocationsCancelBtn.setOnClickListener {
            // Typed text lives directly in the shared history objects, so blanking every location
            // here discards unsaved edits.
            dialogClosedListener?.onFinish(this)
            eventMissingLocationViewModel.missingLocHistories.forEach {
                it.location = ""
            }
            dismiss()
        }
        binding.missingLocationsBtn.setOnClickListener {
            // Whitespace-only text counts as blank: rows holding "", "  " and "Main St" leave one
            // candidate.
            val missingLocationHistories =
                eventMissingLocationViewModel.missingLocHistories.filter { !it.location.isNullOrBlank() }
                    .toMutableList()
            // With nothing typed, a toast is shown and the dialog stays open.
            if (missingLocationHistories.isEmpty()) {
                Toast.makeText(appContext, getString(R.string.no_changes), Toast.LENGTH_LONG)
                    .show()
            } else {
                // Iterates over a copy so removing from missingLocationHistories inside the loop
                // does not throw ConcurrentModificationException. Entries shorter than five
                // characters, such as "Home", are dropped silently. If all are dropped,
                // updateHistory gets an empty list and the dialog still closes.
                missingLocationHistories.toList().forEach { history ->
                    if (history.location.length < 5) {
                        missingLocationHistories.remove(history)
                        return@forEach
                    }
                    // Without a valid ELD position the entry is flagged as a malfunction, otherwise as manual entry.
                    if (appState.eldPos.latitude == HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION ||
                                appState.eldPos.longitude == HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    ) {
                        history.longitude = (HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION)
                        history.latitude = (HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION)
                    } else {
                        history.longitude = (HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
                        history.latitude = (HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
                    }
                }
                // Only the filtered, coordinate-stamped entries are passed on; dropped ones keep
                // their typed text in memory.
                eventMissingLocationViewModel.updateHistory(missingLocationHistories)
                dialogClosedListener?.onFinish(this)
                dismiss()
            }
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // An empty list closes the dialog as soon as it resumes, so the user never sees an empty
        // list.
        if (eventMissingLocationViewModel.missingLocHistories.isEmpty()) {
            dialogClosedListener?.onFinish(this)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any host that is not an ExportedActivity is finished along with the dialog, which closes
        // the transparent host activity.
        if (requireActivity() !is ExportedActivity) {
            activity?.finish()
        }
    }

    /**
     * Row count comes from the list given to the constructor, while binding reads the view model's
     * list by position.
     */
    internal inner class EventsMissingLocationAdapter constructor(
        private val histories: List<IDriverHistory>,
        val missingLocationListDialogInterface: MissingLocationListDialogInterface
    ) :
        RecyclerView.Adapter<EventsMissingLocationAdapter.Holder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): Holder {
            val view =
                dialogActivityLayoutInflater.inflate(
                    R.layout.dialog_events_missing_location_row,
                    parent,
                    false
                )

            return Holder(view)
        }

        override fun onBindViewHolder(
            holder: Holder,
            position: Int
        ) {
            // Each row edits this history object in place; no copy is made.
            val driverHistory = eventMissingLocationViewModel.missingLocHistories[position]
            holder.dateRow.text = DateTimeUtil.formatEEEMMMyyHHmm(
                driverHistory.eventTime, false, appComponent.devicePrefs.appVtLanguage.locale
            )
            holder.statusRow.text = appContext.getString(driverHistory.eventType.getLabel())
            // The tag is set before setText. Watchers from earlier binds, which setText also
            // triggers, then see a different id and leave their old history alone.
            holder.locationRow.tag = driverHistory.id
            holder.locationRow.setText(driverHistory.location)
            val textWatcher = object : VtTextWatcher {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Worked cases: "abcd" (4 chars) shows the error and disables save; "" or
                    // "abcde" clears the error and enables save. The button therefore reflects the
                    // most recently edited row.
                    if (!s.isBlank() &&  s.length <= 4) {
                        holder.locationRow.error =
                            appContext.getString(R.string.es_error_message_location_too_short)
                        missingLocationListDialogInterface.disableSaveBtn()
                    } else {
                        holder.locationRow.error = null
                        missingLocationListDialogInterface.enableSaveBtn()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // Recycled rows keep old watchers; only update the history the row is bound to.
                    if (holder.locationRow.tag != driverHistory.id) {
                        return
                    }
                    driverHistory.location = (s.toString())
                }
            }
            // Watchers are added on each bind and never removed here, which is why
            // afterTextChanged checks the tag.
            holder.locationRow.addTextChangedListener(textWatcher)
            val listViewUtil = ListViewUtil(appContext)
            // Colors alternate by adapter position.
            listViewUtil.applyAlternateRowColors(holder.itemView, position)
        }

        override fun getItemCount(): Int {
            return histories.size
        }

        inner class Holder constructor(row: View) :
            RecyclerView.ViewHolder(row) {
            val dateRow: TextView = row.findViewById(R.id.dateRow)
            val statusRow: TextView = row.findViewById(R.id.statusRow)
            val locationRow: EditText = row.findViewById(R.id.locationET)
        }
    }

    /**
     * Callback used by rows to toggle the dialog's save button.
     */
    interface MissingLocationListDialogInterface {
        fun enableSaveBtn()
        fun disableSaveBtn()
    }

    companion object {

        /**
         * Stores the count under "cycleDays", the key onCreateView reads back.
         */
        fun newInstance(cycleDays: Int): EventMissingLocationListDialog {
            val args = Bundle()
            args.putInt("cycleDays", cycleDays)
            val fragment = EventMissingLocationListDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
