/*
 * Keeps a '$' reply text unchanged, and toString gives it back exactly, so that text is the
 * message's only state.
 */
package com.norlera.library.infrastructure.models;

/**
 * The device's reply to a '$' command, e.g. "$VER=ST20_105"; kept as received.
 */
public class CommandMessage implements IStMessage {

    private final String mMessage;

    public CommandMessage(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
