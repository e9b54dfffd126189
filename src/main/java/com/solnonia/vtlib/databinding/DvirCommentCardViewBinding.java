/*
 * Holds typed references to the views of one comment card whose root is a CardView: the
 * repair-status icon, the comment, date, inspector-name and condition texts, and the status
 * wrapper. Callers reach these views without their own ID lookups. The constructor is private, so
 * a binding is only made by the static bind method. bind looks up each child under a given root
 * and stops with an exception at the first one that is absent. DvirIssuesReportedTemplateBinding
 * calls bind once for each of its comment slots.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.solnonia.vtlib.R;

public final class DvirCommentCardViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView dvirRepairStatus;

  @NonNull
  public final TextView inspectionCommentTv;

  @NonNull
  public final TextView inspectionDateTv;

  @NonNull
  public final TextView inspectorNameTv;

  @NonNull
  public final TextView lastDvirCondition;

  @NonNull
  public final LinearLayout repairStatusWrapper;

  private DvirCommentCardViewBinding(@NonNull CardView rootView,
      @NonNull ImageView dvirRepairStatus, @NonNull TextView inspectionCommentTv,
      @NonNull TextView inspectionDateTv, @NonNull TextView inspectorNameTv,
      @NonNull TextView lastDvirCondition, @NonNull LinearLayout repairStatusWrapper) {
    this.rootView = rootView;
    this.dvirRepairStatus = dvirRepairStatus;
    this.inspectionCommentTv = inspectionCommentTv;
    this.inspectionDateTv = inspectionDateTv;
    this.inspectorNameTv = inspectorNameTv;
    this.lastDvirCondition = lastDvirCondition;
    this.repairStatusWrapper = repairStatusWrapper;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Looks up the six children in a fixed order. id always holds the ID currently being tried, so a
   * break out of the labeled block leaves the first missing one there for the error message.
   */
  @NonNull
  public static DvirCommentCardViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dvirRepairStatus;
      ImageView dvirRepairStatus = ViewBindings.findChildViewById(rootView, id);
      if (dvirRepairStatus == null) {
        break missingId;
      }

      id = R.id.inspectionCommentTv;
      TextView inspectionCommentTv = ViewBindings.findChildViewById(rootView, id);
      if (inspectionCommentTv == null) {
        break missingId;
      }

      id = R.id.inspectionDateTv;
      TextView inspectionDateTv = ViewBindings.findChildViewById(rootView, id);
      if (inspectionDateTv == null) {
        break missingId;
      }

      id = R.id.inspectorNameTv;
      TextView inspectorNameTv = ViewBindings.findChildViewById(rootView, id);
      if (inspectorNameTv == null) {
        break missingId;
      }

      id = R.id.lastDvirCondition;
      TextView lastDvirCondition = ViewBindings.findChildViewById(rootView, id);
      if (lastDvirCondition == null) {
        break missingId;
      }

      id = R.id.repairStatusWrapper;
      LinearLayout repairStatusWrapper = ViewBindings.findChildViewById(rootView, id);
      if (repairStatusWrapper == null) {
        break missingId;
      }

      // The cast of the root runs only after every child was found. A root that is not a CardView
      // throws ClassCastException here instead of the missing-view error.
      return new DvirCommentCardViewBinding((CardView) rootView, dvirRepairStatus,
          inspectionCommentTv, inspectionDateTv, inspectorNameTv, lastDvirCondition,
          repairStatusWrapper);
    }
    // getResourceName turns the numeric ID into text of the form package:id/inspectionDateTv, for
    // example when inspectionDateTv is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
