package hmi.eventhistory.model;

/**
 * Enum describing the severity of the event. 
 * 
 */
public enum Severity {
    /**
     * Declaration order sets ordinal() and compareTo, so reordering changes how severities
     * compare.
     */
    INFO,
    WARNING,
    ERROR
}
