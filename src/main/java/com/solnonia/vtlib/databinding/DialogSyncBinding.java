/*
 * Binds the sync progress dialog layout, exposing a title, a cancel button, and account and object
 * progress indicators with their text views as typed fields. The inflate overloads create the tree
 * and pass its root to bind. bind resolves ten child ids in a fixed order and then builds the
 * binding. If any id is missing, bind throws a NullPointerException naming it instead of returning
 * a partly filled binding. The fields are final, so callers updating progress during a sync act on
 * the same view instances throughout.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solnonia.vtlib.R;

public final class DialogSyncBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The account container is kept as a field, so callers can act on it as one view; the object
   * container must also exist for bind to pass.
   */
  @NonNull
  public final RelativeLayout containerAccountProgress;

  /**
   * A Material LinearProgressIndicator; the layout element must be of this type, or the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearProgressIndicator progressAccount;

  @NonNull
  public final LinearProgressIndicator progressObject;

  /**
   * Bound under the id of the same spelling, syncCancleBtn; renaming either the field's id in the
   * layout or here without the other breaks bind.
   */
  @NonNull
  public final MaterialButton syncCancleBtn;

  @NonNull
  public final TextView syncDialogTitle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountProgress;

  @NonNull
  public final TextView tvObject;

  @NonNull
  public final TextView tvObjectProgress;

  private DialogSyncBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout containerAccountProgress,
      @NonNull RelativeLayout containerObjectProgress,
      @NonNull LinearProgressIndicator progressAccount,
      @NonNull LinearProgressIndicator progressObject, @NonNull MaterialButton syncCancleBtn,
      @NonNull TextView syncDialogTitle, @NonNull TextView tvAccount,
      @NonNull TextView tvAccountProgress, @NonNull TextView tvObject,
      @NonNull TextView tvObjectProgress) {
    this.rootView = rootView;
    this.containerAccountProgress = containerAccountProgress;
    this.progressAccount = progressAccount;
    this.progressObject = progressObject;
    this.syncCancleBtn = syncCancleBtn;
    this.syncDialogTitle = syncDialogTitle;
    this.tvAccount = tvAccount;
    this.tvAccountProgress = tvAccountProgress;
    this.tvObject = tvObject;
    this.tvObjectProgress = tvObjectProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root stays detached with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncBinding bind(@NonNull View rootView) {
    // Checks each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Layout ids here use underscores, e.g. container_account_progress, while the matching local
      // and field take the camel-case form containerAccountProgress.
      id = R.id.container_account_progress;
      RelativeLayout containerAccountProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerAccountProgress == null) {
        break missingId;
      }

      id = R.id.container_object_progress;
      RelativeLayout containerObjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerObjectProgress == null) {
        break missingId;
      }

      id = R.id.progress_account;
      LinearProgressIndicator progressAccount = ViewBindings.findChildViewById(rootView, id);
      if (progressAccount == null) {
        break missingId;
      }

      id = R.id.progress_object;
      LinearProgressIndicator progressObject = ViewBindings.findChildViewById(rootView, id);
      if (progressObject == null) {
        break missingId;
      }

      id = R.id.syncCancleBtn;
      MaterialButton syncCancleBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncCancleBtn == null) {
        break missingId;
      }

      id = R.id.syncDialogTitle;
      TextView syncDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncDialogTitle == null) {
        break missingId;
      }

      // Each label and its progress text are separate required ids, so a layout with tv_account
      // but no tv_account_progress still fails bind.
      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_progress;
      TextView tvAccountProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountProgress == null) {
        break missingId;
      }

      id = R.id.tv_object;
      TextView tvObject = ViewBindings.findChildViewById(rootView, id);
      if (tvObject == null) {
        break missingId;
      }

      id = R.id.tv_object_progress;
      TextView tvObjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectProgress == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; all ten located views
      // are passed in lookup order.
      return new DialogSyncBinding((LinearLayout) rootView, containerAccountProgress,
          containerObjectProgress, progressAccount, progressObject, syncCancleBtn, syncDialogTitle,
          tvAccount, tvAccountProgress, tvObject, tvObjectProgress);
    }
    // id holds the last id assigned before the break; if only tv_object_progress is missing, the
    // first nine checks pass and the message names tv_object_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
