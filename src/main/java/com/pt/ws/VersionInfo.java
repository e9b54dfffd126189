/*
 * Holds a version as a text label plus a release level, read from and written back as
 * "text,level".
 */
package com.pt.ws;

public class VersionInfo {
    public Integer level; // release level
    public String text;
    public VersionInfo(final Integer level_, final String text_) {
        level = level_;
        text = text_;
    }

    /**
     * Parse string with version info.
     *
     * @param vi version info
     */
    public VersionInfo(final String vi) {
        // Example: "1.4.2,3" gives text "1.4.2" and level 3. An unparsable level leaves level
        // null. A single part such as "1.4" throws, and length 0 occurs only for comma-only input.
        String[] vs = vi.split(",");
        if (vs.length == 0) {
            level = 0;
            text = "n/a";
        } else if (vs.length == 2) {
            try {
                level = Integer.parseInt(vs[1]);
            } catch (NumberFormatException e) {
                // do nothing
            }
            text = vs[0];
        } else {
            throw new IllegalArgumentException("Bad version info = " + vi);
        }
    }

    public String toString() {
        return text + "," + level;
    }
}
