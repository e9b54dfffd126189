/*
 * Holds the integer ids that Android's resource system uses to identify layout files, one public
 * static final field per layout. Code that inflates views or sets a content view reads these
 * values. The class keeps no state and has no methods, so callers only read the constants. Each
 * field is a compile-time constant, so javac copies its value into every class that reads it, and
 * a changed value only reaches callers that are recompiled. Every value is positive, and the
 * values rise strictly in declaration order.
 */
package com.solnonia.vtlib;

public final class R$layout
{
  /**
   * Lowest id in the class. The highest, workorder_list_row, is 2131493265, and the 373 values
   * between them are shared by only 197 constants. Ids here are therefore not consecutive, and no
   * id may be reached by adding an offset to another.
   */
  public static final int about_preference_fragment = 2131492892;
  /**
   * Differs from about_preference_fragment by 2, not 1. No constant in this class holds
   * 2131492893, so stepping through ids one at a time lands on a value that no field declares.
   */
  public static final int actionbar_indeterminate_progress = 2131492894;
  /**
   * These neighbours do differ by exactly 1 (2131492895 and 2131492896), which shows that
   * adjacency can happen by chance and is not a rule to rely on.
   */
  public static final int activity_app_preferences = 2131492895;
  public static final int activity_fcm = 2131492896;
  public static final int activity_media_report = 2131492897;
  public static final int activity_signup = 2131492898;
  public static final int activity_splash_screen = 2131492899;
  public static final int activity_vbus_service_debug = 2131492900;
  public static final int activity_vtlib_eula = 2131492901;
  public static final int bigger_font_list_item = 2131492907;
  public static final int cert_of_compliance_preference_fragment = 2131492908;
  public static final int change_password_dialog = 2131492909;
  public static final int co_driver_list_layout = 2131492913;
  public static final int color_picker_dialog = 2131492914;
  public static final int color_picker_swatch = 2131492915;
  public static final int confirmation_dialog_checkbox = 2131492916;
  public static final int confirmation_dialog_textinput = 2131492917;
  public static final int date_picker = 2131492921;
  public static final int date_time_picker = 2131492922;
  /**
   * Jumps 17 above date_time_picker (2131492939 minus 2131492922). Throughout this class the names
   * and the values ascend together, so every dialog_ constant that follows is larger.
   */
  public static final int dialog_accept_history = 2131492939;
  public static final int dialog_activity_layout = 2131492940;
  public static final int dialog_additional_hours = 2131492941;
  public static final int dialog_additional_hours_info = 2131492942;
  public static final int dialog_additional_hours_info_row = 2131492943;
  public static final int dialog_admin_account_warning = 2131492944;
  public static final int dialog_annotation = 2131492945;
  public static final int dialog_comment_output_file = 2131492948;
  public static final int dialog_connected_vbus_device_info_layout = 2131492949;
  public static final int dialog_country_cycle_selector = 2131492950;
  public static final int dialog_custom_title = 2131492951;
  public static final int dialog_date_time_picker = 2131492952;
  public static final int dialog_directory_picker = 2131492953;
  public static final int dialog_driver_option_add_cargo_inspected = 2131492954;
  public static final int dialog_driver_option_add_exception = 2131492955;
  public static final int dialog_driver_option_add_remark = 2131492956;
  public static final int dialog_driver_option_shipping_docs = 2131492957;
  public static final int dialog_drivertraq_history_change = 2131492958;
  public static final int dialog_drivertraq_log_form = 2131492959;
  public static final int dialog_drivertraq_recap = 2131492960;
  public static final int dialog_events_missing_location_list = 2131492961;
  public static final int dialog_events_missing_location_row = 2131492962;
  public static final int dialog_form_selection = 2131492963;
  public static final int dialog_gain_time_at = 2131492964;
  public static final int dialog_hos_recap = 2131492965;
  public static final int dialog_hos_warning = 2131492966;
  public static final int dialog_limit_operating_zone = 2131492967;
  public static final int dialog_lock_screen = 2131492968;
  public static final int dialog_logout = 2131492969;
  public static final int dialog_malfunction_clear_list = 2131492970;
  public static final int dialog_manage_co_drivers = 2131492971;
  public static final int dialog_message = 2131492972;
  /**
   * Gap of 5 after dialog_message (2131492977 minus 2131492972).
   */
  public static final int dialog_new_equipment = 2131492977;
  public static final int dialog_note_reasons = 2131492978;
  public static final int dialog_offduty_deferral = 2131492979;
  public static final int dialog_offduty_deferral_warning_message = 2131492980;
  public static final int dialog_password_reset = 2131492981;
  public static final int dialog_progress = 2131492983;
  public static final int dialog_reassign_driving_time = 2131492984;
  public static final int dialog_select_vehicle_to_transfer = 2131492985;
  public static final int dialog_select_vehicle_transfer = 2131492986;
  public static final int dialog_send_email = 2131492987;
  public static final int dialog_start_break = 2131492988;
  public static final int dialog_switch_driver_authentication = 2131492989;
  public static final int dialog_switch_equipment = 2131492990;
  public static final int dialog_switch_equipment_trailer_row = 2131492991;
  public static final int dialog_sync = 2131492992;
  public static final int dialog_text_input = 2131492993;
  public static final int dialog_time_remaining_clocks = 2131492994;
  public static final int dialog_transfer_data = 2131492995;
  public static final int dialog_uncertified_logs = 2131492996;
  public static final int dialog_vbus_device_scan = 2131492997;
  public static final int dialog_vbus_odometer_input = 2131492998;
  public static final int dialog_view_history_suggestions = 2131492999;
  public static final int dialog_view_history_suggestions_list_row = 2131493000;
  /**
   * Last of the dialog_ constants, which span 2131492939 to 2131493001. That is 63 possible values
   * for 56 fields, leaving 7 values that no field in this class uses.
   */
  public static final int dialog_violation_warning = 2131493001;
  public static final int directory_item_layout = 2131493002;
  public static final int drawer_list_item = 2131493003;
  public static final int drawer_nav_activity = 2131493004;
  public static final int driver_options_fragment = 2131493007;
  public static final int drivertraq_document_grid_row = 2131493008;
  public static final int drivertraq_document_list_row = 2131493009;
  public static final int drivertraq_driver_log_inspection_list_row = 2131493010;
  public static final int drivertraq_driver_log_inspection_list_row_overflow = 2131493011;
  public static final int drivertraq_driver_logs_card = 2131493012;
  public static final int drivertraq_driver_logs_card_fragment = 2131493013;
  /**
   * Like every field here, this is a plain int, so the compiler accepts it wherever any int is
   * expected, including where a menu or style id belongs. A mix-up only shows at run time.
   */
  public static final int duty_status_change_dialog = 2131493017;
  public static final int dvir_issues_reported_template = 2131493021;
  public static final int dvir_point_finish_fragment = 2131493023;
  public static final int dvir_point_inspection_v2 = 2131493024;
  public static final int dvir_point_row_v2 = 2131493026;
  public static final int dvir_points_fragment = 2131493027;
  public static final int dvir_summary_fragment = 2131493029;
  public static final int eld_diagnostic_action_animated = 2131493030;
  public static final int eld_malfunction_action_animated = 2131493031;
  public static final int equipment_list_row = 2131493032;
  public static final int exception_list_row = 2131493033;
  public static final int fmcsa_data_transfer_error_details = 2131493035;
  public static final int fmcsa_data_transfer_error_layout = 2131493036;
  public static final int fmcsa_data_transfer_error_list_row = 2131493037;
  public static final int fragment_add_edit_document = 2131493040;
  public static final int fragment_data_usage_review = 2131493043;
  public static final int fragment_driver_document = 2131493044;
  public static final int fragment_drivertraq_main_hos_tile = 2131493045;
  public static final int fragment_dvir_history = 2131493046;
  public static final int fragment_equipment = 2131493047;
  public static final int fragment_help_and_support = 2131493048;
  public static final int fragment_login = 2131493049;
  public static final int fragment_malfunction_review = 2131493050;
  public static final int fragment_select_inspection_type = 2131493051;
  public static final int fragment_signature_change = 2131493052;
  public static final int fragment_user_settings_preference = 2131493053;
  public static final int fragment_vbus_connectivity_review = 2131493054;
  public static final int fragment_view_log = 2131493055;
  /**
   * Like every value here, this is well above zero, the value Android reserves for no resource. A
   * field left at its default of 0 can therefore be told apart from any real layout id.
   */
  public static final int general_notification_bar = 2131493057;
  /**
   * This constant and its _usa counterpart are unrelated ints one apart. Neither is computed from
   * the other, so code that picks between them must name the one it wants.
   */
  public static final int hos_pdf_daily_log_header_layout = 2131493059;
  public static final int hos_pdf_daily_log_header_layout_usa = 2131493060;
  public static final int hos_pdf_daily_log_history_list = 2131493061;
  public static final int hos_pdf_dl_miles_driven_today = 2131493064;
  public static final int hos_pdf_dl_shipping_docs_header = 2131493065;
  public static final int hos_pdf_driver_history_row = 2131493066;
  public static final int hos_pdf_dvir_area = 2131493067;
  public static final int hos_pdf_dvir_finish_layout = 2131493068;
  public static final int hos_pdf_dvir_form = 2131493069;
  public static final int hos_pdf_dvir_header_layout = 2131493070;
  public static final int hos_pdf_dvir_item_row = 2131493071;
  public static final int hos_pdf_dvir_items_wrapper = 2131493072;
  public static final int hos_pdf_dvir_notes = 2131493074;
  public static final int hos_pdf_dvir_notes_photos_title = 2131493075;
  public static final int hos_pdf_dvir_photo = 2131493076;
  public static final int hos_pdf_dvir_photos = 2131493078;
  public static final int hos_pdf_footer = 2131493079;
  public static final int hos_preference_fragment = 2131493080;
  public static final int hos_recap_row_item = 2131493081;
  public static final int insp_areas_list_row = 2131493083;
  /**
   * Sits 4 above insp_areas_list_row (2131493087 minus 2131493083).
   */
  public static final int insp_severity_list_dropdown_item = 2131493087;
  public static final int insp_severity_list_item = 2131493088;
  public static final int jobsite_add_or_edit = 2131493089;
  public static final int jobsite_list = 2131493090;
  public static final int jobsite_list_row = 2131493091;
  public static final int language_spinner_item = 2131493092;
  public static final int layout_dialog_limit_operating_zone = 2131493094;
  public static final int layout_form_item = 2131493095;
  public static final int layout_inspection_asset_row = 2131493096;
  public static final int legal_preference_fragment = 2131493100;
  public static final int lesspadding_spinner_item = 2131493101;
  public static final int limit_row_item = 2131493102;
  public static final int list_row_data_usage = 2131493105;
  public static final int list_row_dvir_history = 2131493106;
  public static final int list_row_dvir_history_child = 2131493107;
  public static final int list_row_malfunciton_review = 2131493108;
  public static final int list_row_malfunction_clear_list = 2131493109;
  public static final int list_row_vbus_ble_device_scan = 2131493110;
  public static final int list_row_vbus_connection_status = 2131493111;
  public static final int list_row_view_log = 2131493113;
  public static final int manage_divr_point_list_row = 2131493116;
  public static final int manage_dvir_area_list_row = 2131493117;
  public static final int manage_dvir_fragment = 2131493118;
  /**
   * The largest gap in the class: 61 above manage_dvir_fragment (2131493179 minus 2131493118).
   */
  public static final int partner_app_nav_custom_view = 2131493179;
  public static final int pdf_roadside_inspection_can_additional_hours = 2131493180;
  public static final int pdf_roadside_inspection_can_authentication_and_diagnostics = 2131493181;
  public static final int pdf_roadside_inspection_can_cycle_and_deferral = 2131493182;
  public static final int pdf_roadside_inspection_can_power_events = 2131493183;
  public static final int pdf_roadside_inspection_can_remarks_and_annotations = 2131493184;
  public static final int pdf_roadside_inspection_can_status_changes = 2131493185;
  public static final int pdf_roadside_inspection_header_can = 2131493187;
  public static final int pdf_roadside_inspection_header_can_unidentified = 2131493188;
  public static final int pdf_roadside_inspection_row_can = 2131493189;
  public static final int perform_dvir_activity = 2131493190;
  public static final int privacy_preference_fragment = 2131493207;
  public static final int reauthenticate = 2131493208;
  public static final int roadside_inspection_fragment = 2131493216;
  /**
   * The _can and _usa header constants are adjacent ids (2131493217 and 2131493218) but distinct
   * layouts. The suffix is only part of the name, and nothing in this class maps one to the other.
   */
  public static final int roadside_inspection_header_can = 2131493217;
  public static final int roadside_inspection_header_usa = 2131493218;
  public static final int roadside_inspection_logs_can = 2131493219;
  public static final int roadside_inspection_logs_usa = 2131493220;
  public static final int roadside_inspection_row = 2131493221;
  public static final int roadside_inspection_row_can = 2131493222;
  public static final int roadside_inspection_start_fragment = 2131493223;
  public static final int roadside_inspection_unid_row = 2131493225;
  public static final int select_dialog_singlechoice_appbase = 2131493230;
  public static final int set_vbus_data_dialog = 2131493232;
  public static final int settings_toolbar = 2131493233;
  public static final int switchtruck_spinner_item = 2131493236;
  /**
   * Sits 16 above switchtruck_spinner_item (2131493252 minus 2131493236).
   */
  public static final int uncertified_logs_row = 2131493252;
  /**
   * The five vbus_ constants take the consecutive values 2131493253 through 2131493257, and
   * vt_image_text_button follows at 2131493258.
   */
  public static final int vbus_connection_progress_dialog_layout = 2131493253;
  public static final int vbus_error_dialog_layout = 2131493254;
  public static final int vbus_firmware_update_dialog_layout = 2131493255;
  public static final int vbus_indeterminate_progress_action = 2131493256;
  public static final int vbus_update_complete_dialog_layout = 2131493257;
  public static final int vt_image_text_button = 2131493258;
  /**
   * The seven workorder_ constants take the consecutive values 2131493259 through 2131493265, in
   * the same order as their names.
   */
  public static final int workorder_add_or_edit = 2131493259;
  public static final int workorder_check_in = 2131493260;
  public static final int workorder_check_out_confirmation_dialog = 2131493261;
  public static final int workorder_editable_custom_field = 2131493262;
  public static final int workorder_field_template = 2131493263;
  public static final int workorder_list = 2131493264;
  /**
   * Highest id in the class. The lowest id in R$menu, 2131558401, is 65136 above it, and the raw
   * and style ranges lie higher still without overlap. An int from one of these four classes
   * therefore never equals an int from another.
   */
  public static final int workorder_list_row = 2131493265;
}
