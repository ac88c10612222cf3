package hmi.eventhistory.model;

/**
 * This class encapsulates the start and the end of a login period. 
 * May be constructed using the "Login" event (the end of the period will 
 * be the corresponding "Logout" event) or, in case the "Login" and "Logout" 
 * events are missing, timestamps can be used for period margins.
 * 
 */
class LoginPeriodMargin {

    /**
     * Exactly one of event and timestamp is in use. Each setter clears the other, and -1 means no
     * timestamp.
     */
    private UserEvent event;
    private long timestamp;

    public LoginPeriodMargin(UserEvent event) {
        setEvent(event);
    }

    public LoginPeriodMargin(long timestamp) {
        setTimestamp(timestamp);
    }

    public UserEvent getEvent() {
        return event;
    }

    public final void setEvent(UserEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("event cannot be null");
        }
        this.event = event;
        this.timestamp = -1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        // Negative values are rejected so they cannot be mistaken for the -1 marker.
        if (timestamp < 0L) {
            throw new IllegalArgumentException("timestamp cannot be negative");
        }
        this.timestamp = timestamp;
        this.event = null;
    }

    public boolean isEvent() {
        return event != null;
    }

    public boolean isTimestamp() {
        return timestamp >= 0;
    }
}
