/*
 * Shows a login-failure alert whose message comes from the newInstance argument. It falls back to
 * a generic error string when the bundle holds no message for the key, or holds null. Retry only
 * closes the dialog and leaves the current screen in place; Exit closes it and finishes the host
 * activity.
 */
package com.solnonia.vtlib.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.vtlib.R;

public class LoginFailedDialog extends AppCompatDialogFragment {
    private static String ARG_ERROR_MESSAGE = "errorMessage";

    public static LoginFailedDialog newInstance(String error) {
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_MESSAGE, error);

        LoginFailedDialog frag = new LoginFailedDialog();
        frag.setArguments(args);

        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_login_failed)
                .setMessage(getArguments().getString(ARG_ERROR_MESSAGE, getString(R.string.error_occurred)))
                .setPositiveButton(R.string.retry, (dialog, which) -> dialog.cancel())
                .setNegativeButton(R.string.exit, (dialog, which) -> {
                    dialog.cancel();
                    // The dialog is cancelled first, then the host activity is looked up at press
                    // time and finished.
                    getActivity().finish();
                })
                .create();
    }
}
