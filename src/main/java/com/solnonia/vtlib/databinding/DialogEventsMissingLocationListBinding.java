/*
 * Holds references to the views of the dialog_events_missing_location_list layout, whose top view
 * is a RelativeLayout, exposing its two buttons and its RecyclerView. inflate creates the layout
 * and passes the root to bind, which checks nine ids in order and throws NullPointerException
 * naming the first one not found. The private constructor runs only after all nine are found.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DialogEventsMissingLocationListBinding {
  /**
   * The view given to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton missingLocationsBtn;

  @NonNull
  public final MaterialButton missingLocationsCancelBtn;

  @NonNull
  public final RecyclerView missingLocationsLV;

  /**
   * Called only from bind with non-null views; it stores the root and the three views that have
   * public fields.
   */
  private DialogEventsMissingLocationListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle,
      @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn,
      @NonNull LinearLayout missingLocColumn, @NonNull MaterialButton missingLocationsBtn,
      @NonNull MaterialButton missingLocationsCancelBtn, @NonNull RecyclerView missingLocationsLV,
      @NonNull TextView missingLocationsTV) {
    this.rootView = rootView;
    this.missingLocationsBtn = missingLocationsBtn;
    this.missingLocationsCancelBtn = missingLocationsCancelBtn;
    this.missingLocationsLV = missingLocationsLV;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate form here, so callers pass parent and attachToParent explicitly; parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static DialogEventsMissingLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes LayoutInflater return the inflated root rather than parent, which is the view
    // bind casts; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_events_missing_location_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEventsMissingLocationListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in the order written, so if both dateColumn and missingLocationsTV are absent
      // the error names dateColumn.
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

      id = R.id.missingLocationsBtn;
      MaterialButton missingLocationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsBtn == null) {
        break missingId;
      }

      id = R.id.missingLocationsCancelBtn;
      MaterialButton missingLocationsCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsCancelBtn == null) {
        break missingId;
      }

      id = R.id.missingLocationsLV;
      // The view at missingLocationsLV must be a RecyclerView or a subclass, or this assignment
      // throws ClassCastException.
      RecyclerView missingLocationsLV = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsLV == null) {
        break missingId;
      }

      id = R.id.missingLocationsTV;
      TextView missingLocationsTV = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsTV == null) {
        break missingId;
      }

      // rootView itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogEventsMissingLocationListBinding((RelativeLayout) rootView, addedOnDutyHoursTitle, addedSleeperHoursTitle, buttonBar, dateColumn, missingLocColumn, missingLocationsBtn, missingLocationsCancelBtn, missingLocationsLV, missingLocationsTV);
    }
    // id holds the id whose lookup just failed; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
