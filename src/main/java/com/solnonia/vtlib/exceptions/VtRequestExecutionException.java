/*
 * Exception tagged ErrorCode.RequestExecutionError that keeps its cause and whose message joins an
 * optional error text with the HTTP response's string form.
 */
package com.solnonia.vtlib.exceptions;

import okhttp3.Response;

public class VtRequestExecutionException extends SolnoNiaException {

    public VtRequestExecutionException(Response response, String errorMessage, Throwable throwable) {
        super(ErrorCode.RequestExecutionError, generateFullMessage(response, errorMessage), throwable);
    }

    private static String generateFullMessage(Response response, String errorMessage) {
        String message;
        // A null text becomes empty, so it never prints as "null"; with no response the message is
        // only this text, for example "timeout", and with a response it becomes "timeout
        // <response>".
        if (errorMessage == null) {
            message = "";
        } else {
            message = errorMessage;
        }

        String fullMessage = message;
        if (response != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(message);
            builder.append(" ");
            builder.append(response);
            fullMessage = builder.toString();
        }

        return fullMessage;
    }
}
