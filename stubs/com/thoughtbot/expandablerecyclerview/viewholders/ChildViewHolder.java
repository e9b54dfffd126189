// Stand-in for thoughtbot's expandable-recycler-view library (com.thoughtbot.expandablerecyclerview),
// which no registry serves: only the members the view log screen calls.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one child row of an expanded group.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
