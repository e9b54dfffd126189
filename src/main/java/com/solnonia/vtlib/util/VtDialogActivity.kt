/*
 * A base activity that shows a dialog-style window built from a shared layout, with a title, a
 * message or custom view, and three buttons. onCreate drops the title bar, runs the base setup,
 * builds a themed inflater on the locale-adjusted appContext, inflates the layout, and looks up
 * its views. Every button click passes through one listener that maps the view to a
 * DialogActivityButton and calls onButtonClick. Subclasses fill in text and visibility through the
 * protected setters after super.onCreate, because the views only exist then.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDelegate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.vtlib.R

abstract class VtDialogActivity : VtAppCompatActivity() {
    private lateinit var dialogTitle: TextView
    private lateinit var message: TextView
    private lateinit var positive: Button
    private lateinit var negative: Button
    /**
     * Subclasses can inflate custom views with this inflater so they share the dialog's theme and
     * locale.
     */
    protected lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set

    private lateinit var neutral: Button
    private lateinit var customPanel: FrameLayout
    private lateinit var custom: FrameLayout

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature is requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // setDefaultNightMode applies process-wide, so HOS3 integrations force night mode for
        // every AppCompat activity, not only this dialog.
        if (devicePrefs.appTypeIntegration.isHos3()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // This calls this class's own applyTheme, because the base one is private. It runs after
        // the base applyTheme.
        applyTheme()

        // The view IDs below exist only in this layout, so the lookups must follow this call.
        setContentView(dialogActivityLayoutInflater.inflate(R.layout.dialog_activity_layout, null))

        dialogTitle = findViewById(R.id.dialogActivityTitle)
        message = findViewById(R.id.message)
        positive = findViewById(R.id.standardPositiveBtn)
        negative = findViewById(R.id.standardCancelBtn)
        neutral = findViewById(R.id.standardNeutralBtn)
        customPanel = findViewById(R.id.customPanel)
        custom = findViewById(R.id.custom)

        // All three buttons share one listener, and the view ID decides which button was pressed.
        positive.setOnClickListener(onClickListener)
        negative.setOnClickListener(onClickListener)
        neutral.setOnClickListener(onClickListener)

        message.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    }

    private fun applyTheme() {
        val resId = devicePrefs.themeResId
        val fontStyle = devicePrefs.fontStyleResId
        // Be sure to call this before inflating any layout views
        theme.applyStyle(fontStyle, true)
        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(appContext, resId))
    }

    override fun onResume() {
        super.onResume()
        // The window is resized to wrap its content on every resume.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val onClickListener = View.OnClickListener { v ->
        var button = DialogActivityButton.POSITIVE
        if (v.id == negative.id) {
            button = DialogActivityButton.NEGATIVE
        } else if (v.id == neutral.id) {
            button = DialogActivityButton.NEUTRAL
        }

        onButtonClick(v, button)
    }

    /**
     * By default the dialog finishes. An override that skips super keeps it open.
     */
    protected open fun onButtonClick(v: View, which: DialogActivityButton) {
        finish()
    }

    /**
     * The visibility argument takes View.VISIBLE, INVISIBLE or GONE.
     */
    protected fun setPositiveButton(text: String, visibility: Int) {
        positive.text = text
        positive.visibility = visibility
    }

    protected fun setNegativeButton(text: String, visibility: Int) {
        negative.text = text
        negative.visibility = visibility
    }

    protected fun setNeutralButton(text: String, visibility: Int) {
        neutral.text = text
        neutral.visibility = visibility
    }

    companion object {
        private const val KEY_OLD_CONFIG_ORIENTATION = "KEY_OLD_CONFIG_ORIENTATION"
    }

    protected fun setMessage(message: String) {
        this.message.text = message
    }

    protected fun setDialogTitle(title: String) {
        dialogTitle.text = title
        // the layout hides the title row until a dialog sets its title
        dialogTitle.visibility = View.VISIBLE
    }

    protected fun setCancelable(cancelable: Boolean) {
        // When true, a touch outside the window finishes the activity.
        setFinishOnTouchOutside(cancelable)
    }

    /**
     * The message is hidden in favour of the custom panel. Each call adds one more child to
     * custom, so a second call stacks views.
     */
    protected fun setCustomView(view: View) {
        message.visibility = View.GONE
        customPanel.visibility = View.VISIBLE
        custom.addView(view)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This stores changingConfigurations under KEY_OLD_CONFIG_ORIENTATION before the default
        // state is saved.
        outState.putInt(KEY_OLD_CONFIG_ORIENTATION, changingConfigurations)
        super.onSaveInstanceState(outState)
    }

    enum class DialogActivityButton {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }
}
