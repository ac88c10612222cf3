package com.renvaza.apps.simulator.common;

/**
 * What a dumper or simulated agent reports: a message of a type (1 information, 2 error, 3 fatal
 * error) and, for an error, its cause.
 */
public class SimulatorEvent {

    public static final int INFO = 1;
    public static final int ERROR = 2;
    public static final int FATAL = 3;

    private final int type;
    private final String message;
    private final Throwable cause;

    public SimulatorEvent(int type, String message, Throwable cause) {
        this.type = type;
        this.message = message;
        this.cause = cause;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /** The cause of an error; for other events an exception carrying the message. */
    public Throwable getCause() {
        return cause != null ? cause : new Exception(message);
    }

    @Override
    public String toString() {
        return type + ": " + message;
    }
}
