/*
 * Binds a point-row layout, rooted at a FlexboxLayout, to typed references for its pass, fail and
 * N/A buttons, comment field, severity spinner, radio group, photo button and three nested comment
 * cards. The static bind method looks up each child by resource id in a fixed order and wraps each
 * comment card container in its own DvirCommentCardViewBinding. It then hands everything to the
 * private constructor, which stores only the views exposed as fields. Callers get an instance only
 * through bind, then read the final fields or call getRoot.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.form.view.TriStateFailButton;
import com.solnonia.vtlib.form.view.TriStateNaButton;
import com.solnonia.vtlib.form.view.TriStatePassButton;

/**
 * Holds view references resolved once in bind, so callers never search the hierarchy again; every
 * field is final and set only by the constructor.
 */
public final class DvirPointRowV2Binding {
  /**
   * The View passed to bind, cast to FlexboxLayout; itemLayout refers to this same object.
   */
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final MaterialButton btnAddPhotos;

  @NonNull
  public final DvirCommentCardViewBinding driverCommentCard;

  @NonNull
  public final TextInputEditText dvirPointCommentEt;

  @NonNull
  public final TextView dvirPointNameTv;

  @NonNull
  public final TriStateFailButton failPointBtn;

  @NonNull
  public final TextView issuesfromLastHeader;

  @NonNull
  public final FlexboxLayout issuesfromLastLabel;

  /**
   * Not found by id: bind assigns the root view itself here, so this is the object getRoot
   * returns.
   */
  @NonNull
  public final FlexboxLayout itemLayout;

  @NonNull
  public final DvirCommentCardViewBinding mechanicCommentCard;

  @NonNull
  public final TriStateNaButton naPointBtn;

  @NonNull
  public final TriStatePassButton passPointBtn;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final DvirCommentCardViewBinding reviewerCommentCard;

  @NonNull
  public final RelativeLayout severityWrapper;

  @NonNull
  public final Spinner spnSeverity;

  @NonNull
  public final TextView txtImageCount;

  /**
   * Receives every view bind found, including buttonContainer, dvirAddCommentPhotoWrapper,
   * issuesFromLastWrapper, noUpdate, repairsMade, repairsNotNeeded and the nullable dvirUpdates,
   * but keeps only the subset exposed as public fields plus the root.
   */
  private DvirPointRowV2Binding(@NonNull FlexboxLayout rootView,
      @NonNull MaterialButton btnAddPhotos, @NonNull LinearLayout buttonContainer,
      @NonNull DvirCommentCardViewBinding driverCommentCard,
      @NonNull LinearLayout dvirAddCommentPhotoWrapper,
      @NonNull TextInputEditText dvirPointCommentEt, @NonNull TextView dvirPointNameTv,
      TextView dvirUpdates, @NonNull TriStateFailButton failPointBtn,
      @NonNull LinearLayout issuesFromLastWrapper, @NonNull TextView issuesfromLastHeader,
      @NonNull FlexboxLayout issuesfromLastLabel, @NonNull FlexboxLayout itemLayout,
      @NonNull DvirCommentCardViewBinding mechanicCommentCard,
      @NonNull TriStateNaButton naPointBtn, @NonNull RadioButton noUpdate,
      @NonNull TriStatePassButton passPointBtn, @NonNull RadioGroup radioGroup1,
      @NonNull RadioButton repairsMade, @NonNull RadioButton repairsNotNeeded,
      @NonNull DvirCommentCardViewBinding reviewerCommentCard,
      @NonNull RelativeLayout severityWrapper, @NonNull Spinner spnSeverity,
      @NonNull TextView txtImageCount) {
    this.rootView = rootView;
    this.btnAddPhotos = btnAddPhotos;
    this.driverCommentCard = driverCommentCard;
    this.dvirPointCommentEt = dvirPointCommentEt;
    this.dvirPointNameTv = dvirPointNameTv;
    this.failPointBtn = failPointBtn;
    this.issuesfromLastHeader = issuesfromLastHeader;
    this.issuesfromLastLabel = issuesfromLastLabel;
    this.itemLayout = itemLayout;
    this.mechanicCommentCard = mechanicCommentCard;
    this.naPointBtn = naPointBtn;
    this.passPointBtn = passPointBtn;
    this.radioGroup1 = radioGroup1;
    this.reviewerCommentCard = reviewerCommentCard;
    this.severityWrapper = severityWrapper;
    this.spnSeverity = spnSeverity;
    this.txtImageCount = txtImageCount;
  }

  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirPointRowV2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before searching, so when a null check breaks out, id still holds the
    // id that was not found; falling through to the return means every required view was present.
    missingId: {
      id = R.id.btnAddPhotos;
      MaterialButton btnAddPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhotos == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.driverCommentCard;
      // The card is fetched as a plain View, then wrapped by DvirCommentCardViewBinding.bind,
      // which resolves the card's own children; the mechanic and reviewer cards follow the same
      // pattern.
      View driverCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (driverCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_driverCommentCard = DvirCommentCardViewBinding.bind(driverCommentCard);

      id = R.id.dvirAddCommentPhotoWrapper;
      LinearLayout dvirAddCommentPhotoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dvirAddCommentPhotoWrapper == null) {
        break missingId;
      }

      id = R.id.dvirPointCommentEt;
      TextInputEditText dvirPointCommentEt = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointCommentEt == null) {
        break missingId;
      }

      id = R.id.dvirPointNameTv;
      TextView dvirPointNameTv = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointNameTv == null) {
        break missingId;
      }

      // Optional view; may be absent.
      TextView dvirUpdates = ViewBindings.findChildViewById(rootView, R.id.dvirUpdates);

      id = R.id.failPointBtn;
      TriStateFailButton failPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (failPointBtn == null) {
        break missingId;
      }

      id = R.id.issuesFromLastWrapper;
      LinearLayout issuesFromLastWrapper = ViewBindings.findChildViewById(rootView, id);
      if (issuesFromLastWrapper == null) {
        break missingId;
      }

      id = R.id.issuesfromLastHeader;
      TextView issuesfromLastHeader = ViewBindings.findChildViewById(rootView, id);
      if (issuesfromLastHeader == null) {
        break missingId;
      }

      id = R.id.issuesfromLastLabel;
      FlexboxLayout issuesfromLastLabel = ViewBindings.findChildViewById(rootView, id);
      if (issuesfromLastLabel == null) {
        break missingId;
      }

      // Cast rather than looked up, because the row's root is itself the item layout; a root that
      // is not a FlexboxLayout throws ClassCastException here, before any later lookup runs.
      FlexboxLayout itemLayout = (FlexboxLayout) rootView;

      id = R.id.mechanicCommentCard;
      View mechanicCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (mechanicCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_mechanicCommentCard = DvirCommentCardViewBinding.bind(mechanicCommentCard);

      id = R.id.naPointBtn;
      TriStateNaButton naPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (naPointBtn == null) {
        break missingId;
      }

      // noUpdate, repairsMade and repairsNotNeeded must all be found for bind to succeed, even
      // though the binding exposes only their group, radioGroup1.
      id = R.id.noUpdate;
      RadioButton noUpdate = ViewBindings.findChildViewById(rootView, id);
      if (noUpdate == null) {
        break missingId;
      }

      id = R.id.passPointBtn;
      TriStatePassButton passPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (passPointBtn == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.repairsMade;
      RadioButton repairsMade = ViewBindings.findChildViewById(rootView, id);
      if (repairsMade == null) {
        break missingId;
      }

      id = R.id.repairsNotNeeded;
      RadioButton repairsNotNeeded = ViewBindings.findChildViewById(rootView, id);
      if (repairsNotNeeded == null) {
        break missingId;
      }

      id = R.id.reviewerCommentCard;
      View reviewerCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (reviewerCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_reviewerCommentCard = DvirCommentCardViewBinding.bind(reviewerCommentCard);

      id = R.id.severityWrapper;
      RelativeLayout severityWrapper = ViewBindings.findChildViewById(rootView, id);
      if (severityWrapper == null) {
        break missingId;
      }

      id = R.id.spnSeverity;
      Spinner spnSeverity = ViewBindings.findChildViewById(rootView, id);
      if (spnSeverity == null) {
        break missingId;
      }

      id = R.id.txtImageCount;
      TextView txtImageCount = ViewBindings.findChildViewById(rootView, id);
      if (txtImageCount == null) {
        break missingId;
      }

      // All required lookups succeeded; the root is cast again for the rootView field and is also
      // passed as itemLayout.
      return new DvirPointRowV2Binding((FlexboxLayout) rootView, btnAddPhotos, buttonContainer,
          binding_driverCommentCard, dvirAddCommentPhotoWrapper, dvirPointCommentEt,
          dvirPointNameTv, dvirUpdates, failPointBtn, issuesFromLastWrapper, issuesfromLastHeader,
          issuesfromLastLabel, itemLayout, binding_mechanicCommentCard, naPointBtn, noUpdate,
          passPointBtn, radioGroup1, repairsMade, repairsNotNeeded, binding_reviewerCommentCard,
          severityWrapper, spnSeverity, txtImageCount);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name for the message. For example, if both naPointBtn and spnSeverity are absent, the error
    // names naPointBtn because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
