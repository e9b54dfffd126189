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
 * A view binding class for a DVIR issue layout.
 * This class represents a Dvir Issues Reported template and contains three Dvir Comment card views:
 * the driver's comment, the mechanic's comment and the reviewer's comment.
 * The class also includes the DVIR point name.
 */
public final class DvirIssuesReportedTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The Dvir Comment view for the driver's comment.
   */
  @NonNull
  public final DvirCommentCardViewBinding driverCommentIssue;

  /**
   * The TextView for the DVIR point name.
   */
  @NonNull
  public final TextView dvirPointName;

  /**
   * The Dvir Comment view for the mechanic's comment.
   */
  @NonNull
  public final DvirCommentCardViewBinding mechanicCommentIssue;

  /**
   * The Dvir Comment view for the reviewer's comment.
   */
  @NonNull
  public final DvirCommentCardViewBinding reviewerCommentIssue;

  /**
   * Only the root, the point name and the three comment cards are kept; the wrapper argument is
   * dropped.
   */
  private DvirIssuesReportedTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull DvirCommentCardViewBinding driverCommentIssue, @NonNull TextView dvirPointName,
      @NonNull LinearLayout issuesWrapperLL,
      @NonNull DvirCommentCardViewBinding mechanicCommentIssue,
      @NonNull DvirCommentCardViewBinding reviewerCommentIssue) {
    this.rootView = rootView;
    this.driverCommentIssue = driverCommentIssue;
    this.dvirPointName = dvirPointName;
    this.mechanicCommentIssue = mechanicCommentIssue;
    this.reviewerCommentIssue = reviewerCommentIssue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate the dvirIssuesReportedTemplateBinding layout.
   *
   * @param layoutInflater LayoutInflater used to inflate the layout.
   * @return DvirIssuesReportedTemplateBinding instance.
   */
  @NonNull
  public static DvirIssuesReportedTemplateBinding inflate(
      @NonNull LayoutInflater layoutInflater) {
    // Passing a null parent means layout params from a container are not applied to the root.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate the dvirIssuesReportedTemplateBinding layout.
   *
   * @param layoutInflater LayoutInflater used to inflate the layout.
   * @param parent View parent where the inflated layout will be attached.
   * @param attachToParent If true, attach the inflated layout to the parent.
   * @return DvirIssuesReportedTemplateBinding instance.
   */
  @NonNull
  public static DvirIssuesReportedTemplateBinding inflate(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand, so the returned root is always
    // the inflated layout and never the parent.
    View view = layoutInflater.inflate(R.layout.dvir_issues_reported_template, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Binds the root view and its child views to a DvirIssuesReportedTemplateBinding instance.
   *
   * @param rootView Root view to be binded.
   *
   * @return A DvirIssuesReportedTemplateBinding instance with the root view and child views binded.
   */
  @NonNull
  public static DvirIssuesReportedTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.driverCommentIssue;
      View driverCommentIssue = ViewBindings.findChildViewById(rootView, id);
      if (driverCommentIssue == null) {
        break missingId;
      }
      // The nested card is bound right away, so a card missing any of its own required views fails
      // here with that inner view's ID, before the remaining outer views are checked.
      DvirCommentCardViewBinding binding_driverCommentIssue = DvirCommentCardViewBinding.bind(driverCommentIssue);

      id = R.id.dvirPointName;
      TextView dvirPointName = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointName == null) {
        break missingId;
      }

      // The wrapper is the root itself rather than a looked-up child, so this cast fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout issuesWrapperLL = (LinearLayout) rootView;

      id = R.id.mechanicCommentIssue;
      View mechanicCommentIssue = ViewBindings.findChildViewById(rootView, id);
      if (mechanicCommentIssue == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_mechanicCommentIssue = DvirCommentCardViewBinding.bind(mechanicCommentIssue);

      id = R.id.reviewerCommentIssue;
      View reviewerCommentIssue = ViewBindings.findChildViewById(rootView, id);
      if (reviewerCommentIssue == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_reviewerCommentIssue = DvirCommentCardViewBinding.bind(reviewerCommentIssue);

      // issuesWrapperLL is passed to the constructor, but the constructor does not store it, so it
      // is not exposed on the binding.
      return new DvirIssuesReportedTemplateBinding((LinearLayout) rootView, binding_driverCommentIssue,
          dvirPointName, issuesWrapperLL, binding_mechanicCommentIssue, binding_reviewerCommentIssue
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
