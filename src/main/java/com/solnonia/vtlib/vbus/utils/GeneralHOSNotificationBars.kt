/*
 * Vertical layout that inflates three notification bars with their buttons. Show and hide methods
 * only toggle visibility, and showing the personal-conveyance/yard-move bar also sets its message
 * and whether the disable button appears. Disable, manage and connect clicks go to the optional
 * listener. The close button hides the vehicle-bus bar locally and does not notify the listener.
 */
package com.solnonia.vtlib.vbus.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.solnonia.vtlib.R

class GeneralHOSNotificationBars constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * When null, disable, manage and connect clicks do nothing.
     */
    var listener: HOSNotificationBarListener? = null
    private lateinit var PCYMnotificationbar: RelativeLayout
    private lateinit var manageCodriversBar: RelativeLayout
    private lateinit var vbusNotificationBar: RelativeLayout
    private lateinit var disableButton: View

    /**
     * Inflating with attachToRoot set to true adds the layout's children to this view, and the
     * lateinit bars are all assigned here before any show or hide method can run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.general_notification_bar, this, true).apply {
            PCYMnotificationbar      = findViewById(R.id.PUandYMNotificationRL)
            manageCodriversBar   = findViewById(R.id.ManageCoDriversBar)
            vbusNotificationBar  = findViewById(R.id.vbusDisconnectedNotificationBar)
            disableButton        = findViewById(R.id.disableBtn)
            disableButton.setOnClickListener{
                listener?.onDisableBtn()
            }
            findViewById<View>(R.id.manageBtn).let { v ->
                v.setOnClickListener {
                    listener?.onManageBtn()
                }
            }
            findViewById<View>(R.id.connectBtn).let { v ->
                v.setOnClickListener{
                    listener?.onConnectVbusBtn()
                }
            }
            // Close is handled inside this view and is not reported to the listener.
            findViewById<View>(R.id.closeBtn).let { v ->
                v.setOnClickListener {
                    hideVbusBar()
                }
            }
        }

        // These layout params replace any passed through attrs: full parent width, height wrapping
        // the visible bars.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        visibility = View.VISIBLE
        isClickable = true
    }

    /**
     * Has the same effect as assigning the listener property directly.
     */
    fun listener(listener: HOSNotificationBarListener) {
        this.listener = listener
    }
    /**
     * connect your vehicle bar
     */
    fun showVbusBar(){
        vbusNotificationBar.visibility = View.VISIBLE
    }
    /**
     * Show PC and YM bar
     */
    fun showPCYMBar(isPersonalConveyance: Boolean, showDisableButton: Boolean) {
        PCYMnotificationbar.visibility = View.VISIBLE

        val message = findViewById<TextView>(R.id.notificationMessagePCYMTV)
        // Only the message text changes between the two modes. The bar and its disable button are
        // shared.
        if (isPersonalConveyance){
            message.setText(R.string.PersonalConveyance_label)
        }
        else{
            message.setText(R.string.scd_yard_moves_label)
        }

        // GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
        if(showDisableButton)    disableButton.visibility = View.VISIBLE
        else                disableButton.visibility = View.GONE
    }

    /**
     * Show manage codrvier bar
     */
    fun showManageCoDriverBar(usersName : String){
        val manageCoDriverTV = findViewById<TextView>(R.id.ManageCoDriversTv)
        val manageBtn = findViewById<Button>(R.id.manageBtn)
        // The user's name fills the placeholder in the string resource.
        manageCoDriverTV.text = String.format(context.getString(R.string.hos_manage_co_driver_bar_label), usersName)
        manageCodriversBar.visibility = View.VISIBLE
        // The manage button is made visible on every show, since hiding the bar does not change
        // its own visibility.
        manageBtn.visibility = View.VISIBLE
    }

    fun hideManageCoDriverBar() { manageCodriversBar.visibility = View.GONE }

    fun hideVbusBar() { vbusNotificationBar.visibility = View.GONE }

    fun hidePCYMBar(){ PCYMnotificationbar.visibility = View.GONE }
    interface HOSNotificationBarListener {
        fun onManageBtn()
        fun onDisableBtn()
        fun onConnectVbusBtn()
    }
}
