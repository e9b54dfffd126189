/*
 * Holds integer resource IDs for limits, retention periods, ports and sizes, read with
 * Resources.getInteger; the ID is not the number itself, so comparing a length or day count
 * against the constant directly gives a meaningless result.
 */
package com.solnonia.vtlib;

public final class R$integer {
    public static final int account_prop_hos_driverstatus_cachesize_default = 2131361797;
    public static final int app_data_retention_days = 2131361799;
    public static final int app_report_retention_days = 2131361800;
    /**
     * Each max_length and min_length ID names a single integer; the bound check itself happens
     * wherever that value is read.
     */
    public static final int carrier_dot_number_max_length = 2131361803;
    public static final int comment_annotation_max_length = 2131361805;
    public static final int max_operations_per_batch = 2131361825;
    public static final int num_days_keep_inactive_account = 2131361836;
    public static final int preference_gridview_edit_increment_min = 2131361838;
    public static final int preference_server_http_port = 2131361839;
    public static final int preference_server_https_port = 2131361840;
    public static final int settings_carrier_max_length = 2131361841;
    public static final int settings_carrier_name_dot_number_min_length = 2131361842;
    public static final int trailer_vin_max_length = 2131361847;
    public static final int vehicle_vin_max_length = 2131361849;
}
