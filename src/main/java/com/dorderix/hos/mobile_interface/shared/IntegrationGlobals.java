/*
 * Defines a shared vocabulary of string constants, each a static final String set from a literal:
 * key names, a few value strings, and action strings. Nothing is computed and no method exists, so
 * the class has no state and needs no call order. Other code only reads the fields. Each field is
 * a compile-time constant, so Java copies its value into every class that references it when that
 * class is compiled, and a changed value reaches a caller only after the caller is recompiled. Two
 * sides agree only when they hold the identical string, which is why most key values simply repeat
 * their constant's name.
 */
package com.dorderix.hos.mobile_interface.shared;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed and no
 * outside code can create an instance. Everything it offers is a static field.
 */
public final class IntegrationGlobals {

    /**
     * Being private, this constructor can run only from inside the class. The initializer of
     * INSTANCE is the only place that calls it, so at most one object of this type exists.
     */
    private IntegrationGlobals() {}

    /**
     * Every other field is static, so this object carries no data. Reading a constant through
     * INSTANCE or through the class name yields the same string. Because the constant values are
     * inlined into callers, reading them does not initialize the class; this object is built only
     * when something triggers class initialization, such as reading INSTANCE itself.
     */
    public static final IntegrationGlobals INSTANCE = new IntegrationGlobals();

    /**
     * The value of each key in this first group equals its constant name letter for letter.
     * Renaming a constant is therefore harmless to matching only if the literal is left unchanged.
     */
    public static final String HOS_DOMAIN = "HOS_DOMAIN";
    public static final String HOS_USER_ID = "HOS_USER_ID";
    public static final String HOS_PASSWORD = "HOS_PASSWORD";
    public static final String HOS_DISTANCE_UNITS = "HOS_DISTANCE_UNITS";
    public static final String HOS_TRAILER_NAME = "HOS_TRAILER_NAME";
    public static final String HOS_TRAILER_LICENSE = "HOS_TRAILER_LICENSE";
    public static final String HOS_APP_TYPE = "HOS_APP_TYPE";
    /**
     * Here the name and the value part ways: the constant carries DHC, but the value is the
     * shorter HOS_EVENT_TYPE. The same holds for the next four constants. Only the value is
     * compared at run time, so code elsewhere that writes the string by hand must use
     * HOS_EVENT_TYPE, not HOS_DHC_EVENT_TYPE.
     */
    public static final String HOS_DHC_EVENT_TYPE = "HOS_EVENT_TYPE";
    public static final String HOS_DHC_EVENT_TIME = "HOS_EVENT_TIME";
    public static final String HOS_DHC_LOCATION = "HOS_EVENT_LOCATION";
    public static final String HOS_DHC_EVENT_NOTE = "HOS_EVENT_NOTE";
    public static final String HOS_DHC_REASON_CODE = "HOS_EVENT_REASON_CODE";
    public static final String HOS_LANGUAGE = "HOS_LANGUAGE";
    /**
     * These three strings look like values to pair with the HOS_LANGUAGE key rather than keys of
     * their own, and they drop their constant's prefix. For example, HOS_LANGUAGE_ENGLISH holds
     * just ENGLISH, so comparing against the text HOS_LANGUAGE_ENGLISH would never match.
     */
    public static final String HOS_LANGUAGE_CANADA_FRENCH = "CANADA_FRENCH";
    public static final String HOS_LANGUAGE_MEXICO_SPANISH = "MEXICO_SPANISH";
    public static final String HOS_LANGUAGE_ENGLISH = "ENGLISH";
    /**
     * The keys with the HOS_DVIR_ prefix form their own block. Each value again equals its
     * constant name.
     */
    public static final String HOS_DVIR_CERTIFY_MESSAGE = "HOS_DVIR_CERTIFY_MESSAGE";
    public static final String HOS_DVIR_INSPECTOR_TYPE = "HOS_DVIR_INSPECTOR_TYPE";
    public static final String HOS_DVIR_REVIEW_STATUS = "HOS_DVIR_REVIEW_STATUS";
    public static final String HOS_DVIR_VEHICLE_NAME = "HOS_DVIR_VEHICLE_NAME";
    public static final String HOS_DVIR_TRAILER_NAME = "HOS_DVIR_TRAILER_NAME";
    public static final String HOS_DVIR_TRIP_TYPE = "HOS_DVIR_TRIP_TYPE";
    public static final String HOS_EXTRA_DA_ACTION = "HOS_EXTRA_DA_ACTION";
    /**
     * Unlike most neighbours, this value has no HOS_ prefix. It is the bare text CL_DATE.
     */
    public static final String CL_DATE = "CL_DATE";
    /**
     * The four DRIVER_ALERT keys share a prefix but are distinct strings. Only the exact value of
     * each one selects its entry.
     */
    public static final String DRIVER_ALERT_EXTRAS = "DRIVER_ALERT_EXTRAS";
    public static final String DRIVER_ALERT_POSITIVE_ACTION = "DRIVER_ALERT_POSITIVE_ACTION";
    public static final String DRIVER_ALERT_BUTTON_ACTION = "DRIVER_ALERT_BUTTON_ACTION";
    public static final String DRIVER_ALERT_NEGATIVE_ACTION = "DRIVER_ALERT_NEGATIVE_ACTION";
    public static final String HOS_ALLOW_LOGIN_WITHOUT_SYNCING = "HOS_ALLOW_LOGIN_WITHOUT_SYNCING";
    public static final String HOS_GO_OFFDUTY = "HOS_GO_OFFDUTY";
    public static final String HOS_SHOW_LOGOUT_DIALOG = "HOS_SHOW_LOGOUT_DIALOG";
    /**
     * These three values are short, generic words with no prefix. Any other key spelled the same
     * way would address the same entry wherever both are stored together.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String RESULT_CODE = "RESULT_CODE";
    public static final String RESULT_DESC = "RESULT_DESC";
    public static final String HOS_SHOW_LOGIN_FAILED_DIALOG = "HOS_SHOW_LOGIN_FAILED_DIALOG";
    /**
     * These values begin with ELD_, or carry no prefix at all, rather than HOS_. A lookup that
     * filters on a HOS_ prefix would skip them.
     */
    public static final String ELD_VEHICLE_NAME = "ELD_VEHICLE_NAME";
    public static final String ELD_SHOW_VBUS_PROGRESS_DIALOG = "ELD_SHOW_VBUS_PROGRESS_DIALOG";
    public static final String HIDE_VBUS_CONNECTION_BAR = "HIDE_VBUS_CONNECTION_BAR";
    /**
     * Unlike the keys around it, this value is fully qualified with the com.solnonia.intent
     * prefix. Both ends must use the full string.
     */
    public static final String INTERNAL_COUNTER = "com.solnonia.intent.INTERNAL_COUNTER";
    /**
     * The value equals the constant name, like most keys in this block.
     */
    public static final String HOS_SHOW_START_OF_DAY_DIALOGS = "HOS_SHOW_START_OF_DAY_DIALOGS";
    public static final String HOS_ACTION_TYPE = "HOS_ACTION_TYPE";
    public static final String HOS_SHIPMENT_ID = "HOS_SHIPMENT_ID";
    public static final String HOS_SHIPMENT_DESCRIPTION = "HOS_SHIPMENT_DESCRIPTION";
    /**
     * The SV and SD keys name a vehicle by name and by id, and a driver by email, client id and a
     * flag. Each is its own string, so supplying a vehicle name under HOS_SV_VEHICLE_ID would not
     * be read as a name.
     */
    public static final String HOS_SV_VEHICLE_NAME = "HOS_SV_VEHICLE_NAME";
    public static final String HOS_SV_VEHICLE_ID = "HOS_SV_VEHICLE_ID";
    public static final String HOS_SD_DRIVER_EMAIL = "HOS_SD_DRIVER_EMAIL";
    public static final String HOS_SD_MAKE_DRIVER = "HOS_SD_MAKE_DRIVER";
    /**
     * The constant name carries EL_, but the value is HOS_EQUIPMENT_TYPE without it. Match on the
     * value.
     */
    public static final String HOS_EL_EQUIPMENT_TYPE = "HOS_EQUIPMENT_TYPE";
    public static final String HOS_SD_DRIVER_CLIENT_ID = "HOS_SD_DRIVER_CLIENT_ID";
    /**
     * This VU block has a parallel block of HOS_EXTRA_VQ_ keys further down, with matching
     * suffixes. The two sets are different strings, so a value written under a VU key cannot be
     * read back with its VQ counterpart.
     */
    public static final String HOS_VU_VEHICLE_NAME = "HOS_VU_VEHICLE_NAME";
    /**
     * This key is separate from HOS_EXTRA_VQ_VEHICLE_NAME in the VQ block; the two values differ
     * by the EXTRA_ part.
     */
    public static final String HOS_VQ_VEHICLE_NAME = "HOS_VQ_VEHICLE_NAME";
    public static final String HOS_VU_VBUS_DEVICE = "HOS_VU_VBUS_DEVICE";
    public static final String HOS_VU_DEVICE_MANUFACTURER = "HOS_VU_DEVICE_MANUFACTURER";
    public static final String HOS_VU_DEVICE_NAME = "HOS_VU_DEVICE_NAME";
    public static final String HOS_VU_VIN = "HOS_VU_VIN";
    public static final String HOS_VU_LICENSE_PLATE = "HOS_VU_LICENSE_PLATE";
    public static final String HOS_VU_LICENSE_PLATE_STATE = "HOS_VU_LICENSE_PLATE_STATE";
    public static final String HOS_VU_DEVICE_CONNECTION_TYPE = "HOS_VU_DEVICE_CONNECTION_TYPE";
    public static final String HOS_VU_DEVICE_MAC_ADDRESS = "HOS_VU_DEVICE_MAC_ADDRESS";
    public static final String HOS_VU_DEVICE_DESCRIPTION = "HOS_VU_DEVICE_DESCRIPTION";
    public static final String HOS_VU_DEVICE_WIFI_AP_SSID = "HOS_VU_DEVICE_WIFI_AP_SSID";
    public static final String HOS_VU_DEVICE_WIFI_SSID = "HOS_VU_DEVICE_WIFI_SSID";

    //SSO credentials data
    public static final String HOS_EXTRA_SSO_JWT_TOKEN = "HOS_EXTRA_SSO_JWT_TOKEN";
    /**
     * Token and user id are separate keys in the SSO pair. A reader needs both exact strings to
     * collect the two values.
     */
    public static final String HOS_EXTRA_SSO_USER_ID = "HOS_EXTRA_SSO_USER_ID";

    /**
     * The value equals the constant name.
     */
    public static final String HOS_SHOW_EULA = "HOS_SHOW_EULA";

    /**
     * From here on, most keys carry the HOS_EXTRA_ prefix inside the value as well as in the name.
     * A few exceptions are noted where they occur.
     */
    public static final String HOS_EXTRA_STATUS_LIST                    = "HOS_EXTRA_STATUS_LIST";

    /**
     * The DP_ keys form one group of profile fields. Each value equals its constant name.
     */
    public static final String HOS_EXTRA_DP_FIRST_NAME                  = "HOS_EXTRA_DP_FIRST_NAME";
    public static final String HOS_EXTRA_DP_LAST_NAME                   = "HOS_EXTRA_DP_LAST_NAME";
    public static final String HOS_EXTRA_DP_USERNAME                    = "HOS_EXTRA_DP_USERNAME";
    public static final String HOS_EXTRA_DP_DRIVER_ID                   = "HOS_EXTRA_DP_DRIVER_ID";
    public static final String HOS_EXTRA_DP_CARRIER_NAME                = "HOS_EXTRA_DP_CARRIER_NAME";
    public static final String HOS_EXTRA_DP_CARRIER_DOT_NUMBER          = "HOS_EXTRA_DP_CARRIER_DOT_NUMBER";
    public static final String HOS_EXTRA_DP_DRIVING_RULE                = "HOS_EXTRA_DP_DRIVING_RULE";
    public static final String HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE      = "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE";
    /**
     * The timezone offset has its own key, separate from the timezone key above. The two never
     * alias.
     */
    public static final String HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET = "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET";
    /**
     * The DS_ limits come in pairs: a plain key and a _MILLIS twin. For example,
     * HOS_EXTRA_DS_CYCLE_LIMIT and HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS are two distinct strings, so
     * data stored under one is not found under the other. Code that fills one member of a pair
     * leaves the other unset.
     */
    public static final String HOS_EXTRA_DS_CYCLE_LIMIT                 = "HOS_EXTRA_DS_CYCLE_LIMIT";
    public static final String HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS          = "HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS";
    public static final String HOS_EXTRA_DS_AVAILABLE_CYCLE             = "HOS_EXTRA_DS_AVAILABLE_CYCLE";
    public static final String HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS      = "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS";
    public static final String HOS_EXTRA_DS_BREAK_LIMIT                 = "HOS_EXTRA_DS_BREAK_LIMIT";
    public static final String HOS_EXTRA_DS_BREAK_LIMIT_MILLIS          = "HOS_EXTRA_DS_BREAK_LIMIT_MILLIS";
    public static final String HOS_EXTRA_DS_SHIFT_LIMIT                 = "HOS_EXTRA_DS_SHIFT_LIMIT";
    public static final String HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS          = "HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS";
    public static final String HOS_EXTRA_DS_AVAILABLE_SHIFT             = "HOS_EXTRA_DS_AVAILABLE_SHIFT";
    public static final String HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS      = "HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS";
    public static final String HOS_EXTRA_DS_DRIVE_LIMIT                 = "HOS_EXTRA_DS_DRIVE_LIMIT";
    public static final String HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS          = "HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS";
    public static final String HOS_EXTRA_DS_AVAILABLE_DRIVE             = "HOS_EXTRA_DS_AVAILABLE_DRIVE";
    public static final String HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS      = "HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS";
    /**
     * These two names are longer than their neighbours but keep the same rule: the value is the
     * constant name, and there is a _MILLIS twin.
     */
    public static final String HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK         = "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK";
    public static final String HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS  = "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS";
    public static final String HOS_EXTRA_DS_GAIN_TIME_WHEN              = "HOS_EXTRA_DS_GAIN_TIME_WHEN";
    public static final String HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS       = "HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS";
    public static final String HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH          = "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH";
    public static final String HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS   = "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS";
    /**
     * CURRENT_STATUS stands alone, with no _MILLIS twin.
     */
    public static final String HOS_EXTRA_CURRENT_STATUS                 = "HOS_EXTRA_CURRENT_STATUS";
    /**
     * HOS_EXTRA_CURRENT_CYCLE and HOS_EXTRA_DS_CURRENT_CYCLE on the next line differ only by DS_.
     * They are separate keys, and neither is read through the other.
     */
    public static final String HOS_EXTRA_CURRENT_CYCLE                  = "HOS_EXTRA_CURRENT_CYCLE";
    public static final String HOS_EXTRA_DS_CURRENT_CYCLE               = "HOS_EXTRA_DS_CURRENT_CYCLE";
    /**
     * The _JSON suffix is part of the key text only. Nothing here formats or checks the associated
     * value.
     */
    public static final String HOS_EXTRA_ACCOUNT_SETTINGS_JSON          = "HOS_EXTRA_ACCOUNT_SETTINGS_JSON";
    public static final String HOS_EXTRA_DS_EVENT_TIME_MILLIS           = "HOS_EXTRA_DS_EVENT_TIME_MILLIS";
    public static final String HOS_EXTRA_DS_EVENT_TIME                  = "HOS_EXTRA_DS_EVENT_TIME";
    public static final String HOS_EXTRA_DS_EVENT_TYPE                  = "HOS_EXTRA_DS_EVENT_TYPE";
    public static final String HOS_EXTRA_DS_EVENT_SUBTYPE               = "HOS_EXTRA_DS_EVENT_SUBTYPE";
    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_IS_USER_ID_FOUND               = "HOS_EXTRA_IS_USER_ID_FOUND";
    public static final String HOS_EXTRA_DS_USERNAME                    = "HOS_EXTRA_DS_USERNAME";
    /**
     * These four keys have no DS_ part. They are therefore different strings from
     * HOS_EXTRA_DS_AVAILABLE_DRIVE and its relatives above, even though the rest of the wording
     * matches.
     */
    public static final String HOS_EXTRA_AVAILABLE_DRIVE                = "HOS_EXTRA_AVAILABLE_DRIVE";
    public static final String HOS_EXTRA_AVAILABLE_SHIFT                = "HOS_EXTRA_AVAILABLE_SHIFT";
    public static final String HOS_EXTRA_AVAILABLE_DRIVE_MILLIS         = "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS";
    public static final String HOS_EXTRA_AVAILABLE_SHIFT_MILLIS         = "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS";
    /**
     * Both values drop the HOS_EXTRA_ prefix that the constant names carry. The keys are just
     * NEXT_VIOLATION_TIME and NEXT_VIOLATION_TIME_MILLIS.
     */
    public static final String HOS_EXTRA_NEXT_VIOLATION_TIME            = "NEXT_VIOLATION_TIME";
    public static final String HOS_EXTRA_NEXT_VIOLATION_TIME_MILLIS     = "NEXT_VIOLATION_TIME_MILLIS";
    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON = "HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON";
    /**
     * This value uses the long com.solnonia.intent.action form, like the action strings further
     * down, even though it names an extra. Receivers must match the full string.
     */
    public static final String HOS_EXTRA_CLOCK_LIST                     = "com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST";

    /**
     * The DA_ keys follow. HOS_EXTRA_DA_ACTION, declared near the top, belongs to the same prefix
     * but sits apart from this block.
     */
    public static final String HOS_EXTRA_DA_TITLE                       = "HOS_EXTRA_DA_TITLE";
    public static final String HOS_EXTRA_DA_MESSAGE                     = "HOS_EXTRA_DA_MESSAGE";
    public static final String HOS_EXTRA_DA_REQUIRE_INPUT               = "HOS_EXTRA_DA_REQUIRE_INPUT";
    public static final String HOS_EXTRA_DA_PRIORITY                    = "HOS_EXTRA_DA_PRIORITY";
    public static final String HOS_EXTRA_DA_HOS_BUTTONS                 = "HOS_EXTRA_DA_HOS_BUTTONS";

    /**
     * The DV_ block pairs a timestamp key with a _MILLIS twin. Its other fields each get a single
     * key.
     */
    public static final String HOS_EXTRA_DV_TITLE                       = "HOS_EXTRA_DV_TITLE";
    public static final String HOS_EXTRA_DV_MESSAGE                     = "HOS_EXTRA_DV_MESSAGE";
    public static final String HOS_EXTRA_DV_CODES                       = "HOS_EXTRA_DV_CODES";
    public static final String HOS_EXTRA_DV_ICON_LABEL                  = "HOS_EXTRA_DV_ICON_LABEL";
    public static final String HOS_EXTRA_DV_CLOCK                       = "HOS_EXTRA_DV_CLOCK";
    public static final String HOS_EXTRA_DV_TIMESTAMP_MILLIS            = "HOS_EXTRA_DV_TIMESTAMP_MILLIS";
    public static final String HOS_EXTRA_DV_TIMESTAMP                   = "HOS_EXTRA_DV_TIMESTAMP";
    public static final String HOS_EXTRA_DV_USER_NAME                   = "HOS_EXTRA_DV_USER_NAME";
    public static final String HOS_EXTRA_DV_DRIVING_RULE_TYPE           = "HOS_EXTRA_DV_DRIVING_RULE_TYPE";

    /**
     * The DW_ block repeats the DV_ field names without the codes, icon label and clock keys. The
     * DW_ and DV_ versions are distinct strings.
     */
    public static final String HOS_EXTRA_DW_TITLE                       = "HOS_EXTRA_DW_TITLE";
    public static final String HOS_EXTRA_DW_MESSAGE                     = "HOS_EXTRA_DW_MESSAGE";
    public static final String HOS_EXTRA_DW_TIMESTAMP_MILLIS            = "HOS_EXTRA_DW_TIMESTAMP_MILLIS";
    public static final String HOS_EXTRA_DW_TIMESTAMP                   = "HOS_EXTRA_DW_TIMESTAMP";
    public static final String HOS_EXTRA_DW_USER_NAME                   = "HOS_EXTRA_DW_USER_NAME";
    public static final String HOS_EXTRA_DW_DRIVING_RULE_TYPE           = "HOS_EXTRA_DW_DRIVING_RULE_TYPE";

    /**
     * The LD_ keys are split: this one and HOS_EXTRA_LD_IS_PRIMARY further down share the prefix
     * but are separate entries.
     */
    public static final String HOS_EXTRA_LD_USERNAME                    = "HOS_EXTRA_LD_USERNAME";

    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_LOGGED_IN_USERS_JSON           = "HOS_EXTRA_LOGGED_IN_USERS_JSON";

    /**
     * This key belongs with HOS_EXTRA_LD_USERNAME above despite the line between them.
     */
    public static final String HOS_EXTRA_LD_IS_PRIMARY                  = "HOS_EXTRA_LD_IS_PRIMARY";

    /**
     * The DH_ block gives event time and engine hours each a _MILLIS twin. The other DH_ fields
     * have one key each.
     */
    public static final String HOS_EXTRA_DH_VIN                         = "HOS_EXTRA_DH_VIN";
    public static final String HOS_EXTRA_DH_USERNAME                    = "HOS_EXTRA_DH_USERNAME";
    public static final String HOS_EXTRA_DH_EVENT_TIME                  = "HOS_EXTRA_DH_EVENT_TIME";
    public static final String HOS_EXTRA_DH_EVENT_TIME_MILLIS           = "HOS_EXTRA_DH_EVENT_TIME_MILLIS";
    public static final String HOS_EXTRA_DH_ODOMETER_KM                 = "HOS_EXTRA_DH_ODOMETER_KM";
    public static final String HOS_EXTRA_DH_ENGINE_HOURS                = "HOS_EXTRA_DH_ENGINE_HOURS";
    public static final String HOS_EXTRA_DH_ENGINE_HOURS_MILLIS         = "HOS_EXTRA_DH_ENGINE_HOURS_MILLIS";
    public static final String HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM        = "HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM";
    public static final String HOS_EXTRA_DH_NOTES                       = "HOS_EXTRA_DH_NOTES";
    public static final String HOS_EXTRA_DH_EVENT_TYPE                  = "HOS_EXTRA_DH_EVENT_TYPE";

    /**
     * The value is the bare text DISABLE_LOCKSCREEN, with no HOS_EXTRA_ prefix.
     */
    public static final String HOS_EXTRA_DISABLE_LOCKSCREEN             = "DISABLE_LOCKSCREEN";
    public static final String HOS_EXTRA_DRIVING_EXCEPTION_TYPE         = "HOS_EXTRA_DRIVING_EXCEPTION_TYPE";

    /**
     * These two keys form the same plain and _MILLIS pair pattern as the DS_ block.
     */
    public static final String HOS_EXTRA_LOG_CERT_TIME                  = "HOS_EXTRA_LOG_CERT_TIME";
    public static final String HOS_EXTRA_LOG_CERT_TIME_MILLIS           = "HOS_EXTRA_LOG_CERT_TIME_MILLIS";

    /**
     * The SM_ keys have no _MILLIS twins. The start time, end time and timestamp each have a
     * single key.
     */
    public static final String HOS_EXTRA_SM_START_TIME                  = "HOS_EXTRA_SM_START_TIME";
    public static final String HOS_EXTRA_SM_END_TIME                    = "HOS_EXTRA_SM_END_TIME";
    public static final String HOS_EXTRA_SM_SHIPPER_NAME                = "HOS_EXTRA_SM_SHIPPER_NAME";
    public static final String HOS_EXTRA_SM_DOCUMENT_NUMBERS            = "HOS_EXTRA_SM_DOCUMENT_NUMBERS";
    public static final String HOS_EXTRA_SM_COMMODITY                   = "HOS_EXTRA_SM_COMMODITY";
    public static final String HOS_EXTRA_SM_DRIVER_ID                   = "HOS_EXTRA_SM_DRIVER_ID";
    public static final String HOS_EXTRA_SM_TIMESTAMP                   = "HOS_EXTRA_SM_TIMESTAMP";

    /**
     * Log date follows the plain and _MILLIS pair pattern.
     */
    public static final String HOS_EXTRA_LOG_DATE                       = "HOS_EXTRA_LOG_DATE";
    public static final String HOS_EXTRA_LOG_DATE_MILLIS                = "HOS_EXTRA_LOG_DATE_MILLIS";
    public static final String HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON      = "HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON";
    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON      = "HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON";
    public static final String HOS_EXTRA_VC_STATUS                      = "HOS_EXTRA_VC_STATUS";
    /**
     * The PDF is reachable under two different keys, one named for a file and one for a byte
     * array. Each is read separately.
     */
    public static final String HOS_EXTRA_CL_PDF_FILE                    = "HOS_EXTRA_CL_PDF_FILE";
    public static final String HOS_EXTRA_CL_PDF_BYTE_ARRAY              = "HOS_EXTRA_CL_PDF_BYTE_ARRAY";
    /**
     * Miles and kilometres have separate keys; a reader asking for one gets nothing stored under
     * the other.
     */
    public static final String HOS_EXTRA_DISTANCE_MILES                 = "HOS_EXTRA_DISTANCE_MILES";
    public static final String HOS_EXTRA_DISTANCE_KM                    = "HOS_EXTRA_DISTANCE_KM";
    /**
     * The VD_ block continues below with HOS_EXTRA_VD_VEHICLE_NAME, which is declared apart from
     * this group.
     */
    public static final String HOS_EXTRA_VD_LATITUDE                    = "HOS_EXTRA_VD_LATITUDE";
    public static final String HOS_EXTRA_VD_LONGITUDE                   = "HOS_EXTRA_VD_LONGITUDE";
    public static final String HOS_EXTRA_VD_SPEED_KPH                   = "HOS_EXTRA_VD_SPEED_KPH";
    public static final String HOS_EXTRA_VD_ENGINE_HOURS                = "HOS_EXTRA_VD_ENGINE_HOURS";
    public static final String HOS_EXTRA_VD_ENGINE_RPM                  = "HOS_EXTRA_VD_ENGINE_RPM";
    public static final String HOS_EXTRA_VD_ODOMETER_KM                 = "HOS_EXTRA_VD_ODOMETER_KM";
    public static final String HOS_EXTRA_VD_IS_MOVING                   = "HOS_EXTRA_VD_IS_MOVING";
    public static final String HOS_EXTRA_VD_IS_IGNITION_ON              = "HOS_EXTRA_VD_IS_IGNITION_ON";


    /**
     * This VQ block mirrors the HOS_VU_ keys near the top suffix for suffix. Its values carry
     * HOS_EXTRA_VQ_ instead, so the two sets never overlap.
     */
    public static final String HOS_EXTRA_VQ_VBUS_DEVICE                 = "HOS_EXTRA_VQ_VBUS_DEVICE";
    public static final String HOS_EXTRA_VQ_DEVICE_MANUFACTURER         = "HOS_EXTRA_VQ_DEVICE_MANUFACTURER";
    public static final String HOS_EXTRA_VQ_DEVICE_NAME                 = "HOS_EXTRA_VQ_DEVICE_NAME";
    public static final String HOS_EXTRA_VQ_VEHICLE_NAME                = "HOS_EXTRA_VQ_VEHICLE_NAME";
    public static final String HOS_EXTRA_VQ_VIN                         = "HOS_EXTRA_VQ_VIN";
    public static final String HOS_EXTRA_VQ_LICENSE_PLATE               = "HOS_EXTRA_VQ_LICENSE_PLATE";
    public static final String HOS_EXTRA_VQ_LICENSE_PLATE_STATE         = "HOS_EXTRA_VQ_LICENSE_PLATE_STATE";
    public static final String HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE      = "HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE";
    public static final String HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS          = "HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS";
    public static final String HOS_EXTRA_VQ_DEVICE_DESCRIPTION          = "HOS_EXTRA_VQ_DEVICE_DESCRIPTION";
    public static final String HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID         = "HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID";
    public static final String HOS_EXTRA_VQ_DEVICE_WIFI_SSID            = "HOS_EXTRA_VQ_DEVICE_WIFI_SSID";

    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_AIR_MILE_LIMIT_MILES           = "HOS_EXTRA_AIR_MILE_LIMIT_MILES";
    public static final String HOS_EXTRA_REMARK_MSG                     = "HOS_EXTRA_REMARK_MSG";
    /**
     * This key shares the VD_ prefix with the group above. The value equals the constant name.
     */
    public static final String HOS_EXTRA_VD_VEHICLE_NAME                = "HOS_EXTRA_VD_VEHICLE_NAME";
    /**
     * The PC and YM flags are two separate keys.
     */
    public static final String HOS_EXTRA_PC_ENABLED                     = "HOS_EXTRA_PC_ENABLED";
    public static final String HOS_EXTRA_YM_ENABLED                     = "HOS_EXTRA_YM_ENABLED";
    /**
     * The constant name says EL_EQUIPMENTS, but the value is HOS_EXTRA_EQUIPMENTS_JSON without
     * EL_.
     */
    public static final String HOS_EXTRA_EL_EQUIPMENTS_JSON             = "HOS_EXTRA_EQUIPMENTS_JSON";
    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_USER_PIN                       = "HOS_EXTRA_USER_PIN";
    /**
     * Both values drop the EXTRA_ part of their names: the keys are HOS_DUTY_BEGIN and
     * HOS_DUTY_BEGIN_MILLIS.
     */
    public static final String HOS_EXTRA_HOS_DUTY_BEGIN                 = "HOS_DUTY_BEGIN";
    public static final String HOS_EXTRA_HOS_DUTY_BEGIN_MILLIS          = "HOS_DUTY_BEGIN_MILLIS";
    /**
     * The value equals the constant name.
     */
    public static final String HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS        = "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS";

    /**
     * Primary driver and co-drivers have separate keys. The value of each equals its constant
     * name.
     */
    public static final String HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME = "HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME";
    public static final String HOS_EXTRA_SD_CO_DRIVERS_USERNAME = "HOS_EXTRA_SD_CO_DRIVERS_USERNAME";

    /**
     * Only _START latitude and longitude keys are defined here; there are no matching end keys.
     */
    public static final String HOS_EXTRA_EXCEPTION_LATITUDE_START = "HOS_EXTRA_EXCEPTION_LATITUDE_START";
    public static final String HOS_EXTRA_EXCEPTION_LONGITUDE_START = "HOS_EXTRA_EXCEPTION_LONGITUDE_START";

    /**
     * The EM_ block gives event time a _MILLIS twin, like the DS_ and DH_ groups.
     */
    public static final String HOS_EXTRA_EM_IS_MALFUNCTION = "HOS_EXTRA_EM_IS_MALFUNCTION";
    public static final String HOS_EXTRA_EM_EVENT_CODE = "HOS_EXTRA_EM_EVENT_CODE";
    public static final String HOS_EXTRA_EM_EVENT_DESCRIPTION = "HOS_EXTRA_EM_EVENT_DESCRIPTION";
    public static final String HOS_EXTRA_EM_EVENT_TIME = "HOS_EXTRA_EM_EVENT_TIME";
    public static final String HOS_EXTRA_EM_EVENT_TIME_MILLIS = "HOS_EXTRA_EM_EVENT_TIME_MILLIS";
    public static final String HOS_EXTRA_EM_EVENT_TYPE = "HOS_EXTRA_EM_EVENT_TYPE";


    /**
     * From here on the constants are action strings, all in the com.solnonia.intent.action
     * namespace. Both sides must use the exact same string for a request to match a listener.
     */
    public static final String INTENT_HOS_LOGIN = "com.solnonia.intent.action.HOS_LOGIN";
    /**
     * The plain switch action and its _DETAILS variant are two different strings. A listener for
     * one does not receive the other. Logout and login follow the same pattern below.
     */
    public static final String INTENT_HOS_SWITCH_DRIVER = "com.solnonia.intent.action.HOS_SWITCH_DRIVER";
    public static final String INTENT_HOS_SWITCH_DRIVER_DETAILS = "com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS";
    public static final String INTENT_HOS_LOGOUT = "com.solnonia.intent.action.HOS_LOGOUT";
    /**
     * The value equals the long action form of the constant name, as it does for most actions.
     */
    public static final String INTENT_HOS_LOGOUT_DETAILS = "com.solnonia.intent.action.HOS_LOGOUT_DETAILS";
    public static final String INTENT_HOS_LOGIN_DETAILS = "com.solnonia.intent.action.HOS_LOGIN_DETAILS";
    public static final String INTENT_HOS_SET_PIN = "com.solnonia.intent.action.HOS_SET_PIN";
    /**
     * Switch and end yard moves are separate actions.
     */
    public static final String INTENT_HOS_SWITCH_YARD_MOVES = "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES";
    public static final String INTENT_HOS_END_YARD_MOVES = "com.solnonia.intent.action.HOS_END_YARD_MOVES";
    public static final String INTENT_HOS_SWITCH_VEHICLE = "com.solnonia.intent.action.HOS_SWITCH_VEHICLE";
    /**
     * The value equals the long action form of the constant name.
     */
    public static final String INTENT_HOS_VEHICLE_QUERY = "com.solnonia.intent.action.HOS_VEHICLE_QUERY";
    public static final String INTENT_HOS_CHANGE_SHIPPING_MANIFEST = "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST";
    public static final String INTENT_HOS_CHANGE_TRAILER = "com.solnonia.intent.action.HOS_CHANGE_TRAILER";
    public static final String INTENT_HOS_CHANGE_ZONES = "com.solnonia.intent.action.HOS_CHANGE_ZONES";
    public static final String INTENT_HOS_GET_SHIPPING_MANIFEST = "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST";
    public static final String INTENT_HOS_DRIVER_HISTORY_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE";
    public static final String INTENT_HOS_LOG_REVIEW = "com.solnonia.intent.action.HOS_LOG_REVIEW";
    public static final String INTENT_HOS_CHANGE_DRIVER_HISTORY = "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY";
    public static final String INTENT_HOS_PENDING_HISTORY_UPDATES = "com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES";
    public static final String INTENT_HOS_GO_ONDUTY = "com.solnonia.intent.action.HOS_GO_ONDUTY";
    public static final String INTENT_HOS_RECAP = "com.solnonia.intent.action.HOS_RECAP";
    public static final String INTENT_HOS_ADD_REMARK_DIALOG = "com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG";
    public static final String INTENT_HOS_EXCEPTION = "com.solnonia.intent.action.HOS_EXCEPTION";
    public static final String INTENT_HOS_GET_CLOCKS = "com.solnonia.intent.action.HOS_GET_CLOCKS";
    public static final String INTENT_HOS_GET_ALLOWED_STATUSES = "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES";
    /**
     * Silent login is its own action, distinct from the plain login action.
     */
    public static final String INTENT_HOS_SILENT_LOGIN = "com.solnonia.intent.action.HOS_SILENT_LOGIN";

    /**
     * These update actions share the HOS_DRIVER_ stem. Each value is still unique, so a listener
     * for status updates does not receive violation or alert updates.
     */
    public static final String INTENT_HOS_DRIVER_AIR_MILE_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE";
    public static final String INTENT_HOS_DRIVER_ALERTS_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE";
    public static final String INTENT_HOS_DRIVER_STATUS_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE";
    public static final String INTENT_HOS_DRIVER_UI_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE";
    public static final String INTENT_HOS_DRIVER_VIOLATION_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE";
    public static final String INTENT_HOS_DASHBOARD = "com.solnonia.intent.action.HOS_DASHBOARD";
    /**
     * This action value drops the HOS_ part that most actions carry; it ends in SHIPMENT_CHANGED.
     */
    public static final String INTENT_SHIPMENT_CHANGED = "com.solnonia.intent.action.SHIPMENT_CHANGED";

    public static final String INTENT_HOS_VEHICLE_STARTED_MOVING = "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING";
    public static final String INTENT_HOS_DVIR = "com.solnonia.intent.action.HOS_DVIR";
    /**
     * The value repeats the word INTENT_ after the action prefix. The full string is what a
     * listener must match.
     */
    public static final String INTENT_HOS_DEVICE_SERVICE_DIALOG ="com.solnonia.intent.action.INTENT_HOS_DEVICE_SERVICE_DIALOG";
    /**
     * The constant name carries HOS_, but the value ends in LOGS_CERTIFIED without it.
     */
    public static final String INTENT_HOS_LOGS_CERTIFIED = "com.solnonia.intent.action.LOGS_CERTIFIED";
    public static final String INTENT_HOS_GET_CERTIFIED_LOG_PDF = "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF";

    public static final String INTENT_HOS_VEHICLE_UPDATE = "com.solnonia.intent.action.HOS_VEHICLE_UPDATE";
    public static final String INTENT_HOS_PIN_AUTHENTICATION_DIALOG = "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG";
    public static final String INTENT_HOS_GET_LOGGED_IN_USERS = "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS";

    public static final String INTENT_HOS_ACCOUNT_SETTINGS = "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS";

    public static final String INTENT_HOS_SWITCH_INTRASTATE_RULES = "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES";
    /**
     * As with the device service dialog, the value keeps INTENT_ inside the action string.
     */
    public static final String INTENT_HOS_CREATE_UVA = "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA";

    public static final String INTENT_HOS_SSO_JWT_TOKEN = "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN";
    public static final String INTENT_HOS_SET_LOCKSCREEN_DISABLED = "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED";

    /**
     * These REQUEST_ actions are distinct from the matching HOS_DRIVER_STATUS_UPDATE and
     * HOS_DRIVER_VIOLATION_UPDATE actions above. A request and its update never share a string.
     */
    public static final String INTENT_HOS_REQUEST_DRIVER_STATUS_UPDATE = "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE";
    public static final String INTENT_HOS_REQUEST_DRIVER_VIOLATION_UPDATE = "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE";
    public static final String INTENT_HOS_GET_EQUIPMENT_LIST = "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST";
    public static final String INTENT_HOS_END_PERSONAL_USE = "com.solnonia.intent.action.HOS_END_PERSONAL_USE";

    public static final String INTENT_HOS_TIME_REMAINING = "com.solnonia.intent.action.HOS_TIME_REMAINING";
    public static final String INTENT_HOS_VIEW_LOGS_DIALOG = "com.solnonia.intent.action.HOS_VIEW_LOGS_DIALOG";

    public static final String INTENT_HOS_PENDING_EDIT_REQUESTS = "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS";

    /**
     * ELD login and logout are separate from the plain login and logout actions.
     */
    public static final String INTENT_HOS_ELD_LOGIN = "com.solnonia.intent.action.HOS_ELD_LOGIN";
    public static final String INTENT_HOS_ELD_LOGOUT = "com.solnonia.intent.action.HOS_ELD_LOGOUT";
    public static final String INTENT_HOS_SHOW_ELD_DIALOGS = "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS";

    /**
     * The value equals the long action form of the constant name.
     */
    public static final String INTENT_HOS_ELD_MALFUNCTION_UPDATE = "com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE";
    public static final String INTENT_HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK = "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK";
    public static final String INTENT_HOS_VBUS_DATA_UPDATE = "com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE";
    /**
     * The _RESULT variant is a different action from the plain connection-changed one.
     */
    public static final String INTENT_HOS_VBUS_CONNECTION_CHANGED = "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED";
    public static final String INTENT_HOS_VBUS_CONNECTION_CHANGED_RESULT = "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT";
    public static final String INTENT_HOS_GENERAL_DIALOG = "com.solnonia.intent.action.HOS_GENERAL_DIALOG";
    public static final String INTENT_HOS_MANUAL_VBUS_CONNECTION_DIALOG = "com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG";
    public static final String INTENT_HOS_MISSING_LOC = "com.solnonia.intent.action.HOS_MISSING_LOC";
    public static final String INTENT_HOS_NUMBER_OF_UNCERTIFIED_LOGS = "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS";
    public static final String INTENT_HOS_UNCERTIFIED_LOGS_DIALOG = "com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG";
    public static final String INTENT_HOS_GET_EQUIPMENT_ATTACHED_LIST = "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST";
    public static final String INTENT_HOS_REMOVE_MINNESOTA_EXCPETION = "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION";
    public static final String INTENT_HOS_REMOVE_SHORT_HAUL_EXCPETION = "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION";
    public static final String INTENT_HOS_DRIVER_WARNING_UPDATE = "com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE";
    public static final String INTENT_HOS_GET_DRIVERS_PROFILE = "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE";
    /**
     * The value keeps INTENT_ inside the action string and has no HOS_ part.
     */
    public static final String INTENT_DRIVER_MULTI_DIALOG = "com.solnonia.intent.action.INTENT_DRIVER_MULTI_DIALOG";
    public static final String INTENT_HOS_PIN_VALIDATION = "com.solnonia.intent.action.HOS_PIN_VALIDATION";
    public static final String INTENT_HOS_MALFUNCTIONS_LIST_DIALOG = "com.solnonia.intent.action.HOS_MALFUNCTIONS_LIST_DIALOG";
    public static final String INTENT_HOS_DIAGNOSTIC_LIST_DIALOG = "com.solnonia.intent.action.HOS_DIAGNOSTIC_LIST_DIALOG";
    /**
     * This value also carries INTENT_ after the action prefix. The same holds for the interstate
     * and pre-trip dialog actions below.
     */
    public static final String INTENT_HOS_MISS_ELEMENTS_DIALOG = "com.solnonia.intent.action.INTENT_HOS_MISS_ELEMENTS_DIALOG";
    public static final String INTENT_HOS_SWITCH_EQUIPMENT_DIALOG = "com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG";
    public static final String INTENT_HOS_SHIPPING_DOC_DIALOG = "com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG";
    public static final String INTENT_HOS_INTERSTATE_DIALOG = "com.solnonia.intent.action.INTENT_HOS_INTERSTATE_DIALOG";
    public static final String INTENT_HOS_HISTORY_CHANGE_DIALOG = "com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG";
    public static final String INTENT_HOS_PENDING_HISTORY_CHANGES_DIALOG = "com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG";
    /**
     * The value equals the long action form of the constant name.
     */
    public static final String INTENT_HOS_CHANGE_DISTANCE_UNITS = "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS";
    public static final String INTENT_HOS_OP_ZONE_AND_CYCLE_DIALOG = "com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG";
    public static final String INTENT_HOS_PRE_TRIP_DIALOG = "com.solnonia.intent.action.INTENT_HOS_PRE_TRIP_DIALOG";
    public static final String INTENT_HOS_MALFUNCTION_EVENTS_DIALOG = "com.solnonia.intent.action.HOS_MALFUNCTION_EVENTS_DIALOG";
    /**
     * The value equals the long action form of the constant name.
     */
    public static final String INTENT_HOS_GAIN_TIME = "com.solnonia.intent.action.HOS_GAIN_TIME";

    /**
     * SSO login is a separate action from both HOS_LOGIN and HOS_SILENT_LOGIN.
     */
    public static final String INTENT_HOS_LOGIN_SSO = "com.solnonia.intent.action.HOS_LOGIN_SSO";

}
