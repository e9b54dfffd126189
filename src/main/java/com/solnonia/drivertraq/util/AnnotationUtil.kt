/*
 * Connects one or two annotation auto-complete fields to an account-configured list of edit
 * reasons for an event type, then reads and checks what the driver entered. initAnnotations must
 * run first: it stores the event type and the fields that validateAnnotations, setText,
 * hideKeyboardIfVisible and the visibility setter all work on. validateAnnotations copies the
 * trimmed text into annotationOne and annotationTwo, which the getters expose. The account
 * properties decide whether a second field is shown, whether suggestions are attached and whether
 * free typing is allowed.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.text.InputType
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView

class AnnotationUtil(
    private val context: Context, private val acctPropUtils: AccountPropertyUtil,
    private val devicePrefs: VtDevicePreferences
) {
    private var annotationOne: String = ""
    /**
     * This is only replaced when the second field exists and two annotations are allowed, so
     * otherwise it keeps its last value, which starts as an empty list.
     */
    private var annotationTwo: List<String> = ArrayList()

    /**
     * The first annotation as read by the last validateAnnotations call.
     */
    fun getAnnotationOne(): String = annotationOne

    fun getAnnotationTwo(): List<String> = annotationTwo

    private var eventType: REventType? = null

    private var annotationOneATV: AnnotationAutoCompleteTextView? = null
    private var annotationTwoATV: AnnotationAutoCompleteTextView? = null

    private var annotationTwoWrapper: TextInputLayout? = null

    /**
     * The value is applied to both fields but not to the second field's wrapper, and it is stored
     * even before initAnnotations has supplied any views.
     */
    var visibility: Int = 0
        set(visibility) {
            annotationOneATV?.visibility = visibility
            annotationTwoATV?.visibility = visibility
            field = visibility
        }


    fun initAnnotations(eventType: REventType? = null,
                        annOne: AnnotationAutoCompleteTextView,
                        annotationTwoATV: AnnotationAutoCompleteTextView? = null,
                        annotationTwoWrapper: TextInputLayout? = null) {
        this.eventType = eventType
        annotationOneATV = annOne
        this.annotationTwoATV = annotationTwoATV
        this.annotationTwoWrapper = annotationTwoWrapper

        // Only OffDuty, Sleeper and OnDuty get suggestions, with disabled reasons dropped. Every
        // other type, including null, gets an empty list.
        val list: List<EditReason> = when (eventType) {
            OffDuty -> {
                val orgList = acctPropUtils.getHistoryListOffDuty()
                orgList.filter { annotation -> annotation.isEnabled }.toMutableList()
            }
            Sleeper -> {
                val orgList = acctPropUtils.getHistoryListSleeper()
                orgList.filter { annotation -> annotation.isEnabled }.toMutableList()
            }
            OnDuty -> {
                val orgList = acctPropUtils.getHistoryListOnDuty()
                orgList.filter { annotation -> annotation.isEnabled }.toMutableList()
            }
            else -> emptyList()
        }

        // One adapter is shared by both fields, so they offer the same reasons.
        val adapter = AnnotationArrayAdapter(
            context, R.layout.lesspadding_spinner_item,
            android.R.id.text1, list, devicePrefs
        )

        configureSingleAnnotation(annotationOneATV!!, adapter)

        // A value of 1 hides and clears the second field, and 2 shows and configures it. Any other
        // value leaves the second field as it was.
        when (acctPropUtils.historyMaxNumber) {
            1 -> {
                this.annotationTwoWrapper?.visibility = View.GONE
                this.annotationTwoATV?.setText("")
            }
            2 -> {
                this.annotationTwoWrapper?.visibility = View.VISIBLE
                if (this.annotationTwoATV != null) {
                    configureSingleAnnotation(this.annotationTwoATV!!, adapter)
                }
            }
        }
    }

    private fun configureSingleAnnotation(
        annotationATV: AnnotationAutoCompleteTextView,
        adapter: AnnotationArrayAdapter
    ) {
        // Suggestions are attached only when predefined annotations are allowed.
        if (acctPropUtils.useHistoryPredefinedAnnotation)
            annotationATV.setAdapter(adapter)

        // With free text disallowed, TYPE_NULL and the missing key listener block typing, so the
        // field can only be filled by picking a suggestion.
        if (!acctPropUtils.useHistoryFreeAnnotation) {
            annotationATV.inputType = InputType.TYPE_NULL;
            annotationATV.keyListener = null
        }

        annotationATV.initialize(object : AnnotationAutoCompleteTextView.OnResponse {
            override fun itemSelected(item: Any?): String {
                val entry = item as EditReason
                return adapter.getText(entry)
            }
        })
    }

    fun validSingleAnnotation(
        annotationATV: AnnotationAutoCompleteTextView,
    ): Boolean {
        // The length is checked on the untrimmed text. For example, "abc" fails when either mode
        // is on, and any text passes when both are off.
        if ((acctPropUtils.useHistoryFreeAnnotation || acctPropUtils.useHistoryPredefinedAnnotation) &&
            annotationATV.text.toString().length < 4
        ) {
            annotationATV.error = context.getString(R.string.scd_annotation_error)
            annotationATV.requestFocus()
            return false
        }
        return true
    }

    fun validateAnnotations(isForced: Boolean = false): Boolean {
        annotationOne = annotationOneATV?.text.toString().trim()
        // For OnDuty, OffDuty and Sleeper only the second value is captured. YardMoves and
        // PersonalConveyance need at least 4 characters after trimming, so "  ab " fails as "ab".
        when (eventType) {
            OnDuty, OffDuty, Sleeper -> {
                if (annotationTwoATV != null && acctPropUtils.historyMaxNumber == 2) {
                    annotationTwo = mutableListOf(annotationTwoATV!!.text.toString().trim())
                }
            }
            YardMoves, PersonalConveyance -> {
                if (annotationOne.length < 4){
                    annotationOneATV?.error = context.getString(R.string.scd_annotation_error)
                    annotationOneATV?.requestFocus()
                    return false
                }
            }
            else -> {}
        }
        // A forced call applies the same 4-character minimum to any type for which
        // isDutyStatusType holds.
        if (isForced && eventType != null && eventType!!.isDutyStatusType()) {
            if (annotationOne.length < 4){
                annotationOneATV?.error = context.getString(R.string.scd_annotation_error)
                annotationOneATV?.requestFocus()
                return false
            }
        }

        return true
    }

    fun getTextFromNote2List(note2: List<String>): String {
        // Only the first element is used, and an empty list gives "".
        return if(note2.isNotEmpty()) note2[0] else ""
    }

    fun setText(note: String, note2: List<String>){
        annotationOneATV?.setText(note)
        annotationTwoATV?.setText(getTextFromNote2List(note2))
    }

    fun hideKeyboardIfVisible(){
        // The keyboard is hidden only for fields that are currently visible.
        if (annotationOneATV != null && annotationOneATV?.visibility == View.VISIBLE)
            annotationOneATV?.hideKeyboard()
        if (annotationTwoATV != null && annotationTwoATV?.visibility == View.VISIBLE)
            annotationTwoATV?.hideKeyboard()
    }
}
