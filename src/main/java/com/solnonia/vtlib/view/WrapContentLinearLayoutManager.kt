/*
 * Lets a vertical RecyclerView list survive a layout pass that meets stale adapter positions by
 * catching the index error and logging it.
 */
package com.solnonia.vtlib.view

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager for lists whose adapter data can change under a pending layout;
 * RecyclerView then throws "Inconsistency detected" from onLayoutChildren, which is logged here
 * instead of crashing, and the next layout pass shows the current data.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Only IndexOutOfBoundsException is caught; any other exception from the parent layout still
     * reaches the caller.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("WrapContentLLM", "RecyclerView inconsistency during layout", e)
        }
    }
}
