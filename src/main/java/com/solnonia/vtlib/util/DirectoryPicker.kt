/*
 * Dialog that browses the file system from a starting root and lets the user pick either a
 * readable and writable directory or a readable file, reporting the choice to a registered
 * listener. newInstance stores the pick type and title as arguments, and onCreateDialog reads
 * them. onActivityCreated starts the first listing. Each listing is a coroutine that reads the
 * children in the io context, then refreshes the shared folders list, the adapter, currentFolder
 * and the path label together. Item clicks go down a level, go up through row 0, or confirm a
 * file, while the select button validates currentFolder.
 */
package com.solnonia.vtlib.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DirectoryPicker : VtDialogFragment(), AdapterView.OnItemClickListener {

    /**
     * Set only when a listing finishes, so it stays null until the first listing completes.
     */
    var currentFolder: File? = null
        private set

    private lateinit var pickType: PickType

    /**
     * Variable to hold the listener that hears about when the user selects the folder he wants.
     */
    private var listener: OnDirectorySelectedListener? = null

    lateinit var currentFolderPathTV: TextView
        private set

    /**
     * First directory listed, and always kept in a listing even when it fails isValidFile.
     */
    var initialRoot = File("//storage")

    private lateinit var adapter: DirectoryAdapter

    /**
     * The listing in progress. onItemClick cancels it before starting another, so an older listing
     * cannot overwrite a newer one.
     */
    private lateinit var directoryJob: Job

    /**
     * Backing list shared with the adapter. When the listed directory has a parent, index 0 holds
     * that directory itself as the "up" row.
     */
    val folders = ArrayList<File>()

    enum class PickType {
        DIRECTORY, FILE
    }

    interface OnDirectorySelectedListener {
        fun onDirectorySelected(fragment: DialogFragment, file: File)
        fun onCancelled(dialog: DialogInterface?)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialRoot ?: run {
            initialRoot = File(Environment.getRootDirectory().toString())
        }
        // newInstance sets retainInstance, so a reattached fragment keeps its job and does not
        // start the first listing again.
        if (!::directoryJob.isInitialized) {
            directoryJob = listDirectories(initialRoot)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        pickType = args.getSerializable(ARG_PICK_TYPE) as PickType

        val rootView = dialogActivityLayoutInflater.inflate(R.layout.dialog_directory_picker, null)
        currentFolderPathTV = rootView.findViewById(R.id.currentFolderPathTV)
        // Shows an empty path until a listing sets currentFolder.
        currentFolderPathTV.text = currentFolder?.absolutePath ?: ""
        val list = rootView.findViewById<ListView>(android.R.id.list)

        // The adapter wraps the same folders list that listDirectories clears, refills and then
        // announces with notifyDataSetChanged.
        adapter = DirectoryAdapter(requireActivity(), R.layout.directory_item_layout, folders)
        list.adapter = adapter
        list.onItemClickListener = this

        // The positive button gets a null listener here and is wired in onStart. The builder's own
        // handler would dismiss the dialog before validation could reject a choice.
        val dlg = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))
                .setTitle(args.getString(ARG_TITLE))
                .setView(rootView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.st_dialog_select_button, null)
                .create()

        return dlg
    }

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog?)?.let { alertDialog ->
            val okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)

            okButton.setOnClickListener {
                doValidationBeforeBroadcast(currentFolder)
            }
            // In FILE mode the select button is hidden, so files can only be chosen through the
            // per-item confirmation.
            okButton.visibility = if(pickType == PickType.DIRECTORY) View.VISIBLE else View.GONE

            cancelButton.setOnClickListener {
                listener?.onCancelled(dialog)
                dismiss()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        directoryJob.cancel()

        var selectedFolder = folders[position]

        if (selectedFolder.isDirectory) {
            // Row 0 is the current folder itself, shown as "...", and clicking it lists the
            // parent. For example, in /storage/emulated it lists /storage.
            if (position == 0 && selectedFolder == currentFolder) {
                // Requested to move to parent folder
                selectedFolder = selectedFolder.parentFile
            }
            directoryJob = listDirectories(selectedFolder)
        } else {
            // Selected a file
            val dialog = ConfirmationDialog.newInstance("", "Select ${selectedFolder.name} file?", appContext.getString(R.string.yes), appContext.getString(R.string.no))
            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    doValidationBeforeBroadcast(selectedFolder)
                }
            })
            dialog.show(parentFragmentManager, "ConfirmationDialog")
        }
    }

    override fun onDestroyView() {
        dialog?.apply {
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is destroyed during recreation.
            if (retainInstance) {
                setDismissMessage(null)
            }
        }
        super.onDestroyView()
    }

    private fun doValidationBeforeBroadcast(folder: File?) {
        // On success the listener is notified and the picker closes. A null or invalid folder
        // shows an error dialog and keeps the picker open.
        if (folder != null && isValidFile(folder)) {
            listener?.onDirectorySelected(this, folder)
            dismiss()

        } else {
            ErrorDialog.newInstance(appContext.getString(R.string.error_directory_not_accessible))
                    .show(parentFragmentManager, "InvalidSelectedDirectory")
        }
    }

    /**
     * Set the listener that hears about when the user selects the folder he wants.
     *
     * @param listener The listener.
     */
    fun setOnDirectorySelectedListener(listener: OnDirectorySelectedListener) {
        this.listener = listener
    }

    private inner class DirectoryAdapter(context: Context, private val resource: Int, objects: List<File>) : ArrayAdapter<File>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: dialogActivityLayoutInflater.inflate(resource, parent, false)
            // Reuses the holder cached in a recycled row's tag, or creates one and caches it on
            // the row.
            val holder = (row.tag ?: Holder(row)) as Holder
            holder.also { it ->
                row.tag = it
            }

            val dir = getItem(position)!!
            var label = dir.name

            if (dir.isDirectory) {
                // A row whose file equals currentFolder is the up row.
                if (currentFolder == dir) {
                    holder.iconView.setImageResource(R.drawable.ic_folder_upload_grey600_36dp)
                    label = "..."
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_folder_grey600_36dp)
                }
            } else {
                holder.iconView.setImageResource(R.drawable.ic_file_grey600_36dp)
            }
            holder.labelView.text = label
            // Rows for a file with no parent, which is the file-system root, are hidden.
            row.visibility = if (dir.parentFile == null) View.GONE else View.VISIBLE
            return row
        }

        private inner class Holder(row: View) {
            val labelView: TextView = row.findViewById(R.id.labelTV)
            val iconView: ImageView = row.findViewById(R.id.iconIV)
        }
    }

    /**
     * Also filters each listing's children. FILE mode accepts readable, existing entries whose
     * name does not start with a dot, so "log.txt" and "notes" pass but ".hidden" fails, and
     * directories can pass too. DIRECTORY mode accepts only existing directories that are readable
     * and writable, so files never appear in its listings.
     */
    internal fun isValidFile(file: File): Boolean {
        return when(pickType) {
            PickType.FILE -> {
                file.run {
                    canRead() && exists() && ( name.indexOf(".") > 0 || !name.contains("."))
                }
            }
            PickType.DIRECTORY ->{
                file.run {
                    isDirectory && canWrite() && canRead() && exists()
                }
            }
        }
    }

    /**
     * Launched in lifecycleScope, so it is cancelled with the fragment's lifecycle. Only the
     * directory read runs in withContext, and the list and view updates run after it returns.
     */
    private fun listDirectories(directory: File?): Job {
        return lifecycleScope.launch {
            // A null directory falls back to the system root directory.
            val dir = directory ?: File(Environment.getRootDirectory().toString())
            val dirList = withContext(dispatcherProvider.io) {
                val files = ArrayList<File>()
                // listFiles returns null for an unreadable path or a non-directory, which leaves
                // the listing empty.
                dir.listFiles()?.forEach {
                    // initialRoot is always listed, even when it fails validation
                    if (isValidFile(it) || it == initialRoot) {
                        files.add(it)
                    }
                }

                return@withContext files
            }

            folders.clear()
            // The directory is added as the up row only when it has a parent, so a root directory
            // gets no up row.
            if (dir.parent != null) {
                dirList.add(0, dir)
            }
            folders.addAll(dirList)
            adapter.notifyDataSetChanged()
            // currentFolder is set in the same step as the data change, so getView sees the new
            // folder when it marks the up row.
            currentFolder = dir
            currentFolderPathTV.text = dir.absolutePath
        }
    }

    companion object {
        private const val ARG_PICK_TYPE = "ARG_PICK_TYPE"
        private const val ARG_TITLE = "ARG_TITLE"
        /**
         * Creates an instance of the directory picker.
         * @param title The dialog title.
         * @return The instance of the dialog.
         */
        fun newInstance(title: String, pickType: PickType): DirectoryPicker {
            val args = Bundle()
            args.putSerializable(ARG_PICK_TYPE, pickType)
            args.putString(ARG_TITLE, title)
            val picker = DirectoryPicker()
            picker.arguments = args
            // Retaining keeps folders, currentFolder and the job across recreation. Because the
            // dialog is not cancelable, it closes only through its buttons or a selection, so
            // cancellation always reaches onCancelled.
            picker.retainInstance = true
            picker.isCancelable = false
            return picker
        }
    }
}
