/*
 * Lists the US states and territories, Canadian provinces and territories, and Mexican states,
 * each with a display name, a two-letter code and its RCountry. The intrastate check only answers
 * true for a fixed set of US entries. String lookup is passed to the toRStateCountry extension,
 * and a null input gives null.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.util.toRStateCountry

/**
 * For US and Canadian entries, the constant name and stateCode are the same. Mexican constants
 * carry a MEX_ prefix that their stateCode lacks, so MEX_AG has stateCode "AG".
 */
enum class RStateCountry(val stateName: String, val stateCode: String, val country: RCountry) {

    // United States
    AL("Alabama", "AL", RCountry.USA),
    AK("Alaska", "AK", RCountry.USA),
    AZ("Arizona", "AZ", RCountry.USA),
    AR("Arkansas", "AR", RCountry.USA),
    CA("California", "CA", RCountry.USA),
    CO("Colorado", "CO", RCountry.USA),
    CT("Connecticut", "CT", RCountry.USA),
    DE("Delaware", "DE", RCountry.USA),
    FL("Florida", "FL", RCountry.USA),
    GA("Georgia", "GA", RCountry.USA),
    HI("Hawaii", "HI", RCountry.USA),
    ID("Idaho", "ID", RCountry.USA),
    IL("Illinois", "IL", RCountry.USA),
    IN("Indiana", "IN", RCountry.USA),
    IA("Iowa", "IA", RCountry.USA),
    KS("Kansas", "KS", RCountry.USA),
    KY("Kentucky", "KY", RCountry.USA),
    LA("Louisiana", "LA", RCountry.USA),
    ME("Maine", "ME", RCountry.USA),
    MD("Maryland", "MD", RCountry.USA),
    MA("Massachusetts", "MA", RCountry.USA),
    MI("Michigan", "MI", RCountry.USA),
    MN("Minnesota", "MN", RCountry.USA),
    MS("Mississippi", "MS", RCountry.USA),
    MO("Missouri", "MO", RCountry.USA),
    MT("Montana", "MT", RCountry.USA),
    NE("Nebraska", "NE", RCountry.USA),
    NV("Nevada", "NV", RCountry.USA),
    NH("New Hampshire", "NH", RCountry.USA),
    NJ("New Jersey", "NJ", RCountry.USA),
    NM("New Mexico", "NM", RCountry.USA),
    NY("New York", "NY", RCountry.USA),
    NC("North Carolina", "NC", RCountry.USA),
    ND("North Dakota", "ND", RCountry.USA),
    OH("Ohio", "OH", RCountry.USA),
    OK("Oklahoma", "OK", RCountry.USA),
    OR("Oregon", "OR", RCountry.USA),
    PA("Pennsylvania", "PA", RCountry.USA),
    RI("Rhode Island", "RI", RCountry.USA),
    SC("South Carolina", "SC", RCountry.USA),
    SD("South Dakota", "SD", RCountry.USA),
    TN("Tennessee", "TN", RCountry.USA),
    TX("Texas", "TX", RCountry.USA),
    UT("Utah", "UT", RCountry.USA),
    VT("Vermont", "VT", RCountry.USA),
    VA("Virginia", "VA", RCountry.USA),
    WA("Washington", "WA", RCountry.USA),
    WV("West Virginia", "WV", RCountry.USA),
    WI("Wisconsin", "WI", RCountry.USA),
    WY("Wyoming", "WY", RCountry.USA),
    AS("American Samoa", "AS", RCountry.USA),
    DC("District of Columbia", "DC", RCountry.USA),
    GU("Guam", "GU", RCountry.USA),
    MP("Commonwealth of the Northern Mariana Islands", "MP", RCountry.USA),
    PR("Puerto Rico", "PR", RCountry.USA),
    VI("United States Virgin Islands", "VI", RCountry.USA),

    // Canada
    AB("Alberta Province", "AB", RCountry.Canada),


    BC("British Columbia", "BC", RCountry.Canada),


    MB("Manitoba", "MB", RCountry.Canada),


    NB("New Brunswick", "NB", RCountry.Canada),


    NL("Newfoundland and Labrador", "NL", RCountry.Canada),


    NS("Nova Scotia", "NS", RCountry.Canada),


    ON("Ontario", "ON", RCountry.Canada),


    PE("Prince Edward Island", "PE", RCountry.Canada),


    QC("Quebec", "QC", RCountry.Canada),


    SK("Saskatchewan", "SK", RCountry.Canada),

    CK("Canuck", "CK", RCountry.Canada),
    NU("Nunavut", "NU", RCountry.Canada),
    YT("Yukon", "YT", RCountry.Canada),
    NT("Northwest Territories", "NT", RCountry.Canada),


    // Mexico
    MEX_AG("Aguascalientes", "AG", RCountry.Mexico),


    MEX_BN("Baja California Norte", "BN", RCountry.Mexico),


    MEX_BS("Baja California Sur", "BS", RCountry.Mexico),


    MEX_CH("Coahuila", "CH", RCountry.Mexico),


    MEX_CI("Chihuahua", "CI", RCountry.Mexico),


    MEX_CL("Colima", "CL", RCountry.Mexico),


    MEX_CP("Campeche", "CP", RCountry.Mexico),


    MEX_CS("Chiapas", "CS", RCountry.Mexico),


    MEX_DF("District of Federal", "DF", RCountry.Mexico),


    MEX_DG("Durango", "DG", RCountry.Mexico),


    MEX_GE("Guerrero", "GE", RCountry.Mexico),


    MEX_GJ("Guanajuato", "GJ", RCountry.Mexico),


    MEX_HD("Hidalgo", "HD", RCountry.Mexico),


    MEX_JA("Jalisco", "JA", RCountry.Mexico),


    MEX_MC("Michoacan", "MC", RCountry.Mexico),


    MEX_MR("Morelos", "MR", RCountry.Mexico),


    MEX_MX("Mexico", "MX", RCountry.Mexico),


    MEX_NA("Nayarit", "NA", RCountry.Mexico),


    /**
     * This stateCode "NL" is the same as Newfoundland and Labrador's. The code alone cannot tell
     * these two apart; only the country or the constant name does.
     */
    MEX_NL("Nuevo Leon", "NL", RCountry.Mexico),


    MEX_OA("Oaxaca", "OA", RCountry.Mexico),


    MEX_PU("Puebla", "PU", RCountry.Mexico),


    MEX_QE("Queretaro", "QE", RCountry.Mexico),


    MEX_QI("Quinatana", "QI", RCountry.Mexico),


    MEX_SI("Sinalao", "SI", RCountry.Mexico),


    MEX_SL("San Luis Potosi", "SL", RCountry.Mexico),


    MEX_SO("Sonora", "SO", RCountry.Mexico),


    MEX_TA("Tamaulipas", "TA", RCountry.Mexico),


    MEX_TB("Tabasco", "TB", RCountry.Mexico),


    MEX_TL("Tlaxcala", "TL", RCountry.Mexico),


    MEX_VC("Veracruz", "VC", RCountry.Mexico),


    MEX_YU("Yucatan", "YU", RCountry.Mexico),


    MEX_ZA("Zacatecas", "ZA", RCountry.Mexico);

    /**
     * Returns true for exactly 19 US entries, listed below. Every other US entry, and every
     * Canadian and Mexican entry, falls to else and gives false. For example, TX gives true, while
     * OR and ON give false.
     */
    fun hasIntrastateRules(): Boolean {
        return when(this) {
            AL, CA, FL, IL, MD, MA, MI, MN, NC, ND, NH, NY, PA, SC, TN, TX, VT, VA, WI -> true
            else -> false
        }
    }

    companion object {
        /**
         * A null argument short-circuits the safe call and returns null without calling
         * toRStateCountry. Any other string gets whatever that extension returns.
         */
        fun from(s: String?): RStateCountry? {
            return s?.toRStateCountry()
        }
    }
}
