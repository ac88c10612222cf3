package hmi.eventhistory.model;

/**
 * Enum describing the category of an event. 
 * 
 */
public enum Category {
    /**
     * An improving of a status.
     */
    STATUS_BETTER,
    /**
     * A worsening of a status.
     */
    STATUS_WORSE,
    /**
     * A trap.
     */
    TRAP,
    /**
     * An application event.
     */
    APPLICATION_INFO,
    /**
     * An user activity.
     */
    USER_ACTIVITY
}
