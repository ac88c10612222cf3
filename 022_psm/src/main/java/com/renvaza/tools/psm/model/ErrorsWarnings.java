package com.renvaza.tools.psm.model;

/**
 * One finding of the check of a PSM before it is generated: an error refuses the generation, a
 * warning does not. The location names the panel, the reason what is wrong.
 */
public class ErrorsWarnings {

    public static final String ERROR = "ERROR";

    public static final String WARNING = "WARNING";

    private final String severity;

    private final String location;

    private final String reason;

    public ErrorsWarnings(String severity, String location, String reason) {
        this.severity = severity;
        this.location = location;
        this.reason = reason;
    }

    public String getSeverity() {
        return severity;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return severity + ": " + location + ": " + reason;
    }
}
