/*
 * Builds a VersionInfo either directly or from a response value of the form level,text, split at
 * the comma.
 */
package com.pt.sdk;

import com.pt.ws.VersionInfo;

public class VersionInfoParam {
    public final VersionInfo vi;

    public VersionInfoParam(BaseResponse br, BaseResponse.Key p)
    {
        String param = br.getValue(p);
        String [] text = param.split(",");
        // Exactly one comma is required. "3,x" gives level 3 and text "x", while a non-numeric
        // level stays 0.
        if( text.length != 2) {
            throw new IllegalArgumentException("Bad version info = " + param);
        }
        Integer vlevel = 0;
        try {
            vlevel = Integer.parseInt(text[0]); //vlevel
        } catch (NumberFormatException e) {}
        vi = new VersionInfo(vlevel, text[1]);
    }

    public VersionInfoParam(VersionInfo v)
    {
        vi = v;
    }
}
