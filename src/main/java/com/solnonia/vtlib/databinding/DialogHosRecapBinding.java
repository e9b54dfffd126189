/*
 * Holds references to the views of the dialog_hos_recap layout, whose top view is a LinearLayout:
 * two text views, a container layout and an OK button. inflate builds the layout and hands its
 * root to bind. bind looks up five ids in order and throws NullPointerException naming the first
 * missing one, before any binding is created.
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

public final class DialogHosRecapBinding {
  /**
   * The view bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalHoursRecap;

  @NonNull
  public final TextView lastDaysColumn;

  @NonNull
  public final LinearLayout previousDaysRecapContainerLL;

  @NonNull
  public final MaterialButton recapCycleOkBtn;

  private DialogHosRecapBinding(@NonNull LinearLayout rootView,
      @NonNull TextView additionalHoursRecap, @NonNull TextView lastDaysColumn,
      @NonNull LinearLayout previousDaysRecapContainerLL,
      @NonNull MaterialButton recapCycleOkBtn, @NonNull TextView recapDialogTitle) {
    this.rootView = rootView;
    this.additionalHoursRecap = additionalHoursRecap;
    this.lastDaysColumn = lastDaysColumn;
    this.previousDaysRecapContainerLL = previousDaysRecapContainerLL;
    this.recapCycleOkBtn = recapCycleOkBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate form here; when attachToParent is true, parent must be non-null because the
   * root is added to it directly.
   */
  @NonNull
  public static DialogHosRecapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout root instead of parent, while
    // parent still provides layout parameters.
    View root = inflater.inflate(R.layout.dialog_hos_recap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHosRecapBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.additionalHoursRecap;
      TextView additionalHoursRecap = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursRecap == null) {
        break missingId;
      }

      id = R.id.lastDaysColumn;
      TextView lastDaysColumn = ViewBindings.findChildViewById(rootView, id);
      if (lastDaysColumn == null) {
        break missingId;
      }

      id = R.id.previousDaysRecapContainerLL;
      LinearLayout previousDaysRecapContainerLL = ViewBindings.findChildViewById(rootView, id);
      if (previousDaysRecapContainerLL == null) {
        break missingId;
      }

      id = R.id.recapCycleOkBtn;
      MaterialButton recapCycleOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (recapCycleOkBtn == null) {
        break missingId;
      }

      // recapDialogTitle must be present for bind to succeed, even though no field holds it, so
      // removing it from the layout makes bind throw.
      id = R.id.recapDialogTitle;
      TextView recapDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (recapDialogTitle == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast requires the root to be a LinearLayout.
      return new DialogHosRecapBinding((LinearLayout) rootView, additionalHoursRecap, lastDaysColumn, previousDaysRecapContainerLL, recapCycleOkBtn, recapDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
