// Stand-in for thoughtbot's expandable-recycler-view library (com.thoughtbot.expandablerecyclerview),
// which no registry serves: only the members the view log screen calls.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a group row; a click on the row (or a view that forwards to onClick) toggles the group.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Told the flat position of a clicked group row; returns true when the group is now expanded. */
    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPos);
    }

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void expand() {
    }

    public void collapse() {
    }
}
