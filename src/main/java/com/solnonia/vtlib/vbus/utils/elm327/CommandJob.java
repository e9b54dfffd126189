package com.solnonia.vtlib.vbus.utils.elm327;

import com.github.pires.obd.commands.ObdCommand;

/**
 * Wraps a single {@link ObdCommand} to be queued and executed.
 */
public class CommandJob {

    private ObdCommand _command;

    /**
     * Default ctor.
     *
     * @param command a {@link ObdCommand} object.
     */
    public CommandJob(ObdCommand command) {
        // Only the command is kept; state and id passed to the setters below are discarded.
        _command = command;
        // This local is never stored, so the job has no readable state.
        CommandJobState _state = CommandJobState.NEW;
    }

    public ObdCommand getCommand() {
        return _command;
    }

    public void setState(CommandJobState state) {
    }

    public void setId(Long id) {
    }

    /**
     * The job state.
     */
    public enum CommandJobState {
        /**
         * The command has been defined.
         */
        NEW,
        /**
         * The command has started execution.
         */
        RUNNING,
        /**
         * The command has finished execution.
         */
        FINISHED,
        /**
         * The command has stopped execution due to a general error during read phase.
         */
        EXECUTION_ERROR,
        /**
         * The command has stopped queuing before finished executing
         */
        QUEUE_ERROR,
        /**
         * The command is not supported by device
         */
        NOT_SUPPORTED
    }

}
