/*
 * Binds the views of the off-duty deferral warning dialog layout to typed fields, so callers reach
 * the two message texts and the OK button without their own lookups. Each inflate overload builds
 * the view tree and hands its root to bind. bind finds every required child by id and throws if
 * one is absent, and it can also wrap a tree inflated elsewhere. Every field is final, so an
 * instance keeps pointing at the same views for its whole life.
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

public final class DialogOffdutyDeferralWarningMessageBinding {
  /**
   * The root returned by getRoot; it is the view a caller shows, and every other field points into
   * its subtree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView canOffDutyDeferralMessageToday;

  @NonNull
  public final TextView canOffDutyDeferralMessageYesterday;

  @NonNull
  public final MaterialButton okBtn;

  private DialogOffdutyDeferralWarningMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView canOffDutyDeferralMessageToday,
      @NonNull TextView canOffDutyDeferralMessageYesterday,
      @NonNull TextView canOffDutyDeferralTitle, @NonNull MaterialButton okBtn) {
    this.rootView = rootView;
    this.canOffDutyDeferralMessageToday = canOffDutyDeferralMessageToday;
    this.canOffDutyDeferralMessageYesterday = canOffDutyDeferralMessageYesterday;
    this.okBtn = okBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOffdutyDeferralWarningMessageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root element yield no layout params,
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOffdutyDeferralWarningMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets parent supply layout params for the root;
    // attaching is a separate addView step, so a true attachToParent with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_offduty_deferral_warning_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOffdutyDeferralWarningMessageBinding bind(@NonNull View rootView) {
    // Checks each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.canOffDutyDeferralMessageToday;
      TextView canOffDutyDeferralMessageToday = ViewBindings.findChildViewById(rootView, id);
      if (canOffDutyDeferralMessageToday == null) {
        break missingId;
      }

      id = R.id.canOffDutyDeferralMessageYesterday;
      TextView canOffDutyDeferralMessageYesterday = ViewBindings.findChildViewById(rootView, id);
      if (canOffDutyDeferralMessageYesterday == null) {
        break missingId;
      }

      id = R.id.canOffDutyDeferralTitle;
      // The title must exist too; a layout without it fails bind just like one missing a field
      // view.
      TextView canOffDutyDeferralTitle = ViewBindings.findChildViewById(rootView, id);
      if (canOffDutyDeferralTitle == null) {
        break missingId;
      }

      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout; any other view type throws
      // ClassCastException here, after every lookup has passed.
      return new DialogOffdutyDeferralWarningMessageBinding((LinearLayout) rootView,
          canOffDutyDeferralMessageToday, canOffDutyDeferralMessageYesterday,
          canOffDutyDeferralTitle, okBtn);
    }
    // Reached only through a break, so id still holds the failed lookup; a layout without okBtn
    // yields a message with okBtn's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
