/*
 * Hides the FloatingActionMenu's button while the user drags content downward and shows it again
 * on an upward drag, by hooking CoordinatorLayout's nested scroll callbacks. The menu only hears
 * about a scroll if onStartNestedScroll accepts it, and onNestedScroll then acts only on
 * touch-driven scrolls, so fling (non-touch) scrolls leave the button as it is.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.github.clans.fab.FloatingActionMenu

class FloatingActionMenuBehavior(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<FloatingActionMenu>(context, attrs) {

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionMenu,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // The test is equality, so a scroll that reports both axes is not matched here and is
        // accepted only if the superclass accepts it.
        return axes == View.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        menu: FloatingActionMenu,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(coordinatorLayout, menu, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // When dyConsumed is zero, neither branch runs and the button stays as it is.
        if (type == ViewCompat.TYPE_TOUCH) {
            if (dyConsumed > 0 && menu.visibility == View.VISIBLE) {
                // User scrolled down and the FAB is currently visible -> hide the FAB
                menu.hideMenuButton(true)
            } else if (dyConsumed < 0) {
                // User scrolled up -> show the FAB
                menu.showMenuButton(true)
            }
        }
    }
}
