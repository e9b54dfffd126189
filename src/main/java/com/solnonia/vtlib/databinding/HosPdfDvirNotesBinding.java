/*
 * Binds the views of the hos_pdf_dvir_notes resource, a LinearLayout root, into an object exposing
 * the point name, point condition and initial note TextViews. The inflate methods inflate the
 * layout and call bind, which resolves eight ids in a fixed order and throws with the first
 * missing one's resource name. The constructor stores three of those eight views, so the other
 * five must exist for bind to succeed but are reachable only through getRoot.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solnonia.vtlib.R;

/**
 * Fields are final and set once in the private constructor; instances come only from bind or
 * inflate.
 */
public final class HosPdfDvirNotesBinding {
    private final LinearLayout rootView;

    public final TextView initialPointNote;

    public final TextView pointCondition;

    public final TextView pointName;

    /**
     * mechanicPointNote, nameConditionLV, repairOrderNumber, repairOrderNumberLV and
     * reviewerPointNote are received but not stored.
     */
    private HosPdfDvirNotesBinding(@NonNull LinearLayout rootView, @NonNull TextView initialPointNote,
            @NonNull TextView mechanicPointNote, @NonNull LinearLayout nameConditionLV,
            @NonNull TextView pointCondition, @NonNull TextView pointName,
            @NonNull TextView repairOrderNumber, @NonNull LinearLayout repairOrderNumberLV,
            @NonNull TextView reviewerPointNote) {
        this.rootView = rootView;
        this.initialPointNote = initialPointNote;
        this.pointCondition = pointCondition;
        this.pointName = pointName;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HosPdfDvirNotesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HosPdfDvirNotesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params for the root; attaching happens in the addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.hos_pdf_dvir_notes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HosPdfDvirNotesBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // A failed lookup breaks here with id still set, skipping the return. Example: if
        // initialPointNote and mechanicPointNote exist but nameConditionLV does not, the exception
        // names nameConditionLV, and the remaining ids are not checked.
        missingId: {
            id = R.id.initialPointNote;
            // findChildViewById searches descendants of rootView only and returns null when the id
            // is absent; a view of the wrong class throws ClassCastException at this assignment.
            TextView initialPointNote = ViewBindings.findChildViewById(rootView, id);
            if (initialPointNote == null) {
                break missingId;
            }

            id = R.id.mechanicPointNote;
            TextView mechanicPointNote = ViewBindings.findChildViewById(rootView, id);
            if (mechanicPointNote == null) {
                break missingId;
            }

            id = R.id.nameConditionLV;
            LinearLayout nameConditionLV = ViewBindings.findChildViewById(rootView, id);
            if (nameConditionLV == null) {
                break missingId;
            }

            id = R.id.pointCondition;
            TextView pointCondition = ViewBindings.findChildViewById(rootView, id);
            if (pointCondition == null) {
                break missingId;
            }

            id = R.id.pointName;
            TextView pointName = ViewBindings.findChildViewById(rootView, id);
            if (pointName == null) {
                break missingId;
            }

            id = R.id.repairOrderNumber;
            TextView repairOrderNumber = ViewBindings.findChildViewById(rootView, id);
            if (repairOrderNumber == null) {
                break missingId;
            }

            id = R.id.repairOrderNumberLV;
            LinearLayout repairOrderNumberLV = ViewBindings.findChildViewById(rootView, id);
            if (repairOrderNumberLV == null) {
                break missingId;
            }

            id = R.id.reviewerPointNote;
            TextView reviewerPointNote = ViewBindings.findChildViewById(rootView, id);
            if (reviewerPointNote == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed; a root that is not a LinearLayout
            // throws ClassCastException at this cast.
            return new HosPdfDvirNotesBinding((LinearLayout) rootView, initialPointNote,
                    mechanicPointNote, nameConditionLV, pointCondition, pointName,
                    repairOrderNumber, repairOrderNumberLV, reviewerPointNote);
        }
        // getResourceName turns the recorded id into package:type/name form for the message, and
        // throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
