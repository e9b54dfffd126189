/*
 * Binds a limit_row_item layout and exposes its title and operating-zone text views plus its
 * RelativeLayout root. bind finds the child views, and inflate does inflation and binding in one
 * call.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.vtlib.R;

public final class LimitRowItemBinding {
    public final TextView operatingZoneLimitTv;
    private final RelativeLayout rootView;
    public final TextView titleTv;

    /**
     * Private, so it is reached only through bind after each view argument has been checked for
     * null.
     */
    private LimitRowItemBinding(RelativeLayout rootView, View currentDayBarView, TextView operatingZoneLimitTv, FlexboxLayout rowContainer, TextView titleTv) {
        this.rootView = rootView;
        this.operatingZoneLimitTv = operatingZoneLimitTv;
        this.titleTv = titleTv;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static LimitRowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the row itself, which bind
        // needs; adding to parent is done separately when attachToParent is true.
        View root = inflater.inflate(R.layout.limit_row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All four ids, including currentDayBarView and rowContainer, must be found for bind to
     * succeed; the first one missing leaves its id in id and ends in the exception below.
     */
    public static LimitRowItemBinding bind(View rootView) {
        int id = R.id.currentDayBarView;
        View currentDayBarView = ViewBindings.findChildViewById(rootView, id);
        if (currentDayBarView != null) {
            id = R.id.operatingZoneLimitTv;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                id = R.id.rowContainer;
                FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
                if (flexboxLayout != null) {
                    id = R.id.titleTv;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView2 != null) {
                        return new LimitRowItemBinding((RelativeLayout) rootView, currentDayBarView, textView, flexboxLayout, textView2);
                    }
                }
            }
        }
        // For example, a layout without titleTv fails after three successful lookups, and the
        // message names titleTv's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
