/*
 * Lists the states, provinces and territories of three countries, each with a display name and a
 * Country, and resolves a constant from a string that holds either its constant name or its
 * display name. The enum is @Serializable with no custom names, so kotlinx.serialization writes
 * the constant name. Renaming a constant changes the serialized form. Changing a stateName only
 * changes which strings getStateFromName accepts.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

/**
 * States, provinces and territories, with the same constant names and display names as the app's
 * own state list.
 */
@Serializable
enum class State(val stateName: String, val country: Country) {

    // United States
    AL("Alabama", Country.USA),
    AK("Alaska", Country.USA),
    AZ("Arizona", Country.USA),
    AR("Arkansas", Country.USA),
    CA("California", Country.USA),
    CO("Colorado", Country.USA),
    CT("Connecticut", Country.USA),
    DE("Delaware", Country.USA),
    FL("Florida", Country.USA),
    GA("Georgia", Country.USA),
    HI("Hawaii", Country.USA),
    ID("Idaho", Country.USA),
    IL("Illinois", Country.USA),
    IN("Indiana", Country.USA),
    IA("Iowa", Country.USA),
    KS("Kansas", Country.USA),
    KY("Kentucky", Country.USA),
    LA("Louisiana", Country.USA),
    ME("Maine", Country.USA),
    MD("Maryland", Country.USA),
    MA("Massachusetts", Country.USA),
    MI("Michigan", Country.USA),
    MN("Minnesota", Country.USA),
    MS("Mississippi", Country.USA),
    MO("Missouri", Country.USA),
    MT("Montana", Country.USA),
    NE("Nebraska", Country.USA),
    NV("Nevada", Country.USA),
    NH("New Hampshire", Country.USA),
    NJ("New Jersey", Country.USA),
    NM("New Mexico", Country.USA),
    NY("New York", Country.USA),
    NC("North Carolina", Country.USA),
    ND("North Dakota", Country.USA),
    OH("Ohio", Country.USA),
    OK("Oklahoma", Country.USA),
    OR("Oregon", Country.USA),
    PA("Pennsylvania", Country.USA),
    RI("Rhode Island", Country.USA),
    SC("South Carolina", Country.USA),
    SD("South Dakota", Country.USA),
    TN("Tennessee", Country.USA),
    TX("Texas", Country.USA),
    UT("Utah", Country.USA),
    VT("Vermont", Country.USA),
    VA("Virginia", Country.USA),
    WA("Washington", Country.USA),
    WV("West Virginia", Country.USA),
    WI("Wisconsin", Country.USA),
    WY("Wyoming", Country.USA),
    /**
     * These territories and DC carry Country.USA just like the states, so the country alone cannot
     * separate them from the states.
     */
    AS("American Samoa", Country.USA),
    DC("District of Columbia", Country.USA),
    GU("Guam", Country.USA),
    MP("Commonwealth of the Northern Mariana Islands", Country.USA),
    PR("Puerto Rico", Country.USA),
    VI("United States Virgin Islands", Country.USA),

    // Canada
    AB("Alberta Province", Country.Canada),
    BC("British Columbia", Country.Canada),
    MB("Manitoba", Country.Canada),
    NB("New Brunswick", Country.Canada),
    NL("Newfoundland and Labrador", Country.Canada),
    NS("Nova Scotia", Country.Canada),
    ON("Ontario", Country.Canada),
    PE("Prince Edward Island", Country.Canada),
    QC("Quebec", Country.Canada),
    SK("Saskatchewan", Country.Canada),
    CK("Canuck", Country.Canada),
    NU("Nunavut", Country.Canada),
    YT("Yukon", Country.Canada),
    NT("Northwest Territories", Country.Canada),

    // Mexico
    MEX_AG("Aguascalientes", Country.Mexico),
    MEX_BN("Baja California Norte", Country.Mexico),
    MEX_BS("Baja California Sur", Country.Mexico),
    MEX_CH("Coahuila", Country.Mexico),
    MEX_CI("Chihuahua", Country.Mexico),
    MEX_CL("Colima", Country.Mexico),
    MEX_CP("Campeche", Country.Mexico),
    MEX_CS("Chiapas", Country.Mexico),
    MEX_DF("District of Federal", Country.Mexico),
    MEX_DG("Durango", Country.Mexico),
    MEX_GE("Guerrero", Country.Mexico),
    MEX_GJ("Guanajuato", Country.Mexico),
    MEX_HD("Hidalgo", Country.Mexico),
    MEX_JA("Jalisco", Country.Mexico),
    MEX_MC("Michoacan", Country.Mexico),
    MEX_MR("Morelos", Country.Mexico),
    /**
     * Its display name equals the country's name, so getStateFromName("Mexico") returns MEX_MX.
     */
    MEX_MX("Mexico", Country.Mexico),
    MEX_NA("Nayarit", Country.Mexico),
    MEX_NL("Nuevo Leon", Country.Mexico),
    MEX_OA("Oaxaca", Country.Mexico),
    MEX_PU("Puebla", Country.Mexico),
    MEX_QE("Queretaro", Country.Mexico),
    MEX_QI("Quinatana", Country.Mexico),
    MEX_SI("Sinalao", Country.Mexico),
    MEX_SL("San Luis Potosi", Country.Mexico),
    MEX_SO("Sonora", Country.Mexico),
    MEX_TA("Tamaulipas", Country.Mexico),
    MEX_TB("Tabasco", Country.Mexico),
    MEX_TL("Tlaxcala", Country.Mexico),
    MEX_VC("Veracruz", Country.Mexico),
    MEX_YU("Yucatan", Country.Mexico),
    MEX_ZA("Zacatecas", Country.Mexico);

    companion object {
        /**
         * Finds a state by its constant name or its display name; null when neither matches.
         */
        fun getStateFromName(name: String): State? {
            // The match is case-sensitive, and the first match in declaration order wins: "TX" and
            // "Texas" both give TX, while "texas" gives null. values() builds a new array on every
            // call.
            return values().firstOrNull { it.name == name || it.stateName == name }
        }
    }
}
