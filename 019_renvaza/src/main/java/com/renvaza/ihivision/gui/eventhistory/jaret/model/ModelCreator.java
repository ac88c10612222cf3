/*
 * Converts a tree of event nodes into a hierarchical timeline model with one row per tree node.
 * createModel resets the static state and then walks the tree depth first. For each node it
 * creates a row and registers that row in three per-category caches. Period events become
 * intervals at once, while point events go into the caches. The row's cached events are then
 * grouped into count intervals before its children are visited. The caches stay alive afterwards,
 * so recreateSimpleEvents can regroup the same events with a different width. Because all state is
 * static, the class builds one model at a time.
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

/**
 * Create the UI TimeBarNode structure from the logical hierarchy nodes.
 * 
 */
public class ModelCreator {
    private static final Translator TRANSLATOR = Translator.instance();
    /**
     * Width in seconds of each grouping bucket, and of each resulting interval, when a model is
     * first built.
     */
    private static final int DEFAULT_SECONDS_FOR_DEFAULT_ZOOM = 1546;//25,77 mins
    /**
     * Root of the model being built. While it is null, the next recursive call creates it.
     */
    private static DefaultTimeBarNode ROOT_NODE;
    /**
     * One cache per grouped category, each mapping a row to the raw events that belong to it.
     * Every createModel call replaces them.
     */
    private static SimpleEventCache appInfoCachedEvents;
    private static SimpleEventCache trapCachedEvents;
    private static SimpleEventCache userActivityCachedEvents;
    /**
     * Read once per createModel call from user preferences. It chooses between the two image
     * resources of a row header.
     */
    private static boolean showSymbol;

    public static HierarchicalTimeBarModel createModel(TreeEventNode treeModel) {
        ROOT_NODE = null;//for reset purposes
        showSymbol = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);
        appInfoCachedEvents = new SimpleEventCache(Category.APPLICATION_INFO);
        trapCachedEvents = new SimpleEventCache(Category.TRAP);
        userActivityCachedEvents = new SimpleEventCache(Category.USER_ACTIVITY);
        // The recursive call creates ROOT_NODE itself. The top tree node therefore maps to the
        // root row, which has no header, and that node's own events are placed on the root.
        createModel(treeModel, ROOT_NODE);
        return new DefaultHierarchicalTimeBarModel(ROOT_NODE);
    }

    /**
     * Builds the row for one tree node and then recurses into its children. On the first call
     * ROOT_NODE is null and parentGuiNode is not used.
     */
    private static void createModel(TreeEventNode parentEventNode, DefaultTimeBarNode parentGuiNode) {
        DefaultTimeBarNode childGuiNode;

        if (ROOT_NODE == null) {
            ROOT_NODE = new DefaultTimeBarNode();
            childGuiNode = ROOT_NODE;
        } else {
            // The header label is the translated identifier of the tree node.
            RowHeader header = new RowHeader(parentEventNode.getIdentif());
            if (parentEventNode.getDisplayInfo() != null && parentEventNode.getDisplayInfo().getImageResources() != null) {
                // When showSymbol is on and the second image resource is non-empty, the header
                // uses resource 1; otherwise it uses resource 0. Either way the resource array
                // must exist.
                if (showSymbol && !parentEventNode.getDisplayInfo().getImageResources()[1].isEmpty()) {//show device inventory symbol
                    header.setImagePath(parentEventNode.getDisplayInfo().getImageResources()[1]);
                } else {
                    header.setImagePath(parentEventNode.getDisplayInfo().getImageResources()[0]);
                }
            }
            // Non-root nodes are expected to have a parent. A row whose parent is identified as
            // USERS is marked as a user row.
            if (parentEventNode.getParent().getIdentif().equals("USERS")) {
                //its a user row
                header.setUserRow(true);
            }
            childGuiNode = new DefaultTimeBarNode(header);
            parentGuiNode.addNode(childGuiNode);
        }

        //register the new node for all cached simple events
        appInfoCachedEvents.addNode(childGuiNode);
        trapCachedEvents.addNode(childGuiNode);
        userActivityCachedEvents.addNode(childGuiNode);

        // The row must be registered in the caches before this loop, because addEventInto looks up
        // the row's list directly.
        if (parentEventNode.getEvents() != null) {
            parentEventNode.getEvents().forEach(event -> {
                createEvent(event, childGuiNode);
            });
        }

        // State periods are added directly as intervals and never pass through the caches.
        if (parentEventNode.getStates() != null) {
            parentEventNode.getStates().forEach(state -> {
                createStateInterval(state, childGuiNode);
            });
        }

        //create for all added events of this node the simple ui entry
        createSimpleEvents(childGuiNode);

        // Children are visited only after this row's grouped intervals exist, so each row is
        // complete before the recursion moves on.
        if (parentEventNode.getChildren() != null) {
            parentEventNode.getChildren().forEach(node -> {
                createModel(node, childGuiNode);
            });
        }

    }

    /**
     * Routes one event by category. Status changes and login periods become intervals at once.
     * Traps, application infos and user events are held in the caches for grouping. Other
     * categories, and user-activity events of any other type, add nothing.
     */
    private static void createEvent(Event event, DefaultTimeBarNode propertyNode) {
        switch (event.getCategory()) {
        case STATUS_BETTER:
        case STATUS_WORSE:
            // The cast to StatusPeriodEvent supplies the end timestamp. The start is the event
            // timestamp and the title is the translated message.
            StatusPeriodEvent periodEvent = (StatusPeriodEvent) event;
            JaretDate startDate = new JaretDate(event.getTimestamp());
            JaretDate endDate = new JaretDate(periodEvent.getEndTimestamp());
            JaretStatusPeriodEvent intervalEvent = new JaretStatusPeriodEvent(startDate, endDate);
            intervalEvent.setTitle(TRANSLATOR.getTranslation(event.getMessage()));
            intervalEvent.setSeverity(event.getSeverity());
            propertyNode.addInterval(intervalEvent);
            break;

        case TRAP:
            SimpleEvent trapEvent = (SimpleEvent) event;
            trapCachedEvents.addEventInto(propertyNode, trapEvent);
            break;

        case APPLICATION_INFO:
            SimpleEvent appInfoEvent = (SimpleEvent) event;
            appInfoCachedEvents.addEventInto(propertyNode, appInfoEvent);
            break;
        case USER_ACTIVITY:
            // User activity splits by type. A single user event is grouped like a trap. A login
            // period becomes a plain interval with the default look and its session id.
            if (event instanceof UserEvent) {
                UserEvent userActEvent = (UserEvent) event;
                userActivityCachedEvents.addEventInto(propertyNode, userActEvent);
                break;
            } else if (event instanceof UserLoginPeriod) {
                UserLoginPeriod userLoginEvent = (UserLoginPeriod) event;
                startDate = new JaretDate(userLoginEvent.getTimestamp());
                endDate = new JaretDate(userLoginEvent.getEndTimestamp());
                intervalEvent = new JaretStatusPeriodEvent(startDate, endDate);
                intervalEvent.setTitle(TRANSLATOR.getTranslation(event.getMessage()));
                intervalEvent.setDefaultLook();
                intervalEvent.setSessionId(userLoginEvent.getSessionId());
                propertyNode.addInterval(intervalEvent);
            }
        default:

        }
    }

    /**
     * Turns a state period into an interval whose reasons are each translated, keeping their
     * order, and then applies the default colors.
     */
    private static void createStateInterval(StatePeriod event, DefaultTimeBarNode propertyNode) {
        JaretDate startDate = new JaretDate(event.getStartTimestamp());
        JaretDate endDate = new JaretDate(event.getEndTimestamp());
        JaretStatePeriod intervalEvent = new JaretStatePeriod(startDate, endDate);
        intervalEvent.setReasons(Arrays.asList(event.getReason()).stream()
                .map(reason -> TRANSLATOR.getTranslation(reason)).collect(Collectors.toList()));
        intervalEvent.setDefaultLook();
        propertyNode.addInterval(intervalEvent);
    }

    /**
     * Create the simple events only for those nodes where simple events visits.
     */
    private static void createSimpleEvents(SimpleEventCache eventCache, DefaultTimeBarNode childGuiNode, int nrOfDisplayedSeconds) {
        // Each bucket from createCombinedSimpleEvents becomes one JaretSimpleEvent that starts at
        // the bucket's start and lasts nrOfDisplayedSeconds. With 1546 and a bucket starting at
        // 10:00:00, the interval ends at 10:25:46.
        List<Interval> collect = createCombinedSimpleEvents(eventCache, childGuiNode, nrOfDisplayedSeconds).entrySet().stream().map(calendarWithEvents -> {
            JaretDate startDate = new JaretDate(calendarWithEvents.getKey().startDate.getTime());
            //the event covers nrOfDisplayedSeconds from its start
            JaretDate endDate = new JaretDate(startDate).advanceSeconds(nrOfDisplayedSeconds);
            JaretSimpleEvent simpleEventgui = new JaretSimpleEvent(startDate, endDate, eventCache.getCategory());
            // Only user-activity buckets carry a real session id. The other categories key every
            // bucket with an empty string.
            if (eventCache.getCategory().equals(Category.USER_ACTIVITY)) {
                simpleEventgui.setSessionId(calendarWithEvents.getKey().sessionId);
            }
            int subEventsSize = calendarWithEvents.getValue().size();
            if (subEventsSize == 1) {
                //set tooltip if there is only 1 event to display
                simpleEventgui.setToolTip(TRANSLATOR.getTranslation(calendarWithEvents.getValue().get(0).getMessage()));
            }
            // The title is the number of grouped events, for example "3" for a bucket of three.
            simpleEventgui.setTitle(String.valueOf(subEventsSize));

            //Fill the set of events added to gui event
            calendarWithEvents.getValue().forEach(event -> {
                simpleEventgui.addEventDetails(new JaretSimpleEventDetails(TRANSLATOR.getTranslation(event.getMessage()),
                        event.getSeverity(), new JaretDate(event.getTimestamp())));
            });
            return simpleEventgui;

        }
        ).collect(Collectors.toList());
        // A row with no cached events of this category gets no intervals.
        if (!collect.isEmpty()) {
            childGuiNode.addIntervals(collect);
        }

    }

    /**
     * Combine multiple events to 1 event in case they lie within nrOfDisplayedSeconds of a bucket start
     * and share the same session id.
     */
    private static Map<CalendarWithSessionId, List<SimpleEvent>> createCombinedSimpleEvents(SimpleEventCache eventCache, DefaultTimeBarNode childGuiNode, int nrOfDisplayedSeconds) {

        // Each bucket is keyed by the event that opened it, with milliseconds cut off, together
        // with that event's session id.
        Map<CalendarWithSessionId, List<SimpleEvent>> mappedEvents = new HashMap<>();

        for (SimpleEvent simpleEvent : eventCache.getSimpleEvents(childGuiNode)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(simpleEvent.getTimestamp()));
            calendar.set(Calendar.MILLISECOND, 0);
            String sessionId = "";
            if (eventCache.getCategory().equals(Category.USER_ACTIVITY)) {
                sessionId = ((UserEvent) simpleEvent).getSessionId();
            }
            CalendarWithSessionId calendarWithSession = new CalendarWithSessionId(calendar, sessionId);
            boolean found = false;
            // An event joins the first matching bucket found in HashMap iteration order. A bucket
            // matches when its start lies within nrOfDisplayedSeconds of the event, in either
            // direction and counted in whole seconds, and its session id is the same. Distance is
            // measured from the bucket start, not from the latest event. With width 1546 and
            // events at 0 s, 1000 s and 2000 s, the second event joins the bucket at 0 and the
            // third opens a new bucket at 2000.
            for (CalendarWithSessionId calendarBucket : mappedEvents.keySet()) {
                if ((Math.abs((calendarBucket.startDate.getTimeInMillis() / 1000L) - (calendar.getTimeInMillis() / 1000L)) <= nrOfDisplayedSeconds) && (calendarBucket.sessionId.equals(sessionId))) {
                    //add
                    mappedEvents.get(calendarBucket).add(simpleEvent);
                    found = true;
                    break;
                }
            }
            // When no bucket matches, a new bucket is opened and keyed by this event.
            if (!found) {
                mappedEvents.put(calendarWithSession, new ArrayList<>());
                mappedEvents.get(calendarWithSession).add(simpleEvent);
            }
        }
        return mappedEvents;
    }

    /**
     * Removes each grouped interval of this cache's category from every row that has cached
     * events, then rebuilds them with the new width. Each row is cleared before it is refilled.
     */
    private static void recreateSimpleEvents(SimpleEventCache eventCache, int secondsDiff) {

        //remove all further intervals related to simple events and recreate again
        eventCache.getNodes().stream().map(node -> {
            List<Interval> events = new ArrayList<>();
            // Intervals of other classes, and grouped intervals of other categories, stay in the
            // row.
            node.getIntervals().stream().filter(interval -> interval instanceof JaretSimpleEvent)
                    .filter(interval -> ((JaretSimpleEvent) interval).getCategory().equals(eventCache.getCategory()))
                .forEachOrdered((interval) -> {
                    events.add(interval);
                });
            node.remIntervals(events);
            return node;
        }).forEachOrdered(node -> {
            //refill the simple events
            createSimpleEvents(eventCache, node, secondsDiff);
        });
    }

    /**
     * Regroups all three categories with bucket width secondsDiff. The caches must already exist,
     * so createModel has to run first.
     */
    public static void recreateSimpleEvents(int secondsDiff) {
        ModelCreator.recreateSimpleEvents(appInfoCachedEvents, secondsDiff);
        ModelCreator.recreateSimpleEvents(trapCachedEvents, secondsDiff);
        ModelCreator.recreateSimpleEvents(userActivityCachedEvents, secondsDiff);
    }

    /**
     * Groups all three categories for one row using the default width.
     */
    private static void createSimpleEvents(DefaultTimeBarNode childGuiNode) {
        //In the default zoom the simple interval should have a time range of 'DEFAULT_SECONDS_FOR_DEFAULT_ZOOM'
        ModelCreator.createSimpleEvents(appInfoCachedEvents, childGuiNode, DEFAULT_SECONDS_FOR_DEFAULT_ZOOM);
        ModelCreator.createSimpleEvents(trapCachedEvents, childGuiNode, DEFAULT_SECONDS_FOR_DEFAULT_ZOOM);
        ModelCreator.createSimpleEvents(userActivityCachedEvents, childGuiNode, DEFAULT_SECONDS_FOR_DEFAULT_ZOOM);
    }

    /**
     * Bucket key made of the truncated start time of the event that opened the bucket and its
     * session id. Equality and hash use both fields.
     */
    private static class CalendarWithSessionId {

        private Calendar startDate;
		private String sessionId;

        public CalendarWithSessionId(Calendar startDate, String sessionId) {
            this.startDate = startDate;
			this.sessionId = sessionId;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 47 * hash + Objects.hashCode(this.startDate);
            hash = 47 * hash + Objects.hashCode(this.sessionId);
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
            // Calendar.equals compares calendar settings as well as the instant, so two keys match
            // only when both agree.
            if (!Objects.equals(this.startDate, other.startDate)) {
                return false;
            }
            return true;
        }

    }

}
