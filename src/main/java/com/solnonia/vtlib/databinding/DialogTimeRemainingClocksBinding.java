/*
 * Gives typed references to the views of the dialog_time_remaining_clocks layout, so callers do
 * not have to look each one up by id. inflate builds the view tree from that layout and passes its
 * root to bind. bind searches the tree for 22 required ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. When every lookup succeeds, bind hands
 * the views to the private constructor, which stores the root and most of the found views in final
 * public fields. Instances come only from inflate or bind, because the constructor is private.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.circularprogressbar.ArcProgress;

/**
 * A view binding class for the dialog_time_remaining_clocks.xml layout file.
 */
@SuppressWarnings("unused")
public final class DialogTimeRemainingClocksBinding {
    /**
     * The same object that bind received. It is typed as ConstraintLayout by the cast in bind's
     * return statement, so a root of any other type never reaches this field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The break, cycle, drive, duty and shift clocks are five separate ArcProgress views, each
     * found by its own id. All five must exist in the layout, or bind throws before any binding is
     * created.
     */
    @NonNull
    public final ArcProgress breakArcprogress;

    @NonNull
    public final CheckBox cbOffRoad;

    @NonNull
    public final CheckBox cbTollRoad;

    @NonNull
    public final MaterialButton coDriverLogsBtn;

    @NonNull
    public final ImageView countryFlagIV;

    @NonNull
    public final ArcProgress cycleArcprogress;

    @NonNull
    public final ArcProgress driveArcprogress;

    @NonNull
    public final ArcProgress dutyArcprogress;

    @NonNull
    public final LinearLayout iftaFieldsWrapper;

    @NonNull
    public final ImageView lockScreenDutyStatusIcon;

    @NonNull
    public final ImageButton nextCoDriver;

    @NonNull
    public final MaterialButton okBtn;

    @NonNull
    public final ImageButton previousCoDriver;

    @NonNull
    public final ArcProgress shiftArcprogress;

    @NonNull
    public final TextView statusTV;

    @NonNull
    public final TextView statusTypeTV;

    @NonNull
    public final TextView timeRemainingTitle;

    @NonNull
    public final SwitchCompat willPairSwitch;

    /**
     * Only bind calls this, and only after every lookup has succeeded. Many parameters share a
     * type, such as the five ArcProgress views and the several LinearLayout views. Swapping two
     * arguments here or in bind's call would still compile but would tie fields to the wrong
     * views.
     */
    private DialogTimeRemainingClocksBinding(@NonNull ConstraintLayout rootView,
            @NonNull ScrollView ClocksLL, @NonNull ArcProgress breakArcprogress,
            @NonNull CheckBox cbOffRoad, @NonNull CheckBox cbTollRoad,
            @NonNull FlexboxLayout clocksLayout,
            @NonNull MaterialButton coDriverLogsBtn, @NonNull ImageView countryFlagIV,
            @NonNull ArcProgress cycleArcprogress, @NonNull ArcProgress driveArcprogress,
            @NonNull ArcProgress dutyArcprogress, @NonNull LinearLayout iftaFieldsWrapper,
            @NonNull ImageView lockScreenDutyStatusIcon, @NonNull ImageButton nextCoDriver,
            @NonNull MaterialButton okBtn, @NonNull ImageButton previousCoDriver,
            @NonNull ArcProgress shiftArcprogress, @NonNull TextView statusTV,
            @NonNull TextView statusTypeTV, @NonNull TextView timeRemainingTitle,
            @NonNull LinearLayout timeRemainingTitleLL, @NonNull LinearLayout willPairLL,
            @NonNull SwitchCompat willPairSwitch) {
        this.rootView = rootView;
        this.breakArcprogress = breakArcprogress;
        this.cbOffRoad = cbOffRoad;
        this.cbTollRoad = cbTollRoad;
        this.coDriverLogsBtn = coDriverLogsBtn;
        this.countryFlagIV = countryFlagIV;
        this.cycleArcprogress = cycleArcprogress;
        this.driveArcprogress = driveArcprogress;
        this.dutyArcprogress = dutyArcprogress;
        this.iftaFieldsWrapper = iftaFieldsWrapper;
        this.lockScreenDutyStatusIcon = lockScreenDutyStatusIcon;
        this.nextCoDriver = nextCoDriver;
        this.okBtn = okBtn;
        this.previousCoDriver = previousCoDriver;
        this.shiftArcprogress = shiftArcprogress;
        this.statusTV = statusTV;
        this.statusTypeTV = statusTypeTV;
        this.timeRemainingTitle = timeRemainingTitle;
        this.willPairSwitch = willPairSwitch;
    }

    /**
     * Returns the stored root without looking anything up again. After inflate, this root is
     * attached to parent only if attachToParent was true.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTimeRemainingClocksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than parent, and bind needs that root. A non-null parent is still used to build the
        // root's layout params.
        View root = inflater.inflate(R.layout.dialog_time_remaining_clocks, parent, false);
        if (attachToParent) {
            // Attachment is done by hand instead. If attachToParent is true, parent must be
            // non-null, or this addView call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTimeRemainingClocksBinding bind(@NonNull View rootView) {
        // Looks up each required view in order; the first missing one is reported by its resource name.
        int id;
        // The labeled block acts as a single exit for failures. A failed lookup breaks out while
        // id still holds the id just searched, so the code after the block can name that view.
        // Falling through to the return inside the block means every lookup succeeded. For
        // example, if both cbTollRoad and okBtn are absent, the break happens at cbTollRoad
        // because it is checked first. okBtn is never searched, and the message names cbTollRoad.
        missingId: {
            // id is assigned before each lookup, not after it, because the failure path reads id
            // after the break. If an assignment were moved below its lookup, the error would name
            // the previously checked view instead.
            id = R.id.ClocksLL;
            ScrollView ClocksLL = ViewBindings.findChildViewById(rootView, id);
            if (ClocksLL == null) {
                break missingId;
            }

            id = R.id.break_arcprogress;
            ArcProgress breakArcprogress = ViewBindings.findChildViewById(rootView, id);
            if (breakArcprogress == null) {
                break missingId;
            }

            id = R.id.cbOffRoad;
            CheckBox cbOffRoad = ViewBindings.findChildViewById(rootView, id);
            if (cbOffRoad == null) {
                break missingId;
            }

            id = R.id.cbTollRoad;
            CheckBox cbTollRoad = ViewBindings.findChildViewById(rootView, id);
            if (cbTollRoad == null) {
                break missingId;
            }

            id = R.id.clocksLayout;
            FlexboxLayout clocksLayout = ViewBindings.findChildViewById(rootView, id);
            if (clocksLayout == null) {
                break missingId;
            }

            id = R.id.coDriverLogsBtn;
            MaterialButton coDriverLogsBtn = ViewBindings.findChildViewById(rootView, id);
            if (coDriverLogsBtn == null) {
                break missingId;
            }

            id = R.id.countryFlagIV;
            ImageView countryFlagIV = ViewBindings.findChildViewById(rootView, id);
            if (countryFlagIV == null) {
                break missingId;
            }

            id = R.id.cycle_arcprogress;
            ArcProgress cycleArcprogress = ViewBindings.findChildViewById(rootView, id);
            if (cycleArcprogress == null) {
                break missingId;
            }

            id = R.id.drive_arcprogress;
            ArcProgress driveArcprogress = ViewBindings.findChildViewById(rootView, id);
            if (driveArcprogress == null) {
                break missingId;
            }

            id = R.id.duty_arcprogress;
            ArcProgress dutyArcprogress = ViewBindings.findChildViewById(rootView, id);
            if (dutyArcprogress == null) {
                break missingId;
            }

            id = R.id.iftaFieldsWrapper;
            LinearLayout iftaFieldsWrapper = ViewBindings.findChildViewById(rootView, id);
            if (iftaFieldsWrapper == null) {
                break missingId;
            }

            id = R.id.lockScreenDutyStatusIcon;
            ImageView lockScreenDutyStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (lockScreenDutyStatusIcon == null) {
                break missingId;
            }

            id = R.id.nextCoDriver;
            ImageButton nextCoDriver = ViewBindings.findChildViewById(rootView, id);
            if (nextCoDriver == null) {
                break missingId;
            }

            id = R.id.okBtn;
            MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }

            id = R.id.previousCoDriver;
            ImageButton previousCoDriver = ViewBindings.findChildViewById(rootView, id);
            if (previousCoDriver == null) {
                break missingId;
            }

            id = R.id.shift_arcprogress;
            ArcProgress shiftArcprogress = ViewBindings.findChildViewById(rootView, id);
            if (shiftArcprogress == null) {
                break missingId;
            }

            id = R.id.statusTV;
            TextView statusTV = ViewBindings.findChildViewById(rootView, id);
            if (statusTV == null) {
                break missingId;
            }

            id = R.id.statusTypeTV;
            TextView statusTypeTV = ViewBindings.findChildViewById(rootView, id);
            if (statusTypeTV == null) {
                break missingId;
            }

            id = R.id.timeRemainingTitle;
            TextView timeRemainingTitle = ViewBindings.findChildViewById(rootView, id);
            if (timeRemainingTitle == null) {
                break missingId;
            }

            id = R.id.timeRemainingTitleLL;
            LinearLayout timeRemainingTitleLL = ViewBindings.findChildViewById(rootView, id);
            if (timeRemainingTitleLL == null) {
                break missingId;
            }

            id = R.id.willPairLL;
            LinearLayout willPairLL = ViewBindings.findChildViewById(rootView, id);
            if (willPairLL == null) {
                break missingId;
            }

            id = R.id.willPairSwitch;
            SwitchCompat willPairSwitch = ViewBindings.findChildViewById(rootView, id);
            if (willPairSwitch == null) {
                break missingId;
            }

            // The cast comes only after all lookups pass. A root of another type that still has
            // every child present therefore fails here with ClassCastException, not with the
            // missing-view error.
            return new DialogTimeRemainingClocksBinding((ConstraintLayout) rootView, ClocksLL,
                    breakArcprogress, cbOffRoad, cbTollRoad, clocksLayout, coDriverLogsBtn,
                    countryFlagIV, cycleArcprogress, driveArcprogress, dutyArcprogress,
                    iftaFieldsWrapper, lockScreenDutyStatusIcon, nextCoDriver, okBtn,
                    previousCoDriver, shiftArcprogress, statusTV, statusTypeTV, timeRemainingTitle,
                    timeRemainingTitleLL, willPairLL, willPairSwitch);
        }
        // Reached only through a break, so id holds the first required view that was not found.
        // getResourceName turns that numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported by throwing, never by returning null, so callers cannot
        // receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
