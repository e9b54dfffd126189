/*
 * Holds references to the views of the dialog_offduty_deferral layout, whose top view is a
 * LinearLayout: a Spinner together with a cancel button and a save button. inflate produces the
 * layout and passes its root to bind, which looks up four ids and throws NullPointerException
 * naming the first missing one. The constructor is reached only when all four are found.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogOffdutyDeferralBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelDeferralBtn;

  @NonNull
  public final Spinner offDutyDeferralSpinner;

  @NonNull
  public final MaterialButton saveDeferralBtn;

  private DialogOffdutyDeferralBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelDeferralBtn, @NonNull Spinner offDutyDeferralSpinner,
      @NonNull TextView offDutyDeferralTimeTv, @NonNull MaterialButton saveDeferralBtn) {
    this.rootView = rootView;
    this.cancelDeferralBtn = cancelDeferralBtn;
    this.offDutyDeferralSpinner = offDutyDeferralSpinner;
    this.saveDeferralBtn = saveDeferralBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with a null parent and false, so nothing is attached.
   */
  @NonNull
  public static DialogOffdutyDeferralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOffdutyDeferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the inflated root, which is the view bind
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.dialog_offduty_deferral, parent, false);
    // parent must be non-null here, since the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOffdutyDeferralBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.cancelDeferralBtn;
      MaterialButton cancelDeferralBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelDeferralBtn == null) {
        break missingId;
      }

      id = R.id.offDutyDeferralSpinner;
      Spinner offDutyDeferralSpinner = ViewBindings.findChildViewById(rootView, id);
      if (offDutyDeferralSpinner == null) {
        break missingId;
      }

      // offDutyDeferralTimeTv must be present for bind to succeed, though the constructor keeps no
      // field for it.
      id = R.id.offDutyDeferralTimeTv;
      TextView offDutyDeferralTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (offDutyDeferralTimeTv == null) {
        break missingId;
      }

      id = R.id.saveDeferralBtn;
      MaterialButton saveDeferralBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveDeferralBtn == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogOffdutyDeferralBinding((LinearLayout) rootView, cancelDeferralBtn,
          offDutyDeferralSpinner, offDutyDeferralTimeTv, saveDeferralBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
