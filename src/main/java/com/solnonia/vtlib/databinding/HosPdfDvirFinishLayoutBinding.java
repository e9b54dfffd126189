/*
 * Binds the views of the hos_pdf_dvir_finish_layout resource, whose root must be a LinearLayout,
 * into one object of final fields. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an already inflated root straight to bind.
 * bind looks up each required child in a fixed order and wraps the three remarks children and the
 * three signature children in their nested binding types. It throws as soon as one id is missing;
 * the private constructor only stores what bind hands it.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solnonia.vtlib.R;

/**
 * Every field is assigned once by the private constructor, so an instance can only come from bind
 * or inflate.
 */
public final class HosPdfDvirFinishLayoutBinding {
    /**
     * The same object bind received as its root; getRoot returns it.
     */
    private final LinearLayout rootView;

    /**
     * Nested binding built from the view under id driverRemarks; mechanicRemarks and
     * reviewerRemarks are built the same way from their own ids.
     */
    public final DvirPdfRemarksTemplateBinding driverRemarks;

    public final ImageView dvirConditionSatisfactoryIv;

    public final ImageView dvirConditionUnsatisfactoryIv;

    public final ImageView dvirDefectsCorrectedIv;

    /**
     * One nested signature binding per id; the mechanic and reviewing-driver signatures below use
     * the same type.
     */
    public final DvirSignatureTemplateBinding dvirDriverSigLL;

    public final DvirSignatureTemplateBinding dvirMechanicSigLL;

    public final ImageView dvirNoDefectFoundIv;

    public final DvirSignatureTemplateBinding dvirReviewingDriverSigLL;

    public final TextView dvirSignatureDateTv;

    public final TextView governmentNoticeTV;

    public final DvirPdfRemarksTemplateBinding mechanicRemarks;

    /**
     * Typed as LinearLayout, so the view under id noDefectsFoundChk must be one, or the typed
     * lookup in bind fails with ClassCastException.
     */
    public final LinearLayout noDefectsFoundChk;

    public final DvirPdfRemarksTemplateBinding reviewerRemarks;

    /**
     * inflationFinishWrapper is received but no field keeps it; bind passes the root cast to
     * LinearLayout, so it is the same object getRoot returns.
     */
    private HosPdfDvirFinishLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull DvirPdfRemarksTemplateBinding driverRemarks,
            @NonNull ImageView dvirConditionSatisfactoryIv,
            @NonNull ImageView dvirConditionUnsatisfactoryIv,
            @NonNull ImageView dvirDefectsCorrectedIv,
            @NonNull DvirSignatureTemplateBinding dvirDriverSigLL,
            @NonNull DvirSignatureTemplateBinding dvirMechanicSigLL,
            @NonNull ImageView dvirNoDefectFoundIv,
            @NonNull DvirSignatureTemplateBinding dvirReviewingDriverSigLL,
            @NonNull TextView dvirSignatureDateTv, @NonNull TextView governmentNoticeTV,
            @NonNull LinearLayout inspectionFinishWrapper,
            @NonNull DvirPdfRemarksTemplateBinding mechanicRemarks,
            @NonNull LinearLayout noDefectsFoundChk,
            @NonNull DvirPdfRemarksTemplateBinding reviewerRemarks) {
        this.rootView = rootView;
        this.driverRemarks = driverRemarks;
        this.dvirConditionSatisfactoryIv = dvirConditionSatisfactoryIv;
        this.dvirConditionUnsatisfactoryIv = dvirConditionUnsatisfactoryIv;
        this.dvirDefectsCorrectedIv = dvirDefectsCorrectedIv;
        this.dvirDriverSigLL = dvirDriverSigLL;
        this.dvirMechanicSigLL = dvirMechanicSigLL;
        this.dvirNoDefectFoundIv = dvirNoDefectFoundIv;
        this.dvirReviewingDriverSigLL = dvirReviewingDriverSigLL;
        this.dvirSignatureDateTv = dvirSignatureDateTv;
        this.governmentNoticeTV = governmentNoticeTV;
        this.mechanicRemarks = mechanicRemarks;
        this.noDefectsFoundChk = noDefectsFoundChk;
        this.reviewerRemarks = reviewerRemarks;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static HosPdfDvirFinishLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HosPdfDvirFinishLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given to the inflater only so it can build layout params for the root;
        // attaching is always left to the explicit addView below, which is why the attach flag
        // here is false.
        View root = inflater.inflate(R.layout.hos_pdf_dvir_finish_layout, parent, false);
        // With attachToParent true, the caller must supply a non-null parent, and the root becomes
        // that parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing id still throws, but by then the root is
        // already in parent.
        return bind(root);
    }

    /**
     * Works on any root inflated from this layout, not only one made by inflate, and returns a
     * binding only if every lookup below succeeds.
     */
    @NonNull
    public static HosPdfDvirFinishLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // The labeled block lets each failed lookup leave with one break, skipping the return and
        // falling through to the throw with id still set. Example: if driverRemarks is found but
        // dvirConditionSatisfactoryIv is not, id equals R.id.dvirConditionSatisfactoryIv when
        // control reaches the throw.
        missingId: {
            id = R.id.driverRemarks;
            // findChildViewById searches the root's descendants, not the root itself, and returns
            // null when no view has the id; its generic result is cast on assignment, so a view of
            // another class raises ClassCastException instead.
            View driverRemarks = ViewBindings.findChildViewById(rootView, id);
            if (driverRemarks == null) {
                break missingId;
            }
            // Wrapped as soon as it is found, so anything the nested bind throws comes before any
            // later lookup in this method.
            DvirPdfRemarksTemplateBinding binding_driverRemarks = DvirPdfRemarksTemplateBinding.bind(driverRemarks);

            id = R.id.dvirConditionSatisfactoryIv;
            ImageView dvirConditionSatisfactoryIv = ViewBindings.findChildViewById(rootView, id);
            if (dvirConditionSatisfactoryIv == null) {
                break missingId;
            }

            id = R.id.dvirConditionUnsatisfactoryIv;
            ImageView dvirConditionUnsatisfactoryIv = ViewBindings.findChildViewById(rootView, id);
            if (dvirConditionUnsatisfactoryIv == null) {
                break missingId;
            }

            id = R.id.dvirDefectsCorrectedIv;
            ImageView dvirDefectsCorrectedIv = ViewBindings.findChildViewById(rootView, id);
            if (dvirDefectsCorrectedIv == null) {
                break missingId;
            }

            id = R.id.dvirDriverSigLL;
            View dvirDriverSigLL = ViewBindings.findChildViewById(rootView, id);
            if (dvirDriverSigLL == null) {
                break missingId;
            }
            DvirSignatureTemplateBinding binding_dvirDriverSigLL = DvirSignatureTemplateBinding.bind(dvirDriverSigLL);

            id = R.id.dvirMechanicSigLL;
            View dvirMechanicSigLL = ViewBindings.findChildViewById(rootView, id);
            if (dvirMechanicSigLL == null) {
                break missingId;
            }
            DvirSignatureTemplateBinding binding_dvirMechanicSigLL = DvirSignatureTemplateBinding.bind(dvirMechanicSigLL);

            id = R.id.dvirNoDefectFoundIv;
            ImageView dvirNoDefectFoundIv = ViewBindings.findChildViewById(rootView, id);
            if (dvirNoDefectFoundIv == null) {
                break missingId;
            }

            id = R.id.dvirReviewingDriverSigLL;
            View dvirReviewingDriverSigLL = ViewBindings.findChildViewById(rootView, id);
            if (dvirReviewingDriverSigLL == null) {
                break missingId;
            }
            DvirSignatureTemplateBinding binding_dvirReviewingDriverSigLL = DvirSignatureTemplateBinding.bind(dvirReviewingDriverSigLL);

            id = R.id.dvirSignatureDateTv;
            TextView dvirSignatureDateTv = ViewBindings.findChildViewById(rootView, id);
            if (dvirSignatureDateTv == null) {
                break missingId;
            }

            id = R.id.governmentNoticeTV;
            TextView governmentNoticeTV = ViewBindings.findChildViewById(rootView, id);
            if (governmentNoticeTV == null) {
                break missingId;
            }

            // Cast rather than looked up, so no id is recorded for it; a root that is not a
            // LinearLayout fails here with ClassCastException.
            LinearLayout inspectionFinishWrapper = (LinearLayout) rootView;

            id = R.id.mechanicRemarks;
            View mechanicRemarks = ViewBindings.findChildViewById(rootView, id);
            if (mechanicRemarks == null) {
                break missingId;
            }
            DvirPdfRemarksTemplateBinding binding_mechanicRemarks = DvirPdfRemarksTemplateBinding.bind(mechanicRemarks);

            id = R.id.noDefectsFoundChk;
            LinearLayout noDefectsFoundChk = ViewBindings.findChildViewById(rootView, id);
            if (noDefectsFoundChk == null) {
                break missingId;
            }

            id = R.id.reviewerRemarks;
            View reviewerRemarks = ViewBindings.findChildViewById(rootView, id);
            if (reviewerRemarks == null) {
                break missingId;
            }
            DvirPdfRemarksTemplateBinding binding_reviewerRemarks = DvirPdfRemarksTemplateBinding.bind(reviewerRemarks);

            // Reached only when every lookup succeeded; the first and twelfth arguments are the
            // same root object.
            return new HosPdfDvirFinishLayoutBinding((LinearLayout) rootView,
                    binding_driverRemarks, dvirConditionSatisfactoryIv, dvirConditionUnsatisfactoryIv,
                    dvirDefectsCorrectedIv, binding_dvirDriverSigLL, binding_dvirMechanicSigLL,
                    dvirNoDefectFoundIv, binding_dvirReviewingDriverSigLL, dvirSignatureDateTv,
                    governmentNoticeTV, inspectionFinishWrapper, binding_mechanicRemarks,
                    noDefectsFoundChk, binding_reviewerRemarks);
        }
        // getResourceName turns the recorded id into its package:type/name form so the message
        // names the view; it throws Resources.NotFoundException for an id these resources do not
        // know.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing is partly bound on this path, because the constructor never ran.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
