package hmi.eventhistory.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Object responsible with processing (reconstruct the user login periods from 
 * the user input events) the user model information that is present inside the 
 * event model.
 * 
 */
public class IhvUserEventsProcessor {
    /**
     * The timestamp used as start margin when no login event is known.
     */
    private final long startTimestamp;
    /**
     * The timestamp of the last known event moment.
     */
    private final long endTimestamp;
    /**
     * The "Kernel stopped" events. They are added to each session and end
     * any open login period. If this parameter is null, then there are no
     * such events.
     */
    private final List<Event> kernelStoppedEvts;
    
    /**
     * Constructor with parameters. 
     * @param startTimestamp the starting timestamp.
     * @param endTimestamp the ending timestamp.
     * @param kernelStoppedEvts the kernel stopped events.
     */
    public IhvUserEventsProcessor(long startTimestamp, long endTimestamp, 
                                  List<Event> kernelStoppedEvts) {
        // startTimestamp opens a period when no login is known; endTimestamp closes a period still
        // open after the last event.
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.kernelStoppedEvts = kernelStoppedEvts;
    }

    /**
     * Processes the user events, builds the user login periods and adds 
     * them to the given event structure.
     * 
     * @param events the events to be processed.
     */
    public void processUserEvents(SortedSet<Event> events) {
        // Sessions are split off before the loop, and the loop walks the session map. Adding the
        // built periods to events therefore never disturbs the iteration.
        Map<String, SortedSet<Event>> sessions = splitSessions(events);
        if ((sessions == null) || sessions.isEmpty()) {
            return;
        }

        for (Map.Entry<String, SortedSet<Event>> entry : sessions.entrySet()) {
            SortedSet<Event> sessionEvents = entry.getValue();
            // Kernel-stopped events go into each session's own set, not into events. As non-user
            // events, they close any period open at their time.
            if (kernelStoppedEvts != null) {
                sessionEvents.addAll(this.kernelStoppedEvts);
            }
            List<UserLoginPeriod> loginPeriods = buildLoginPeriods(sessionEvents);
            // The caller's set is modified in place and gains the built periods.
            events.addAll(loginPeriods);
        }
    }
    
    /**
     * Splits the events into different sessions, based on the sessionId field. 
     * The events without sessionId field, are considered belonging to the 
     * same session.
     * @param events the events to be split.
     * @return the split information.
     */
    static Map<String, SortedSet<Event>> splitSessions(SortedSet<Event> events) {
        // Null and empty input both yield null, which processUserEvents treats as nothing to do.
        if((events == null) || events.isEmpty()) {
            return null;
        }
        
        //split the events
        Map<String, SortedSet<Event>> sessions = new HashMap<String, SortedSet<Event>>();
        Iterator<Event> eventIter = events.iterator();
        while (eventIter.hasNext()) {
            // Every element must be a UserEvent; any other type throws ClassCastException.
            UserEvent current = (UserEvent) eventIter.next();
            String sessionId = current.getSessionId();
            if(sessionId == null) {
                // Events without a session id all share the empty-string key.
                sessionId = "";
            }
            
            if (sessions.containsKey(sessionId)) { //current session already there
                sessions.get(sessionId).add(current);
            } else {
                // Each session set uses DefaultEventSorter, so events with the same timestamp and
                // key collapse into one.
                SortedSet<Event> sessionEvents = 
                    new TreeSet<Event>(DefaultEventSorter.instance());
                sessionEvents.add(current);
                sessions.put(sessionId, sessionEvents);
            }
        }
        
        return sessions;
    }
    
    /**
     * Inner class keeping the state while building the login periods of 
     * a session.
     */
    class SessionEventProcessingInfo {
        /**
         * True if the current event is inside a login period started by a
         * login event.
         */
        private boolean insideValidLoginPeriod = false;
        /**
         * True if the current event is inside a login period presumed from
         * user activity events.
         */
        private boolean insidePresumedLoginPeriod = false;
        /**
         * The start margin of the login period currently being processed.
         */
        private LoginPeriodMargin startLoginPeriod = null;
        /**
         * The end margin of the login period currently being processed.
         */
        private LoginPeriodMargin endLoginPeriod = null;
    }
    
    /**
     * Transforms the events of a session into login periods. A login event 
     * starts a period and a logout event ends it. User activity events 
     * outside a period start a presumed period beginning at the start 
     * timestamp. Any other event ends the current period. A period still 
     * open at the end is closed at the end timestamp.
     * 
     * @param events the sorted events of a session.
     * @return the login periods.
     */
    List<UserLoginPeriod> buildLoginPeriods(SortedSet<Event> events) {
        // Example: with startTimestamp 100 and endTimestamp 1000, an activity at 200, a kernel
        // stop at 300 and a login at 400 give two periods. The first runs from 100 to 300, the
        // second from the login event to 1000.
        SessionEventProcessingInfo info = new SessionEventProcessingInfo();
        List<UserLoginPeriod> loginPeriods = new ArrayList<UserLoginPeriod>();
        Iterator<Event> eventIter = events.iterator();

        while (eventIter.hasNext()) {
            Event event = eventIter.next();
            boolean userEventFlag = false;
            if (event instanceof UserEvent) { //user evt
                userEventFlag = true;
            }
            
            if (userEventFlag) {
                UserEvent userEvent = (UserEvent) event;
                // Activity inside a period changes nothing. Outside one, it opens a presumed
                // period starting at startTimestamp.
                if (isActivityEvent(userEvent)) {
                    if (info.insideValidLoginPeriod || info.insidePresumedLoginPeriod) {
                        continue;
                    } else {
                        info.startLoginPeriod = new LoginPeriodMargin(startTimestamp);
                        info.endLoginPeriod = new LoginPeriodMargin(endTimestamp);
                        info.insidePresumedLoginPeriod = true;
                    }
                }

                // A login replaces any presumed start. A second login before a logout restarts the
                // period and emits nothing for the earlier start.
                if (isLoginEvent(userEvent)) {
                    info.insideValidLoginPeriod = true;
                    info.insidePresumedLoginPeriod = false;
                    info.startLoginPeriod = new LoginPeriodMargin(userEvent);
                    info.endLoginPeriod = null;
                }

                // A logout always emits a period; with no known start, the period begins at
                // startTimestamp.
                if (isLogoutEvent(userEvent)) {
                    info.insideValidLoginPeriod = false;
                    info.insidePresumedLoginPeriod = false;
                    info.endLoginPeriod = new LoginPeriodMargin(userEvent);
                    
                    if(info.startLoginPeriod == null) {
                        info.startLoginPeriod = new LoginPeriodMargin(startTimestamp);
                    }
                    // construct the user period
                    loginPeriods.add(
                        generatePeriodFromMargins(info.startLoginPeriod, info.endLoginPeriod));
                    // Cleared so that the next logout without a login falls back to
                    // startTimestamp.
                    info.startLoginPeriod = null;
                    info.endLoginPeriod = null;
                }
            } else { //simple event
                // A non-user event outside a period is ignored. Inside one, it ends the period at
                // its own timestamp.
                if (!info.insideValidLoginPeriod && !info.insidePresumedLoginPeriod) {
                    continue;
                } else {
                    info.insideValidLoginPeriod = false;
                    info.insidePresumedLoginPeriod = false;                    
                    info.endLoginPeriod = new LoginPeriodMargin(event.getTimestamp());
                    loginPeriods.add(
                        generatePeriodFromMargins(info.startLoginPeriod, info.endLoginPeriod));
                    info.startLoginPeriod = null;
                    info.endLoginPeriod = null;
                }
            }
        }
        // we might have a free margin
        if (info.insideValidLoginPeriod || info.insidePresumedLoginPeriod) {
            // A period still open after the last event ends at endTimestamp.
            info.endLoginPeriod = new LoginPeriodMargin(endTimestamp);
            loginPeriods.add(
                generatePeriodFromMargins(info.startLoginPeriod, info.endLoginPeriod));
        }

        return loginPeriods;
    }
    
    /**
     * Generates a user login period based on the given margins.
     * @param start the start margin.
     * @param end the end margin.
     * @return the login period.
     */
    static UserLoginPeriod generatePeriodFromMargins(LoginPeriodMargin start, 
                                                     LoginPeriodMargin end) {
        // Each margin is either an event or a timestamp, giving four constructor combinations.
        if((start == null) || (end == null)) {
           throw new IllegalArgumentException("none of the arguments can be null");
        }
        if (start.isTimestamp()) {
            if (end.isTimestamp()) {
                return new UserLoginPeriod(start.getTimestamp(), end.getTimestamp());
            } else {
                return new UserLoginPeriod(start.getTimestamp(), end.getEvent());
            }
        } else {
            if (end.isTimestamp()) {
                return new UserLoginPeriod(start.getEvent(), end.getTimestamp());
            } else {
                return new UserLoginPeriod(start.getEvent(), end.getEvent());
            }
        }
    }
    
    /**
     * Returns true if an Event object is a user login event.
     * @param event the event
     * @return true if this is a user login event.
     */
    public static boolean isLoginEvent(Event event) {        
        // The message must be non-null. A failed login starts with the login prefix but is
        // excluded here, and isActivityEvent excludes it too, so it changes no state.
        return ((event.getMessage()).startsWith("${OEM_IHV_PRODUCT_NAME_DISPLAY} Login") 
                && !((event.getMessage()).startsWith("${OEM_IHV_PRODUCT_NAME_DISPLAY} Login: ${FAILED} /")));
    }
    
    /**
     * Returns true if an Event object is a user logout event.
     * @param event the event
     * @return true if this is a user logout event.
     */    
    public static boolean isLogoutEvent(Event event) {
        return (event.getMessage()).startsWith(
                "${OEM_IHV_PRODUCT_NAME_DISPLAY} Logout");
    }
    
    /**
     * Returns true if an Event object is a user activity event (neither
     * login nor logout).
     * @param event the event
     * @return true if this is a user activity event.
     */    
    public static boolean isActivityEvent(Event event) {
        // Any message without the login or logout prefix counts as activity.
        return ((!(event.getMessage()).startsWith(
                 "${OEM_IHV_PRODUCT_NAME_DISPLAY} Login"))
                && (!(event.getMessage()).startsWith(
                 "${OEM_IHV_PRODUCT_NAME_DISPLAY} Logout")));
    }        
}
