/*
 * Shows a list of DVIR forms in an alert dialog and reports which one the driver taps. A caller
 * builds it with newInstance, which puts the title into the arguments and keeps the adapter in a
 * field, then optionally sets a listener and the view that opened it. onCreateDialog binds the
 * adapter to the list with thumbnails switched on. A tap sends the chosen form, its position and
 * the stored view to the listener, then dismisses the dialog. Both a tap and the cancel button end
 * in onDismiss, which reports the closing with the same view.
 */
package com.solnonia.drivertraq.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.solnonia.drivertraq.dvir.DvirFormArrayAdapter;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.model.impl.DvirForm;

/**
 * Lets the driver choose a DVIR form from a list.
 */
public class FormSelectionDialog extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {

    private DvirFormArrayAdapter formAdapter;
    private FormSelectionDialogListener listener;
    /**
     * The dialog never reads or changes this view. It only hands the view back to the listener in
     * both callbacks, so the caller can tell which view opened the dialog.
     */
    private View clickedView;

    /**
     * Only the title goes into the arguments bundle. The adapter is held in an instance field
     * through setFormAdapter.
     */
    public static FormSelectionDialog newInstance(DvirFormArrayAdapter formAdapter, String dialogTitle) {
        Bundle args = new Bundle();
        FormSelectionDialog dialog = new FormSelectionDialog();

        args.putString("dialog_title", dialogTitle);

        dialog.setFormAdapter(formAdapter);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Each setter returns this, so calls can be chained after newInstance.
     */
    public FormSelectionDialog setFormAdapter(DvirFormArrayAdapter listAdapter) {
        formAdapter = listAdapter;
        return this;
    }

    public FormSelectionDialog setListener(FormSelectionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public FormSelectionDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retaining the instance keeps the adapter, listener and clicked view fields across a
        // configuration change, since none of them is stored in the arguments.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_form_selection, null);
        // Requires the arguments set by newInstance, because the title is read from the
        // "dialog_title" key.
        String title = getArguments().getString("dialog_title");

        final ListView lv = layout.findViewById(R.id.lvForms);

        // Thumbnails are switched on before the adapter is attached to the list, so the rows are
        // first drawn with them.
        formAdapter.displayFormThumbnail(true);

        lv.setAdapter(formAdapter);
        lv.setOnItemClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap));
        // The cancel button has no click handler, so pressing it only closes the dialog, and that
        // still reaches onDismiss.
        builder.setTitle(title).setView(layout).setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        if (listener != null) {
            // getItem(pos) maps the tapped row to its DvirForm. Without a listener, a tap only
            // closes the dialog.
            listener.onFormSelected(formAdapter.getItem(pos), pos, clickedView);
        }

        // Dismissing also runs onDismiss, so a listener receives onFormSelected first and then
        // onDismiss.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Keep a retained dialog from being dismissed when its view is destroyed
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after a tap, the cancel button or any other dismissal, so the listener hears about
        // every way the dialog closes.
        if (listener != null) {
            listener.onDismiss(dialog, clickedView);
        }
        super.onDismiss(dialog);
    }

    public interface FormSelectionDialogListener {

        void onFormSelected(DvirForm form, int position, View clickedView);

        void onDismiss(DialogInterface dialog, View clickedView);

    }

}
