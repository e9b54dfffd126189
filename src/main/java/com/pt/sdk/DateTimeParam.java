/*
 * Takes the date and time fields from an inbound request or a response frame, keeps them as the
 * two strings received, and formats them for display.
 */
package com.pt.sdk;

/**
 * Date ("D", yyyyMMdd) and time ("T", HHmmss) of a frame, as the tracker sends them (UTC).
 */
public class DateTimeParam {
    public final String date;
    public final String time;

    public DateTimeParam(BaseRequest request) {
        this(request.getValue(BaseRequest.Key.DATE), request.getValue(BaseRequest.Key.TIME));
    }

    public DateTimeParam(BaseResponse response) {
        this(response.getValue(BaseResponse.Key.DATE), response.getValue(BaseResponse.Key.TIME));
    }

    private DateTimeParam(String date, String time) {
        this.date = date;
        this.time = time;
    }

    /**
     * The date as the tracker sent it, echoed back in the event ACK.
     */
    public String toDateString() {
        return date;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String toString() {
        // Cuts the date after its 4th and 6th characters and the time after its 2nd and 4th, so
        // the date must have at least 6 characters and the time at least 4.
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + " "
                + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
    }
}
