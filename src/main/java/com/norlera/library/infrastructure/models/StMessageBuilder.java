/*
 * Chooses the message type from the first character of the trimmed text; setStMessage must be
 * called before build, because build reads the stored text directly.
 */
package com.norlera.library.infrastructure.models;

/**
 * Makes the message object for a text received from the device: a '$' reply is a CommandMessage,
 * anything else must be an ELD report (ReportMessage throws ClassCastException otherwise).
 */
public class StMessageBuilder {

    private String mStMessage;

    private StMessageBuilder() {
    }

    public static StMessageBuilder newMessage() {
        return new StMessageBuilder();
    }

    public StMessageBuilder setStMessage(String stMessage) {
        // Trimming first means a reply with leading whitespace or a line end is still recognised
        // as a '$' reply.
        mStMessage = stMessage.trim();
        return this;
    }

    public IStMessage build() {
        if (mStMessage.startsWith("$"))
            return new CommandMessage(mStMessage);
        return new ReportMessage(mStMessage);
    }
}
