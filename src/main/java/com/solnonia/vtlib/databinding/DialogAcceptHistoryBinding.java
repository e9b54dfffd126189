/*
 * Holds typed references to the views of the dialog_accept_history layout, so callers can reach
 * them without doing their own lookups. Both inflate overloads build the view tree and hand its
 * root to bind. bind finds each required child by its R.id, stops at the first one that is absent,
 * and otherwise passes every view it found to the private constructor. A caller can also call bind
 * directly on a tree it has already inflated, as long as that tree's root is a ScrollView. Once
 * built, a binding only hands back the references it was given and never looks the views up again.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Instances come only from bind, because the constructor is private. Every public field is final
 * and marked non-null because bind refuses to build a binding while any view it looks up is
 * missing.
 */
public final class DialogAcceptHistoryBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot. bind casts the view it
   * receives to ScrollView, so a root of any other type fails there before a binding exists.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Found under R.id.WorkShiftEndChangeTV, the first id bind checks. The field name matches the id
   * name exactly, capital letter included.
   */
  @NonNull
  public final TextView WorkShiftEndChangeTV;

  @NonNull
  public final TextView actionMessageTV;

  /**
   * Declared with the project's own AnnotationAutoCompleteTextView type, so the view at this id in
   * the layout has to be of that class for bind to succeed.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  /**
   * A Material TextInputLayout found at R.id.annotationOneWrapper. Like every field here, it is
   * set once in the constructor and stays the same for the life of the binding.
   */
  @NonNull
  public final TextInputLayout annotationOneWrapper;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView drivingDurationChangeTV;

  /**
   * Fields ending in LL are typed LinearLayout and fields ending in TV are TextView. bind checks
   * each by id and by type in the same way, so changing a view's class in the layout means
   * changing the field's declared type as well.
   */
  @NonNull
  public final LinearLayout eventCoDriverNameLL;

  @NonNull
  public final TextView eventCoDriverNameTV;

  @NonNull
  public final LinearLayout eventDrivingDurationLL;

  @NonNull
  public final LinearLayout eventEndTimeLL;

  @NonNull
  public final TextView eventEndTimeTV;

  @NonNull
  public final LinearLayout eventEquipmentIdLL;

  @NonNull
  public final TextView eventEquipmentIdTV;

  /**
   * The views named ...OriginalTV and ...ChangesTV come in pairs for from, note, odometer, reason,
   * start time and type. bind looks up both members of each pair, and a missing member of either
   * aborts the whole binding.
   */
  @NonNull
  public final TextView eventFromChangesTV;

  @NonNull
  public final LinearLayout eventFromLL;

  @NonNull
  public final TextView eventFromOriginalTV;

  @NonNull
  public final LinearLayout eventHeaderLL;

  @NonNull
  public final LinearLayout eventLocationFromLL;

  @NonNull
  public final TextView eventLocationFromTV;

  @NonNull
  public final LinearLayout eventLocationToLL;

  @NonNull
  public final TextView eventLocationToTV;

  @NonNull
  public final TextView eventNoteChangesTV;

  @NonNull
  public final LinearLayout eventNoteLL;

  @NonNull
  public final TextView eventNoteOriginalTV;

  @NonNull
  public final TextView eventOdometerChangesTV;

  @NonNull
  public final LinearLayout eventOdometerLL;

  @NonNull
  public final TextView eventOdometerOriginalTV;

  @NonNull
  public final LinearLayout eventOffDutyDurationLL;

  @NonNull
  public final LinearLayout eventOnDutyDurationLL;

  @NonNull
  public final TextView eventReasonChangesTV;

  @NonNull
  public final LinearLayout eventReasonLL;

  @NonNull
  public final TextView eventReasonOriginalTV;

  /**
   * Carries the event prefix, unlike the other ...DurationChangeTV fields. The lookup in bind uses
   * this exact name, so the field and the layout id must agree.
   */
  @NonNull
  public final TextView eventSleeperDurationChangeTV;

  @NonNull
  public final LinearLayout eventSleeperDurationLL;

  @NonNull
  public final TextView eventStartTimeChangesTV;

  @NonNull
  public final LinearLayout eventStartTimeLL;

  @NonNull
  public final TextView eventStartTimeOriginalTV;

  @NonNull
  public final TextView eventTypeChangesTV;

  @NonNull
  public final LinearLayout eventTypeLL;

  @NonNull
  public final TextView eventTypeOriginalTV;

  @NonNull
  public final LinearLayout eventVehicleMilesLL;

  @NonNull
  public final TextView eventVehicleMilesTV;

  @NonNull
  public final LinearLayout eventVinLL;

  @NonNull
  public final TextView eventVinTV;

  @NonNull
  public final LinearLayout eventWorkShiftEndLL;

  @NonNull
  public final LinearLayout eventWorkShiftStartLL;

  /**
   * Typed as Material's MaterialTextView rather than a plain TextView, and ends in Tv with a
   * lowercase v. The field follows the id's spelling.
   */
  @NonNull
  public final MaterialTextView inputValidationTv;

  /**
   * A Material TextInputEditText looked up on its own, separately from locationETWrapper. bind
   * does not check that one view sits inside the other.
   */
  @NonNull
  public final TextInputEditText locationET;

  @NonNull
  public final TextInputLayout locationETWrapper;

  @NonNull
  public final TextView offDutyDurationChangeTV;

  @NonNull
  public final TextView onDutyDurationChangeTV;

  /**
   * Named with workShif, spelled as the id is. A lookup under any other spelling would not find
   * this view.
   */
  @NonNull
  public final TextView workShifDurationChangeTV;

  @NonNull
  public final TextView workShiftStartChangeTV;

  /**
   * Called only by bind, with arguments in bind's lookup order. It does no null or type checks of
   * its own and relies on bind having already rejected any missing view.
   */
  private DialogAcceptHistoryBinding(@NonNull ScrollView rootView,
      @NonNull TextView WorkShiftEndChangeTV, @NonNull TextView actionMessageTV,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper, @NonNull TextView dialogTitle,
      @NonNull TextView drivingDurationChangeTV, @NonNull TextView drivingDurationTV,
      @NonNull LinearLayout eventCoDriverNameLL, @NonNull TextView eventCoDriverNameTV,
      @NonNull LinearLayout eventDrivingDurationLL, @NonNull LinearLayout eventEndTimeLL,
      @NonNull TextView eventEndTimeTV, @NonNull LinearLayout eventEquipmentIdLL,
      @NonNull TextView eventEquipmentIdTV, @NonNull TextView eventFromChangesTV,
      @NonNull LinearLayout eventFromLL, @NonNull TextView eventFromOriginalTV,
      @NonNull LinearLayout eventHeaderLL, @NonNull LinearLayout eventLocationFromLL,
      @NonNull TextView eventLocationFromTV, @NonNull LinearLayout eventLocationToLL,
      @NonNull TextView eventLocationToTV, @NonNull TextView eventNoteChangesTV,
      @NonNull LinearLayout eventNoteLL, @NonNull TextView eventNoteOriginalTV,
      @NonNull TextView eventOdometerChangesTV, @NonNull LinearLayout eventOdometerLL,
      @NonNull TextView eventOdometerOriginalTV, @NonNull LinearLayout eventOffDutyDurationLL,
      @NonNull LinearLayout eventOnDutyDurationLL, @NonNull TextView eventReasonChangesTV,
      @NonNull LinearLayout eventReasonLL, @NonNull TextView eventReasonOriginalTV,
      @NonNull TextView eventSleeperDurationChangeTV, @NonNull LinearLayout eventSleeperDurationLL,
      @NonNull TextView eventStartTimeChangesTV, @NonNull LinearLayout eventStartTimeLL,
      @NonNull TextView eventStartTimeOriginalTV, @NonNull TextView eventTypeChangesTV,
      @NonNull LinearLayout eventTypeLL, @NonNull TextView eventTypeOriginalTV,
      @NonNull LinearLayout eventVehicleMilesLL, @NonNull TextView eventVehicleMilesTV,
      @NonNull LinearLayout eventVinLL, @NonNull TextView eventVinTV,
      @NonNull LinearLayout eventWorkShifDurationLL, @NonNull LinearLayout eventWorkShiftEndLL,
      @NonNull LinearLayout eventWorkShiftStartLL, @NonNull MaterialTextView inputValidationTv,
      @NonNull TextInputEditText locationET, @NonNull TextInputLayout locationETWrapper,
      @NonNull TextView offDutyDurationChangeTV, @NonNull TextView offDutyDurationTV,
      @NonNull TextView onDutyDurationChangeTV, @NonNull TextView onDutyDurationTV,
      @NonNull TextView sleeperDurationTV, @NonNull TextView workShifDurationChangeTV,
      @NonNull TextView workShiftDurationTV, @NonNull TextView workShiftEndTV,
      @NonNull TextView workShiftStartChangeTV, @NonNull TextView workShiftStartTV) {
    // The root is stored first, so getRoot returns the very object that bind received.
    this.rootView = rootView;
    this.WorkShiftEndChangeTV = WorkShiftEndChangeTV;
    this.actionMessageTV = actionMessageTV;
    this.annotationOneATV = annotationOneATV;
    this.annotationOneWrapper = annotationOneWrapper;
    this.dialogTitle = dialogTitle;
    this.drivingDurationChangeTV = drivingDurationChangeTV;
    this.eventCoDriverNameLL = eventCoDriverNameLL;
    this.eventCoDriverNameTV = eventCoDriverNameTV;
    this.eventDrivingDurationLL = eventDrivingDurationLL;
    this.eventEndTimeLL = eventEndTimeLL;
    this.eventEndTimeTV = eventEndTimeTV;
    this.eventEquipmentIdLL = eventEquipmentIdLL;
    this.eventEquipmentIdTV = eventEquipmentIdTV;
    this.eventFromChangesTV = eventFromChangesTV;
    this.eventFromLL = eventFromLL;
    this.eventFromOriginalTV = eventFromOriginalTV;
    this.eventHeaderLL = eventHeaderLL;
    this.eventLocationFromLL = eventLocationFromLL;
    this.eventLocationFromTV = eventLocationFromTV;
    this.eventLocationToLL = eventLocationToLL;
    this.eventLocationToTV = eventLocationToTV;
    this.eventNoteChangesTV = eventNoteChangesTV;
    this.eventNoteLL = eventNoteLL;
    this.eventNoteOriginalTV = eventNoteOriginalTV;
    this.eventOdometerChangesTV = eventOdometerChangesTV;
    this.eventOdometerLL = eventOdometerLL;
    this.eventOdometerOriginalTV = eventOdometerOriginalTV;
    this.eventOffDutyDurationLL = eventOffDutyDurationLL;
    this.eventOnDutyDurationLL = eventOnDutyDurationLL;
    this.eventReasonChangesTV = eventReasonChangesTV;
    this.eventReasonLL = eventReasonLL;
    this.eventReasonOriginalTV = eventReasonOriginalTV;
    this.eventSleeperDurationChangeTV = eventSleeperDurationChangeTV;
    this.eventSleeperDurationLL = eventSleeperDurationLL;
    this.eventStartTimeChangesTV = eventStartTimeChangesTV;
    this.eventStartTimeLL = eventStartTimeLL;
    this.eventStartTimeOriginalTV = eventStartTimeOriginalTV;
    this.eventTypeChangesTV = eventTypeChangesTV;
    this.eventTypeLL = eventTypeLL;
    this.eventTypeOriginalTV = eventTypeOriginalTV;
    this.eventVehicleMilesLL = eventVehicleMilesLL;
    this.eventVehicleMilesTV = eventVehicleMilesTV;
    this.eventVinLL = eventVinLL;
    this.eventVinTV = eventVinTV;
    this.eventWorkShiftEndLL = eventWorkShiftEndLL;
    this.eventWorkShiftStartLL = eventWorkShiftStartLL;
    this.inputValidationTv = inputValidationTv;
    this.locationET = locationET;
    this.locationETWrapper = locationETWrapper;
    this.offDutyDurationChangeTV = offDutyDurationChangeTV;
    this.onDutyDurationChangeTV = onDutyDurationChangeTV;
    this.workShifDurationChangeTV = workShifDurationChangeTV;
    this.workShiftStartChangeTV = workShiftStartChangeTV;
  }

  /**
   * Returns the ScrollView that bind received. For the inflate overloads, this is the newly
   * inflated layout root.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container. The caller has to place getRoot() somewhere for it to be shown.
   */
  @NonNull
  public static DialogAcceptHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater uses it only to give the root layout parameters that suit
   * that parent. Attaching is done here as a separate step.
   */
  @NonNull
  public static DialogAcceptHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The returned View is then the layout root
    // itself rather than the parent, and bind needs the layout root as its starting point.
    View root = inflater.inflate(R.layout.dialog_accept_history, parent, false);
    // The view is attached before bind runs. So a layout that lacks a required view is still added
    // to the parent when bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is a ScrollView and that contains every required id.
   * Both inflate overloads end here, so this is the only place where views are looked up.
   */
  @NonNull
  public static DialogAcceptHistoryBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed. The error message after the block reports that id.
    int id;
    // Each step sets id, searches below rootView, and breaks out of this block if the result is
    // null. Reaching the return at the end of the block means every lookup succeeded.
    missingId: {
      // Ids are checked in character order of their names, with uppercase before lowercase. When
      // several are missing, the exception names the earliest in that order: if both dialogTitle
      // and locationET are absent, only dialogTitle is reported.
      id = R.id.WorkShiftEndChangeTV;
      TextView WorkShiftEndChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (WorkShiftEndChangeTV == null) {
        break missingId;
      }

      id = R.id.actionMessageTV;
      TextView actionMessageTV = ViewBindings.findChildViewById(rootView, id);
      if (actionMessageTV == null) {
        break missingId;
      }

      id = R.id.annotationOneATV;
      // findChildViewById returns a generic type, so the cast happens at this assignment. If the
      // layout has a view of another class at this id, a ClassCastException is thrown here instead
      // of the missing-view exception.
      AnnotationAutoCompleteTextView annotationOneATV = ViewBindings.findChildViewById(rootView, id);
      if (annotationOneATV == null) {
        break missingId;
      }

      id = R.id.annotationOneWrapper;
      TextInputLayout annotationOneWrapper = ViewBindings.findChildViewById(rootView, id);
      if (annotationOneWrapper == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.drivingDurationChangeTV;
      TextView drivingDurationChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (drivingDurationChangeTV == null) {
        break missingId;
      }

      // A missing view here aborts binding just like any other lookup. This method has no optional
      // lookups, and every id must be present.
      id = R.id.drivingDurationTV;
      TextView drivingDurationTV = ViewBindings.findChildViewById(rootView, id);
      if (drivingDurationTV == null) {
        break missingId;
      }

      id = R.id.eventCoDriverNameLL;
      LinearLayout eventCoDriverNameLL = ViewBindings.findChildViewById(rootView, id);
      if (eventCoDriverNameLL == null) {
        break missingId;
      }

      id = R.id.eventCoDriverNameTV;
      TextView eventCoDriverNameTV = ViewBindings.findChildViewById(rootView, id);
      if (eventCoDriverNameTV == null) {
        break missingId;
      }

      id = R.id.eventDrivingDurationLL;
      LinearLayout eventDrivingDurationLL = ViewBindings.findChildViewById(rootView, id);
      if (eventDrivingDurationLL == null) {
        break missingId;
      }

      id = R.id.eventEndTimeLL;
      LinearLayout eventEndTimeLL = ViewBindings.findChildViewById(rootView, id);
      if (eventEndTimeLL == null) {
        break missingId;
      }

      id = R.id.eventEndTimeTV;
      TextView eventEndTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (eventEndTimeTV == null) {
        break missingId;
      }

      id = R.id.eventEquipmentIdLL;
      LinearLayout eventEquipmentIdLL = ViewBindings.findChildViewById(rootView, id);
      if (eventEquipmentIdLL == null) {
        break missingId;
      }

      id = R.id.eventEquipmentIdTV;
      TextView eventEquipmentIdTV = ViewBindings.findChildViewById(rootView, id);
      if (eventEquipmentIdTV == null) {
        break missingId;
      }

      id = R.id.eventFromChangesTV;
      TextView eventFromChangesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventFromChangesTV == null) {
        break missingId;
      }

      id = R.id.eventFromLL;
      LinearLayout eventFromLL = ViewBindings.findChildViewById(rootView, id);
      if (eventFromLL == null) {
        break missingId;
      }

      id = R.id.eventFromOriginalTV;
      TextView eventFromOriginalTV = ViewBindings.findChildViewById(rootView, id);
      if (eventFromOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventHeaderLL;
      LinearLayout eventHeaderLL = ViewBindings.findChildViewById(rootView, id);
      if (eventHeaderLL == null) {
        break missingId;
      }

      id = R.id.eventLocationFromLL;
      LinearLayout eventLocationFromLL = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationFromLL == null) {
        break missingId;
      }

      id = R.id.eventLocationFromTV;
      TextView eventLocationFromTV = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationFromTV == null) {
        break missingId;
      }

      id = R.id.eventLocationToLL;
      LinearLayout eventLocationToLL = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationToLL == null) {
        break missingId;
      }

      id = R.id.eventLocationToTV;
      TextView eventLocationToTV = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationToTV == null) {
        break missingId;
      }

      id = R.id.eventNoteChangesTV;
      TextView eventNoteChangesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventNoteChangesTV == null) {
        break missingId;
      }

      id = R.id.eventNoteLL;
      LinearLayout eventNoteLL = ViewBindings.findChildViewById(rootView, id);
      if (eventNoteLL == null) {
        break missingId;
      }

      id = R.id.eventNoteOriginalTV;
      TextView eventNoteOriginalTV = ViewBindings.findChildViewById(rootView, id);
      if (eventNoteOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventOdometerChangesTV;
      TextView eventOdometerChangesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventOdometerChangesTV == null) {
        break missingId;
      }

      id = R.id.eventOdometerLL;
      LinearLayout eventOdometerLL = ViewBindings.findChildViewById(rootView, id);
      if (eventOdometerLL == null) {
        break missingId;
      }

      id = R.id.eventOdometerOriginalTV;
      TextView eventOdometerOriginalTV = ViewBindings.findChildViewById(rootView, id);
      if (eventOdometerOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventOffDutyDurationLL;
      LinearLayout eventOffDutyDurationLL = ViewBindings.findChildViewById(rootView, id);
      if (eventOffDutyDurationLL == null) {
        break missingId;
      }

      id = R.id.eventOnDutyDurationLL;
      LinearLayout eventOnDutyDurationLL = ViewBindings.findChildViewById(rootView, id);
      if (eventOnDutyDurationLL == null) {
        break missingId;
      }

      id = R.id.eventReasonChangesTV;
      TextView eventReasonChangesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventReasonChangesTV == null) {
        break missingId;
      }

      id = R.id.eventReasonLL;
      LinearLayout eventReasonLL = ViewBindings.findChildViewById(rootView, id);
      if (eventReasonLL == null) {
        break missingId;
      }

      id = R.id.eventReasonOriginalTV;
      TextView eventReasonOriginalTV = ViewBindings.findChildViewById(rootView, id);
      if (eventReasonOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventSleeperDurationChangeTV;
      TextView eventSleeperDurationChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (eventSleeperDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.eventSleeperDurationLL;
      LinearLayout eventSleeperDurationLL = ViewBindings.findChildViewById(rootView, id);
      if (eventSleeperDurationLL == null) {
        break missingId;
      }

      id = R.id.eventStartTimeChangesTV;
      TextView eventStartTimeChangesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventStartTimeChangesTV == null) {
        break missingId;
      }

      id = R.id.eventStartTimeLL;
      LinearLayout eventStartTimeLL = ViewBindings.findChildViewById(rootView, id);
      if (eventStartTimeLL == null) {
        break missingId;
      }

      id = R.id.eventStartTimeOriginalTV;
      TextView eventStartTimeOriginalTV = ViewBindings.findChildViewById(rootView, id);
      if (eventStartTimeOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventTypeChangesTV;
      TextView eventTypeChangesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeChangesTV == null) {
        break missingId;
      }

      id = R.id.eventTypeLL;
      LinearLayout eventTypeLL = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeLL == null) {
        break missingId;
      }

      id = R.id.eventTypeOriginalTV;
      TextView eventTypeOriginalTV = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeOriginalTV == null) {
        break missingId;
      }

      id = R.id.eventVehicleMilesLL;
      LinearLayout eventVehicleMilesLL = ViewBindings.findChildViewById(rootView, id);
      if (eventVehicleMilesLL == null) {
        break missingId;
      }

      id = R.id.eventVehicleMilesTV;
      TextView eventVehicleMilesTV = ViewBindings.findChildViewById(rootView, id);
      if (eventVehicleMilesTV == null) {
        break missingId;
      }

      id = R.id.eventVinLL;
      LinearLayout eventVinLL = ViewBindings.findChildViewById(rootView, id);
      if (eventVinLL == null) {
        break missingId;
      }

      id = R.id.eventVinTV;
      TextView eventVinTV = ViewBindings.findChildViewById(rootView, id);
      if (eventVinTV == null) {
        break missingId;
      }

      id = R.id.eventWorkShifDurationLL;
      LinearLayout eventWorkShifDurationLL = ViewBindings.findChildViewById(rootView, id);
      if (eventWorkShifDurationLL == null) {
        break missingId;
      }

      id = R.id.eventWorkShiftEndLL;
      LinearLayout eventWorkShiftEndLL = ViewBindings.findChildViewById(rootView, id);
      if (eventWorkShiftEndLL == null) {
        break missingId;
      }

      id = R.id.eventWorkShiftStartLL;
      LinearLayout eventWorkShiftStartLL = ViewBindings.findChildViewById(rootView, id);
      if (eventWorkShiftStartLL == null) {
        break missingId;
      }

      id = R.id.inputValidationTv;
      // The same implicit cast applies here. The layout must declare a MaterialTextView, or a
      // subclass of it, at R.id.inputValidationTv.
      MaterialTextView inputValidationTv = ViewBindings.findChildViewById(rootView, id);
      if (inputValidationTv == null) {
        break missingId;
      }

      id = R.id.locationET;
      TextInputEditText locationET = ViewBindings.findChildViewById(rootView, id);
      if (locationET == null) {
        break missingId;
      }

      id = R.id.locationETWrapper;
      TextInputLayout locationETWrapper = ViewBindings.findChildViewById(rootView, id);
      if (locationETWrapper == null) {
        break missingId;
      }

      id = R.id.offDutyDurationChangeTV;
      TextView offDutyDurationChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (offDutyDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.offDutyDurationTV;
      TextView offDutyDurationTV = ViewBindings.findChildViewById(rootView, id);
      if (offDutyDurationTV == null) {
        break missingId;
      }

      id = R.id.onDutyDurationChangeTV;
      TextView onDutyDurationChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (onDutyDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.onDutyDurationTV;
      TextView onDutyDurationTV = ViewBindings.findChildViewById(rootView, id);
      if (onDutyDurationTV == null) {
        break missingId;
      }

      id = R.id.sleeperDurationTV;
      TextView sleeperDurationTV = ViewBindings.findChildViewById(rootView, id);
      if (sleeperDurationTV == null) {
        break missingId;
      }

      id = R.id.workShifDurationChangeTV;
      TextView workShifDurationChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (workShifDurationChangeTV == null) {
        break missingId;
      }

      id = R.id.workShiftDurationTV;
      TextView workShiftDurationTV = ViewBindings.findChildViewById(rootView, id);
      if (workShiftDurationTV == null) {
        break missingId;
      }

      id = R.id.workShiftEndTV;
      TextView workShiftEndTV = ViewBindings.findChildViewById(rootView, id);
      if (workShiftEndTV == null) {
        break missingId;
      }

      id = R.id.workShiftStartChangeTV;
      TextView workShiftStartChangeTV = ViewBindings.findChildViewById(rootView, id);
      if (workShiftStartChangeTV == null) {
        break missingId;
      }

      id = R.id.workShiftStartTV;
      TextView workShiftStartTV = ViewBindings.findChildViewById(rootView, id);
      if (workShiftStartTV == null) {
        break missingId;
      }

      // The cast needs rootView to be a ScrollView. If it is not, a ClassCastException is thrown
      // at this point, after every child lookup has already succeeded.
      return new DialogAcceptHistoryBinding((ScrollView) rootView, WorkShiftEndChangeTV,
          actionMessageTV, annotationOneATV, annotationOneWrapper, dialogTitle, drivingDurationChangeTV,
          drivingDurationTV, eventCoDriverNameLL, eventCoDriverNameTV, eventDrivingDurationLL,
          eventEndTimeLL, eventEndTimeTV, eventEquipmentIdLL, eventEquipmentIdTV, eventFromChangesTV,
          eventFromLL, eventFromOriginalTV, eventHeaderLL, eventLocationFromLL, eventLocationFromTV,
          eventLocationToLL, eventLocationToTV, eventNoteChangesTV, eventNoteLL, eventNoteOriginalTV,
          eventOdometerChangesTV, eventOdometerLL, eventOdometerOriginalTV, eventOffDutyDurationLL,
          eventOnDutyDurationLL, eventReasonChangesTV, eventReasonLL, eventReasonOriginalTV,
          eventSleeperDurationChangeTV, eventSleeperDurationLL, eventStartTimeChangesTV,
          eventStartTimeLL, eventStartTimeOriginalTV, eventTypeChangesTV, eventTypeLL,
          eventTypeOriginalTV, eventVehicleMilesLL, eventVehicleMilesTV, eventVinLL, eventVinTV,
          eventWorkShifDurationLL, eventWorkShiftEndLL, eventWorkShiftStartLL, inputValidationTv,
          locationET, locationETWrapper, offDutyDurationChangeTV, offDutyDurationTV,
          onDutyDurationChangeTV, onDutyDurationTV, sleeperDurationTV, workShifDurationChangeTV,
          workShiftDurationTV, workShiftEndTV, workShiftStartChangeTV, workShiftStartTV);
    }
    // Reached only through a break. getResourceName turns the failing integer id into its full
    // resource name, which ends in id/ followed by the id's name, such as id/dialogTitle when
    // dialogTitle was the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resource name appended, so the
    // message shows which layout id has to be restored or renamed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
