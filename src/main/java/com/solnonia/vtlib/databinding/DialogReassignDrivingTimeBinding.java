/*
 * Maps the reassign-driving-time dialog layout onto typed fields: a driver spinner, a note input
 * and the OK and cancel buttons. The inflate overloads create the tree, and bind resolves seven
 * child ids in a fixed order before the constructor stores the exposed views. A missing id stops
 * binding with a NullPointerException. So a layout edit that drops or renames one of these ids
 * shows up at the first bind, not at a later field access.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView;

public final class DialogReassignDrivingTimeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner driverSpinner;

  /**
   * The layout must declare this exact custom class under noteET; otherwise the typed assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final TextInputAutoCompleteTextView noteET;

  @NonNull
  public final MaterialButton reassignCancelBtn;

  @NonNull
  public final MaterialButton reassignOkBtn;

  private DialogReassignDrivingTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull Spinner driverSpinner, @NonNull TextInputAutoCompleteTextView noteET,
      @NonNull MaterialButton reassignCancelBtn, @NonNull LinearLayout reassignLL,
      @NonNull MaterialButton reassignOkBtn, @NonNull TextView reassignTitle,
      @NonNull TextInputLayout vehicleInputWrapper) {
    this.rootView = rootView;
    this.driverSpinner = driverSpinner;
    this.noteET = noteET;
    this.reassignCancelBtn = reassignCancelBtn;
    this.reassignOkBtn = reassignOkBtn;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReassignDrivingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither attaches nor gives a parent, so the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReassignDrivingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_reassign_driving_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReassignDrivingTimeBinding bind(@NonNull View rootView) {
    // Checks each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.driverSpinner;
      Spinner driverSpinner = ViewBindings.findChildViewById(rootView, id);
      if (driverSpinner == null) {
        break missingId;
      }

      id = R.id.noteET;
      TextInputAutoCompleteTextView noteET = ViewBindings.findChildViewById(rootView, id);
      if (noteET == null) {
        break missingId;
      }

      id = R.id.reassignCancelBtn;
      MaterialButton reassignCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (reassignCancelBtn == null) {
        break missingId;
      }

      // The container, and the title and input wrapper checked further down, must also be present
      // for bind to finish.
      id = R.id.reassignLL;
      LinearLayout reassignLL = ViewBindings.findChildViewById(rootView, id);
      if (reassignLL == null) {
        break missingId;
      }

      id = R.id.reassignOkBtn;
      MaterialButton reassignOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (reassignOkBtn == null) {
        break missingId;
      }

      id = R.id.reassignTitle;
      TextView reassignTitle = ViewBindings.findChildViewById(rootView, id);
      if (reassignTitle == null) {
        break missingId;
      }

      id = R.id.vehicleInputWrapper;
      TextInputLayout vehicleInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInputWrapper == null) {
        break missingId;
      }

      // The cast ties this binding to a RelativeLayout root; the seven located views are passed in
      // the order they were looked up.
      return new DialogReassignDrivingTimeBinding((RelativeLayout) rootView, driverSpinner, noteET,
          reassignCancelBtn, reassignLL, reassignOkBtn, reassignTitle, vehicleInputWrapper);
    }
    // id holds the step that broke out; if noteET is absent, id is set to driverSpinner and then
    // to noteET, and the message names noteET.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
