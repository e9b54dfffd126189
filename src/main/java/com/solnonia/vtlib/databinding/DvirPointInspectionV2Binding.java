/*
 * Binds the inspection-area screen, whose RelativeLayout root holds a search bar, a plain and an
 * expandable area list, an empty-state text, an elapsed-time row and a finish button. inflate
 * creates the root and passes it to bind. bind resolves each child ID in order, throws on the
 * first absent one, and otherwise builds the binding. The same root object is stored twice: as the
 * private rootLayout returned by getRoot, and as the public rootView field.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.R;

public final class DvirPointInspectionV2Binding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ListView areaListView;

  @NonNull
  public final MaterialButton btnFinish;

  @NonNull
  public final SearchView dvirAreaSearchBar;

  /**
   * Resolved through the platform's android.R.id.empty rather than this library's R, so the field
   * takes that ID's name.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ExpandableListView expandableAreaListView;

  @NonNull
  public final LinearLayout inspAreaElapsedTimeLL;

  @NonNull
  public final TextView inspAreaElapsedTimeTV;

  @NonNull
  public final RelativeLayout rootView;

  /**
   * Parameters follow the lookup order in bind. areaListViewWrapper, buttonContainer and
   * dvirInspectionSearchWrapper are required there but are not kept as fields.
   */
  private DvirPointInspectionV2Binding(@NonNull RelativeLayout rootLayout,
      @NonNull ListView areaListView, @NonNull LinearLayout areaListViewWrapper,
      @NonNull MaterialButton btnFinish, @NonNull LinearLayout buttonContainer,
      @NonNull SearchView dvirAreaSearchBar,
      @NonNull FlexboxLayout dvirInspectionSearchWrapper, @NonNull TextView empty,
      @NonNull ExpandableListView expandableAreaListView,
      @NonNull LinearLayout inspAreaElapsedTimeLL, @NonNull TextView inspAreaElapsedTimeTV,
      @NonNull RelativeLayout rootView) {
    this.rootLayout = rootLayout;
    this.areaListView = areaListView;
    this.btnFinish = btnFinish;
    this.dvirAreaSearchBar = dvirAreaSearchBar;
    this.empty = empty;
    this.expandableAreaListView = expandableAreaListView;
    this.inspAreaElapsedTimeLL = inspAreaElapsedTimeLL;
    this.inspAreaElapsedTimeTV = inspAreaElapsedTimeTV;
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * parent is passed to inflate only to supply layout params. Attaching is done afterwards with
   * addView, which throws when attachToParent is true and parent is null.
   */
  @NonNull
  public static DvirPointInspectionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dvir_point_inspection_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each failed lookup breaks out of the labeled block with id holding the ID just tried, so the
   * message names the first absent view in this order.
   */
  @NonNull
  public static DvirPointInspectionV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.areaListView;
      ListView areaListView = ViewBindings.findChildViewById(rootView, id);
      if (areaListView == null) {
        break missingId;
      }

      id = R.id.areaListViewWrapper;
      LinearLayout areaListViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (areaListViewWrapper == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      MaterialButton btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.dvirAreaSearchBar;
      SearchView dvirAreaSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (dvirAreaSearchBar == null) {
        break missingId;
      }

      id = R.id.dvirInspectionSearchWrapper;
      FlexboxLayout dvirInspectionSearchWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dvirInspectionSearchWrapper == null) {
        break missingId;
      }

      // Because this is a platform ID, getResourceName reports it as android:id/empty if the view
      // is absent.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.expandableAreaListView;
      ExpandableListView expandableAreaListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableAreaListView == null) {
        break missingId;
      }

      id = R.id.inspAreaElapsedTimeLL;
      LinearLayout inspAreaElapsedTimeLL = ViewBindings.findChildViewById(rootView, id);
      if (inspAreaElapsedTimeLL == null) {
        break missingId;
      }

      id = R.id.inspAreaElapsedTimeTV;
      TextView inspAreaElapsedTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (inspAreaElapsedTimeTV == null) {
        break missingId;
      }

      // No lookup is needed for this field. The root itself is reused, since findChildViewById
      // searches only below the root.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      // The first and last arguments are the same root cast to RelativeLayout. Either cast throws
      // ClassCastException if the inflated root has another type.
      return new DvirPointInspectionV2Binding((RelativeLayout) rootView, areaListView,
          areaListViewWrapper, btnFinish, buttonContainer, dvirAreaSearchBar,
          dvirInspectionSearchWrapper, empty, expandableAreaListView, inspAreaElapsedTimeLL,
          inspAreaElapsedTimeTV, rootView1);
    }
    // Reached only through a break. The numeric id is turned into its resource name before the
    // exception is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
