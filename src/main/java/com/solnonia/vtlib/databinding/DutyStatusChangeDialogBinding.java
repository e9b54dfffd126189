/*
 * Gives typed, final references to the views of the duty_status_change_dialog layout, whose root
 * must be a ScrollView. Both inflate overloads build that layout and pass its root into bind. bind
 * searches the tree for 30 required ids in a fixed order. Only when all of them are found does it
 * call the private constructor, which copies them into public fields. If any view is absent, bind
 * throws a NullPointerException naming the first missing one, so a binding either exists with
 * every field set or is not created at all.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * A view binding class for the duty_status_change_dialog.xml layout file.
 */
@SuppressWarnings("unused")
public final class DutyStatusChangeDialogBinding {
    /**
     * The same object that bind was given. It is typed as ScrollView by the cast in bind's return
     * statement, so it is set only after that cast succeeds.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Returns the stored root unchanged. With the one-argument inflate this root has no parent, so
     * placing it in a window or container is left to the caller.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public final SwitchMaterial alarmSwitch;

    @NonNull
    public final AnnotationAutoCompleteTextView annotationOneATV;

    @NonNull
    public final AnnotationAutoCompleteTextView annotationTwoATV;

    @NonNull
    public final TextInputLayout annotationTwoWrapper;

    @NonNull
    public final MaterialButton changeStatusCancelBtn;

    @NonNull
    public final MaterialButton changeStatusSaveBtn;

    /**
     * distSinceLastGpsFixET, latitudeET and longitudeET are declared as plain TextView. Code that
     * needs features of TextInputEditText, which locationET and odometerET are declared as, cannot
     * use these three without a cast.
     */
    @NonNull
    public final TextView distSinceLastGpsFixET;

    /**
     * The status choices are separate RadioButton fields, and the four RadioGroup fields are
     * exposed alongside them. Which button belongs to which group is set by the layout, not by
     * this class.
     */
    @NonNull
    public final RadioButton drivingEventCv;

    @NonNull
    public final TextView errorMessageTv;

    @NonNull
    public final TextView latitudeET;

    @NonNull
    public final LinearLayout latlonLL;

    @NonNull
    public final TextInputEditText locationET;

    @NonNull
    public final TextView longitudeET;

    @NonNull
    public final TextInputEditText odometerET;

    @NonNull
    public final TextInputLayout odometerLabel;

    @NonNull
    public final RadioButton offDutyEventCv;

    @NonNull
    public final RadioButton onDutyEventCv;

    @NonNull
    public final RadioButton personalConveyanceCv;

    @NonNull
    public final RadioButton sleeperEventCv;

    @NonNull
    public final Spinner spinnerBreaks;

    @NonNull
    public final RadioButton startBreakCv;

    @NonNull
    public final LinearLayout startBreakWrapper;

    @NonNull
    public final LinearLayout statusInfoWrapper;

    /**
     * statusRadioGroup1 to statusRadioGroup4 are looked up in numeric order. If more than one is
     * missing, the lowest-numbered missing group is the one named in the error.
     */
    @NonNull
    public final RadioGroup statusRadioGroup1;

    @NonNull
    public final RadioGroup statusRadioGroup2;

    @NonNull
    public final RadioGroup statusRadioGroup3;

    @NonNull
    public final RadioGroup statusRadioGroup4;

    @NonNull
    public final RadioButton waitingAtWellEventCv;

    @NonNull
    public final RadioButton yardMovesCv;

    /**
     * Parameter order matches bind's call exactly. Many parameters share a type, such as ten
     * RadioButton and several TextView and LinearLayout parameters. Swapping two arguments in
     * either place would still compile but would bind fields to the wrong views.
     */
    private DutyStatusChangeDialogBinding(@NonNull ScrollView rootView,
            @NonNull SwitchMaterial alarmSwitch,
            @NonNull AnnotationAutoCompleteTextView annotationOneATV,
            @NonNull TextInputLayout annotationOneWrapper,
            @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
            @NonNull TextInputLayout annotationTwoWrapper,
            @NonNull MaterialButton changeStatusCancelBtn,
            @NonNull MaterialButton changeStatusSaveBtn,
            @NonNull TextView distSinceLastGpsFixET, @NonNull RadioButton drivingEventCv,
            @NonNull TextView errorMessageTv, @NonNull TextView latitudeET,
            @NonNull LinearLayout latlonLL, @NonNull TextInputEditText locationET,
            @NonNull TextView longitudeET, @NonNull TextInputEditText odometerET,
            @NonNull TextInputLayout odometerLabel, @NonNull RadioButton offDutyEventCv,
            @NonNull RadioButton onDutyEventCv, @NonNull RadioButton personalConveyanceCv,
            @NonNull RadioButton sleeperEventCv, @NonNull Spinner spinnerBreaks,
            @NonNull RadioButton startBreakCv, @NonNull LinearLayout startBreakWrapper,
            @NonNull LinearLayout statusInfoWrapper, @NonNull RadioGroup statusRadioGroup1,
            @NonNull RadioGroup statusRadioGroup2, @NonNull RadioGroup statusRadioGroup3,
            @NonNull RadioGroup statusRadioGroup4, @NonNull RadioButton waitingAtWellEventCv,
            @NonNull RadioButton yardMovesCv) {
        this.rootView = rootView;
        this.alarmSwitch = alarmSwitch;
        this.annotationOneATV = annotationOneATV;
        this.annotationTwoATV = annotationTwoATV;
        this.annotationTwoWrapper = annotationTwoWrapper;
        this.changeStatusCancelBtn = changeStatusCancelBtn;
        this.changeStatusSaveBtn = changeStatusSaveBtn;
        this.distSinceLastGpsFixET = distSinceLastGpsFixET;
        this.drivingEventCv = drivingEventCv;
        this.errorMessageTv = errorMessageTv;
        this.latitudeET = latitudeET;
        this.latlonLL = latlonLL;
        this.locationET = locationET;
        this.longitudeET = longitudeET;
        this.odometerET = odometerET;
        this.odometerLabel = odometerLabel;
        this.offDutyEventCv = offDutyEventCv;
        this.onDutyEventCv = onDutyEventCv;
        this.personalConveyanceCv = personalConveyanceCv;
        this.sleeperEventCv = sleeperEventCv;
        this.spinnerBreaks = spinnerBreaks;
        this.startBreakCv = startBreakCv;
        this.startBreakWrapper = startBreakWrapper;
        this.statusInfoWrapper = statusInfoWrapper;
        this.statusRadioGroup1 = statusRadioGroup1;
        this.statusRadioGroup2 = statusRadioGroup2;
        this.statusRadioGroup3 = statusRadioGroup3;
        this.statusRadioGroup4 = statusRadioGroup4;
        this.waitingAtWellEventCv = waitingAtWellEventCv;
        this.yardMovesCv = yardMovesCv;
    }

    /**
     * Delegates with a null parent and no attachment. With no container to take layout params
     * from, the inflated root does not get layout params built from a parent, and nothing is added
     * to any view group.
     */
    @NonNull
    public static DutyStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DutyStatusChangeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root rather than
        // parent, and bind relies on that. A non-null parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.duty_status_change_dialog, parent, false);
        if (attachToParent) {
            // Attachment happens here instead of in the inflater. parent must therefore be
            // non-null whenever attachToParent is true, or addView throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any root, including one inflated elsewhere, as long as it is a ScrollView that
     * contains all required ids. bind neither inflates nor attaches anything.
     */
    @NonNull
    public static DutyStatusChangeDialogBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its resource name.
        int id;
        // The labeled block is a single exit for failures. Each failed lookup breaks out while id
        // still holds the id just searched, and only a run with no break reaches the return. For
        // example, a layout missing both odometerLabel and yardMovesCv stops at odometerLabel, the
        // 16th lookup. The message carries odometerLabel's resource name, and yardMovesCv is never
        // searched.
        missingId: {
            // id is set before each search because the code after the block reads it. If an
            // assignment were placed after its lookup, a failure would report the previous view's
            // name.
            id = R.id.alarmSwitch;
            // findChildViewById is generic, so the type check happens at this assignment. A view
            // with the right id but an incompatible class fails here with ClassCastException, not
            // with the missing-view error.
            SwitchMaterial alarmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (alarmSwitch == null) {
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

            id = R.id.changeStatusCancelBtn;
            MaterialButton changeStatusCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (changeStatusCancelBtn == null) {
                break missingId;
            }

            id = R.id.changeStatusSaveBtn;
            MaterialButton changeStatusSaveBtn = ViewBindings.findChildViewById(rootView, id);
            if (changeStatusSaveBtn == null) {
                break missingId;
            }

            id = R.id.distSinceLastGpsFixET;
            TextView distSinceLastGpsFixET = ViewBindings.findChildViewById(rootView, id);
            if (distSinceLastGpsFixET == null) {
                break missingId;
            }

            id = R.id.drivingEventCv;
            RadioButton drivingEventCv = ViewBindings.findChildViewById(rootView, id);
            if (drivingEventCv == null) {
                break missingId;
            }

            id = R.id.errorMessageTv;
            TextView errorMessageTv = ViewBindings.findChildViewById(rootView, id);
            if (errorMessageTv == null) {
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
            TextInputEditText locationET = ViewBindings.findChildViewById(rootView, id);
            if (locationET == null) {
                break missingId;
            }

            id = R.id.longitudeET;
            TextView longitudeET = ViewBindings.findChildViewById(rootView, id);
            if (longitudeET == null) {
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

            id = R.id.personalConveyanceCv;
            RadioButton personalConveyanceCv = ViewBindings.findChildViewById(rootView, id);
            if (personalConveyanceCv == null) {
                break missingId;
            }

            id = R.id.sleeperEventCv;
            RadioButton sleeperEventCv = ViewBindings.findChildViewById(rootView, id);
            if (sleeperEventCv == null) {
                break missingId;
            }

            id = R.id.spinnerBreaks;
            Spinner spinnerBreaks = ViewBindings.findChildViewById(rootView, id);
            if (spinnerBreaks == null) {
                break missingId;
            }

            id = R.id.startBreakCv;
            RadioButton startBreakCv = ViewBindings.findChildViewById(rootView, id);
            if (startBreakCv == null) {
                break missingId;
            }

            id = R.id.startBreakWrapper;
            LinearLayout startBreakWrapper = ViewBindings.findChildViewById(rootView, id);
            if (startBreakWrapper == null) {
                break missingId;
            }

            id = R.id.statusInfoWrapper;
            LinearLayout statusInfoWrapper = ViewBindings.findChildViewById(rootView, id);
            if (statusInfoWrapper == null) {
                break missingId;
            }

            id = R.id.statusRadioGroup1;
            RadioGroup statusRadioGroup1 = ViewBindings.findChildViewById(rootView, id);
            if (statusRadioGroup1 == null) {
                break missingId;
            }

            id = R.id.statusRadioGroup2;
            RadioGroup statusRadioGroup2 = ViewBindings.findChildViewById(rootView, id);
            if (statusRadioGroup2 == null) {
                break missingId;
            }

            id = R.id.statusRadioGroup3;
            RadioGroup statusRadioGroup3 = ViewBindings.findChildViewById(rootView, id);
            if (statusRadioGroup3 == null) {
                break missingId;
            }

            id = R.id.statusRadioGroup4;
            RadioGroup statusRadioGroup4 = ViewBindings.findChildViewById(rootView, id);
            if (statusRadioGroup4 == null) {
                break missingId;
            }

            id = R.id.waitingAtWellEventCv;
            RadioButton waitingAtWellEventCv = ViewBindings.findChildViewById(rootView, id);
            if (waitingAtWellEventCv == null) {
                break missingId;
            }

            id = R.id.yardMovesCv;
            RadioButton yardMovesCv = ViewBindings.findChildViewById(rootView, id);
            if (yardMovesCv == null) {
                break missingId;
            }

            // The cast to ScrollView runs only after all 30 lookups pass. A root of another type
            // that has every child present therefore throws ClassCastException here.
            return new DutyStatusChangeDialogBinding((ScrollView) rootView, alarmSwitch,
                    annotationOneATV, annotationOneWrapper, annotationTwoATV, annotationTwoWrapper,
                    changeStatusCancelBtn, changeStatusSaveBtn, distSinceLastGpsFixET,
                    drivingEventCv, errorMessageTv, latitudeET, latlonLL, locationET, longitudeET,
                    odometerET, odometerLabel, offDutyEventCv, onDutyEventCv, personalConveyanceCv,
                    sleeperEventCv, spinnerBreaks, startBreakCv, startBreakWrapper, statusInfoWrapper,
                    statusRadioGroup1, statusRadioGroup2, statusRadioGroup3, statusRadioGroup4,
                    waitingAtWellEventCv, yardMovesCv);
        }
        // Reached only through a break, so id is the first required view not found.
        // getResourceName converts it to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means no caller ever holds a binding with unset
        // fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
