/*
 * Binds the views of the fragment_view_log layout to typed fields, so callers can reach them
 * without repeated findViewById calls. inflate builds the view tree, optionally adds it to a
 * parent, and hands the root to bind. bind looks up every required child id in a fixed order and,
 * only when all are found, passes them to the private constructor, which stores them in final
 * fields. A caller may also call bind directly on a tree it inflated itself, as long as the root
 * is a CoordinatorLayout. The first id that cannot be found stops binding with a
 * NullPointerException naming that id, so a returned binding has every field set.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.drivertraq.grid.GridView;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Instances exist only through bind, because the constructor is private. Each object therefore
 * wraps one inflated tree whose required views were all present at bind time. Fields are final, so
 * a binding never switches to another tree; rebinding means calling bind again and replacing the
 * whole object.
 */
public final class FragmentViewLogBinding {
  /**
   * The root is kept private and reached through getRoot. The public fields below are all
   * descendants of it, found by id beneath this view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public view field is assigned exactly once in the constructor from a non-null lookup
   * result. A caller can therefore dereference any of them without a null check, as long as the
   * binding came from bind or inflate.
   */
  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  @NonNull
  public final ChipGroup chipGroupCoDrivers;

  @NonNull
  public final ChipGroup chipGroupExceptions;

  @NonNull
  public final TextView cycleTV;

  @NonNull
  public final RadioButton drivingEventCv;

  @NonNull
  public final TextInputEditText editEventLocationEt;

  @NonNull
  public final TextInputLayout editEventLocationIl;

  @NonNull
  public final LinearLayout editEventsOnGridLL;

  @NonNull
  public final MaterialButton editHistoryCancelBtn;

  @NonNull
  public final MaterialButton editHistoryDeActivateBtn;

  @NonNull
  public final MaterialButton editHistoryDeleteBtn;

  @NonNull
  public final MaterialButton editHistoryReActivateBtn;

  @NonNull
  public final MaterialButton editHistorySaveBtn;

  @NonNull
  public final TextInputEditText editOdometerEt;

  @NonNull
  public final TextView editOnGridDurationHandleEt;

  @NonNull
  public final TextView editOnGridLeftHandleTimeTv;

  @NonNull
  public final TextView editOnGridRightHandleTimeTv;

  /**
   * The floating action buttons and fabMenu are stored as separate references, each found by its
   * own id. Code that shows, hides or wires one button does so through its own field, whatever
   * nesting the layout gives them inside the menu.
   */
  @NonNull
  public final FloatingActionButton fabAnnotateIncorrectDrivingButton;

  @NonNull
  public final FloatingActionButton fabCanDeferOffDutyHoursButton;

  @NonNull
  public final FloatingActionButton fabChangeCurrentDutyButton;

  @NonNull
  public final FloatingActionButton fabCreateDutyButton;

  @NonNull
  public final FloatingActionButton fabExceptionButton;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabRemarkButton;

  /**
   * This GridView is the project's own class from the drivertraq grid package, as the import
   * shows, not android.widget.GridView. Code that expects the framework widget's API will not
   * compile against this field.
   */
  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView headerMileageLabel;

  @NonNull
  public final Spinner historyChangeReasonSp;

  @NonNull
  public final LinearLayout historyEditLegendsLL;

  /**
   * The field is named list because the layout id is R.id.list. Its type is RecyclerView, so
   * adapters and layout managers must be the RecyclerView kind.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llCoDrivers;

  @NonNull
  public final LinearLayout llExceptions;

  @NonNull
  public final LinearLayout llListView;

  @NonNull
  public final LinearLayout llViolationsParent;

  @NonNull
  public final LinearLayout llViolationsWrapper;

  @NonNull
  public final LinearLayout logsViewLL;

  @NonNull
  public final TextInputLayout odometerLabel;

  @NonNull
  public final RadioButton offDutyEventCv;

  @NonNull
  public final RadioButton onDutyEventCv;

  @NonNull
  public final TextView puYmLegendTv;

  @NonNull
  public final AppCompatCheckBox showAllEventsCheckbox;

  @NonNull
  public final RadioButton sleeperEventCv;

  @NonNull
  public final TextView startHourTV;

  /**
   * statusRadioGroup and the RadioButton fields (drivingEventCv, offDutyEventCv, onDutyEventCv,
   * sleeperEventCv, waitingAtWellEventCv) are looked up independently. The binding itself does not
   * tie the buttons to the group; any grouping comes from the layout tree.
   */
  @NonNull
  public final RadioGroup statusRadioGroup;

  @NonNull
  public final TextView tvOffDutyDeferral;

  @NonNull
  public final TextView viewLogDateTV;

  @NonNull
  public final ImageButton viewLogLeftArrowIB;

  @NonNull
  public final ImageButton viewLogRightArrowIB;

  @NonNull
  public final RadioButton waitingAtWellEventCv;

  @NonNull
  public final TextView warningMessage;

  /**
   * Parameters are positional and many share a type, so their order must match the call at the end
   * of bind exactly. For example, swapping editHistoryCancelBtn and editHistoryDeleteBtn, both
   * MaterialButton, would still compile but would wire the cancel field to the delete view. Some
   * views passed in here get no field of their own, yet bind still requires them to be present.
   */
  private FragmentViewLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull TextInputLayout annotationOneWrapper,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull ChipGroup chipGroupCoDrivers,
      @NonNull ChipGroup chipGroupExceptions, @NonNull TextView cycleTV,
      @NonNull RadioButton drivingEventCv, @NonNull TextInputEditText editEventLocationEt,
      @NonNull TextInputLayout editEventLocationIl, @NonNull LinearLayout editEventsOnGridLL,
      @NonNull MaterialButton editHistoryCancelBtn,
      @NonNull MaterialButton editHistoryDeActivateBtn,
      @NonNull MaterialButton editHistoryDeleteBtn,
      @NonNull MaterialButton editHistoryReActivateBtn,
      @NonNull MaterialButton editHistorySaveBtn, @NonNull TextInputEditText editOdometerEt,
      @NonNull TextView editOnGridDurationHandleEt,
      @NonNull TextView editOnGridLeftHandleTimeTv,
      @NonNull TextView editOnGridRightHandleTimeTv,
      @NonNull LinearLayout editReasonFieldWrapper, @NonNull TextView empty,
      @NonNull FloatingActionButton fabAnnotateIncorrectDrivingButton,
      @NonNull FloatingActionButton fabCanDeferOffDutyHoursButton,
      @NonNull FloatingActionButton fabChangeCurrentDutyButton,
      @NonNull FloatingActionButton fabCreateDutyButton,
      @NonNull FloatingActionButton fabExceptionButton, @NonNull FloatingActionMenu fabMenu,
      @NonNull FloatingActionButton fabRemarkButton, @NonNull LinearLayout gridChart,
      @NonNull GridView gridView, @NonNull TextView headerMileageLabel,
      @NonNull Spinner historyChangeReasonSp, @NonNull LinearLayout historyEditLegendsLL,
      @NonNull TextView inactiveLegendTv, @NonNull RecyclerView list,
      @NonNull LinearLayout llCoDrivers, @NonNull LinearLayout llExceptions,
      @NonNull LinearLayout llListView, @NonNull LinearLayout llViolationsParent,
      @NonNull LinearLayout llViolationsWrapper, @NonNull LinearLayout logsViewLL,
      @NonNull TextInputLayout odometerLabel, @NonNull RadioButton offDutyEventCv,
      @NonNull RadioButton onDutyEventCv, @NonNull TextView puYmLegendTv,
      @NonNull AppCompatCheckBox showAllEventsCheckbox, @NonNull RadioButton sleeperEventCv,
      @NonNull TextView startHourTV, @NonNull RadioGroup statusRadioGroup,
      @NonNull TextView tvExceptionLbl, @NonNull TextView tvOffDutyDeferral,
      @NonNull TextView viewLogDateTV, @NonNull ImageButton viewLogLeftArrowIB,
      @NonNull ImageButton viewLogRightArrowIB, @NonNull RadioButton waitingAtWellEventCv,
      @NonNull TextView warningMessage, @NonNull LinearLayout wrapperScroll) {
    // Assignment order has no effect on behaviour, because each field is independent. What matters
    // is that every field listed above receives the parameter of the same name.
    this.rootView = rootView;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.chipGroupCoDrivers = chipGroupCoDrivers;
    this.chipGroupExceptions = chipGroupExceptions;
    this.cycleTV = cycleTV;
    this.drivingEventCv = drivingEventCv;
    this.editEventLocationEt = editEventLocationEt;
    this.editEventLocationIl = editEventLocationIl;
    this.editEventsOnGridLL = editEventsOnGridLL;
    this.editHistoryCancelBtn = editHistoryCancelBtn;
    this.editHistoryDeActivateBtn = editHistoryDeActivateBtn;
    this.editHistoryDeleteBtn = editHistoryDeleteBtn;
    this.editHistoryReActivateBtn = editHistoryReActivateBtn;
    this.editHistorySaveBtn = editHistorySaveBtn;
    this.editOdometerEt = editOdometerEt;
    this.editOnGridDurationHandleEt = editOnGridDurationHandleEt;
    this.editOnGridLeftHandleTimeTv = editOnGridLeftHandleTimeTv;
    this.editOnGridRightHandleTimeTv = editOnGridRightHandleTimeTv;
    this.fabAnnotateIncorrectDrivingButton = fabAnnotateIncorrectDrivingButton;
    this.fabCanDeferOffDutyHoursButton = fabCanDeferOffDutyHoursButton;
    this.fabChangeCurrentDutyButton = fabChangeCurrentDutyButton;
    this.fabCreateDutyButton = fabCreateDutyButton;
    this.fabExceptionButton = fabExceptionButton;
    this.fabMenu = fabMenu;
    this.fabRemarkButton = fabRemarkButton;
    this.gridView = gridView;
    this.headerMileageLabel = headerMileageLabel;
    this.historyChangeReasonSp = historyChangeReasonSp;
    this.historyEditLegendsLL = historyEditLegendsLL;
    this.list = list;
    this.llCoDrivers = llCoDrivers;
    this.llExceptions = llExceptions;
    this.llListView = llListView;
    this.llViolationsParent = llViolationsParent;
    this.llViolationsWrapper = llViolationsWrapper;
    this.logsViewLL = logsViewLL;
    this.odometerLabel = odometerLabel;
    this.offDutyEventCv = offDutyEventCv;
    this.onDutyEventCv = onDutyEventCv;
    this.puYmLegendTv = puYmLegendTv;
    this.showAllEventsCheckbox = showAllEventsCheckbox;
    this.sleeperEventCv = sleeperEventCv;
    this.startHourTV = startHourTV;
    this.statusRadioGroup = statusRadioGroup;
    this.tvOffDutyDeferral = tvOffDutyDeferral;
    this.viewLogDateTV = viewLogDateTV;
    this.viewLogLeftArrowIB = viewLogLeftArrowIB;
    this.viewLogRightArrowIB = viewLogRightArrowIB;
    this.waitingAtWellEventCv = waitingAtWellEventCv;
    this.warningMessage = warningMessage;
  }

  /**
   * Returns the same CoordinatorLayout that bind received and cast. For a binding made by inflate,
   * that is the freshly inflated layout root, whether or not it was attached to the parent.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * parent must not be null, because it is passed to the inflater and may receive addView. When
   * attachToParent is false, the returned root is detached and the caller is responsible for
   * placing it in a hierarchy.
   */
  @NonNull
  public static FragmentViewLogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout params for the
    // root from parent's type without attaching it yet. This way the root's XML layout attributes
    // are kept whether or not attachment follows.
    View root = inflater.inflate(R.layout.fragment_view_log, parent, false);
    if (attachToParent) {
      // Attachment happens before bind runs. If a required view is missing, the root is already in
      // parent when the NullPointerException is thrown.
      parent.addView(root);
    }
    // Both creation paths finish in bind, so inflate applies the same missing-view checks and the
    // same CoordinatorLayout cast as a direct bind call.
    return bind(root);
  }

  /**
   * Fails with NullPointerException as soon as one required id is absent, and with
   * ClassCastException if rootView is not a CoordinatorLayout. The cast is reached only after
   * every lookup succeeds. It never returns null, which keeps the NonNull contract on the return
   * type.
   */
  @NonNull
  public static FragmentViewLogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labeled block holds the success path: the return at its end leaves the method. Each
    // break skips that return and lands on the error code after the block, so that code runs only
    // when a lookup came back null.
    missingId: {
      // Ids are checked one at a time in this fixed order, and only the first failure is reported.
      // For example, if both cycleTV and warningMessage are missing, cycleTV is checked first,
      // triggers the break, and is the only name in the message; warningMessage surfaces after the
      // first is fixed.
      id = R.id.annotationOneATV;
      AnnotationAutoCompleteTextView annotationOneATV = ViewBindings.findChildViewById(rootView, id);
      if (annotationOneATV == null) {
        break missingId;
      }

      // annotationOneWrapper is required just like the stored views: a layout without it makes
      // bind fail here, before any later id is examined.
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

      id = R.id.chipGroupCoDrivers;
      ChipGroup chipGroupCoDrivers = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCoDrivers == null) {
        break missingId;
      }

      id = R.id.chipGroupExceptions;
      ChipGroup chipGroupExceptions = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupExceptions == null) {
        break missingId;
      }

      id = R.id.cycleTV;
      TextView cycleTV = ViewBindings.findChildViewById(rootView, id);
      if (cycleTV == null) {
        break missingId;
      }

      id = R.id.drivingEventCv;
      RadioButton drivingEventCv = ViewBindings.findChildViewById(rootView, id);
      if (drivingEventCv == null) {
        break missingId;
      }

      id = R.id.editEventLocationEt;
      TextInputEditText editEventLocationEt = ViewBindings.findChildViewById(rootView, id);
      if (editEventLocationEt == null) {
        break missingId;
      }

      id = R.id.editEventLocationIl;
      TextInputLayout editEventLocationIl = ViewBindings.findChildViewById(rootView, id);
      if (editEventLocationIl == null) {
        break missingId;
      }

      id = R.id.editEventsOnGridLL;
      LinearLayout editEventsOnGridLL = ViewBindings.findChildViewById(rootView, id);
      if (editEventsOnGridLL == null) {
        break missingId;
      }

      id = R.id.editHistoryCancelBtn;
      MaterialButton editHistoryCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (editHistoryCancelBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryDeActivateBtn;
      MaterialButton editHistoryDeActivateBtn = ViewBindings.findChildViewById(rootView, id);
      if (editHistoryDeActivateBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryDeleteBtn;
      MaterialButton editHistoryDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (editHistoryDeleteBtn == null) {
        break missingId;
      }

      id = R.id.editHistoryReActivateBtn;
      MaterialButton editHistoryReActivateBtn = ViewBindings.findChildViewById(rootView, id);
      if (editHistoryReActivateBtn == null) {
        break missingId;
      }

      id = R.id.editHistorySaveBtn;
      MaterialButton editHistorySaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (editHistorySaveBtn == null) {
        break missingId;
      }

      id = R.id.editOdometerEt;
      TextInputEditText editOdometerEt = ViewBindings.findChildViewById(rootView, id);
      if (editOdometerEt == null) {
        break missingId;
      }

      id = R.id.editOnGridDurationHandleEt;
      TextView editOnGridDurationHandleEt = ViewBindings.findChildViewById(rootView, id);
      if (editOnGridDurationHandleEt == null) {
        break missingId;
      }

      id = R.id.editOnGridLeftHandleTimeTv;
      TextView editOnGridLeftHandleTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (editOnGridLeftHandleTimeTv == null) {
        break missingId;
      }

      id = R.id.editOnGridRightHandleTimeTv;
      TextView editOnGridRightHandleTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (editOnGridRightHandleTimeTv == null) {
        break missingId;
      }

      // editReasonFieldWrapper must exist in the layout for binding to succeed. The check is the
      // same null test as for every stored view.
      id = R.id.editReasonFieldWrapper;
      LinearLayout editReasonFieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (editReasonFieldWrapper == null) {
        break missingId;
      }

      // This lookup uses the framework id android.R.id.empty rather than the library's R. In the
      // error path, getResourceName therefore yields a name in the android package instead of the
      // app's own.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fabAnnotateIncorrectDrivingButton;
      FloatingActionButton fabAnnotateIncorrectDrivingButton = ViewBindings.findChildViewById(rootView, id);
      if (fabAnnotateIncorrectDrivingButton == null) {
        break missingId;
      }

      id = R.id.fabCanDeferOffDutyHoursButton;
      FloatingActionButton fabCanDeferOffDutyHoursButton = ViewBindings.findChildViewById(rootView, id);
      if (fabCanDeferOffDutyHoursButton == null) {
        break missingId;
      }

      id = R.id.fabChangeCurrentDutyButton;
      FloatingActionButton fabChangeCurrentDutyButton = ViewBindings.findChildViewById(rootView, id);
      if (fabChangeCurrentDutyButton == null) {
        break missingId;
      }

      id = R.id.fabCreateDutyButton;
      FloatingActionButton fabCreateDutyButton = ViewBindings.findChildViewById(rootView, id);
      if (fabCreateDutyButton == null) {
        break missingId;
      }

      id = R.id.fabExceptionButton;
      FloatingActionButton fabExceptionButton = ViewBindings.findChildViewById(rootView, id);
      if (fabExceptionButton == null) {
        break missingId;
      }

      // fabMenu is found by its own id beneath rootView, just like the individual buttons around
      // it. A layout that renames or drops the menu fails here even if every button still exists.
      id = R.id.fabMenu;
      FloatingActionMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fabRemarkButton;
      FloatingActionButton fabRemarkButton = ViewBindings.findChildViewById(rootView, id);
      if (fabRemarkButton == null) {
        break missingId;
      }

      // gridChart is checked before gridView. If both ids were missing, the message would name
      // gridChart.
      id = R.id.gridChart;
      LinearLayout gridChart = ViewBindings.findChildViewById(rootView, id);
      if (gridChart == null) {
        break missingId;
      }

      // The lookup is typed by the declared variable, so the view at R.id.gridView must really be
      // the project's GridView. The generic findChildViewById returns it as that type, and a
      // mismatched view class shows up as a ClassCastException when the result is assigned here.
      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.headerMileageLabel;
      TextView headerMileageLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerMileageLabel == null) {
        break missingId;
      }

      id = R.id.historyChangeReasonSp;
      Spinner historyChangeReasonSp = ViewBindings.findChildViewById(rootView, id);
      if (historyChangeReasonSp == null) {
        break missingId;
      }

      id = R.id.historyEditLegendsLL;
      LinearLayout historyEditLegendsLL = ViewBindings.findChildViewById(rootView, id);
      if (historyEditLegendsLL == null) {
        break missingId;
      }

      id = R.id.inactiveLegendTv;
      TextView inactiveLegendTv = ViewBindings.findChildViewById(rootView, id);
      if (inactiveLegendTv == null) {
        break missingId;
      }

      // list is a RecyclerView found under R.id.list. It is checked here alongside the layouts
      // around it, not treated as optional.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llCoDrivers;
      LinearLayout llCoDrivers = ViewBindings.findChildViewById(rootView, id);
      if (llCoDrivers == null) {
        break missingId;
      }

      id = R.id.llExceptions;
      LinearLayout llExceptions = ViewBindings.findChildViewById(rootView, id);
      if (llExceptions == null) {
        break missingId;
      }

      id = R.id.llListView;
      LinearLayout llListView = ViewBindings.findChildViewById(rootView, id);
      if (llListView == null) {
        break missingId;
      }

      id = R.id.llViolationsParent;
      LinearLayout llViolationsParent = ViewBindings.findChildViewById(rootView, id);
      if (llViolationsParent == null) {
        break missingId;
      }

      id = R.id.llViolationsWrapper;
      LinearLayout llViolationsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llViolationsWrapper == null) {
        break missingId;
      }

      id = R.id.logsViewLL;
      LinearLayout logsViewLL = ViewBindings.findChildViewById(rootView, id);
      if (logsViewLL == null) {
        break missingId;
      }

      id = R.id.odometerLabel;
      TextInputLayout odometerLabel = ViewBindings.findChildViewById(rootView, id);
      if (odometerLabel == null) {
        break missingId;
      }

      id = R.id.offDutyEventCv;
      RadioButton offDutyEventCv = ViewBindings.findChildViewById(rootView, id);
      if (offDutyEventCv == null) {
        break missingId;
      }

      id = R.id.onDutyEventCv;
      RadioButton onDutyEventCv = ViewBindings.findChildViewById(rootView, id);
      if (onDutyEventCv == null) {
        break missingId;
      }

      id = R.id.puYmLegendTv;
      TextView puYmLegendTv = ViewBindings.findChildViewById(rootView, id);
      if (puYmLegendTv == null) {
        break missingId;
      }

      id = R.id.showAllEventsCheckbox;
      AppCompatCheckBox showAllEventsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (showAllEventsCheckbox == null) {
        break missingId;
      }

      id = R.id.sleeperEventCv;
      RadioButton sleeperEventCv = ViewBindings.findChildViewById(rootView, id);
      if (sleeperEventCv == null) {
        break missingId;
      }

      id = R.id.startHourTV;
      TextView startHourTV = ViewBindings.findChildViewById(rootView, id);
      if (startHourTV == null) {
        break missingId;
      }

      // statusRadioGroup is checked after all five status RadioButtons except
      // waitingAtWellEventCv, following the fixed order. A missing group is reported only if every
      // earlier id was found.
      id = R.id.statusRadioGroup;
      RadioGroup statusRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusRadioGroup == null) {
        break missingId;
      }

      // tvExceptionLbl is required to be present like the other views, so a layout variant without
      // the exception label fails binding here.
      id = R.id.tvExceptionLbl;
      TextView tvExceptionLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionLbl == null) {
        break missingId;
      }

      id = R.id.tvOffDutyDeferral;
      TextView tvOffDutyDeferral = ViewBindings.findChildViewById(rootView, id);
      if (tvOffDutyDeferral == null) {
        break missingId;
      }

      id = R.id.viewLogDateTV;
      TextView viewLogDateTV = ViewBindings.findChildViewById(rootView, id);
      if (viewLogDateTV == null) {
        break missingId;
      }

      id = R.id.viewLogLeftArrowIB;
      ImageButton viewLogLeftArrowIB = ViewBindings.findChildViewById(rootView, id);
      if (viewLogLeftArrowIB == null) {
        break missingId;
      }

      id = R.id.viewLogRightArrowIB;
      ImageButton viewLogRightArrowIB = ViewBindings.findChildViewById(rootView, id);
      if (viewLogRightArrowIB == null) {
        break missingId;
      }

      // The last RadioButton check. It comes after the date text and arrow buttons in the order,
      // so it is reached only when those were all found.
      id = R.id.waitingAtWellEventCv;
      RadioButton waitingAtWellEventCv = ViewBindings.findChildViewById(rootView, id);
      if (waitingAtWellEventCv == null) {
        break missingId;
      }

      id = R.id.warningMessage;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // wrapperScroll is the final lookup. Passing this check means every required id was found
      // and the constructor call below runs with all non-null arguments.
      id = R.id.wrapperScroll;
      LinearLayout wrapperScroll = ViewBindings.findChildViewById(rootView, id);
      if (wrapperScroll == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout is the only type check on the root itself. A root of another
      // view type fails here with ClassCastException, after all child lookups have already
      // succeeded.
      return new FragmentViewLogBinding((CoordinatorLayout) rootView, annotationOneATV,
          annotationOneWrapper, annotationTwoATV, annotationTwoWrapper, chipGroupCoDrivers,
          chipGroupExceptions, cycleTV, drivingEventCv, editEventLocationEt, editEventLocationIl,
          editEventsOnGridLL, editHistoryCancelBtn, editHistoryDeActivateBtn, editHistoryDeleteBtn,
          editHistoryReActivateBtn, editHistorySaveBtn, editOdometerEt, editOnGridDurationHandleEt,
          editOnGridLeftHandleTimeTv, editOnGridRightHandleTimeTv, editReasonFieldWrapper, empty,
          fabAnnotateIncorrectDrivingButton, fabCanDeferOffDutyHoursButton,
          fabChangeCurrentDutyButton, fabCreateDutyButton, fabExceptionButton, fabMenu,
          fabRemarkButton, gridChart, gridView, headerMileageLabel, historyChangeReasonSp,
          historyEditLegendsLL, inactiveLegendTv, list, llCoDrivers, llExceptions, llListView,
          llViolationsParent, llViolationsWrapper, logsViewLL, odometerLabel, offDutyEventCv,
          onDutyEventCv, puYmLegendTv, showAllEventsCheckbox, sleeperEventCv, startHourTV,
          statusRadioGroup, tvExceptionLbl, tvOffDutyDeferral, viewLogDateTV, viewLogLeftArrowIB,
          viewLogRightArrowIB, waitingAtWellEventCv, warningMessage, wrapperScroll);
    }
    // id still holds the value assigned just before the failed lookup, so the resolved name is
    // that view's full resource name in package:id/entry form. For example, a missing R.id.fabMenu
    // is reported under its id/fabMenu entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partial binding. Callers never
    // receive an object with some fields unset; they get either a complete binding or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
