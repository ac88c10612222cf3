/*
 * Converts an event-history tree into a hierarchical time-bar model. createModel walks the tree
 * depth first and makes a time-bar node with a row header for each tree node. It turns status,
 * login and state periods into intervals directly and feeds application-info, trap and
 * user-activity events into three caches. After each node's own events are read, the cached ones
 * are grouped into fixed-width intervals carrying a count. All state is static, so only one model
 * is built at a time, and recreateSimpleEvents regroups the most recently built model with a new
 * width.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.UserPrefs;

import de.jaret.util.date.Interval;
import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.model.DefaultHierarchicalTimeBarModel;
import de.jaret.util.ui.timebars.model.DefaultTimeBarNode;
import de.jaret.util.ui.timebars.model.HierarchicalTimeBarModel;

import hmi.eventhistory.model.Category;
import hmi.eventhistory.model.Event;
import hmi.eventhistory.model.SimpleEvent;
import hmi.eventhistory.model.StatePeriod;
import hmi.eventhistory.model.StatusPeriodEvent;
import hmi.eventhistory.model.TreeEventNode;
import hmi.eventhistory.model.UserEvent;
import hmi.eventhistory.model.UserLoginPeriod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ModelCreator {

    private static final Translator TRANSLATOR = Translator.instance();
    /**
     * Grouping width in seconds used when the model is first built; recreateSimpleEvents can later
     * apply another width.
     */
    private static final int DEFAULT_SECONDS_FOR_DEFAULT_ZOOM = 1546;

    /**
     * While null, it marks that the next recursive createModel call is handling the top of the
     * tree.
     */
    private static DefaultTimeBarNode ROOT_NODE;
    // caches of the events which are combined to intervals
    private static SimpleEventCache appInfoCachedEvents;
    private static SimpleEventCache trapCachedEvents;
    private static SimpleEventCache userActivityCachedEvents;

    private static boolean showSymbol;

    public static HierarchicalTimeBarModel createModel(TreeEventNode node) {
        // Clearing the root makes the recursive call below treat the passed node as the root. The
        // caches are replaced so that events of a previous model are not regrouped.
        ROOT_NODE = null;

        // cache the setting for the whole model creation
        showSymbol = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);

        appInfoCachedEvents = new SimpleEventCache(Category.APPLICATION_INFO);
        trapCachedEvents = new SimpleEventCache(Category.TRAP);
        userActivityCachedEvents = new SimpleEventCache(Category.USER_ACTIVITY);

        createModel(node, ROOT_NODE);

        return new DefaultHierarchicalTimeBarModel(ROOT_NODE);
    }

    /**
     * Each node is handled in this order: header, cache registration, direct events and states,
     * grouping of cached events, then children. Grouping runs before the recursion, so a node's
     * grouped intervals are built right after its own events are cached and before any child is
     * visited.
     */
    private static void createModel(TreeEventNode treeNode, DefaultTimeBarNode timeBarParentNode) {

        DefaultTimeBarNode thisNode;

        // The first tree node gets a root without a header; its events still become intervals of
        // that root.
        if (ROOT_NODE == null) {
            ROOT_NODE = new DefaultTimeBarNode();
            thisNode = ROOT_NODE;
        } else {
            // create row header for the current node
            RowHeader rowHeader = new RowHeader(treeNode.getIdentif());

            if (treeNode.getDisplayInfo() != null) {
                if (treeNode.getDisplayInfo().getImageResources() != null) {
                    // Entry 1 of the image resources is used when device symbols are enabled and
                    // it is non-empty; otherwise entry 0 is used.
                    if (showSymbol && !treeNode.getDisplayInfo().getImageResources()[1].isEmpty()) {
                        rowHeader.setImagePath(treeNode.getDisplayInfo().getImageResources()[1]);
                    } else {
                        rowHeader.setImagePath(treeNode.getDisplayInfo().getImageResources()[0]);
                    }
                }
            }
            // Direct children of the node identified "USERS" are marked as user rows.
            if (treeNode.getParent().getIdentif().equals("USERS")) {
                rowHeader.setUserRow(true);
            }
            thisNode = new DefaultTimeBarNode(rowHeader);
            timeBarParentNode.addNode(thisNode);
        }

        // register the node in the caches of the categories which can be grouped to an interval
        appInfoCachedEvents.addNode(thisNode);
        trapCachedEvents.addNode(thisNode);
        userActivityCachedEvents.addNode(thisNode);

        // Events
        if (treeNode.getEvents() != null)
            treeNode.getEvents().forEach(hmiEvent -> createEvent(hmiEvent, thisNode));

        // States
        if (treeNode.getStates() != null)
            treeNode.getStates().forEach(hmiEvent -> createStateInterval(hmiEvent, thisNode));

        // create combined events for all cached categories
        createSimpleEvents(thisNode);

        // recursive for children nodes
        if (treeNode.getChildren() != null)
            treeNode.getChildren().forEach(hmiTreeNode -> createModel(hmiTreeNode, thisNode));
    }

    /**
     * Sorts one event by category. Grouped categories go to their cache, status changes and login
     * periods become intervals on the node at once, and other categories are dropped.
     */
    private static void createEvent(Event event, DefaultTimeBarNode parent) {

        switch (event.getCategory()) {
        case APPLICATION_INFO:
            SimpleEvent appInfoEvent = (SimpleEvent) event;
            appInfoCachedEvents.addEventInto(parent, appInfoEvent);
            break;

        // Both status directions produce the same kind of interval, running from the event's
        // timestamp to its end timestamp and coloured by the event's severity.
        case STATUS_WORSE:
        case STATUS_BETTER:
            StatusPeriodEvent statusPeriodEvent = (StatusPeriodEvent) event;
            JaretDate start = new JaretDate(event.getTimestamp());
            JaretDate end = new JaretDate(statusPeriodEvent.getEndTimestamp());
            JaretStatusPeriodEvent jaretStatusEvent = new JaretStatusPeriodEvent(start, end);
            jaretStatusEvent.setTitle(TRANSLATOR.getTranslation(event.getMessage()));
            jaretStatusEvent.setSeverity(event.getSeverity());
            parent.addInterval(jaretStatusEvent);
            break;

        case TRAP:
            SimpleEvent trapEvent = (SimpleEvent) event;
            trapCachedEvents.addEventInto(parent, trapEvent);
            break;

        case USER_ACTIVITY:
            if (event instanceof UserEvent) {
                UserEvent userEvent = (UserEvent) event;
                userActivityCachedEvents.addEventInto(parent, userEvent);
            } else if (event instanceof UserLoginPeriod) {
                UserLoginPeriod userLoginPeriodEvent = (UserLoginPeriod) event;
                JaretDate begin = new JaretDate(userLoginPeriodEvent.getTimestamp());
                JaretDate finish = new JaretDate(userLoginPeriodEvent.getEndTimestamp());
                JaretStatusPeriodEvent activationIntervalEvent = new JaretStatusPeriodEvent(begin, finish);
                activationIntervalEvent.setTitle(TRANSLATOR.getTranslation(event.getMessage()));
                activationIntervalEvent.setDefaultLook();
                activationIntervalEvent.setSessionId(userLoginPeriodEvent.getSessionId());
                parent.addInterval(activationIntervalEvent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Every reason of the state period is translated, and the list keeps their order, so the first
     * translated reason becomes the interval's title.
     */
    private static void createStateInterval(StatePeriod statePeriod, DefaultTimeBarNode parent) {

        JaretDate begin = new JaretDate(statePeriod.getStartTimestamp());
        JaretDate end = new JaretDate(statePeriod.getEndTimestamp());
        JaretStatePeriod stateEvent = new JaretStatePeriod(begin, end);

        stateEvent.setReasons(
                Arrays.asList(statePeriod.getReason()).stream().map(s -> TRANSLATOR.getTranslation(s)).collect(Collectors.toList()));
        stateEvent.setDefaultLook();

        parent.addInterval(stateEvent);
    }

    /**
     * Turns each group from createCombinedSimpleEvents into one JaretSimpleEvent on the node.
     */
    private static void createSimpleEvents(SimpleEventCache cache, DefaultTimeBarNode enclosingNode, int intervalInSeconds) {

        List<JaretSimpleEvent> jaretEvents = createCombinedSimpleEvents(cache, enclosingNode, intervalInSeconds).entrySet().stream()
                .map(entry -> {
                    JaretDate begin = new JaretDate(entry.getKey().startDate.getTime());
                    // Every group spans exactly intervalInSeconds from its start, whatever the
                    // actual times of its events; with 60 seconds, a group starting at 10:00:05
                    // ends at 10:01:05.
                    JaretDate end = new JaretDate(begin).advanceSeconds(intervalInSeconds);
                    JaretSimpleEvent jaretEvent = new JaretSimpleEvent(begin, end, cache.getCategory());

                    if (cache.getCategory().equals(Category.USER_ACTIVITY)) {
                        jaretEvent.setSessionId(entry.getKey().sessionId);
                    }

                    int count = entry.getValue().size();
                    // A tooltip is set only for a single event; larger groups keep the empty
                    // default and show their count as the title, such as "3".
                    if (count == 1) {
                        jaretEvent.setToolTip(TRANSLATOR.getTranslation(entry.getValue().get(0).getMessage()));
                    }

                    jaretEvent.setTitle(String.valueOf(count));

                    entry.getValue().forEach(value -> jaretEvent
                            .addEventDetails(new JaretSimpleEventDetails(TRANSLATOR.getTranslation(value.getMessage()),
                                    value.getSeverity(), new JaretDate(value.getTimestamp()))));

                    return jaretEvent;
                }).collect(Collectors.toList());

        // Nothing is added for a node that has no cached events of this category.
        if (!jaretEvents.isEmpty()) {
            enclosingNode.addIntervals(jaretEvents);
        }
    }

    /**
     * Groups a node's cached events. Each event joins the first existing group whose start lies
     * within intervalInSeconds of it and, for user activity, has the same session id; otherwise it
     * starts a new group at its own time. With 10 seconds and events at 0, 8 and 15 seconds, 0
     * opens a group, 8 joins it, and 15 is 15 seconds from 0, so it opens a second group. Because
     * the distance is absolute, an event up to intervalInSeconds before a group start also joins
     * it. HashMap key order is unspecified, so when several groups qualify, which one wins is not
     * fixed.
     */
    private static Map<CalendarWithSessionId, List<SimpleEvent>> createCombinedSimpleEvents(SimpleEventCache cache,
            DefaultTimeBarNode enclosingNode, int intervalInSeconds) {

        // We combine all events in this category to an intervall

        Map<CalendarWithSessionId, List<SimpleEvent>> combinedIntervalEventsMap = new HashMap<>();

        for (SimpleEvent simpleEvent : cache.getSimpleEvents(enclosingNode)) {
            Calendar eventDate = Calendar.getInstance();
            eventDate.setTime(new Date(simpleEvent.getTimestamp()));
            // Dropping milliseconds makes both the distance check and the key depend on whole
            // seconds.
            eventDate.set(Calendar.MILLISECOND, 0);

            // Other categories give every event the same empty id, so only time decides their
            // grouping.
            String sessionId = "";
            if (cache.getCategory().equals(Category.USER_ACTIVITY)) {
                // only combine events of same session
                sessionId = ((UserEvent) simpleEvent).getSessionId();
            }
            CalendarWithSessionId calendarWithSessionId = new CalendarWithSessionId(eventDate, sessionId);

            boolean combined = false;
            for (CalendarWithSessionId start : combinedIntervalEventsMap.keySet()) {
                // Determine if partition is in right interval or create a new
                // one
                if ((Math.abs(start.startDate.getTimeInMillis() / 1000 - eventDate.getTimeInMillis() / 1000) <= intervalInSeconds)
                        && start.sessionId.equals(sessionId)) {
                    // add event to matching interval
                    combinedIntervalEventsMap.get(start).add(simpleEvent);
                    combined = true;
                    break;
                }
            }
            // No matching interval found.
            if (!combined) {
                // Create a new one
                combinedIntervalEventsMap.put(calendarWithSessionId, new ArrayList<>());
                // A new key never replaces an existing one: an equal key would have distance zero
                // and the same session, so it would have matched above.
                combinedIntervalEventsMap.get(calendarWithSessionId).add(simpleEvent);
            }
        }
        return combinedIntervalEventsMap;
    }

    /**
     * Group key: the start time of a group plus the session id it belongs to.
     */
    private static class CalendarWithSessionId {
        private Calendar startDate;
        private String sessionId;

        public CalendarWithSessionId(Calendar startDate, String sessionId) {
            this.startDate = startDate;
            this.sessionId = sessionId;
        }

        /**
         * Hash and equality both use start time and session id, which keeps them consistent for
         * HashMap lookups.
         */
        @Override
        public int hashCode() {
            int hash = 5;
            hash = 47 * hash + Objects.hashCode(startDate);
            hash = 47 * hash + Objects.hashCode(sessionId);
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
            final CalendarWithSessionId other = (CalendarWithSessionId) obj;
            if (!Objects.equals(this.sessionId, other.sessionId)) {
                return false;
            }
            if (!Objects.equals(this.startDate, other.startDate)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Removes every grouped interval of this cache's category from each registered node, then
     * rebuilds them at the new width; intervals of other types or categories stay.
     */
    private static void recreateSimpleEvents(SimpleEventCache cache, int intervalInSeconds) {

        // For all nodes
        cache.getNodes().stream().map((node) -> {
            // remove old events
            ArrayList<Interval> intervalsToRemove = new ArrayList<>();
            node.getIntervals().stream().filter(interval -> interval instanceof JaretSimpleEvent)
                    .filter(interval -> ((JaretSimpleEvent) interval).getCategory().equals(cache.getCategory()))
                    .forEachOrdered(interval -> intervalsToRemove.add(interval));
            node.remIntervals(intervalsToRemove);
            return node;
        }).forEachOrdered(node -> createSimpleEvents(cache, node, intervalInSeconds));
    }

    /**
     * Regroups all three categories of the last built model at a new width; createModel must have
     * run first, because the caches are created there.
     */
    public static void recreateSimpleEvents(int intervalInSeconds) {
        recreateSimpleEvents(appInfoCachedEvents, intervalInSeconds);
        recreateSimpleEvents(trapCachedEvents, intervalInSeconds);
        recreateSimpleEvents(userActivityCachedEvents, intervalInSeconds);
    }

    /**
     * Groups this node's cached events of all three categories at the default width.
     */
    private static void createSimpleEvents(DefaultTimeBarNode node) {

        createSimpleEvents(appInfoCachedEvents, node, DEFAULT_SECONDS_FOR_DEFAULT_ZOOM);
        createSimpleEvents(trapCachedEvents, node, DEFAULT_SECONDS_FOR_DEFAULT_ZOOM);
        createSimpleEvents(userActivityCachedEvents, node, DEFAULT_SECONDS_FOR_DEFAULT_ZOOM);

    }

}
