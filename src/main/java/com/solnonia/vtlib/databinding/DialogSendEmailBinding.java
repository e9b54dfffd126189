/*
 * Binds the send-email dialog layout, exposing address and comment inputs, their TextInputLayout
 * wrappers, a hint text and the OK and cancel buttons as typed fields. inflate builds the tree,
 * and bind checks nine ids in a fixed order, starting with buttonWrapper and ending with
 * toAddressEt. Any missing id aborts with a NullPointerException naming it. Otherwise the
 * constructor stores the located views and the root, which getRoot returns for display.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;

public final class DialogSendEmailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView commaHintTv;

  @NonNull
  public final TextInputEditText commentEt;

  /**
   * A TextInputLayout wrapper, separate from the edit text inside it; library features such as
   * setError act on the wrapper, not on commentEt.
   */
  @NonNull
  public final TextInputLayout commentWrapper;

  @NonNull
  public final TextInputLayout fromAddressWrapper;

  /**
   * Other dialog bindings use the same id name, but the lookup runs only beneath this binding's
   * root, so it refers to this dialog's button.
   */
  @NonNull
  public final MaterialButton okBtn;

  @NonNull
  public final TextInputEditText toAddressEt;

  private DialogSendEmailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonWrapper, @NonNull MaterialButton cancelBtn,
      @NonNull TextView commaHintTv, @NonNull TextInputEditText commentEt,
      @NonNull TextInputLayout commentWrapper, @NonNull TextInputEditText fromAddressEt,
      @NonNull TextInputLayout fromAddressWrapper, @NonNull MaterialButton okBtn,
      @NonNull TextInputEditText toAddressEt) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.commaHintTv = commaHintTv;
    this.commentEt = commentEt;
    this.commentWrapper = commentWrapper;
    this.fromAddressWrapper = fromAddressWrapper;
    this.okBtn = okBtn;
    this.toAddressEt = toAddressEt;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root keeps no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false even when attachToParent is true, because attaching happens in the addView
    // step below.
    View root = inflater.inflate(R.layout.dialog_send_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendEmailBinding bind(@NonNull View rootView) {
    // Checks each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // buttonWrapper is checked first; if it is missing, bind fails before any other view is
      // looked up.
      id = R.id.buttonWrapper;
      LinearLayout buttonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.commaHintTv;
      TextView commaHintTv = ViewBindings.findChildViewById(rootView, id);
      if (commaHintTv == null) {
        break missingId;
      }

      id = R.id.commentEt;
      TextInputEditText commentEt = ViewBindings.findChildViewById(rootView, id);
      if (commentEt == null) {
        break missingId;
      }

      id = R.id.commentWrapper;
      TextInputLayout commentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (commentWrapper == null) {
        break missingId;
      }

      // The address edit text is required alongside its wrapper, which is checked in the next
      // step.
      id = R.id.fromAddressEt;
      TextInputEditText fromAddressEt = ViewBindings.findChildViewById(rootView, id);
      if (fromAddressEt == null) {
        break missingId;
      }

      id = R.id.fromAddressWrapper;
      TextInputLayout fromAddressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fromAddressWrapper == null) {
        break missingId;
      }

      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.toAddressEt;
      TextInputEditText toAddressEt = ViewBindings.findChildViewById(rootView, id);
      if (toAddressEt == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root element; a root of another type throws
      // ClassCastException once all nine lookups have passed.
      return new DialogSendEmailBinding((LinearLayout) rootView, buttonWrapper, cancelBtn,
          commaHintTv, commentEt, commentWrapper, fromAddressEt, fromAddressWrapper, okBtn,
          toAddressEt);
    }
    // Only a break reaches here, so id names the failed step; a layout lacking commentWrapper, for
    // example, is reported under that resource name even though the four views before it were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
