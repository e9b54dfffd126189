/*
 * Builds one telemetry record from either a request or a response, reading the same keys in the
 * same order in both constructors. Sequence, event, date-time, geolocation, odometer, velocity,
 * engine hours and RPM are always read. OBD2 and engine age are optional and fall back to 0 or an
 * empty Obd2Param. Odometer, velocity and engine hours stay raw strings, while sequence and RPM
 * are parsed to Integer.
 */
package com.pt.sdk;

public class TelemetryEvent {

    public final EventParam mEvent;
    public final DateTimeParam mDateTime;
    public final GeolocParam mGeoloc;
    public final String mOdometer;
    public final String mVelocity;
    public final String mEngineHours;
    public final Integer mRpm;
    public final Integer mSeq;

    /**
     * Holds the same raw OBD2 number that obd2 wraps, or 0 when the key is absent.
     */
    @Deprecated
    public final Integer mObd2;
    public final Obd2Param obd2;

    public final Integer mEngineAge;

    public TelemetryEvent(BaseRequest request) {
        // Integer.valueOf throws NumberFormatException if the value is not a decimal integer, so a
        // bad sequence aborts the whole event.
        mSeq = Integer.valueOf(request.getValue(BaseRequest.Key.SEQ));
        mEvent = EventParam.fromString(request.getValue(BaseRequest.Key.EVENT));
        mDateTime = new DateTimeParam(request);
        mGeoloc = new GeolocParam(request);
        mOdometer = request.getValue(BaseRequest.Key.ODO);
        mVelocity = request.getValue(BaseRequest.Key.VELO);
        mEngineHours = request.getValue(BaseRequest.Key.ENG_HOURS);
        mRpm = Integer.valueOf(request.getValue(BaseRequest.Key.RPM));

        // The key is checked twice, once for the raw number and once for the wrapper; both read
        // the same value.
        if (request.containsKey(BaseRequest.Key.OBD2)) {
            mObd2 = Integer.valueOf(request.getValue(BaseRequest.Key.OBD2));
        } else {
            mObd2 = 0;
        }

        if (request.containsKey(BaseRequest.Key.OBD2)) {
            obd2 = new Obd2Param(Integer.valueOf(request.getValue(BaseRequest.Key.OBD2)));
        } else {
            obd2 = new Obd2Param();
        }

        // A missing engine age becomes 0, which cannot be told apart from a reported zero.
        if (request.containsKey(BaseRequest.Key.ENGINE_AGE)) {
            mEngineAge = Integer.valueOf(request.getValue(BaseRequest.Key.ENGINE_AGE));
        } else {
            mEngineAge = 0;
        }
    }

    /**
     * Mirrors the request constructor field for field using BaseResponse keys, so a change to one
     * belongs in the other.
     */
    public TelemetryEvent(BaseResponse response) {
        mSeq = Integer.valueOf(response.getValue(BaseResponse.Key.SEQ));
        mEvent = EventParam.fromString(response.getValue(BaseResponse.Key.EVENT));
        mDateTime = new DateTimeParam(response);
        mGeoloc = new GeolocParam(response);
        mOdometer = response.getValue(BaseResponse.Key.ODO);
        mVelocity = response.getValue(BaseResponse.Key.VELO);
        mEngineHours = response.getValue(BaseResponse.Key.ENG_HOURS);
        mRpm = Integer.valueOf(response.getValue(BaseResponse.Key.RPM));

        if (response.containsKey(BaseResponse.Key.OBD2)) {
            mObd2 = Integer.valueOf(response.getValue(BaseResponse.Key.OBD2));
        } else {
            mObd2 = 0;
        }

        if (response.containsKey(BaseResponse.Key.OBD2)) {
            obd2 = new Obd2Param(Integer.valueOf(response.getValue(BaseResponse.Key.OBD2)));
        } else {
            obd2 = new Obd2Param();
        }

        if (response.containsKey(BaseResponse.Key.ENGINE_AGE)) {
            mEngineAge = Integer.valueOf(response.getValue(BaseResponse.Key.ENGINE_AGE));
        } else {
            mEngineAge = 0;
        }
    }
}
