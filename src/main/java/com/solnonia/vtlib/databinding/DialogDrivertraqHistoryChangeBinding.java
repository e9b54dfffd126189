/*
 * Holds direct references to the views of the dialog_drivertraq_history_change layout, whose top
 * view is a ScrollView, so callers can reach its buttons, spinners, checkboxes and text fields
 * without searching the tree again. Callers either inflate the layout with inflate, which hands
 * the new root to bind, or pass an existing root to bind directly. bind looks up each required id
 * in a fixed order and throws NullPointerException naming the first id it cannot find. Only when
 * every id is found does it build the binding through the private constructor. The instance then
 * keeps those views and never looks them up again.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

public final class DialogDrivertraqHistoryChangeBinding {
  /**
   * The same object bind received, cast to ScrollView, so the layout's top view must be a
   * ScrollView or bind fails with ClassCastException after every lookup has succeeded.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton CancelBtn;

  @NonNull
  public final MaterialButton NeutralBtn;

  @NonNull
  public final MaterialButton PositiveBtn;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  /**
   * Looked up under the id arrow_leftIB; the view the layout places there must be a Button or a
   * subclass, otherwise the assignment in bind throws ClassCastException instead of reaching the
   * missing-id error.
   */
  @NonNull
  public final Button arrowLeftIB;

  @NonNull
  public final Button arrowRightIB;

  @NonNull
  public final TextView distSinceLastGpsFixET;

  @NonNull
  public final TextInputAutoCompleteTextView editOnGridDurationHandleTV;

  @NonNull
  public final LinearLayout editReasonFieldWrapper;

  @NonNull
  public final TextView eventTimeTV;

  @NonNull
  public final Spinner historyChangeReasonSP;

  @NonNull
  public final Spinner historyChangeSP;

  @NonNull
  public final TextView historyChangeTitle;

  @NonNull
  public final TextView latitudeET;

  @NonNull
  public final LinearLayout latlonLL;

  @NonNull
  public final TextInputAutoCompleteTextView locationET;

  @NonNull
  public final TextView longitudeET;

  @NonNull
  public final TextInputAutoCompleteTextView odometerET;

  @NonNull
  public final TextInputLayout odometerWrapper;

  @NonNull
  public final CheckBox personalConveyanceCB;

  @NonNull
  public final CheckBox yardMoves;

  /**
   * Reached only from bind after every lookup succeeded, so each argument is non-null; it stores
   * the root and the views that have public fields.
   */
  private DialogDrivertraqHistoryChangeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton CancelBtn, @NonNull MaterialButton NeutralBtn,
      @NonNull MaterialButton PositiveBtn, @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull Button arrowLeftIB,
      @NonNull Button arrowRightIB, @NonNull TextView distSinceLastGpsFixET,
      @NonNull TextInputLayout durationWrapper,
      @NonNull TextInputAutoCompleteTextView editOnGridDurationHandleTV,
      @NonNull LinearLayout editReasonFieldWrapper, @NonNull TextView errorMessageTv,
      @NonNull TextView eventTimeTV, @NonNull Spinner historyChangeReasonSP,
      @NonNull Spinner historyChangeSP, @NonNull TextView historyChangeTitle,
      @NonNull TextView latitudeET, @NonNull LinearLayout latlonLL,
      @NonNull TextInputAutoCompleteTextView locationET,
      @NonNull TextInputLayout locationWrapper, @NonNull TextView longitudeET,
      @NonNull TextInputAutoCompleteTextView odometerET,
      @NonNull TextInputLayout odometerWrapper, @NonNull CheckBox personalConveyanceCB,
      @NonNull TextView startLabel, @NonNull CheckBox yardMoves) {
    this.rootView = rootView;
    this.CancelBtn = CancelBtn;
    this.NeutralBtn = NeutralBtn;
    this.PositiveBtn = PositiveBtn;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.arrowLeftIB = arrowLeftIB;
    this.arrowRightIB = arrowRightIB;
    this.distSinceLastGpsFixET = distSinceLastGpsFixET;
    this.editOnGridDurationHandleTV = editOnGridDurationHandleTV;
    this.editReasonFieldWrapper = editReasonFieldWrapper;
    this.eventTimeTV = eventTimeTV;
    this.historyChangeReasonSP = historyChangeReasonSP;
    this.historyChangeSP = historyChangeSP;
    this.historyChangeTitle = historyChangeTitle;
    this.latitudeET = latitudeET;
    this.latlonLL = latlonLL;
    this.locationET = locationET;
    this.longitudeET = longitudeET;
    this.odometerET = odometerET;
    this.odometerWrapper = odometerWrapper;
    this.personalConveyanceCB = personalConveyanceCB;
    this.yardMoves = yardMoves;
  }

  /**
   * Returns the top view of the inflated or bound layout; every public view field is found below
   * it.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with a null parent and false, so nothing is attached and the
   * root gets no layout parameters from a container.
   */
  @NonNull
  public static DialogDrivertraqHistoryChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because the root is added with
   * parent.addView; with a null parent and false this behaves like the one-argument form.
   */
  @NonNull
  public static DialogDrivertraqHistoryChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops LayoutInflater from attaching the view itself, so it returns the
    // inflated root rather than parent; parent is still used to build layout parameters, and bind
    // receives the view it casts.
    View root = inflater.inflate(R.layout.dialog_drivertraq_history_change, parent, false);
    // Attaching here, after inflation, adds the root as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even on a freshly inflated view, so a layout that lacks any required id fails here
    // rather than later.
    return bind(root);
  }

  /**
   * Builds the binding from an existing view tree by searching below rootView for each id in the
   * order written, so the error names the first missing one: if CancelBtn is found but NeutralBtn
   * is not, id still holds R.id.NeutralBtn when the block is left. The checked ids include some
   * that no public field exposes, and any of them missing makes bind throw.
   */
  @NonNull
  public static DialogDrivertraqHistoryChangeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.CancelBtn;
      MaterialButton CancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (CancelBtn == null) {
        break missingId;
      }

      id = R.id.NeutralBtn;
      MaterialButton NeutralBtn = ViewBindings.findChildViewById(rootView, id);
      if (NeutralBtn == null) {
        break missingId;
      }

      id = R.id.PositiveBtn;
      MaterialButton PositiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (PositiveBtn == null) {
        break missingId;
      }

      id = R.id.annotationOneATV;
      AnnotationAutoCompleteTextView annotationOneATV = ViewBindings.findChildViewById(rootView, id);
      if (annotationOneATV == null) {
        break missingId;
      }

      id = R.id.annotationOneWrapper;
      TextInputLayout annotationOneWrapper = ViewBindings.findChildViewById(rootView, id);
      if (annotationOneWrapper == null) {
        break missingId;
      }

      id = R.id.annotationTwoATV;
      AnnotationAutoCompleteTextView annotationTwoATV = ViewBindings.findChildViewById(rootView, id);
      if (annotationTwoATV == null) {
        break missingId;
      }

      id = R.id.annotationTwoWrapper;
      TextInputLayout annotationTwoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (annotationTwoWrapper == null) {
        break missingId;
      }

      id = R.id.arrow_leftIB;
      Button arrowLeftIB = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeftIB == null) {
        break missingId;
      }

      id = R.id.arrow_rightIB;
      Button arrowRightIB = ViewBindings.findChildViewById(rootView, id);
      if (arrowRightIB == null) {
        break missingId;
      }

      id = R.id.distSinceLastGpsFixET;
      TextView distSinceLastGpsFixET = ViewBindings.findChildViewById(rootView, id);
      if (distSinceLastGpsFixET == null) {
        break missingId;
      }

      id = R.id.durationWrapper;
      TextInputLayout durationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (durationWrapper == null) {
        break missingId;
      }

      id = R.id.editOnGridDurationHandleTV;
      TextInputAutoCompleteTextView editOnGridDurationHandleTV = ViewBindings.findChildViewById(rootView, id);
      if (editOnGridDurationHandleTV == null) {
        break missingId;
      }

      id = R.id.editReasonFieldWrapper;
      LinearLayout editReasonFieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (editReasonFieldWrapper == null) {
        break missingId;
      }

      id = R.id.errorMessageTv;
      TextView errorMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTv == null) {
        break missingId;
      }

      id = R.id.event_timeTV;
      TextView eventTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeTV == null) {
        break missingId;
      }

      id = R.id.history_change_reasonSP;
      Spinner historyChangeReasonSP = ViewBindings.findChildViewById(rootView, id);
      if (historyChangeReasonSP == null) {
        break missingId;
      }

      id = R.id.history_changeSP;
      Spinner historyChangeSP = ViewBindings.findChildViewById(rootView, id);
      if (historyChangeSP == null) {
        break missingId;
      }

      id = R.id.historyChangeTitle;
      TextView historyChangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyChangeTitle == null) {
        break missingId;
      }

      id = R.id.latitudeET;
      TextView latitudeET = ViewBindings.findChildViewById(rootView, id);
      if (latitudeET == null) {
        break missingId;
      }

      id = R.id.latlonLL;
      LinearLayout latlonLL = ViewBindings.findChildViewById(rootView, id);
      if (latlonLL == null) {
        break missingId;
      }

      id = R.id.locationET;
      TextInputAutoCompleteTextView locationET = ViewBindings.findChildViewById(rootView, id);
      if (locationET == null) {
        break missingId;
      }

      id = R.id.locationWrapper;
      TextInputLayout locationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (locationWrapper == null) {
        break missingId;
      }

      id = R.id.longitudeET;
      TextView longitudeET = ViewBindings.findChildViewById(rootView, id);
      if (longitudeET == null) {
        break missingId;
      }

      id = R.id.odometerET;
      TextInputAutoCompleteTextView odometerET = ViewBindings.findChildViewById(rootView, id);
      if (odometerET == null) {
        break missingId;
      }

      id = R.id.odometerWrapper;
      TextInputLayout odometerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (odometerWrapper == null) {
        break missingId;
      }

      id = R.id.personalConveyanceCB;
      CheckBox personalConveyanceCB = ViewBindings.findChildViewById(rootView, id);
      if (personalConveyanceCB == null) {
        break missingId;
      }

      id = R.id.startLabel;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      // The last lookup; control reaches the constructor call below only after yardMoves is also
      // found.
      id = R.id.yardMoves;
      CheckBox yardMoves = ViewBindings.findChildViewById(rootView, id);
      if (yardMoves == null) {
        break missingId;
      }

      // Every lookup returned a view; the cast requires rootView itself to be a ScrollView.
      return new DialogDrivertraqHistoryChangeBinding((ScrollView) rootView, CancelBtn, NeutralBtn,
          PositiveBtn, annotationOneATV, annotationOneWrapper, annotationTwoATV,
          annotationTwoWrapper, arrowLeftIB, arrowRightIB, distSinceLastGpsFixET, durationWrapper,
          editOnGridDurationHandleTV, editReasonFieldWrapper, errorMessageTv, eventTimeTV,
          historyChangeReasonSP, historyChangeSP, historyChangeTitle, latitudeET, latlonLL,
          locationET, locationWrapper, longitudeET, odometerET, odometerWrapper,
          personalConveyanceCB, startLabel, yardMoves);
    }
    // id is the last value assigned before the break, turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of inflate and bind see it without declaring
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
