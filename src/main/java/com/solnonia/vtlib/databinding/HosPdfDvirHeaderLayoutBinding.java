/*
 * Binds the views of the hos_pdf_dvir_header_layout resource, a LinearLayout root holding many
 * TextView and LinearLayout children, into one object of final fields. The two inflate methods
 * inflate the layout and hand the root to bind; a caller with an already inflated root calls bind
 * directly. bind resolves each required id in a fixed order, stopping at the first one missing and
 * throwing with its resource name. The constructor receives everything bind found but keeps only a
 * subset as public fields, so some views are required by bind yet reachable only through getRoot.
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
 * Every field is final and set once by the private constructor; instances come only from bind or
 * inflate.
 */
public final class HosPdfDvirHeaderLayoutBinding {
    /**
     * The same object bind received, returned by getRoot.
     */
    private final LinearLayout rootView;

    /**
     * The binding sets no text on any view, so each TextView field shows whatever the layout gave
     * it until a caller changes it.
     */
    public final TextView carrierNameTv;

    public final TextView certifiedDateTv;

    public final TextView driverNameTv;

    public final TextView dvirNumberTv;

    public final TextView dvirSubHeading;

    public final TextView licensePlateStateTv;

    public final TextView licensePlateTv;

    public final TextView locationTv;

    public final TextView odometerReadingTv;

    /**
     * trailerIdLL and the other fields ending in LL are typed LinearLayout, so each of those ids
     * must resolve to a LinearLayout or the typed lookup in bind fails with ClassCastException.
     */
    public final LinearLayout trailerIdLL;

    public final TextView trailerIdTv;

    public final LinearLayout trailerLicensePlateLL;

    public final LinearLayout trailerLicensePlateStateLL;

    public final TextView trailerLicensePlateStateTv;

    public final TextView trailerLicensePlateTv;

    public final LinearLayout trailerVinLL;

    public final TextView trailerVinNumberTv;

    public final LinearLayout truckIdLL;

    public final TextView truckIdTv;

    /**
     * There are no truck-named plate TextViews; the plate text views exposed are licensePlateTv
     * and licensePlateStateTv, next to the truck plate containers here.
     */
    public final LinearLayout truckLicensePlateLL;

    public final LinearLayout truckLicensePlateStateLL;

    public final LinearLayout truckVinLL;

    public final TextView truckVinNumberTv;

    public final TextView usDotNumberTv;

    /**
     * Takes 35 views but stores the root and 24 of them. headerInfoWrapper, the views whose names
     * end in Label, and textView7, textView13 and textView14 get no field, although bind still
     * requires every one of them to exist.
     */
    private HosPdfDvirHeaderLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView carrierNameTv, @NonNull TextView certifiedDateTv,
            @NonNull TextView driverNameTv, @NonNull TextView dvirNumberTv,
            @NonNull TextView dvirSubHeading, @NonNull LinearLayout headerInfoWrapper,
            @NonNull TextView licensePlateLabel, @NonNull TextView licensePlateStateLabel,
            @NonNull TextView licensePlateStateTv, @NonNull TextView licensePlateTv,
            @NonNull TextView locationTv, @NonNull TextView odometerReadingTv,
            @NonNull TextView textView13, @NonNull TextView textView14, @NonNull TextView textView7,
            @NonNull LinearLayout trailerIdLL, @NonNull TextView trailerIdTv,
            @NonNull TextView trailerLabel, @NonNull LinearLayout trailerLicensePlateLL,
            @NonNull TextView trailerLicensePlateLabel,
            @NonNull LinearLayout trailerLicensePlateStateLL,
            @NonNull TextView trailerLicensePlateStateLabel,
            @NonNull TextView trailerLicensePlateStateTv, @NonNull TextView trailerLicensePlateTv,
            @NonNull LinearLayout trailerVinLL, @NonNull TextView trailerVinNumberTv,
            @NonNull LinearLayout truckIdLL, @NonNull TextView truckIdTv,
            @NonNull TextView truckLabel, @NonNull LinearLayout truckLicensePlateLL,
            @NonNull LinearLayout truckLicensePlateStateLL, @NonNull LinearLayout truckVinLL,
            @NonNull TextView truckVinNumberTv, @NonNull TextView usDotNumberTv) {
        this.rootView = rootView;
        this.carrierNameTv = carrierNameTv;
        this.certifiedDateTv = certifiedDateTv;
        this.driverNameTv = driverNameTv;
        this.dvirNumberTv = dvirNumberTv;
        this.dvirSubHeading = dvirSubHeading;
        this.licensePlateStateTv = licensePlateStateTv;
        this.licensePlateTv = licensePlateTv;
        this.locationTv = locationTv;
        this.odometerReadingTv = odometerReadingTv;
        this.trailerIdLL = trailerIdLL;
        this.trailerIdTv = trailerIdTv;
        this.trailerLicensePlateLL = trailerLicensePlateLL;
        this.trailerLicensePlateStateLL = trailerLicensePlateStateLL;
        this.trailerLicensePlateStateTv = trailerLicensePlateStateTv;
        this.trailerLicensePlateTv = trailerLicensePlateTv;
        this.trailerVinLL = trailerVinLL;
        this.trailerVinNumberTv = trailerVinNumberTv;
        this.truckIdLL = truckIdLL;
        this.truckIdTv = truckIdTv;
        this.truckLicensePlateLL = truckLicensePlateLL;
        this.truckLicensePlateStateLL = truckLicensePlateStateLL;
        this.truckVinLL = truckVinLL;
        this.truckVinNumberTv = truckVinNumberTv;
        this.usDotNumberTv = usDotNumberTv;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HosPdfDvirHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HosPdfDvirHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only lets the inflater build layout params for the root; the attach flag is
        // always false because attaching is done by the addView below.
        View root = inflater.inflate(R.layout.hos_pdf_dvir_header_layout, parent, false);
        // With attachToParent true, parent must be non-null, and the root becomes its last child
        // before any lookup runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing id found here throws after the root may already have been added to parent.
        return bind(root);
    }

    /**
     * Accepts any root inflated from this layout; returns a binding only if all lookups below
     * succeed, and otherwise throws for the first missing id in this order.
     */
    @NonNull
    public static HosPdfDvirHeaderLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // A failed lookup breaks out of this block with id left at the failing id, skipping the
        // return and reaching the throw. Example: with carrierNameTv and certifiedDateTv present
        // but driverNameTv absent, id holds R.id.driverNameTv at the throw, and no later id is
        // checked.
        missingId: {
            id = R.id.carrierNameTv;
            // findChildViewById searches the descendants of rootView but not rootView itself and
            // yields null when no view carries the id; its generic result is cast on assignment,
            // so a view of another class throws ClassCastException instead.
            TextView carrierNameTv = ViewBindings.findChildViewById(rootView, id);
            if (carrierNameTv == null) {
                break missingId;
            }

            id = R.id.certifiedDateTv;
            TextView certifiedDateTv = ViewBindings.findChildViewById(rootView, id);
            if (certifiedDateTv == null) {
                break missingId;
            }

            id = R.id.driverNameTv;
            TextView driverNameTv = ViewBindings.findChildViewById(rootView, id);
            if (driverNameTv == null) {
                break missingId;
            }

            id = R.id.dvirNumberTv;
            TextView dvirNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (dvirNumberTv == null) {
                break missingId;
            }

            id = R.id.dvirSubHeading;
            TextView dvirSubHeading = ViewBindings.findChildViewById(rootView, id);
            if (dvirSubHeading == null) {
                break missingId;
            }

            // The wrapper is the root itself, cast and not looked up, so it sets no id; a root
            // that is not a LinearLayout throws ClassCastException here.
            LinearLayout headerInfoWrapper = (LinearLayout) rootView;

            id = R.id.licensePlateLabel;
            TextView licensePlateLabel = ViewBindings.findChildViewById(rootView, id);
            if (licensePlateLabel == null) {
                break missingId;
            }

            id = R.id.licensePlateStateLabel;
            TextView licensePlateStateLabel = ViewBindings.findChildViewById(rootView, id);
            if (licensePlateStateLabel == null) {
                break missingId;
            }

            id = R.id.licensePlateStateTv;
            TextView licensePlateStateTv = ViewBindings.findChildViewById(rootView, id);
            if (licensePlateStateTv == null) {
                break missingId;
            }

            id = R.id.licensePlateTv;
            TextView licensePlateTv = ViewBindings.findChildViewById(rootView, id);
            if (licensePlateTv == null) {
                break missingId;
            }

            id = R.id.locationTv;
            TextView locationTv = ViewBindings.findChildViewById(rootView, id);
            if (locationTv == null) {
                break missingId;
            }

            id = R.id.odometerReadingTv;
            TextView odometerReadingTv = ViewBindings.findChildViewById(rootView, id);
            if (odometerReadingTv == null) {
                break missingId;
            }

            // Required like every other id here: a layout without textView13, textView14 or
            // textView7 makes bind throw, even though no field exposes them.
            id = R.id.textView13;
            TextView textView13 = ViewBindings.findChildViewById(rootView, id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.textView14;
            TextView textView14 = ViewBindings.findChildViewById(rootView, id);
            if (textView14 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.trailerIdLL;
            LinearLayout trailerIdLL = ViewBindings.findChildViewById(rootView, id);
            if (trailerIdLL == null) {
                break missingId;
            }

            id = R.id.trailerIdTv;
            TextView trailerIdTv = ViewBindings.findChildViewById(rootView, id);
            if (trailerIdTv == null) {
                break missingId;
            }

            // trailerLabel, like truckLabel and the other label views, is checked and passed on,
            // but only getRoot can reach it afterwards.
            id = R.id.trailerLabel;
            TextView trailerLabel = ViewBindings.findChildViewById(rootView, id);
            if (trailerLabel == null) {
                break missingId;
            }

            id = R.id.trailerLicensePlateLL;
            LinearLayout trailerLicensePlateLL = ViewBindings.findChildViewById(rootView, id);
            if (trailerLicensePlateLL == null) {
                break missingId;
            }

            id = R.id.trailerLicensePlateLabel;
            TextView trailerLicensePlateLabel = ViewBindings.findChildViewById(rootView, id);
            if (trailerLicensePlateLabel == null) {
                break missingId;
            }

            id = R.id.trailerLicensePlateStateLL;
            LinearLayout trailerLicensePlateStateLL = ViewBindings.findChildViewById(rootView, id);
            if (trailerLicensePlateStateLL == null) {
                break missingId;
            }

            id = R.id.trailerLicensePlateStateLabel;
            TextView trailerLicensePlateStateLabel = ViewBindings.findChildViewById(rootView, id);
            if (trailerLicensePlateStateLabel == null) {
                break missingId;
            }

            id = R.id.trailerLicensePlateStateTv;
            TextView trailerLicensePlateStateTv = ViewBindings.findChildViewById(rootView, id);
            if (trailerLicensePlateStateTv == null) {
                break missingId;
            }

            id = R.id.trailerLicensePlateTv;
            TextView trailerLicensePlateTv = ViewBindings.findChildViewById(rootView, id);
            if (trailerLicensePlateTv == null) {
                break missingId;
            }

            id = R.id.trailerVinLL;
            LinearLayout trailerVinLL = ViewBindings.findChildViewById(rootView, id);
            if (trailerVinLL == null) {
                break missingId;
            }

            id = R.id.trailerVinNumberTv;
            TextView trailerVinNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (trailerVinNumberTv == null) {
                break missingId;
            }

            id = R.id.truckIdLL;
            LinearLayout truckIdLL = ViewBindings.findChildViewById(rootView, id);
            if (truckIdLL == null) {
                break missingId;
            }

            id = R.id.truckIdTv;
            TextView truckIdTv = ViewBindings.findChildViewById(rootView, id);
            if (truckIdTv == null) {
                break missingId;
            }

            id = R.id.truckLabel;
            TextView truckLabel = ViewBindings.findChildViewById(rootView, id);
            if (truckLabel == null) {
                break missingId;
            }

            id = R.id.truckLicensePlateLL;
            LinearLayout truckLicensePlateLL = ViewBindings.findChildViewById(rootView, id);
            if (truckLicensePlateLL == null) {
                break missingId;
            }

            id = R.id.truckLicensePlateStateLL;
            LinearLayout truckLicensePlateStateLL = ViewBindings.findChildViewById(rootView, id);
            if (truckLicensePlateStateLL == null) {
                break missingId;
            }

            id = R.id.truckVinLL;
            LinearLayout truckVinLL = ViewBindings.findChildViewById(rootView, id);
            if (truckVinLL == null) {
                break missingId;
            }

            id = R.id.truckVinNumberTv;
            TextView truckVinNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (truckVinNumberTv == null) {
                break missingId;
            }

            id = R.id.usDotNumberTv;
            TextView usDotNumberTv = ViewBindings.findChildViewById(rootView, id);
            if (usDotNumberTv == null) {
                break missingId;
            }

            // Reached only after all lookups succeed; the root and headerInfoWrapper arguments are
            // the same object.
            return new HosPdfDvirHeaderLayoutBinding((LinearLayout) rootView, carrierNameTv,
                    certifiedDateTv, driverNameTv, dvirNumberTv, dvirSubHeading,
                    headerInfoWrapper, licensePlateLabel, licensePlateStateLabel,
                    licensePlateStateTv, licensePlateTv, locationTv, odometerReadingTv, textView13,
                    textView14, textView7, trailerIdLL, trailerIdTv, trailerLabel,
                    trailerLicensePlateLL, trailerLicensePlateLabel, trailerLicensePlateStateLL,
                    trailerLicensePlateStateLabel, trailerLicensePlateStateTv,
                    trailerLicensePlateTv, trailerVinLL, trailerVinNumberTv, truckIdLL, truckIdTv,
                    truckLabel, truckLicensePlateLL, truckLicensePlateStateLL, truckVinLL,
                    truckVinNumberTv, usDotNumberTv);
        }
        // getResourceName gives the package:type/name form of the recorded id; for an id unknown
        // to these resources it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The constructor never ran on this path, so no partly filled binding exists.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
