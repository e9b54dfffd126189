/*
 * Binds a signature template layout, rooted at a LinearLayout, to typed references for its date,
 * image, label and name views. bind looks up the four children by id in order. On the first one
 * not found, it throws NullPointerException naming that id's resource; otherwise it builds the
 * binding with the root cast to LinearLayout.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.solnonia.vtlib.R;

public final class DvirSignatureTemplateBinding {
  @NonNull
  public final TextView driverSignatureDateTV;

  @NonNull
  public final ImageView dvirSignatureIv;

  @NonNull
  public final TextView signatureLabelTv;

  @NonNull
  public final TextView signatureNameTV;

  /**
   * Stores only the four child views; the root passed in is not held by this binding.
   */
  private DvirSignatureTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView driverSignatureDateTV, @NonNull ImageView dvirSignatureIv,
      @NonNull TextView signatureLabelTv, @NonNull TextView signatureNameTV) {
    this.driverSignatureDateTV = driverSignatureDateTV;
    this.dvirSignatureIv = dvirSignatureIv;
    this.signatureLabelTv = signatureLabelTv;
    this.signatureNameTV = signatureNameTV;
  }

  @NonNull
  public static DvirSignatureTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view; checks run date,
    // image, label, name, and only the first absent one is reported.
    missingId: {
      id = R.id.driverSignatureDateTV;
      TextView driverSignatureDateTV = ViewBindings.findChildViewById(rootView, id);
      if (driverSignatureDateTV == null) {
        break missingId;
      }

      id = R.id.dvirSignatureIv;
      ImageView dvirSignatureIv = ViewBindings.findChildViewById(rootView, id);
      if (dvirSignatureIv == null) {
        break missingId;
      }

      id = R.id.signatureLabelTv;
      TextView signatureLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (signatureLabelTv == null) {
        break missingId;
      }

      id = R.id.signatureNameTV;
      TextView signatureNameTV = ViewBindings.findChildViewById(rootView, id);
      if (signatureNameTV == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even though all four
      // lookups succeeded.
      return new DvirSignatureTemplateBinding((LinearLayout) rootView, driverSignatureDateTV,
          dvirSignatureIv, signatureLabelTv, signatureNameTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
