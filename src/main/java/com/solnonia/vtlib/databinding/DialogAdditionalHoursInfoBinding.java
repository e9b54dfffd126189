/*
 * Wraps the dialog_additional_hours_info layout so callers reach its title, list view and two
 * buttons as typed fields. inflate builds the view, optionally attaches it to a parent, then hands
 * it to bind. bind checks that twelve required ids exist under the root and builds the binding
 * only when all are found, keeping four of them. Unlike the additional-hours binding, there is no
 * single-argument inflate here, so callers always pass a parent, which may be null, and an attach
 * flag.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

/**
 * Holds typed references to the additional-hours info dialog views; the private constructor means
 * only bind creates instances.
 */
public final class DialogAdditionalHoursInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalHoursInfoTitle;

  @NonNull
  public final ListView additionalHoursLV;

  @NonNull
  public final MaterialButton adlHoursAddBtn;

  @NonNull
  public final MaterialButton adlOkBtn;

  /**
   * Takes all twelve located views but stores only the root and four fields; the column headers,
   * titles and button bar are only checked for presence.
   */
  private DialogAdditionalHoursInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addedDrivingHoursTitle, @NonNull TextView addedOffDutyHoursTitle,
      @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle,
      @NonNull TextView additionalHoursInfoTitle, @NonNull ListView additionalHoursLV,
      @NonNull MaterialButton adlHoursAddBtn, @NonNull MaterialButton adlOkBtn,
      @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn,
      @NonNull LinearLayout missingLocColumn, @NonNull TextView totalAddedHoursColumn) {
    this.rootView = rootView;
    this.additionalHoursInfoTitle = additionalHoursInfoTitle;
    this.additionalHoursLV = additionalHoursLV;
    this.adlHoursAddBtn = adlHoursAddBtn;
    this.adlOkBtn = adlOkBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view manually, so the view passed to bind is
    // the inflated layout rather than the parent. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_additional_hours_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding bind(@NonNull View rootView) {
    // Records the id being looked up, so that the resource name reported after a failed lookup is
    // the missing one.
    int id;
    // Any null lookup breaks out of this labeled block to the exception below; only a complete set
    // of views reaches the constructor.
    missingId: {
      id = R.id.addedDrivingHoursTitle;
      TextView addedDrivingHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedDrivingHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedOffDutyHoursTitle;
      TextView addedOffDutyHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedOffDutyHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedOnDutyHoursTitle;
      TextView addedOnDutyHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedOnDutyHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedSleeperHoursTitle;
      TextView addedSleeperHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedSleeperHoursTitle == null) {
        break missingId;
      }

      id = R.id.additionalHoursInfoTitle;
      TextView additionalHoursInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursInfoTitle == null) {
        break missingId;
      }

      id = R.id.additionalHoursLV;
      ListView additionalHoursLV = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursLV == null) {
        break missingId;
      }

      id = R.id.adlHoursAddBtn;
      MaterialButton adlHoursAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (adlHoursAddBtn == null) {
        break missingId;
      }

      id = R.id.adlOkBtn;
      MaterialButton adlOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (adlOkBtn == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.dateColumn;
      TextView dateColumn = ViewBindings.findChildViewById(rootView, id);
      if (dateColumn == null) {
        break missingId;
      }

      id = R.id.missingLocColumn;
      LinearLayout missingLocColumn = ViewBindings.findChildViewById(rootView, id);
      if (missingLocColumn == null) {
        break missingId;
      }

      id = R.id.totalAddedHoursColumn;
      TextView totalAddedHoursColumn = ViewBindings.findChildViewById(rootView, id);
      if (totalAddedHoursColumn == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a LinearLayout; any other type
      // throws ClassCastException.
      return new DialogAdditionalHoursInfoBinding((LinearLayout) rootView, addedDrivingHoursTitle,
          addedOffDutyHoursTitle, addedOnDutyHoursTitle, addedSleeperHoursTitle,
          additionalHoursInfoTitle, additionalHoursLV, adlHoursAddBtn, adlOkBtn, buttonBar,
          dateColumn, missingLocColumn, totalAddedHoursColumn);
    }
    // Resolves the failed id to its package:type/entry name for the message. For example, a
    // missing adlOkBtn gives a name ending in id/adlOkBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
