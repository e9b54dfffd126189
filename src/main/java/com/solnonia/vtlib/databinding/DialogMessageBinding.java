/*
 * Holds references to the title, message and OK button of the dialog_message layout, whose top
 * view is a LinearLayout. Both inflate forms end in bind. bind checks the three ids in order and
 * throws NullPointerException naming the first missing one.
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
import com.solnonia.vtlib.R;

public final class DialogMessageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageDialogMessage;

  @NonNull
  public final TextView messageDialogTitle;

  @NonNull
  public final MaterialButton okBtn;

  private DialogMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageDialogMessage, @NonNull TextView messageDialogTitle,
      @NonNull MaterialButton okBtn) {
    this.rootView = rootView;
    this.messageDialogMessage = messageDialogMessage;
    this.messageDialogTitle = messageDialogTitle;
    this.okBtn = okBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * parameters from a container.
   */
  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root rather than parent; attaching, if requested, happens on the
    // next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.messageDialogMessage;
      TextView messageDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (messageDialogMessage == null) {
        break missingId;
      }

      id = R.id.messageDialogTitle;
      TextView messageDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageDialogTitle == null) {
        break missingId;
      }

      // Checked last, so a missing okBtn is reported only when both text views were found.
      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      return new DialogMessageBinding((LinearLayout) rootView, messageDialogMessage,
          messageDialogTitle, okBtn);
    }
    // id is the one whose lookup failed; getResourceName gives the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
