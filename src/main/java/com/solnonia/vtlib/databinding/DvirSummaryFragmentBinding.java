/*
 * Connects the views of one inflated layout to typed fields so callers can use them without doing
 * their own lookups. inflate builds the view tree from the layout resource, optionally adds it to
 * a parent, and passes it to bind. bind looks up forty-seven child views by ID in a fixed order
 * and creates the binding only after every lookup has returned a view. Three of those children are
 * containers passed to DvirCommentCardViewBinding.bind, so their contents are reached through
 * nested bindings. If any lookup returns null, bind throws with the resource name of the ID that
 * failed, so a binding is either fully built or not created at all.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

/**
 * Instances come only from bind, through the private constructor, so every view field refers to a
 * child found under the same root in a single bind call. The fields are final, so a binding never
 * switches to other views; a layout inflated again needs a new binding.
 */
public final class DvirSummaryFragmentBinding {
    /**
     * Kept private and exposed through getRoot. Its type comes from a cast at the end of bind, so
     * a layout whose top element is not a RelativeLayout fails there with ClassCastException, even
     * after all children were found.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is set once in the constructor from a value that bind has already checked
     * for null. Sixteen other views that bind requires are passed to the constructor but not
     * stored: the label views, the headers, the certify and issues wrappers, the initial date
     * wrapper and summaryDesc. Callers cannot reach those through this binding.
     */
    public final TextView carrierDotNumberTv;
    public final TextView carrierTv;
    public final TextView certifiedTv;
    public final TextView certifyMessageTv;
    public final TextView certifyTV;
    public final TextView conditionTV;
    /**
     * A nested binding built from the container view with this ID. The card's inner views are
     * reached through that binding's own fields, not through this class.
     */
    public final DvirCommentCardViewBinding driverGeneralCommentCard;
    public final TextView driverTv;
    public final TextView equipmentIdTv;
    public final TextView equipmentLicenseJurisdictionTv;
    public final TextView initialInspectionDateTV;
    public final TextView initialNameTypeTv;
    public final TextView inspectorNameTV;
    public final TextView issuesReportedHeader;
    public final TextView licensePlateTv;
    public final TextView locationTv;
    /**
     * Part of the mechanic set: this card, mechanicInspectionDateTV, its wrapper and
     * mechanicNameTypeTv. The reviewer fields further down follow the same pattern. The initial
     * set keeps only its date and name views, because its wrapper is not stored.
     */
    public final DvirCommentCardViewBinding mechanicGeneralCommentCard;
    public final TextView mechanicInspectionDateTV;
    /**
     * Typed as the flexbox library's FlexboxLayout. The element with this ID in the layout must be
     * that class or a subclass, or the cast in bind throws.
     */
    public final FlexboxLayout mechanicInspectionDateWrapper;
    public final TextView mechanicNameTypeTv;
    /**
     * noBtn and okBtn must be MaterialButton elements in the layout. A plain Button with the same
     * ID would pass the null check in bind but fail its cast.
     */
    public final MaterialButton noBtn;
    public final TextView odometerTv;
    public final MaterialButton okBtn;
    /**
     * The list container is kept as a LinearLayout. The reportedIssuesWrapper around it is
     * required by bind but not stored.
     */
    public final LinearLayout reportedIssuesLV;
    public final DvirCommentCardViewBinding reviewerGeneralCommentCard;
    public final TextView reviewerInspectionDateTV;
    public final FlexboxLayout reviewerInspectionDateWrapper;
    public final TextView reviewerNameTypeTv;
    /**
     * The only ImageView in the binding. bind casts it by type, so any ImageView subclass in the
     * layout is accepted.
     */
    public final ImageView signatureIV;
    public final TextView summaryTitle;
    public final TextView vinTv;

    /**
     * Takes 48 arguments: the root followed by the 47 children, in exactly the order bind passes
     * them. Most parameters are TextView, so swapping two arguments of the same type still
     * compiles but wires a field to the wrong view.
     */
    private DvirSummaryFragmentBinding(RelativeLayout rootView,
                                       TextView carrierDotNumberLabel,
                                       TextView carrierDotNumberTv,
                                       TextView carrierLabel,
                                       TextView carrierTv,
                                       TextView certifiedLabel,
                                       TextView certifiedTv,
                                       TextView certifyMessageTv,
                                       TextView certifyTV,
                                       TextView conditionTV,
                                       DvirCommentCardViewBinding driverGeneralCommentCard,
                                       TextView driverLabel,
                                       TextView driverTv,
                                       LinearLayout dvirCertifyWrapper,
                                       TextView equipmentIdLabel,
                                       TextView equipmentIdTv,
                                       TextView equipmentLicenseJurisdictionLabel,
                                       TextView equipmentLicenseJurisdictionTv,
                                       TextView generalCommentHeader,
                                       TextView initialInspectionDateTV,
                                       FlexboxLayout initialInspectionDateWrapper,
                                       TextView initialNameTypeTv,
                                       TextView inspectionResultsHeader,
                                       TextView inspectorNameTV,
                                       TextView issuesReportedHeader,
                                       TextView licensePlateLabel,
                                       TextView licensePlateTv,
                                       TextView locationLabel,
                                       TextView locationTv,
                                       DvirCommentCardViewBinding mechanicGeneralCommentCard,
                                       TextView mechanicInspectionDateTV,
                                       FlexboxLayout mechanicInspectionDateWrapper,
                                       TextView mechanicNameTypeTv,
                                       MaterialButton noBtn,
                                       TextView odometerLabel,
                                       TextView odometerTv,
                                       MaterialButton okBtn,
                                       LinearLayout reportedIssuesLV,
                                       LinearLayout reportedIssuesWrapper,
                                       DvirCommentCardViewBinding reviewerGeneralCommentCard,
                                       TextView reviewerInspectionDateTV,
                                       FlexboxLayout reviewerInspectionDateWrapper,
                                       TextView reviewerNameTypeTv,
                                       ImageView signatureIV,
                                       TextView summaryDesc,
                                       TextView summaryTitle,
                                       TextView vinLabel,
                                       TextView vinTv) {
        // The root is stored as the RelativeLayout that bind cast it to, so getRoot needs no
        // further cast.
        this.rootView = rootView;
        // carrierDotNumberLabel, the second parameter, is skipped. For each label and value pair,
        // only the value view is kept.
        this.carrierDotNumberTv = carrierDotNumberTv;
        this.carrierTv = carrierTv;
        this.certifiedTv = certifiedTv;
        this.certifyMessageTv = certifyMessageTv;
        // certifyTV and certifiedTv are separate IDs and separate fields. Both are assigned here,
        // next to certifyMessageTv.
        this.certifyTV = certifyTV;
        this.conditionTV = conditionTV;
        this.driverGeneralCommentCard = driverGeneralCommentCard;
        this.driverTv = driverTv;
        this.equipmentIdTv = equipmentIdTv;
        this.equipmentLicenseJurisdictionTv = equipmentLicenseJurisdictionTv;
        // initialInspectionDateWrapper arrives between this parameter and initialNameTypeTv but is
        // not assigned, unlike the mechanic and reviewer wrappers assigned below.
        this.initialInspectionDateTV = initialInspectionDateTV;
        this.initialNameTypeTv = initialNameTypeTv;
        this.inspectorNameTV = inspectorNameTV;
        // issuesReportedHeader is the one header that is stored; generalCommentHeader and
        // inspectionResultsHeader are required by bind but dropped here.
        this.issuesReportedHeader = issuesReportedHeader;
        this.licensePlateTv = licensePlateTv;
        this.locationTv = locationTv;
        this.mechanicGeneralCommentCard = mechanicGeneralCommentCard;
        this.mechanicInspectionDateTV = mechanicInspectionDateTV;
        // The mechanic date wrapper is kept, so callers can work with the wrapper as a whole
        // rather than only with mechanicInspectionDateTV inside it.
        this.mechanicInspectionDateWrapper = mechanicInspectionDateWrapper;
        this.mechanicNameTypeTv = mechanicNameTypeTv;
        this.noBtn = noBtn;
        this.odometerTv = odometerTv;
        this.okBtn = okBtn;
        // reportedIssuesLV is stored, while reportedIssuesWrapper, which comes right after it in
        // the parameters, is not.
        this.reportedIssuesLV = reportedIssuesLV;
        this.reviewerGeneralCommentCard = reviewerGeneralCommentCard;
        this.reviewerInspectionDateTV = reviewerInspectionDateTV;
        // Mirrors the mechanic wrapper assignment, so the reviewer and mechanic sets expose the
        // same four kinds of view.
        this.reviewerInspectionDateWrapper = reviewerInspectionDateWrapper;
        this.reviewerNameTypeTv = reviewerNameTypeTv;
        this.signatureIV = signatureIV;
        // summaryTitle is kept and summaryDesc, the parameter just before it, is dropped.
        this.summaryTitle = summaryTitle;
        // The last assignment. vinLabel, the parameter before it, is dropped like the other
        // labels.
        this.vinTv = vinTv;
    }

    /**
     * Returns the view that bind received. For a binding from inflate, this is the top view of the
     * inflated layout, not the parent it may have been added to.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false; otherwise parent.addView throws
     * NullPointerException. For example, inflate(inflater, container, false) returns a detached
     * tree whose root has layout params generated from container.
     */
    public static DvirSummaryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. The inflater still uses parent, when given, to build
        // layout params for the root's layout attributes, and it returns the layout's own root
        // instead of the parent. That return value is what bind needs.
        View root = inflater.inflate(R.layout.dvir_summary_fragment, parent, false);
        if (attachToParent) {
            // Attachment happens before bind checks the children, so if bind throws, the inflated
            // view has already been added to parent.
            parent.addView(root);
        }
        // Either returns a complete binding or lets the exception from bind propagate to the
        // caller of inflate.
        return bind(root);
    }

    /**
     * Accepts any View. To succeed, rootView must be a RelativeLayout with all 47 IDs somewhere
     * below it. It never returns null: it returns a new binding or throws.
     */
    public static DvirSummaryFragmentBinding bind(View rootView) {
        // Holds the ID of the lookup in progress. Each step assigns it before searching, so when a
        // null ends the chain, id is exactly the ID that was not found. For example, if
        // certifiedTv is missing, id equals R.id.certifiedTv when control reaches the throw.
        int id;
        // Lookups follow the alphabetical order of the ID names. Only the first missing ID in that
        // order is reported. If both locationTv and vinTv are absent, the message names locationTv
        // and vinTv is never searched for.
        id = R.id.carrierDotNumberLabel;
        // findChildViewById searches the root's descendants, not the root itself, and returns null
        // when nothing matches. The TextView cast is a separate check: a match of another view
        // type throws ClassCastException instead of the missing-view error.
        TextView carrierDotNumberLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        // Each required view opens one more nested if. A null skips every remaining block and
        // falls through to the throw at the end of the method.
        if (carrierDotNumberLabel != null) {
            // Labels and their value views are looked up as neighbours because their names sort
            // together. Both must be present, even though only the value view is stored.
            id = R.id.carrierDotNumberTv;
            TextView carrierDotNumberTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (carrierDotNumberTv != null) {
                id = R.id.carrierLabel;
                TextView carrierLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (carrierLabel != null) {
                    id = R.id.carrierTv;
                    TextView carrierTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (carrierTv != null) {
                        id = R.id.certifiedLabel;
                        TextView certifiedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (certifiedLabel != null) {
                            // certifiedLabel has to be present before this lookup runs. A layout
                            // that keeps certifiedTv but drops its label still fails, and the
                            // error names certifiedLabel.
                            id = R.id.certifiedTv;
                            TextView certifiedTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (certifiedTv != null) {
                                id = R.id.certifyMessageTv;
                                TextView certifyMessageTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (certifyMessageTv != null) {
                                    // Sorted after certifyMessageTv because the comparison reaches
                                    // M before T. certifyTV is a different ID from certifiedTv
                                    // above.
                                    id = R.id.certifyTV;
                                    TextView certifyTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (certifyTV != null) {
                                        id = R.id.conditionTV;
                                        TextView conditionTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (conditionTV != null) {
                                            id = R.id.driverGeneralCommentCard;
                                            // Kept as a plain View with no cast, because the
                                            // nested bind takes a View. Any element type with this
                                            // ID passes this step.
                                            View driverGeneralCommentCardView = ViewBindings.findChildViewById(rootView, id);
                                            if (driverGeneralCommentCardView != null) {
                                                // The nested binding is built as soon as its
                                                // container is found, before any later lookup.
                                                // Whatever DvirCommentCardViewBinding.bind does, it
                                                // happens even if a later sibling turns out to be
                                                // missing, and in that case the nested binding is
                                                // discarded along with everything else.
                                                DvirCommentCardViewBinding driverGeneralCommentCard = DvirCommentCardViewBinding.bind(driverGeneralCommentCardView);
                                                id = R.id.driverLabel;
                                                TextView driverLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (driverLabel != null) {
                                                    id = R.id.driverTv;
                                                    TextView driverTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (driverTv != null) {
                                                        id = R.id.dvirCertifyWrapper;
                                                        // Cast to LinearLayout and required, even though the
                                                        // constructor does not keep it.
                                                        LinearLayout dvirCertifyWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (dvirCertifyWrapper != null) {
                                                            id = R.id.equipmentIdLabel;
                                                            TextView equipmentIdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (equipmentIdLabel != null) {
                                                                id = R.id.equipmentIdTv;
                                                                TextView equipmentIdTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (equipmentIdTv != null) {
                                                                    id = R.id.equipmentLicenseJurisdictionLabel;
                                                                    TextView equipmentLicenseJurisdictionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (equipmentLicenseJurisdictionLabel != null) {
                                                                        id = R.id.equipmentLicenseJurisdictionTv;
                                                                        TextView equipmentLicenseJurisdictionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (equipmentLicenseJurisdictionTv != null) {
                                                                            // Required only as a condition for continuing: the
                                                                            // header must exist in the layout, but no field
                                                                            // points to it.
                                                                            id = R.id.generalCommentHeader;
                                                                            TextView generalCommentHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (generalCommentHeader != null) {
                                                                                id = R.id.initialInspectionDateTV;
                                                                                TextView initialInspectionDateTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (initialInspectionDateTV != null) {
                                                                                    id = R.id.initialInspectionDateWrapper;
                                                                                    // The flexbox class must match the layout element
                                                                                    // exactly or be a subclass. A LinearLayout with this
                                                                                    // ID would throw ClassCastException here.
                                                                                    FlexboxLayout initialInspectionDateWrapper = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (initialInspectionDateWrapper != null) {
                                                                                        id = R.id.initialNameTypeTv;
                                                                                        TextView initialNameTypeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (initialNameTypeTv != null) {
                                                                                            // inspectionResultsHeader is checked here and then
                                                                                            // left unused, like the other headers except
                                                                                            // issuesReportedHeader.
                                                                                            id = R.id.inspectionResultsHeader;
                                                                                            TextView inspectionResultsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (inspectionResultsHeader != null) {
                                                                                                id = R.id.inspectorNameTV;
                                                                                                TextView inspectorNameTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (inspectorNameTV != null) {
                                                                                                    // issuesReportedHeader is the one header passed on
                                                                                                    // to a field.
                                                                                                    id = R.id.issuesReportedHeader;
                                                                                                    TextView issuesReportedHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (issuesReportedHeader != null) {
                                                                                                        id = R.id.licensePlateLabel;
                                                                                                        TextView licensePlateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (licensePlateLabel != null) {
                                                                                                            id = R.id.licensePlateTv;
                                                                                                            TextView licensePlateTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (licensePlateTv != null) {
                                                                                                                id = R.id.locationLabel;
                                                                                                                TextView locationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (locationLabel != null) {
                                                                                                                    id = R.id.locationTv;
                                                                                                                    TextView locationTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (locationTv != null) {
                                                                                                                        id = R.id.mechanicGeneralCommentCard;
                                                                                                                        // The second comment-card container, handled like
                                                                                                                        // the first: looked up as a View, then bound to its
                                                                                                                        // own nested binding straight away.
                                                                                                                        View mechanicGeneralCommentCardView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (mechanicGeneralCommentCardView != null) {
                                                                                                                            DvirCommentCardViewBinding mechanicGeneralCommentCard = DvirCommentCardViewBinding.bind(mechanicGeneralCommentCardView);
                                                                                                                            id = R.id.mechanicInspectionDateTV;
                                                                                                                            TextView mechanicInspectionDateTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (mechanicInspectionDateTV != null) {
                                                                                                                                // Mechanic wrapper. Unlike the initial date wrapper,
                                                                                                                                // the constructor stores it.
                                                                                                                                id = R.id.mechanicInspectionDateWrapper;
                                                                                                                                FlexboxLayout mechanicInspectionDateWrapper = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (mechanicInspectionDateWrapper != null) {
                                                                                                                                    id = R.id.mechanicNameTypeTv;
                                                                                                                                    TextView mechanicNameTypeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (mechanicNameTypeTv != null) {
                                                                                                                                        id = R.id.noBtn;
                                                                                                                                        // Both buttons are MaterialButton. noBtn is found
                                                                                                                                        // first because its name sorts before okBtn, with
                                                                                                                                        // the odometer pair looked up between them.
                                                                                                                                        MaterialButton noBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (noBtn != null) {
                                                                                                                                            id = R.id.odometerLabel;
                                                                                                                                            TextView odometerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (odometerLabel != null) {
                                                                                                                                                id = R.id.odometerTv;
                                                                                                                                                TextView odometerTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (odometerTv != null) {
                                                                                                                                                    id = R.id.okBtn;
                                                                                                                                                    MaterialButton okBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (okBtn != null) {
                                                                                                                                                        // reportedIssuesLV sorts before
                                                                                                                                                        // reportedIssuesWrapper, so the inner list view is
                                                                                                                                                        // checked before its container.
                                                                                                                                                        id = R.id.reportedIssuesLV;
                                                                                                                                                        LinearLayout reportedIssuesLV = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (reportedIssuesLV != null) {
                                                                                                                                                            id = R.id.reportedIssuesWrapper;
                                                                                                                                                            // The last LinearLayout lookup. It is required but
                                                                                                                                                            // not stored.
                                                                                                                                                            LinearLayout reportedIssuesWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (reportedIssuesWrapper != null) {
                                                                                                                                                                id = R.id.reviewerGeneralCommentCard;
                                                                                                                                                                // The third and last comment-card container. After
                                                                                                                                                                // this, all three nested bindings exist if control
                                                                                                                                                                // gets this far.
                                                                                                                                                                View reviewerGeneralCommentCardView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (reviewerGeneralCommentCardView != null) {
                                                                                                                                                                    DvirCommentCardViewBinding reviewerGeneralCommentCard = DvirCommentCardViewBinding.bind(reviewerGeneralCommentCardView);
                                                                                                                                                                    id = R.id.reviewerInspectionDateTV;
                                                                                                                                                                    TextView reviewerInspectionDateTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (reviewerInspectionDateTV != null) {
                                                                                                                                                                        // Same FlexboxLayout requirement as the mechanic
                                                                                                                                                                        // wrapper.
                                                                                                                                                                        id = R.id.reviewerInspectionDateWrapper;
                                                                                                                                                                        FlexboxLayout reviewerInspectionDateWrapper = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (reviewerInspectionDateWrapper != null) {
                                                                                                                                                                            id = R.id.reviewerNameTypeTv;
                                                                                                                                                                            TextView reviewerNameTypeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (reviewerNameTypeTv != null) {
                                                                                                                                                                                id = R.id.signatureIV;
                                                                                                                                                                                // A View with this ID that is not an ImageView fails
                                                                                                                                                                                // the cast here, not the null check.
                                                                                                                                                                                ImageView signatureIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (signatureIV != null) {
                                                                                                                                                                                    id = R.id.summaryDesc;
                                                                                                                                                                                    // summaryDesc must be present, even though the
                                                                                                                                                                                    // constructor drops it.
                                                                                                                                                                                    TextView summaryDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (summaryDesc != null) {
                                                                                                                                                                                        id = R.id.summaryTitle;
                                                                                                                                                                                        TextView summaryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (summaryTitle != null) {
                                                                                                                                                                                            id = R.id.vinLabel;
                                                                                                                                                                                            TextView vinLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (vinLabel != null) {
                                                                                                                                                                                                // The last lookup. If vinTv is missing, id already
                                                                                                                                                                                                // holds R.id.vinTv when the chain ends.
                                                                                                                                                                                                id = R.id.vinTv;
                                                                                                                                                                                                TextView vinTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (vinTv != null) {
                                                                                                                                                                                                    // Reached only when all 47 lookups returned non-null
                                                                                                                                                                                                    // views. The RelativeLayout cast of the root happens
                                                                                                                                                                                                    // only here, so a wrong root type is detected after
                                                                                                                                                                                                    // every child check has passed.
                                                                                                                                                                                                    return new DvirSummaryFragmentBinding((RelativeLayout) rootView, carrierDotNumberLabel,
                                                                                                                                                                                                            carrierDotNumberTv, carrierLabel, carrierTv, certifiedLabel, certifiedTv, certifyMessageTv,
                                                                                                                                                                                                            certifyTV, conditionTV, driverGeneralCommentCard, driverLabel, driverTv, dvirCertifyWrapper,
                                                                                                                                                                                                            equipmentIdLabel, equipmentIdTv, equipmentLicenseJurisdictionLabel, equipmentLicenseJurisdictionTv,
                                                                                                                                                                                                            generalCommentHeader, initialInspectionDateTV, initialInspectionDateWrapper, initialNameTypeTv,
                                                                                                                                                                                                            inspectionResultsHeader, inspectorNameTV, issuesReportedHeader, licensePlateLabel, licensePlateTv,
                                                                                                                                                                                                            locationLabel, locationTv, mechanicGeneralCommentCard, mechanicInspectionDateTV,
                                                                                                                                                                                                            mechanicInspectionDateWrapper, mechanicNameTypeTv, noBtn, odometerLabel, odometerTv, okBtn,
                                                                                                                                                                                                            reportedIssuesLV, reportedIssuesWrapper, reviewerGeneralCommentCard, reviewerInspectionDateTV,
                                                                                                                                                                                                            reviewerInspectionDateWrapper, reviewerNameTypeTv, signatureIV, summaryDesc, summaryTitle,
                                                                                                                                                                                                            vinLabel, vinTv);
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID left by the failed step into its resource name in the
        // package:type/entry form. For example, a missing vinTv gives a name ending in id/vinTv.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly built binding. This
        // exception covers only absent views; a wrong view type shows up as ClassCastException at
        // the cast.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
