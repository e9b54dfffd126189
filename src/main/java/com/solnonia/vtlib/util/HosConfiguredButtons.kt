/*
 * Maps view tags to HOS actions for two screens: the driver options screen and the main dashboard.
 * A ButtonContainer can only be made through its Builder, and putButton clears the action on any
 * model whose HosButton is already placed in that builder. DEFAULT_BUTTONS is built in the
 * companion's init from tag strings read from resources, so the companion must not be touched
 * before VtApplication.getInstance() can return an instance.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication

class HosConfiguredButtons(
    val driverOptionButtons: ButtonContainer,
    val mainDashboardButtons: ButtonContainer
) {
    /**
     * label is a string resource id for the button's text, not the text itself.
     */
    enum class HosButton(val label: Int) {
        GAIN_TIME(R.string.do_gain_time),
        EQUIPMENT(R.string.do_switch_equipment),
        SHIPPING_DOCS(R.string.do_shipping_docs),
        REMARK(R.string.do_remark),
        ROADSIDE_INSPECTION(R.string.do_roadside_inspection),
        MANAGE_CODRIVER(R.string.manage_co_driver_s),
        EXCEPTION(R.string.do_exception),
        RETURN_TO_HOS(R.string.do_return_hos_main),
        DOCUMENT(R.string.do_add_document),
        RECAP(R.string.recap),
        DATA_TRANSFER(R.string.main_hos_data_transfer),
        OPTIONS(R.string.main_hos_driver_options),
        SHIFT_CYCLE(R.string.main_hos_shift_cycle),
        LOGS(R.string.main_hos_logs),
        ADDITIONAL_HOURS(R.string.dl_additional_hours),
        DVIR(R.string.main_hos_dvir),
        SWITCH_CODRIVER(R.string.do_switch_co_driver),
        LOGON_CODRIVER(R.string.do_logon_co_driver)
    }

    class ButtonContainer private constructor(builder: Builder) {
        /**
         * The builder's HashMap is kept as it is, not copied, so a later putButton on the same
         * builder also changes a container that was already built.
         */
        val allButtons: Map<String, HosButtonModel> = builder.buttonModelMap

        /**
         * Returns null for an unknown tag, and also returns a model whose hosButton is null if
         * putButton cleared it.
         */
        fun getButton(viewTag: String): HosButtonModel? {
            return allButtons[viewTag]
        }

        class Builder {
            internal val buttonModelMap = HashMap<String, HosButtonModel>()

            /**
             * The duplicate check runs before the insert, so putting the same HosButton twice
             * under one tag still clears it. For example, putButton("a", EQUIPMENT) twice leaves
             * "a" mapped to a model with a null hosButton. Every call scans all the values already
             * stored.
             */
            internal fun putButton(viewTag: String, buttonModel: HosButtonModel): Builder {
                // A hosButton already assigned to another view tag is cleared on the new model;
                // a duplicate view tag simply replaces the earlier entry.
                val shouldValidateHosButtons = buttonModelMap.filterValues { it.hosButton == buttonModel.hosButton }.any()
                if (shouldValidateHosButtons) {
                    val shouldClearButtonContent = shouldValidateHosButtons
                    if (shouldClearButtonContent) {
                        buttonModel.hosButton = null
                    }
                }


                buttonModelMap[viewTag] = buttonModel

                return this
            }

            fun build(): ButtonContainer {
                return ButtonContainer(this)
            }
        }
    }

    /**
     * hosButton is mutable and nullable; null means the tagged view has no action assigned.
     */
    class HosButtonModel(var hosButton: HosButton?)

    companion object {
        /**
         * Holds ten driver option tags and six dashboard tags. Each tag gets a different HosButton
         * within its container, so putButton clears none of them, unless two tag resources resolve
         * to the same string, in which case the later entry replaces the earlier one.
         */
        internal val DEFAULT_BUTTONS: HosConfiguredButtons

        init {

            // Runs on first access to the companion, which needs the application instance and its
            // resources to be available.
            val context = VtApplication.getInstance().applicationContext

            DEFAULT_BUTTONS = HosConfiguredButtons(ButtonContainer.Builder()
                .putButton(context.resources.getString(R.string.driver_options_btn0_tag), HosButtonModel(HosButton.EQUIPMENT))
                .putButton(context.resources.getString(R.string.driver_options_btn1_tag), HosButtonModel(HosButton.SHIPPING_DOCS))
                .putButton(context.resources.getString(R.string.driver_options_btn2_tag), HosButtonModel(HosButton.REMARK))
                .putButton(context.resources.getString(R.string.driver_options_btn3_tag), HosButtonModel(HosButton.MANAGE_CODRIVER))
                .putButton(context.resources.getString(R.string.driver_options_btn4_tag), HosButtonModel(HosButton.GAIN_TIME))
                .putButton(context.resources.getString(R.string.driver_options_btn5_tag), HosButtonModel(HosButton.EXCEPTION))
                .putButton(context.resources.getString(R.string.driver_options_btn6_tag), HosButtonModel(HosButton.DATA_TRANSFER))
                .putButton(context.resources.getString(R.string.driver_options_btn7_tag), HosButtonModel(HosButton.DOCUMENT))
                .putButton(context.resources.getString(R.string.driver_options_btn8_tag), HosButtonModel(HosButton.RETURN_TO_HOS))
                .putButton(context.resources.getString(R.string.driver_options_btn9_tag), HosButtonModel(HosButton.ADDITIONAL_HOURS))
                .build(), ButtonContainer.Builder()
                .putButton(context.resources.getString(R.string.main_dashboard_btn0_tag), HosButtonModel(HosButton.RECAP))
                .putButton(context.resources.getString(R.string.main_dashboard_btn1_tag), HosButtonModel(HosButton.ROADSIDE_INSPECTION))
                .putButton(context.resources.getString(R.string.main_dashboard_btn2_tag), HosButtonModel(HosButton.OPTIONS))
                .putButton(context.resources.getString(R.string.main_dashboard_btn3_tag), HosButtonModel(HosButton.LOGS))
                .putButton(context.resources.getString(R.string.main_dashboard_btn4_tag), HosButtonModel(HosButton.DVIR))
                .putButton(context.resources.getString(R.string.main_dashboard_btn5_tag), HosButtonModel(HosButton.SHIFT_CYCLE))
                .build())
        }
    }
}
