// Stand-in for thoughtbot's expandable-recycler-view library (com.thoughtbot.expandablerecyclerview),
// which no registry serves: only the members the view log screen calls.
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

/**
 * A titled group whose items are shown as child rows when the group is expanded.
 */
public class ExpandableGroup<T extends Parcelable> {
    /**
     * The library's ExpandableGroup implements Parcelable; this stub does not.
     */
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
