/*
 * Gives typed access to the views of the inspection finish screen, rooted at a RelativeLayout.
 * These include the finish button, the condition radio group and its options, the signature image
 * and edit button, the time and item-count texts, the list of missed items, and the odometer,
 * location and comment inputs. Callers either inflate the layout through inflate, which hands the
 * new root to bind, or call bind on a root that is already inflated. bind resolves every ID in a
 * fixed order and throws on the first one the layout lacks. After that, only the references stored
 * in fields can be reached through the binding.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;

public final class DvirPointFinishFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnFinish;

  @NonNull
  public final RadioButton conditionSatisfactory;

  @NonNull
  public final RadioButton conditionUnsatisfactory;

  @NonNull
  public final RadioButton defectsCorrected;

  @NonNull
  public final Button driverSigEditBtn;

  /**
   * Radio group for the overall condition. The radio buttons are bound as separate fields, so each
   * one can be checked or read directly without searching the group.
   */
  @NonNull
  public final RadioGroup dvirCondition;

  @NonNull
  public final TextInputEditText generalComment;

  @NonNull
  public final TextView inspElapsedTimeTv;

  @NonNull
  public final ImageView inspFinishSignatureIV;

  @NonNull
  public final TextView inspItemsInspectedTv;

  /**
   * The field name keeps the spelling of the layout ID, because bind resolves
   * R.id.inspItemsRemainingContainter. Renaming the field means renaming the ID in the layout as
   * well.
   */
  @NonNull
  public final LinearLayout inspItemsRemainingContainter;

  @NonNull
  public final ListView inspListMissed;

  @NonNull
  public final TextView inspRemainingItemsHeader;

  @NonNull
  public final TextView inspStartTimeTv;

  @NonNull
  public final TextInputEditText locationET;

  @NonNull
  public final RadioButton noDefectsFound;

  @NonNull
  public final TextInputEditText odometerET;

  /**
   * TextInputLayout that wraps the odometer input. Hint and error text are set on this wrapper,
   * while the typed value is read from odometerET.
   */
  @NonNull
  public final TextInputLayout odometerLabel;

  @NonNull
  public final NestedScrollView svFinishItems;

  /**
   * The constructor takes every view that bind resolved, including ones it does not store. Its
   * parameter list mirrors the lookup order in bind, so the two must be edited together.
   */
  private DvirPointFinishFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnFinish, @NonNull RadioButton conditionSatisfactory,
      @NonNull RadioButton conditionUnsatisfactory, @NonNull RadioButton defectsCorrected,
      @NonNull Button driverSigEditBtn, @NonNull RadioGroup dvirCondition,
      @NonNull TextInputLayout equipmentTextInputLayout,
      @NonNull TextInputEditText generalComment, @NonNull TextView inspElapsedTimeTv,
      @NonNull ImageView inspFinishSignatureIV, @NonNull TextView inspItemsInspectedTv,
      @NonNull LinearLayout inspItemsRemainingContainter, @NonNull ListView inspListMissed,
      @NonNull TextView inspListNoneTv, @NonNull TextView inspRemainingItemsHeader,
      @NonNull LinearLayout inspSignatureContainer, @NonNull TextView inspStartTimeTv,
      @NonNull TextInputEditText locationET, @NonNull RadioButton noDefectsFound,
      @NonNull TextInputEditText odometerET, @NonNull TextInputLayout odometerLabel,
      @NonNull LinearLayout reviewingDriverSigLL, @NonNull NestedScrollView svFinishItems,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.conditionSatisfactory = conditionSatisfactory;
    this.conditionUnsatisfactory = conditionUnsatisfactory;
    this.defectsCorrected = defectsCorrected;
    this.driverSigEditBtn = driverSigEditBtn;
    this.dvirCondition = dvirCondition;
    this.generalComment = generalComment;
    this.inspElapsedTimeTv = inspElapsedTimeTv;
    this.inspFinishSignatureIV = inspFinishSignatureIV;
    this.inspItemsInspectedTv = inspItemsInspectedTv;
    this.inspItemsRemainingContainter = inspItemsRemainingContainter;
    this.inspListMissed = inspListMissed;
    this.inspRemainingItemsHeader = inspRemainingItemsHeader;
    this.inspStartTimeTv = inspStartTimeTv;
    this.locationET = locationET;
    this.noDefectsFound = noDefectsFound;
    this.odometerET = odometerET;
    this.odometerLabel = odometerLabel;
    this.svFinishItems = svFinishItems;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and then adds the view by hand, so parent still supplies
   * layout params during inflation. When attachToParent is true, parent must not be null, or
   * addView throws.
   */
  @NonNull
  public static DvirPointFinishFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dvir_point_finish_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup shares the labeled block: id is set before each search, and a null result breaks
   * out with id still naming the absent view. Lookups run top to bottom, so the error reports the
   * first absent ID in this order. For example, a layout missing both odometerET and svFinishItems
   * reports odometerET.
   */
  @NonNull
  public static DvirPointFinishFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnFinish;
      // findChildViewById searches the root's descendants, not the root itself. Its generic result
      // is cast to the declared type, so a view with the right ID but another class throws
      // ClassCastException instead of breaking out.
      MaterialButton btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.conditionSatisfactory;
      RadioButton conditionSatisfactory = ViewBindings.findChildViewById(rootView, id);
      if (conditionSatisfactory == null) {
        break missingId;
      }

      id = R.id.conditionUnsatisfactory;
      RadioButton conditionUnsatisfactory = ViewBindings.findChildViewById(rootView, id);
      if (conditionUnsatisfactory == null) {
        break missingId;
      }

      id = R.id.defectsCorrected;
      RadioButton defectsCorrected = ViewBindings.findChildViewById(rootView, id);
      if (defectsCorrected == null) {
        break missingId;
      }

      id = R.id.driverSigEditBtn;
      Button driverSigEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (driverSigEditBtn == null) {
        break missingId;
      }

      id = R.id.dvirCondition;
      RadioGroup dvirCondition = ViewBindings.findChildViewById(rootView, id);
      if (dvirCondition == null) {
        break missingId;
      }

      // Looked up only so that bind fails when the layout lacks it. The view is passed to the
      // constructor but is not kept in a field.
      id = R.id.equipmentTextInputLayout;
      TextInputLayout equipmentTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (equipmentTextInputLayout == null) {
        break missingId;
      }

      id = R.id.generalComment;
      TextInputEditText generalComment = ViewBindings.findChildViewById(rootView, id);
      if (generalComment == null) {
        break missingId;
      }

      id = R.id.inspElapsedTimeTv;
      TextView inspElapsedTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (inspElapsedTimeTv == null) {
        break missingId;
      }

      id = R.id.inspFinishSignatureIV;
      ImageView inspFinishSignatureIV = ViewBindings.findChildViewById(rootView, id);
      if (inspFinishSignatureIV == null) {
        break missingId;
      }

      id = R.id.inspItemsInspectedTv;
      TextView inspItemsInspectedTv = ViewBindings.findChildViewById(rootView, id);
      if (inspItemsInspectedTv == null) {
        break missingId;
      }

      id = R.id.inspItemsRemainingContainter;
      LinearLayout inspItemsRemainingContainter = ViewBindings.findChildViewById(rootView, id);
      if (inspItemsRemainingContainter == null) {
        break missingId;
      }

      id = R.id.inspListMissed;
      ListView inspListMissed = ViewBindings.findChildViewById(rootView, id);
      if (inspListMissed == null) {
        break missingId;
      }

      id = R.id.inspListNoneTv;
      TextView inspListNoneTv = ViewBindings.findChildViewById(rootView, id);
      if (inspListNoneTv == null) {
        break missingId;
      }

      id = R.id.inspRemainingItemsHeader;
      TextView inspRemainingItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (inspRemainingItemsHeader == null) {
        break missingId;
      }

      id = R.id.inspSignatureContainer;
      LinearLayout inspSignatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (inspSignatureContainer == null) {
        break missingId;
      }

      id = R.id.inspStartTimeTv;
      TextView inspStartTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (inspStartTimeTv == null) {
        break missingId;
      }

      id = R.id.locationET;
      TextInputEditText locationET = ViewBindings.findChildViewById(rootView, id);
      if (locationET == null) {
        break missingId;
      }

      id = R.id.noDefectsFound;
      RadioButton noDefectsFound = ViewBindings.findChildViewById(rootView, id);
      if (noDefectsFound == null) {
        break missingId;
      }

      id = R.id.odometerET;
      TextInputEditText odometerET = ViewBindings.findChildViewById(rootView, id);
      if (odometerET == null) {
        break missingId;
      }

      id = R.id.odometerLabel;
      TextInputLayout odometerLabel = ViewBindings.findChildViewById(rootView, id);
      if (odometerLabel == null) {
        break missingId;
      }

      id = R.id.reviewingDriverSigLL;
      LinearLayout reviewingDriverSigLL = ViewBindings.findChildViewById(rootView, id);
      if (reviewingDriverSigLL == null) {
        break missingId;
      }

      id = R.id.svFinishItems;
      NestedScrollView svFinishItems = ViewBindings.findChildViewById(rootView, id);
      if (svFinishItems == null) {
        break missingId;
      }

      // textView3 has no field, and neither do equipmentTextInputLayout, inspListNoneTv,
      // inspSignatureContainer and reviewingDriverSigLL. Each is still required here, and callers
      // must find them through getRoot().
      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all lookups succeed, so a root of another type
      // fails with ClassCastException rather than with the missing-view message.
      return new DvirPointFinishFragmentBinding((RelativeLayout) rootView, btnFinish,
          conditionSatisfactory, conditionUnsatisfactory, defectsCorrected, driverSigEditBtn,
          dvirCondition, equipmentTextInputLayout, generalComment, inspElapsedTimeTv,
          inspFinishSignatureIV, inspItemsInspectedTv, inspItemsRemainingContainter, inspListMissed,
          inspListNoneTv, inspRemainingItemsHeader, inspSignatureContainer, inspStartTimeTv,
          locationET, noDefectsFound, odometerET, odometerLabel, reviewingDriverSigLL,
          svFinishItems, textView3);
    }
    // Runs only after a break. getResourceName gives the entry name, such as package:id/btnFinish
    // when the finish button is absent, and the failure is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
