/*
 * Builds text commands as "$", the command word, then "=" and the argument unless the argument is
 * the empty string, ending in CRLF; the download command becomes "$GoDLOAD\r\n".
 */
package com.norlera.library;

public class Commands {

    public static String getGoDownloadCommand() {
        return createCommand("GoDLOAD");
    }

    public static String getSetDateTimeCommand(String dateTimeArgument) {
        return createCommand("DATETIME", dateTimeArgument != null ? dateTimeArgument.toUpperCase() : dateTimeArgument);
    }

    private static String createCommand(String commandString, String argumentString) {

        StringBuilder command = new StringBuilder();
        command.append("$");
        command.append(commandString);

        // Only the empty string leaves out "="; the one-argument overload relies on this.
        if (!"".equals(argumentString)){
            command.append("=");
            command.append(argumentString);
        }

        command.append("\r\n");
        return command.toString();

    }

    private static String createCommand(String commandString) {
        return createCommand(commandString, "");
    }

}
