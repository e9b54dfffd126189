/*
 * Binds the label and the text of a remarks block, looking both up by ID under a LinearLayout root
 * and throwing if either is absent.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.solnonia.vtlib.R;

public final class DvirPdfRemarksTemplateBinding {
  @NonNull
  public final TextView dvirRemarkLabel;

  @NonNull
  public final TextView remarksTv;

  /**
   * The root is taken as a parameter but not kept, so this binding has no getRoot and callers must
   * hold on to the root view themselves.
   */
  private DvirPdfRemarksTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dvirRemarkLabel, @NonNull TextView remarksTv) {
    this.dvirRemarkLabel = dvirRemarkLabel;
    this.remarksTv = remarksTv;
  }

  @NonNull
  public static DvirPdfRemarksTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dvirRemarkLabel;
      TextView dvirRemarkLabel = ViewBindings.findChildViewById(rootView, id);
      if (dvirRemarkLabel == null) {
        break missingId;
      }

      id = R.id.remarksTv;
      TextView remarksTv = ViewBindings.findChildViewById(rootView, id);
      if (remarksTv == null) {
        break missingId;
      }

      return new DvirPdfRemarksTemplateBinding((LinearLayout) rootView, dvirRemarkLabel, remarksTv);
    }
    // Reached only through a break. id then holds whichever of the two IDs was not found, and the
    // exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
