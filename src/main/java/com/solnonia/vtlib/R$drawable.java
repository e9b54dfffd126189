/*
 * Holds drawable resource IDs for icons, backgrounds, flags and state-based images, looked up with
 * Context.getDrawable or ContextCompat.getDrawable, or set with setImageResource. Each ID names a
 * resource whose file, vector or selector form can change without the ID changing.
 */
package com.solnonia.vtlib;

public final class R$drawable {
    public static final int color_picker_swatch = 2131230856;
    public static final int default_forms_default_image = 2131230877;
    public static final int drawer_shadow_end = 2131230899;
    public static final int drawer_shadow_start = 2131230900;
    public static final int driver_log_email = 2131230902;
    public static final int driver_log_email_blur = 2131230903;
    public static final int driver_log_uncertify = 2131230904;
    public static final int driver_rule_warning = 2131230905;
    public static final int edit_text_error_style = 2131230932;
    public static final int edit_text_style = 2131230933;
    public static final int ic_account_alert_white_24dp = 2131230941;
    /**
     * Static and _animated icons with a shared stem are distinct IDs, so switching between them
     * means setting a different resource ID.
     */
    public static final int ic_action_d = 2131230944;
    public static final int ic_action_d_animated = 2131230945;
    public static final int ic_action_m = 2131230951;
    public static final int ic_action_m_animated = 2131230952;
    public static final int ic_alert_amber500 = 2131230956;
    public static final int ic_alert_red500 = 2131230960;
    public static final int ic_ca_flag = 2131230972;
    public static final int ic_checkbox_marked_grey600_36dp = 2131230991;
    public static final int ic_clipboard_check_white_24dp = 2131231002;
    public static final int ic_delete = 2131231006;
    public static final int ic_file_grey600_36dp = 2131231028;
    /**
     * Language flags use two-letter suffixes (en, es, fr, pl, ro, sr); building a name from a
     * language code and resolving it with Resources.getIdentifier returns 0 for any code without a
     * matching entry.
     */
    public static final int ic_flag_en = 2131231029;
    public static final int ic_flag_es = 2131231030;
    public static final int ic_flag_fr = 2131231031;
    public static final int ic_flag_pl = 2131231032;
    public static final int ic_flag_ro = 2131231033;
    public static final int ic_flag_sr = 2131231034;
    public static final int ic_folder_grey600_36dp = 2131231036;
    public static final int ic_folder_upload_grey600_36dp = 2131231037;
    public static final int ic_logo_large = 2131231060;
    public static final int ic_minus_grey600_18dp = 2131231074;
    public static final int ic_minus_white_24dp = 2131231076;
    public static final int ic_mx_flag = 2131231081;
    public static final int ic_na_circle = 2131231082;
    public static final int ic_na_selected_circle = 2131231083;
    public static final int ic_no_image = 2131231085;
    public static final int ic_plus_grey600_18dp = 2131231090;
    public static final int ic_plus_white_24dp = 2131231092;
    /**
     * Signal bar IDs 0 to 4 happen to be consecutive here, 2131231102 to 2131231106, but nothing
     * guarantees that, so pick them by name or from an array rather than by adding a level to the
     * first ID.
     */
    public static final int ic_signal_bar_0 = 2131231102;
    public static final int ic_signal_bar_1 = 2131231103;
    public static final int ic_signal_bar_2 = 2131231104;
    public static final int ic_signal_bar_3 = 2131231105;
    public static final int ic_signal_bar_4 = 2131231106;
    public static final int ic_stat_action_logo_white = 2131231108;
    public static final int ic_stat_action_workorder_white = 2131231110;
    public static final int ic_thumbs_down_check_disabled_dark = 2131231114;
    public static final int ic_thumbs_down_circle = 2131231116;
    public static final int ic_thumbs_down_circle_red = 2131231117;
    public static final int ic_thumbs_up_circle = 2131231120;
    public static final int ic_thumbs_up_circle_green = 2131231121;
    public static final int ic_thumbs_up_circle_green_disabled_dark = 2131231122;
    public static final int ic_us_flag = 2131231128;
    public static final int ic_vbus_connected_white_36dp = 2131231132;
    public static final int ic_vbus_disconnected_white_36dp = 2131231136;
    /**
     * The four insp_ drawables (checked, na, neutral, xmarked) are separate IDs; a caller mapping
     * item states to icons must cover each state it uses.
     */
    public static final int insp_checked = 2131231149;
    public static final int insp_na = 2131231153;
    public static final int insp_neutral = 2131231154;
    public static final int insp_xmarked = 2131231156;
    /**
     * Alternating row backgrounds need both the even and odd IDs; blue, green and red are separate
     * entries alongside them.
     */
    public static final int list_view_blue = 2131231170;
    public static final int list_view_even_row = 2131231171;
    public static final int list_view_green = 2131231172;
    public static final int list_view_odd_row = 2131231173;
    public static final int list_view_red = 2131231174;
    public static final int mobile_login_background = 2131231200;
    public static final int reset_icon = 2131231226;
    public static final int reset_icon_blur = 2131231227;
    public static final int stateful_minus_icon = 2131231263;
    public static final int stateful_plus_icon = 2131231264;
    /**
     * The four stateful_time_remaining IDs run consecutively from 2131231270 to 2131231273 as
     * amber, gray, green, red, an alphabetical order and not a severity order.
     */
    public static final int stateful_time_remaining_amber = 2131231270;
    public static final int stateful_time_remaining_gray = 2131231271;
    public static final int stateful_time_remaining_green = 2131231272;
    public static final int stateful_time_remaining_red = 2131231273;
    public static final int tooltip_arrow_down = 2131231290;
    public static final int vbus_connecting_progress = 2131231294;
    /**
     * Country violation circles exist here only for ca and usa; there is no mx entry, unlike the
     * ic_mx_flag icon.
     */
    public static final int violation_circle_ca = 2131231295;
    public static final int violation_circle_usa = 2131231296;
    public static final int vt_alert = 2131231297;
}
