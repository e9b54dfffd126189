/*
 * Gives each lock screen style a string resource and turns the styles into localized labels, so
 * label i belongs to values()[i] and a picker's position can be read back as an ordinal.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.vtlib.R

/**
 * What is shown while the vehicle moves: the warning screen or the clocks.
 */
enum class LockScreenStyle(val labelResId: Int) {
    WARNING(R.string.lock_screen_style_warning),
    CLOCKS(R.string.lock_screen_style_clocks);

    companion object {
        /**
         * Labels in the order of values().
         */
        @JvmStatic
        fun getLabels(context: Context): List<String> = values().map { context.getString(it.labelResId) }
    }
}
