/*
 * Represents a user's login session as a period bounded by login/logout UserEvents, by plain
 * timestamps, or by one of each. Each constructor validates its pair through the matching static
 * checkPeriodValidity overload before storing anything, and copies the session id from whichever
 * event it gets. The start and end getters prefer an event's timestamp and fall back to the stored
 * one, which is -1 whenever that side has an event. As an Event it reports its start time, a fixed
 * INFO severity, the USER_ACTIVITY category and "USER_LOGGED_IN", and takes its path and
 * additional info from the events.
 */
package hmi.eventhistory.model;

import hmi.eventhistory.utils.DumpStructureUtils;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * User login period; unlike other <code>Period</code> interface
 * implementations, this implementation is using pair of underlying
 * events to represent a period.
 * Pair of superviser's login/logout events is conceptually "period" of
 * status "user login".
 */
public class UserLoginPeriod implements Event, Period, Serializable {

    /**
     * Null when the period was built from a start timestamp instead of an event; the same holds
     * for the logout event and the end timestamp.
     */
    private final UserEvent loginEvent;
    private final UserEvent logoutEvent;
    
    /**
     * Set to -1 whenever the matching event is present, so these raw fields are only meaningful
     * when that event is null.
     */
    private final long startTimestamp;
    private final long endTimestamp;
    
    /**
     * Stays null for the two-timestamp constructor unless setSessionId is called; because it feeds
     * hashCode, changing it while the object sits in a hash-based collection changes its hash.
     */
    private String sessionId; // Note: this field is at the moment used for equals/hashCode checks

    /**
     * Constructor using both login and logout events
     * @param startEvent
     * @param endEvent 
     */
    public UserLoginPeriod(UserEvent startEvent, UserEvent endEvent) {
        // Validation runs before any field is assigned, so an invalid pair throws and no object is
        // created.
        checkPeriodValidity(startEvent, endEvent);        
        this.loginEvent = startEvent;
        this.logoutEvent = endEvent;
        this.startTimestamp = -1;
        this.endTimestamp = -1;
        // Taking the id from the start event alone is enough, because the check above already
        // required both events to carry equal session ids.
        this.sessionId = startEvent.getSessionId();
    }

    /**
     * Alternative constructor using timestamps but not events
     * @param startTimestamp
     * @param endTimestamp 
     */
    public UserLoginPeriod(long startTimestamp, long endTimestamp) {
        // Start must be strictly before end; for example, (100, 100) throws.
        checkPeriodValidity(startTimestamp, endTimestamp);
        this.loginEvent = null;
        this.logoutEvent = null;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    /**
     * Alternative constructor using start timestamp and end event
     * @param startTimestamp
     * @param endEvent 
     */
    public UserLoginPeriod(long startTimestamp, UserEvent endEvent) {
        checkPeriodValidity(startTimestamp, endEvent);
        this.loginEvent = null;
        this.logoutEvent = endEvent;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = -1;
        this.sessionId = endEvent.getSessionId();
    }

    /**
     * Alternative constructor using start event and end timestamp
     * @param startEvent
     * @param endTimestamp 
     */
    public UserLoginPeriod(UserEvent startEvent, long endTimestamp) {
        checkPeriodValidity(startEvent, endTimestamp);
        this.loginEvent = startEvent;
        this.logoutEvent = null;
        this.startTimestamp = -1;
        this.endTimestamp = endTimestamp;
        this.sessionId = startEvent.getSessionId();
    }
    
    
    @Override
    public long getStartTimestamp() {
        // The stored -1 is never returned while a login event exists, because the event's own
        // timestamp is used instead.
        if (loginEvent == null) {
            return startTimestamp;
        } else {
            return loginEvent.getTimestamp();
        }
    }

    @Override
    public long getEndTimestamp() {
        if (logoutEvent == null) {
            return endTimestamp;
        } else {
            return logoutEvent.getTimestamp();
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.loginEvent);
        hash = 97 * hash + Objects.hashCode(this.logoutEvent);
        // The raw timestamp fields are hashed, including their -1 placeholders, rather than the
        // resolved start and end times.
        hash = 97 * hash + (int) (this.startTimestamp ^ (this.startTimestamp >>> 32));
        hash = 97 * hash + (int) (this.endTimestamp ^ (this.endTimestamp >>> 32));
        hash = 97 * hash + Objects.hashCode(this.sessionId);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserLoginPeriod other = (UserLoginPeriod) obj;
        // Equality compares the raw fields, so a period built from events and one built from those
        // events' timestamps are not equal: one holds -1 and the other the real value.
        if (this.startTimestamp != other.startTimestamp) {
            return false;
        }
        if (this.endTimestamp != other.endTimestamp) {
            return false;
        }
        if (!Objects.equals(this.sessionId, other.sessionId)) {
            return false;
        }
        if (!Objects.equals(this.loginEvent, other.loginEvent)) {
            return false;
        }
        if (!Objects.equals(this.logoutEvent, other.logoutEvent)) {
            return false;
        }
        return true;
    }
    
    public static void checkPeriodValidity(Event firstEvent, Event secondEvent) {
        Objects.requireNonNull(firstEvent, "start event cannot be null");
        Objects.requireNonNull(secondEvent, "end event cannot be null");

        // Equal timestamps pass here, but event keys must strictly increase; for example, two
        // events at the same time with keys 4 and 5 pass, while keys 5 and 5 throw.
        if (secondEvent.getTimestamp() < firstEvent.getTimestamp()) {
            throw new IllegalArgumentException("end event cannot be older then start event");
        }
        
        // at the moment event keys based on event order
        if (secondEvent.getAdditionalInfo().getEventKey() <= firstEvent.getAdditionalInfo().getEventKey()) {
            throw new IllegalArgumentException("event event cannot be older then start event");
        }
        // Both arguments are cast to UserEvent, so any other Event type throws ClassCastException.
        if (!((UserEvent)firstEvent).getSessionId().equals(((UserEvent)secondEvent).getSessionId())) {
            throw new IllegalArgumentException("different session ids for start and end events");
        }
    }
    
    public static void checkPeriodValidity(long firstTstp, long secondTstp) {
        // Unlike the event-pair overload, equal timestamps are rejected here.
        if (firstTstp >= secondTstp) {
            throw new IllegalArgumentException("end timestamp cannot be older then start timestamp");
        }
    }

    public static void checkPeriodValidity(long firstTstp, Event endEvent) {
        Objects.requireNonNull(endEvent, "end event cannot be null");

        if (firstTstp >= endEvent.getTimestamp()) {
            throw new IllegalArgumentException("end timestamp cannot be older then start timestamp");
        }
    }

    public static void checkPeriodValidity(Event startEvent, long endTstp) {
        Objects.requireNonNull(startEvent, "srtart event cannot be null");
        
        if (startEvent.getTimestamp() >= endTstp) {
            throw new IllegalArgumentException("end timestamp cannot be older then start timestamp");
        }
    }
    
    @Override
    public long getTimestamp() {
        // The period's single event time is its start time.
        return getStartTimestamp();
    }

    @Override
    public Severity getSeverity() {
        return Severity.INFO;
    }

    @Override
    public Category getCategory() {
        return Category.USER_ACTIVITY;
    }

    @Override
    public String getMessage() {
        return "USER_LOGGED_IN";
    }

    @Override
    public String getPath() {
        // The path comes from the login event if present, otherwise from the logout event, and is
        // null for a period built only from timestamps.
        if (loginEvent != null) {
            return loginEvent.getPath();
        } else if (logoutEvent != null) {
            return logoutEvent.getPath();
        } else {
            return null;
        }
    }

    @Override
    public AdditionalInfo getAdditionalInfo() {
        if (loginEvent == null) {
            // Without a login event, a new info object built with -1 is returned on every call,
            // even when a logout event exists.
            return new IhvAdditionalInfoImpl(-1);
        } else {
            return loginEvent.getAdditionalInfo();
        }
    }

    @Override
    public void printToStream(PrintStream stream, boolean verbose, int indentation) {
        String result;
        if (verbose) {
            result = toString();
        } else {
            // Path and session id are joined with no separator; for example, path "a" and session
            // "s1" give "UsrLoginPer{path=as1}".
            result = "UsrLoginPer{path=" + getPath() + sessionId + '}';
        }
        
        stream.println(DumpStructureUtils.getEventIndentationString(indentation) + result);
    }

    @Override
    public String toString() {
        return "UserLoginPeriod{path=" + getPath() + ", sessionId=" + sessionId + ", loginEvent=" + loginEvent + ", logoutEvent=" + logoutEvent + ", startTimestamp=" + startTimestamp + ", endTimestamp=" + endTimestamp + '}';
    }
    
    public String getSessionId() {
        return this.sessionId;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public UserEvent getLoginEvent() {
        return loginEvent;
    }

    public UserEvent getLogoutEvent() {
        return logoutEvent;
    }
    
    
}
