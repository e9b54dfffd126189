/*
 * Wraps one list_row_view_log row, a LinearLayout holding text views, a duty chip, two table rows
 * and several buttons, and gives callers typed references to them. inflate creates the row and
 * passes it to bind. bind looks up twenty required children in a fixed order and builds the
 * binding only when every one is present; otherwise it throws, naming the first missing id.
 * Construction goes only through bind, so every public field on a returned instance is non-null
 * and fixed for its lifetime.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.solnonia.vtlib.R;

public final class ListRowViewLogBinding {
    public final Button collapseEditHistoryBtn;
    public final Button deleteEventsBtn;
    public final Button editEventsBtn;
    public final Button expandEditHistoryBtn;
    public final TextView listViewBeginTimeTV;
    /**
     * Typed as TableRow and cast to that type in bind, so the layout must declare a TableRow or
     * subclass under this id; otherwise binding fails with ClassCastException rather than the
     * missing-view message.
     */
    public final TableRow listViewCycleResetLL;
    public final TextView listViewDurationTV;
    /**
     * Declared as MaterialTextView, so the layout element for this id must be a MaterialTextView
     * or subclass; a plain TextView there would fail the cast in bind.
     */
    public final MaterialTextView listViewDutyChip;
    public final TextView listViewLocationTV;
    public final TableRow listViewNonCycleResetLL;
    public final TextView listViewNotesTV;
    public final TextView listViewOdometerTV;
    public final TextView listViewRowNumTV;
    public final LinearLayout llViolationsWrapper;
    /**
     * Kept private and returned by getRoot; it is the view given to bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextView tvCycleHours;
    public final TextView tvCycleResetStatus;
    public final TextView tvCycleResetTimestamp;
    public final TextView tvCycleText;

    /**
     * Private, so instances come only from bind, which passes the root plus twenty views it has
     * already checked for null.
     */
    private ListRowViewLogBinding(LinearLayout rootView, Button collapseEditHistoryBtn, Button deleteEventsBtn, Button editCycleResetBtn, Button editEventsBtn, Button expandEditHistoryBtn, TextView listViewBeginTimeTV, TableRow listViewCycleResetLL, TextView listViewDurationTV, MaterialTextView listViewDutyChip, TextView listViewLocationTV, TableRow listViewNonCycleResetLL, TextView listViewNotesTV, TextView listViewOdometerTV, TextView listViewRowNumTV, LinearLayout llViolationsWrapper, TextView tvCycleHours, TextView tvCycleResetRowNum, TextView tvCycleResetStatus, TextView tvCycleResetTimestamp, TextView tvCycleText) {
        this.rootView = rootView;
        this.collapseEditHistoryBtn = collapseEditHistoryBtn;
        this.deleteEventsBtn = deleteEventsBtn;
        this.editEventsBtn = editEventsBtn;
        this.expandEditHistoryBtn = expandEditHistoryBtn;
        this.listViewBeginTimeTV = listViewBeginTimeTV;
        this.listViewCycleResetLL = listViewCycleResetLL;
        this.listViewDurationTV = listViewDurationTV;
        this.listViewDutyChip = listViewDutyChip;
        this.listViewLocationTV = listViewLocationTV;
        this.listViewNonCycleResetLL = listViewNonCycleResetLL;
        this.listViewNotesTV = listViewNotesTV;
        this.listViewOdometerTV = listViewOdometerTV;
        this.listViewRowNumTV = listViewRowNumTV;
        this.llViolationsWrapper = llViolationsWrapper;
        this.tvCycleHours = tvCycleHours;
        this.tvCycleResetStatus = tvCycleResetStatus;
        this.tvCycleResetTimestamp = tvCycleResetTimestamp;
        this.tvCycleText = tvCycleText;
    }

    /**
     * Narrowed to LinearLayout so callers can use the row without casting, for example when
     * returning it from an adapter or adding it to a container.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates the row and returns its binding in one call.
     */
    public static ListRowViewLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout parameters; with attachToRoot false the call returns
        // the row's own root, which is what bind expects to search and cast.
        View root = inflater.inflate(R.layout.list_row_view_log, parent, false);
        // Attaching happens before bind, so if bind then throws, the row has already been added to
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Can also be called directly on a view inflated elsewhere; that view must be a LinearLayout
     * whose children include all twenty ids.
     */
    public static ListRowViewLogBinding bind(View rootView) {
        // Each lookup overwrites id before searching, so when any check fails id still names the
        // view that was not found.
        int id = R.id.collapseEditHistoryBtn;
        Button collapseEditHistoryBtn = (Button) ViewBindings.findChildViewById(rootView, id);
        if (collapseEditHistoryBtn != null) {
            id = R.id.deleteEventsBtn;
            Button deleteEventsBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (deleteEventsBtn != null) {
                // editCycleResetBtn is checked like every other id, so a layout lacking it fails
                // to bind.
                id = R.id.editCycleResetBtn;
                Button editCycleResetBtn = (Button) ViewBindings.findChildViewById(rootView, id);
                if (editCycleResetBtn != null) {
                    id = R.id.editEventsBtn;
                    Button editEventsBtn = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (editEventsBtn != null) {
                        id = R.id.expandEditHistoryBtn;
                        Button expandEditHistoryBtn = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (expandEditHistoryBtn != null) {
                            id = R.id.listViewBeginTimeTV;
                            TextView listViewBeginTimeTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (listViewBeginTimeTV != null) {
                                id = R.id.listViewCycleResetLL;
                                TableRow listViewCycleResetLL = (TableRow) ViewBindings.findChildViewById(rootView, id);
                                if (listViewCycleResetLL != null) {
                                    id = R.id.listViewDurationTV;
                                    TextView listViewDurationTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (listViewDurationTV != null) {
                                        id = R.id.listViewDutyChip;
                                        // A failed cast here throws ClassCastException straight
                                        // out of bind, not the NullPointerException below; only an
                                        // absent view reaches that.
                                        MaterialTextView listViewDutyChip = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (listViewDutyChip != null) {
                                            id = R.id.listViewLocationTV;
                                            TextView listViewLocationTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (listViewLocationTV != null) {
                                                id = R.id.listViewNonCycleResetLL;
                                                TableRow listViewNonCycleResetLL = (TableRow) ViewBindings.findChildViewById(rootView, id);
                                                if (listViewNonCycleResetLL != null) {
                                                    id = R.id.listViewNotesTV;
                                                    TextView listViewNotesTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (listViewNotesTV != null) {
                                                        id = R.id.listViewOdometerTV;
                                                        TextView listViewOdometerTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (listViewOdometerTV != null) {
                                                            id = R.id.listViewRowNumTV;
                                                            TextView listViewRowNumTV = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (listViewRowNumTV != null) {
                                                                id = R.id.llViolationsWrapper;
                                                                LinearLayout llViolationsWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (llViolationsWrapper != null) {
                                                                    id = R.id.tvCycleHours;
                                                                    TextView tvCycleHours = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvCycleHours != null) {
                                                                        // tvCycleResetRowNum is required in the same way as
                                                                        // the views kept in fields.
                                                                        id = R.id.tvCycleResetRowNum;
                                                                        TextView tvCycleResetRowNum = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvCycleResetRowNum != null) {
                                                                            id = R.id.tvCycleResetStatus;
                                                                            TextView tvCycleResetStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvCycleResetStatus != null) {
                                                                                id = R.id.tvCycleResetTimestamp;
                                                                                TextView tvCycleResetTimestamp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (tvCycleResetTimestamp != null) {
                                                                                    id = R.id.tvCycleText;
                                                                                    TextView tvCycleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tvCycleText != null) {
                                                                                        // Reached only after all twenty lookups succeed. The
                                                                                        // argument order must match the constructor's
                                                                                        // parameter list exactly, because neighbouring
                                                                                        // arguments share types and a swap would still
                                                                                        // compile.
                                                                                        return new ListRowViewLogBinding((LinearLayout) rootView, collapseEditHistoryBtn, deleteEventsBtn, editCycleResetBtn, editEventsBtn, expandEditHistoryBtn, listViewBeginTimeTV, listViewCycleResetLL, listViewDurationTV, listViewDutyChip, listViewLocationTV, listViewNonCycleResetLL, listViewNotesTV, listViewOdometerTV, listViewRowNumTV, llViolationsWrapper, tvCycleHours, tvCycleResetRowNum, tvCycleResetStatus, tvCycleResetTimestamp, tvCycleText);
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
        // Example: a layout that has everything except tvCycleText passes nineteen checks, leaves
        // id at R.id.tvCycleText, and throws with a message ending in that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
