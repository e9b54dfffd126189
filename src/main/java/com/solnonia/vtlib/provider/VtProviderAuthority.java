/*
 * Exposes a single public constant naming the content provider authority.
 */
package com.solnonia.vtlib.provider;

public class VtProviderAuthority {

    public static final String CONTENT_AUTHORITY = "com.trackm2m.trackm2mvistracks.provider.v1";
}
