/*
 * Parses a pagination header string into first, last, next and prev URLs. The string is expected
 * to look like `<url>; rel="name"`, with entries separated by commas. Malformed entries and
 * unknown rel names are logged and skipped, so parsing never throws on bad entries. Only the next
 * URL is exposed.
 */
package com.solnonia.vtlib.okhttp;

import android.text.TextUtils;
import android.util.Log;

public class PageLinks {
    /**
     * All four links start as empty strings, so a rel that never appears reads as "" rather than
     * null, and getNext returns "" when there is no next page.
     */
    private String first = "";
    private String last = "";
    private String next = "";
    private String prev = "";

    public PageLinks(String response) {

        // A null or empty response leaves every link empty.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        // Split on commas that are not inside <...> URL brackets
        for (String link : response.split(",(?![^<>]*>)")) {
            // An entry needs exactly one semicolon: extra parameters after rel, or a semicolon
            // inside the URL, give more than two pieces and the entry is skipped.
            String[] linkPieces = link.split(";");

            if (linkPieces.length != 2) {
                Log.w(PageLinks.class.getSimpleName(), "Invalid Link: " + link);
                continue;
            }

            String url = linkPieces[0].trim();
            String rel = linkPieces[1].trim();

            // The length check guards the substring below, which needs at least two characters to
            // strip.
            if (url.length() < 2 || !rel.startsWith("rel=\"")) {
                Log.w(PageLinks.class.getSimpleName(), "Invalid Link: " + link);
                continue;
            }

            // Drops the first and last characters, assumed to be the angle brackets: "<a>" becomes
            // "a".
            url = url.substring(1, (url.length() - 1));
            // Splitting on "=" and taking index 1 is valid because the prefix check guarantees an
            // "=" followed by a quote. For example, rel="next" becomes next after the quotes are
            // removed.
            rel = rel.split("=")[1].replace("\"", "");

            // A repeated rel overwrites the earlier URL, so the last occurrence wins. For example,
            // `<a>; rel="next", <b>; rel="last"` sets next to "a" and last to "b".
            switch (rel) {
                case "first":
                    first = url;
                    break;
                case "next":
                    next = url;
                    break;
                case "last":
                    last = url;
                    break;
                case "prev":
                    prev = url;
                    break;
                default:
                    Log.w(PageLinks.class.getSimpleName(), String.format("Invalid Link: %s; rel = %s", link, rel));
                    break;
            }
        }

        if (!first.isEmpty() || !next.isEmpty() || !last.isEmpty() || !prev.isEmpty()) {

        }
    }

    public String getNext() {
        return next;
    }
}
