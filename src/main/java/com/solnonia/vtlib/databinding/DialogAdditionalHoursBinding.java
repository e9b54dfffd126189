/*
 * Wraps the dialog_additional_hours layout so callers reach its views through typed fields instead
 * of repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads or passes an existing view to bind. bind looks up every required id under the root and
 * builds the binding only when all of them are found. Of the 26 views it checks, only 13 are kept
 * as public fields; the rest are checked for presence and then dropped. The root must be a
 * LinearLayout, because bind casts it.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

/**
 * Holds typed references to the views of the additional-hours dialog. The constructor is private,
 * so instances come only from bind, directly or through inflate.
 */
public final class DialogAdditionalHoursBinding {
  /**
   * Top view of the inflated layout, returned by getRoot; this is the view a dialog or parent
   * should display.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup addHourOptionsGroup;

  @NonNull
  public final TextView additionalHoursTitle;

  @NonNull
  public final MaterialButton adlHoursCancelBtn;

  @NonNull
  public final MaterialButton adlHoursSaveBtn;

  @NonNull
  public final LinearLayout drivingLL;

  @NonNull
  public final EditText offDutyET;

  @NonNull
  public final EditText onDrivingET;

  @NonNull
  public final EditText onDutyET;

  @NonNull
  public final TextView optionDesciption;

  @NonNull
  public final EditText sleeperET;

  @NonNull
  public final LinearLayout sleeperLL;

  @NonNull
  public final EditText workShifStartET;

  @NonNull
  public final EditText workShiftEndET;

  /**
   * Receives every view that bind located, including the containers, titles and radio buttons, but
   * stores only the root and the thirteen exposed fields. Those other views are required to exist
   * without being reachable afterwards.
   */
  private DialogAdditionalHoursBinding(@NonNull LinearLayout rootView,
      @NonNull TextView DrivingRowTitle, @NonNull TextView OffDutyTitle,
      @NonNull TextView OnDutyNDTitle, @NonNull TextView SleeperTitle,
      @NonNull RadioGroup addHourOptionsGroup, @NonNull LinearLayout additionalHoursLL,
      @NonNull ScrollView additionalHoursSV, @NonNull TextView additionalHoursTitle,
      @NonNull MaterialButton adlHoursCancelBtn, @NonNull MaterialButton adlHoursSaveBtn,
      @NonNull LinearLayout buttonContainer, @NonNull LinearLayout drivingLL,
      @NonNull EditText offDutyET, @NonNull LinearLayout offDutyLL, @NonNull EditText onDrivingET,
      @NonNull EditText onDutyET, @NonNull LinearLayout onDutyNDLL, @NonNull RadioButton option1Btn,
      @NonNull RadioButton option2Btn, @NonNull TextView optionDesciption,
      @NonNull LinearLayout rowTitles, @NonNull EditText sleeperET,
      @NonNull LinearLayout sleeperLL, @NonNull EditText workShifStartET,
      @NonNull EditText workShiftEndET, @NonNull LinearLayout workShiftHoursLL) {
    this.rootView = rootView;
    this.addHourOptionsGroup = addHourOptionsGroup;
    this.additionalHoursTitle = additionalHoursTitle;
    this.adlHoursCancelBtn = adlHoursCancelBtn;
    this.adlHoursSaveBtn = adlHoursSaveBtn;
    this.drivingLL = drivingLL;
    this.offDutyET = offDutyET;
    this.onDrivingET = onDrivingET;
    this.onDutyET = onDutyET;
    this.optionDesciption = optionDesciption;
    this.sleeperET = sleeperET;
    this.sleeperLL = sleeperLL;
    this.workShifStartET = workShifStartET;
    this.workShiftEndET = workShiftEndET;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, so callers can set it as dialog content
   * or add it to a container.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root's layout_ attributes are not
   * resolved against any container; use the three-argument overload when a parent is known.
   */
  @NonNull
  public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view manually afterwards. With
    // attachToRoot true, LayoutInflater would return the parent instead of the inflated layout,
    // and bind needs the layout itself.
    View root = inflater.inflate(R.layout.dialog_additional_hours, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalHoursBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a failed lookup the code below the
    // block can report which view was missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the exception. Reaching the return means every id was found.
    missingId: {
      id = R.id.DrivingRowTitle;
      // findChildViewById returns null when no view under the root carries the id, which is the
      // case each check below handles.
      TextView DrivingRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (DrivingRowTitle == null) {
        break missingId;
      }

      id = R.id.OffDutyTitle;
      TextView OffDutyTitle = ViewBindings.findChildViewById(rootView, id);
      if (OffDutyTitle == null) {
        break missingId;
      }

      id = R.id.OnDutyNDTitle;
      TextView OnDutyNDTitle = ViewBindings.findChildViewById(rootView, id);
      if (OnDutyNDTitle == null) {
        break missingId;
      }

      id = R.id.SleeperTitle;
      TextView SleeperTitle = ViewBindings.findChildViewById(rootView, id);
      if (SleeperTitle == null) {
        break missingId;
      }

      id = R.id.addHourOptionsGroup;
      RadioGroup addHourOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (addHourOptionsGroup == null) {
        break missingId;
      }

      id = R.id.additionalHoursLL;
      LinearLayout additionalHoursLL = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursLL == null) {
        break missingId;
      }

      id = R.id.additionalHoursSV;
      ScrollView additionalHoursSV = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursSV == null) {
        break missingId;
      }

      id = R.id.additionalHoursTitle;
      TextView additionalHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursTitle == null) {
        break missingId;
      }

      id = R.id.adlHoursCancelBtn;
      MaterialButton adlHoursCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (adlHoursCancelBtn == null) {
        break missingId;
      }

      id = R.id.adlHoursSaveBtn;
      MaterialButton adlHoursSaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (adlHoursSaveBtn == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.drivingLL;
      LinearLayout drivingLL = ViewBindings.findChildViewById(rootView, id);
      if (drivingLL == null) {
        break missingId;
      }

      id = R.id.offDutyET;
      EditText offDutyET = ViewBindings.findChildViewById(rootView, id);
      if (offDutyET == null) {
        break missingId;
      }

      id = R.id.offDutyLL;
      LinearLayout offDutyLL = ViewBindings.findChildViewById(rootView, id);
      if (offDutyLL == null) {
        break missingId;
      }

      id = R.id.onDrivingET;
      EditText onDrivingET = ViewBindings.findChildViewById(rootView, id);
      if (onDrivingET == null) {
        break missingId;
      }

      id = R.id.onDutyET;
      EditText onDutyET = ViewBindings.findChildViewById(rootView, id);
      if (onDutyET == null) {
        break missingId;
      }

      id = R.id.onDutyNDLL;
      LinearLayout onDutyNDLL = ViewBindings.findChildViewById(rootView, id);
      if (onDutyNDLL == null) {
        break missingId;
      }

      // The two radio buttons are looked up only to confirm they exist; neither is stored as a
      // field.
      id = R.id.option1Btn;
      RadioButton option1Btn = ViewBindings.findChildViewById(rootView, id);
      if (option1Btn == null) {
        break missingId;
      }

      id = R.id.option2Btn;
      RadioButton option2Btn = ViewBindings.findChildViewById(rootView, id);
      if (option2Btn == null) {
        break missingId;
      }

      id = R.id.optionDesciption;
      TextView optionDesciption = ViewBindings.findChildViewById(rootView, id);
      if (optionDesciption == null) {
        break missingId;
      }

      id = R.id.rowTitles;
      LinearLayout rowTitles = ViewBindings.findChildViewById(rootView, id);
      if (rowTitles == null) {
        break missingId;
      }

      id = R.id.sleeperET;
      EditText sleeperET = ViewBindings.findChildViewById(rootView, id);
      if (sleeperET == null) {
        break missingId;
      }

      id = R.id.sleeperLL;
      LinearLayout sleeperLL = ViewBindings.findChildViewById(rootView, id);
      if (sleeperLL == null) {
        break missingId;
      }

      id = R.id.workShifStartET;
      EditText workShifStartET = ViewBindings.findChildViewById(rootView, id);
      if (workShifStartET == null) {
        break missingId;
      }

      id = R.id.workShiftEndET;
      EditText workShiftEndET = ViewBindings.findChildViewById(rootView, id);
      if (workShiftEndET == null) {
        break missingId;
      }

      id = R.id.workShiftHoursLL;
      LinearLayout workShiftHoursLL = ViewBindings.findChildViewById(rootView, id);
      if (workShiftHoursLL == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A different root type would throw
      // ClassCastException here, even after every lookup succeeded.
      return new DialogAdditionalHoursBinding((LinearLayout) rootView, DrivingRowTitle,
          OffDutyTitle, OnDutyNDTitle, SleeperTitle, addHourOptionsGroup, additionalHoursLL,
          additionalHoursSV, additionalHoursTitle, adlHoursCancelBtn, adlHoursSaveBtn,
          buttonContainer, drivingLL, offDutyET, offDutyLL, onDrivingET, onDutyET, onDutyNDLL,
          option1Btn, option2Btn, optionDesciption, rowTitles, sleeperET, sleeperLL,
          workShifStartET, workShiftEndET, workShiftHoursLL);
    }
    // Converts the numeric id left by the failed lookup into its resource name, in
    // package:type/entry form. For example, a missing sleeperET yields a name ending in
    // id/sleeperET.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a binding returned from bind always has every field
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
