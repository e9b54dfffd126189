/*
 * Wraps one inflated hos_recap_row_item layout and keeps direct references to its child views, so
 * callers can fill the row without repeated lookups. Instances come only from bind, which inflate
 * calls after inflating the layout. bind looks up every required child by id and either returns a
 * fully populated binding or throws, so a returned object never holds a null view. The root comes
 * back through getRoot for adding to a list or container.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.vtlib.R;

public final class HosRecapRowItemBinding {
    /**
     * Each public field is final and set once in the constructor, so after bind returns it points
     * at the same child view for the life of the binding.
     */
    public final View currentDayBarView;
    public final LinearLayout llRecapCycleReset;
    public final FlexboxLayout llTotalHoursWorkPreviousDays;
    /**
     * Typed as RelativeLayout because bind casts the view it receives; a layout with any other
     * root type fails with a ClassCastException and no binding is built.
     */
    private final RelativeLayout rootView;
    public final TextView tvRecapAddlHoursWorked;
    public final TextView tvRecapAvailableTime;
    public final TextView tvRecapCycleReset;
    public final TextView tvRecapDay;
    public final TextView tvRecapGainTime;
    public final TextView tvRecapHoursWorked;
    public final TextView tvRecapLastDays;
    public final TextView tvTotalHoursWorkPreviousDaysLabel;

    /**
     * Private so bind is the only way in; every view argument has already passed a null check
     * there.
     */
    private HosRecapRowItemBinding(RelativeLayout rootView, View currentDayBarView, LinearLayout llRecapCycleReset, FlexboxLayout llTotalHoursWorkPreviousDays, LinearLayout rowDayContainer, TextView tvRecapAddlHoursWorked, TextView tvRecapAvailableTime, TextView tvRecapCycleReset, TextView tvRecapDay, TextView tvRecapGainTime, TextView tvRecapHoursWorked, TextView tvRecapLastDays, TextView tvTotalHoursWorkPreviousDaysLabel) {
        this.rootView = rootView;
        this.currentDayBarView = currentDayBarView;
        this.llRecapCycleReset = llRecapCycleReset;
        this.llTotalHoursWorkPreviousDays = llTotalHoursWorkPreviousDays;
        this.tvRecapAddlHoursWorked = tvRecapAddlHoursWorked;
        this.tvRecapAvailableTime = tvRecapAvailableTime;
        this.tvRecapCycleReset = tvRecapCycleReset;
        this.tvRecapDay = tvRecapDay;
        this.tvRecapGainTime = tvRecapGainTime;
        this.tvRecapHoursWorked = tvRecapHoursWorked;
        this.tvRecapLastDays = tvRecapLastDays;
        this.tvTotalHoursWorkPreviousDaysLabel = tvTotalHoursWorkPreviousDaysLabel;
    }

    /**
     * Returns the view given to bind, already typed as RelativeLayout, so callers need no cast.
     */
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static HosRecapRowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent only supplies layout parameters; with true the call
        // would return parent rather than the row, and bind would search and cast the wrong view.
        View root = inflater.inflate(R.layout.hos_recap_row_item, parent, false);
        // The row is added before bind runs, so if a lookup then fails the row is already attached
        // to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks twelve child ids in a fixed order, each lookup nested inside the previous null check,
     * so the first missing view stops the search.
     */
    public static HosRecapRowItemBinding bind(View rootView) {
        // id always holds the id last looked up, and the throw at the end reads it to name the
        // missing view.
        int id = R.id.currentDayBarView;
        View currentDayBarView = ViewBindings.findChildViewById(rootView, id);
        if (currentDayBarView != null) {
            id = R.id.llRecapCycleReset;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout != null) {
                id = R.id.llTotalHoursWorkPreviousDays;
                FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
                if (flexboxLayout != null) {
                    id = R.id.rowDayContainer;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (linearLayout2 != null) {
                        id = R.id.tvRecapAddlHoursWorked;
                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView != null) {
                            id = R.id.tvRecapAvailableTime;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView2 != null) {
                                id = R.id.tvRecapCycleReset;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textView3 != null) {
                                    id = R.id.tvRecapDay;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textView4 != null) {
                                        id = R.id.tvRecapGainTime;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (textView5 != null) {
                                            id = R.id.tvRecapHoursWorked;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (textView6 != null) {
                                                id = R.id.tvRecapLastDays;
                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (textView7 != null) {
                                                    id = R.id.tvTotalHoursWorkPreviousDaysLabel;
                                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (textView8 != null) {
                                                        // Reached only when all twelve lookups found a view.
                                                        return new HosRecapRowItemBinding((RelativeLayout) rootView, currentDayBarView, linearLayout, flexboxLayout, linearLayout2, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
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
        // Example: if tvRecapDay is absent, the first seven lookups succeed, id is left at
        // R.id.tvRecapDay, and the message ends with its resource name in package:id/tvRecapDay
        // form.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
