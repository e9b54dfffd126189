/*
 * Ends the app in two steps: exitApplication starts ExitActivity as the only activity of a freshly
 * cleared task, and onCreate at once finishes that activity and removes the task.
 */
package com.solnonia.hvat.main_activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Closes the app: started on top of a cleared task, it finishes and removes that task.
 */
class ExitActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }

    companion object {
        @JvmStatic
        fun exitApplication(context: Context?) {
            val intent = Intent(context, ExitActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK, and together they replace the
            // task's activities with this one before onCreate removes the task.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
            context?.startActivity(intent)
        }
    }
}
