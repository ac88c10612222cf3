package hmi.eventhistory.model;

import hmi.eventhistory.utils.DumpStructureUtils;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Class that will contain structure needed to be displayed by GUI.
 *
 */
public class TreeEventNode implements PrintableToStream, Serializable {

    private final String identif;
    /**
     * The set is null until the first addEvent. DefaultEventSorter decides ordering and
     * duplicates, so an event that compares equal to a stored one is not added.
     */
    private SortedSet<Event> events;
    /**
     * Null until the first addChild, so every traversal checks it.
     */
    private List<TreeEventNode> children;
    private final TreeEventNode parent;
    private EventParentDisplayInfo displayInfo;
    /**
     * Stays null except on nodes reached at level 2 by buildState.
     */
    private List<StatePeriod> states;

    public TreeEventNode(String identif, TreeEventNode parent) {
        this.identif = identif;
        this.parent = parent;
    }

    public String getIdentif() {
        return identif;
    }

    public SortedSet<Event> getEvents() {
        return events;
    }

    public List<TreeEventNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeEventNode> children) {
        this.children = children;
    }

    public EventParentDisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(EventParentDisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public List<StatePeriod> getStates() {
        return states;
    }

    /**
     * Returns null, not an empty list, when there are no children. Otherwise it returns a new list
     * of identifiers in child order.
     */
    public List<String> getChildrenNames() {
        if (children == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        children.forEach(child -> result.add(child.identif));
        return result;
    }

    /**
     * Method to add an event to this node.
     *
     * @param event event to be added at this node. Should not be null.
     */
    public void addEvent(Event event) {
        if (events == null) {
            events = new TreeSet<>(DefaultEventSorter.instance());
        }
        events.add(event);
    }

    public void addChild(TreeEventNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    public TreeEventNode getParent() {
        return parent;
    }

    public Map<String, Long> getSortInfoAsMap() {
        if (displayInfo == null || displayInfo.getSortInfo() == null) {
            return null;
        }
        Map<String, Long> sortInfoAsMap = new HashMap<>();
        for (EvtSortInfo info : displayInfo.getSortInfo()) {
            if (info != null) {
                sortInfoAsMap.put(info.getName(), info.getValue());
            }
        }
        return sortInfoAsMap;
    }

    /**
     * This defines which node is leaf node.
     *
     * @return true if the node has no children
     */
    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public boolean isRoot() {
        // Both conditions are required, so a child named "ROOT" does not count as the root.
        return "ROOT".equals(getIdentif()) && getParent() == null;
    }

    @Override
    public String toString() {
        return "TreeEventNode{"
                + "identif = " + identif
                + ", children = " + this.children2String()
                + "; parent = " + (parent == null ? "null" : parent.getIdentif())
                + ", displayInfo = " + displayInfo
                + '}';
    }

    public String children2String() {
        if (getChildrenNames() == null) {
            return "[]";
        }
        return Arrays.toString(getChildrenNames().toArray(new String[getChildrenNames().size()]));
    }

    @Override
    public void printToStream(PrintStream stream, boolean verbose, int indentation) {
        if (stream == null) {
            throw new IllegalArgumentException("null stream provided");
        }
        String indent = DumpStructureUtils.getNodeIndentationString(indentation);
        stream.print(indent + "id = " + identif);
        if (verbose) {
            stream.print((events == null ? "" : ("; eventsNo = " + (events.size())))
                    + "; parent = " + (parent == null ? "null" : parent.getIdentif())
                    + ", displayInfo = " + displayInfo);
            stream.print(states == null ? "" : ("; states = "
                    + Arrays.deepToString(states.toArray(new StatePeriod[states.size()]))));
        }
        stream.print("\n");
        if (events != null) {
            Iterator<Event> eventIter = events.iterator();
            while (eventIter.hasNext()) {
                Event e = eventIter.next();
                // Events are printed at this node's indentation, and children one step deeper.
                e.printToStream(stream, verbose, indentation);
            }
        }
        if (children != null) {
            children.forEach(child -> child.printToStream(stream, verbose, indentation + 1));
        }
    }

    /**
     * Will be used as sorting method of children.
     *
     * @param ordered
     */
    void orderChildren(List<String> ordered) {
        TreeEventNodeSorter sorter = new TreeEventNodeSorter();
        sorter.setImposedOrder(ordered);
        // The TreeSet keeps only one of any children the sorter compares as equal, so the sorter
        // has to tell all siblings apart. The caller must make sure children is not null.
        SortedSet<TreeEventNode> sortedNodes = new TreeSet<>(sorter);
        sortedNodes.addAll(children);
        // Clearing and refilling keeps the same list instance, so existing references to it see
        // the new order.
        children.clear();
        children.addAll(sortedNodes);
    }

    void convertStatusChange2StatusPeriodEvent(long lastTimestamp) {
        // getEvents may be null, and the private overload returns early in that case.
        convertStatusChange2StatusPeriodEvent(getEvents(), lastTimestamp);
        if (children == null) {
            return;
        }
        children.forEach(child -> child.convertStatusChange2StatusPeriodEvent(lastTimestamp));
    }

    /**
     * Method that will convert {@link StatusChangeEvent} to {@link StatusPeriodEvent
     * }. In order to do that it will remove {@link StatusChangeEvent}s and then
     * will create {@link StatusPeriodEvent}s and add them in place of removed
     * {@link StatusChangeEvent}s.
     *
     * @param input modifiable list of events.
     */
    private void convertStatusChange2StatusPeriodEvent(SortedSet<Event> input, long lastTimestamp) {
        if (input == null || input.isEmpty()) {
            return;
        }
        // StatusPeriodEvent extends StatusChangeEvent, so periods already in the set are collected
        // here too. Changes are gathered in DefaultEventSorter order.
        List<StatusChangeEvent> statusChangeEvents = new ArrayList<>();
        // get all StatusChangeEvent from current node
        Iterator<Event> eventIter = input.iterator();
        while (eventIter.hasNext()) {
            Event current = eventIter.next();
            if (current instanceof StatusChangeEvent) {
                statusChangeEvents.add((StatusChangeEvent) current);
                // Removing through the iterator avoids a ConcurrentModificationException. The
                // replacements are added only after the iteration ends.
                eventIter.remove();
            }
        }
        if (statusChangeEvents.isEmpty()) {
            return;
        }
        // Each change ends where the next one starts. Example: changes at 10, 20 and 30 with
        // lastTimestamp 50 give [10,20], [20,30] and [30,50].
        if (statusChangeEvents.size() > 1) {
            for (int i = 0; i < statusChangeEvents.size() - 1; i++) {
                StatusPeriodEvent pe = new StatusPeriodEvent(statusChangeEvents.get(i), statusChangeEvents.get(i + 1));
                // add the new converted event
                input.add(pe);
            }
        }
        // last status event
        StatusChangeEvent sce = statusChangeEvents.get(statusChangeEvents.size() - 1);
        // The synthetic end event supplies only lastTimestamp as the end of the final period.
        input.add(new StatusPeriodEvent(sce, 
                StatusChangeEvent.createEndStatusChangeEvent(sce,lastTimestamp)));
    }

    /**
     * Method will can reorder children in order to have something userable in
     * Gui.
     */
    void adjustNodeStructure() {
        if (children == null) {
            return;
        }
        // The same default criteria are applied at every level of the tree.
        List<String> orderRule = ModelStructure.getDefaultSortingCriteria();

        // do ordering
        orderChildren(orderRule);

        // traverse children
        children.forEach(child -> child.adjustNodeStructure());
    }

    /**
     * Will populate displays info for current node and will call the same
     * method for each child. Display info consist of: {@link EventParentDisplayInfo
     * } Also creates something for proper sorting.
     *
     * @param level recursion level, 2 (int) for "STATE" level, 0 for first
     * level.
     */
    void prepareDisplayInfo(int level) {
        // update/crreate display info
        populateAllParentsDisplayInfo();
        // update display info sorting
        if (children == null) {
            // Leaf nodes get no level sort info, and they do not recurse.
            return;
        }
        // second update
        updateSortInfoForLevel(level);
        // The root is level 0 and its children are level 1.
        level++;
        for (TreeEventNode child : children) {
            child.prepareDisplayInfo(level);
        }
    }

    /**
     * Will populate all display info from all ancestors of current node.
     */
    private void populateAllParentsDisplayInfo() {
        if (events == null || events.isEmpty()) {
            return;
        }
        // Only the first event in sorted order supplies the display info. The list is read as this
        // node first, then its parent, and so on upward.
        AdditionalInfo info = events.first().getAdditionalInfo();
        if (info == null || info.getParentsDisplayInfo() == null) {
            return;
        }
        TreeEventNode current = this;
        for (EventParentDisplayInfo parentInfo : info.getParentsDisplayInfo()) {
            // The walk stops at the first node that already has display info, so info set earlier
            // is never overwritten. This includes the LEVEL0 info that the parent sets before
            // recursing.
            if (current == null || current.getDisplayInfo() != null) {
                break;
            }
            // update existing or create display info.
            current.setDisplayInfo(parentInfo);
            current = current.getParent();
        }
    }

    /**
     * Method that will update {@link EventParentDisplayInfo} depending on
     * currently processed level.
     *
     * @param level traversed level
     */
    private void updateSortInfoForLevel(int level) {
        switch (level) {
            case 0:
                // Level 0 is the root. Its children receive LEVEL0 sort values.
                setFirstLevelSortInfos();
                break;
            case 1:
                setUsersSortInfos();
                break;
            default:
                break;
        }
    }

    private void setFirstLevelSortInfos() {
        // The sort index is 1-based and follows the order of getLevelStructure(0). Children not
        // named there get no sort info here.
        int index = 0;
        for (String order : ModelStructure.getLevelStructure(0)) {
            index++;
            for (Iterator<TreeEventNode> iterator = children.iterator(); iterator.hasNext();) {
                TreeEventNode child = iterator.next();
                if (child.getIdentif().equals(order)) {
                    IhvEventParentDisplayInfoImpl info = new IhvEventParentDisplayInfoImpl();// initialized by default with null refs
                    info.setSortInfo(new EvtSortInfo[]{new EvtSortInfo("LEVEL0", index)});
                    child.setDisplayInfo(info);
                    break;
                }
            }
        }
    }

    private void setUsersSortInfos() {
        if (!"APPLICATION".equals(getIdentif())) {
            return;
        }
        // Only the first child is checked. Because this runs before adjustNodeStructure, that
        // child is the first one created, not the first one in sorted order.
        TreeEventNode usersNode = children.get(0);
        if (!"USERS".equals(usersNode.getIdentif())) {
            return;
        }
        usersNode.children.forEach(child -> {
            IhvEventParentDisplayInfoImpl info = new IhvEventParentDisplayInfoImpl();// initialized by default with null refs
            // Every user gets the value 0, and the user name is the sort key.
            info.setSortInfo(new EvtSortInfo[]{new EvtSortInfo(child.identif,
                0L)});
            child.setDisplayInfo(info);
        });

    }

    /**
     * Will call the same method for children. Will start from first level
     *
     * @param level recursion level, 0 (int) for first level.
     */
    void buildState(int level) {
        // A level-2 node builds states from its whole subtree and does not recurse. Nodes deeper
        // than that never get states.
        if (level == 2) { // 'State' level, update state data for self and children
            buildStateData();
            return;
        }
        if (children == null) {
            return;
        }
        level++;
        for (TreeEventNode child : children) {
            child.buildState(level);
        }
    }

    /**
     * Will build data regarding state (status) periods. Starting at this node
     * it will collect all {@link StatusPeriodEvent} discovered and it
     * will assemble the state for each state period considering only
     * StatusPeriodEvent passed as parameter (those will be StatusPeriodEvent
     * from this node and from all its descendents).
     */
    private void buildStateData() {
        // collects all status period events from current node and all its children
        Set<StatusPeriodEvent> periodEvents = new HashSet<>();
        // The HashSet removes duplicates using the equality defined in AbstractEvent.
        retrieveStateInfoFromCurrentNodeAndChildren(periodEvents);
        // store in sorted set unique values of time: start-end
        buildStateInternal(periodEvents);
    }

    /**
     * Scans all existing events from each node and collects each
     * {@link StatusPeriodEvent}. Then will add it to provided Set.
     *
     * @param events
     */
    private void retrieveStateInfoFromCurrentNodeAndChildren(Set<StatusPeriodEvent> events) {
        if (this.events != null) {
            this.events.stream().filter(event -> event instanceof StatusPeriodEvent).forEachOrdered(event -> {
                events.add((StatusPeriodEvent) event);
            });
        }
        if (children == null) {
            return;
        }
        children.forEach(child -> {
            child.retrieveStateInfoFromCurrentNodeAndChildren(events);
        });
    }

    /**
     * Proper implementation of buildState().
     *
     * @param periodEvents here should be provided {@link StatusPeriodEvent}s
     * collected from current node and all its descendents.
     */
    private void buildStateInternal(Set<StatusPeriodEvent> periodEvents) {
        // sorted set of timestamps - algo step
        Set<Long> timestamps = new TreeSet<>();
        // Sorted, unique start and end points split time into intervals in which the set of active
        // events does not change. Example: [0,1000] and [500,2000] give 0, 500, 1000 and 2000.
        for (StatusPeriodEvent event : periodEvents) {
            timestamps.add(event.timestamp);
            timestamps.add(event.endTimestamp);
        }
        states = buildStateIntervals(timestamps);
        buildStateForIntervals(periodEvents);
    }

    /**
     * Will create {@link StatePeriod} intervals from provided Set of
     * timestamps.
     *
     * @param timestamps Sorted set of timestamps.
     * @return periods visible in Gui
     */
    List<StatePeriod> buildStateIntervals(Set<Long> timestamps) {
        List<StatePeriod> result = new ArrayList<>();
        Long first = null;
        for (Long next : timestamps) {
            if (first == null) {
                first = next;
                continue;
            }
            // Short intervals are dropped, but the start still moves forward. Example: 0, 100,
            // 1000 gives only [100,1000], which leaves a gap before 100.
            StatePeriod sp = new StatePeriod(first, next);
            if (sp.isVisibleInGui()) {
                result.add(sp);
            }
            first = next;
        }
        return result;
    }

    private void buildStateForIntervals(Set<StatusPeriodEvent> periodEvents) {
        List<Set<StatusPeriodEvent>> eventPerIntervals = new ArrayList<>();
        // eventPerIntervals is indexed in parallel with states. An event can count for several
        // intervals.
        for (StatePeriod period : states) {
            Set<StatusPeriodEvent> eventsForCurrrent = new HashSet<>();
            for (StatusPeriodEvent periodEv : periodEvents) {
                if (period.isPeriodEventCountedForItsState(periodEv)) {
                    eventsForCurrrent.add(periodEv);
                }
            }
            eventPerIntervals.add(eventsForCurrrent);
        }
        for (int i = 0; i < states.size(); i++) {
            // An interval with no overlapping events ends up as INFO with reason "OK".
            states.get(i).buildState(eventPerIntervals.get(i));
        }
    }

    protected void additionalUserEventsProcessing(long startTimestamp, long endTimestamp) {
        // Only the root runs this. It is not applied recursively.
        if (!isRoot()) {
            return;
        }
        List<TreeEventNode> rootChildren = getChildren();
        if (rootChildren == null || rootChildren.isEmpty()) {
            return;
        }
        for (TreeEventNode node : getChildren()) {
            if ("APPLICATION".equals(node.getIdentif())) {
                // An APPLICATION node with no children ends processing for the whole tree.
                if (node.getChildren() == null || node.getChildren().isEmpty()) {
                    return;
                }
                // list of events
                List<Event> kernelStoppedEvts = getKernelStoppedEvents(node);
                // user events
                List<TreeEventNode> users = node.getChildren().get(0).getChildren();
                if (users == null) {
                    continue;
                }
                for (TreeEventNode user : users) {
                    // Each user under the first child of APPLICATION gets its own processor, and
                    // all of them share the same KERNEL_STOPPED list.
                    IhvUserEventsProcessor processor = new IhvUserEventsProcessor(startTimestamp, endTimestamp,
                            kernelStoppedEvts);
                    processor.processUserEvents(user.getEvents());
                }
            }
        }
    }

    /**
     * Will extract all events from the "APPLICATION" tree node
     * that have "KERNEL_STOPPED" message.
     * @param applicationInfoNode expected to be the "APPLICATION" node
     * @return a (perhaps) empty list
     */
    private List<Event> getKernelStoppedEvents(TreeEventNode applicationInfoNode) {
        List<Event> result = new ArrayList<>();
        // Only events stored directly on the given node are scanned, not those of its descendants.
        // The message has to match exactly.
        SortedSet<Event> allEvents = applicationInfoNode.getEvents();
        if (allEvents == null) {
            return result;
        }
        allEvents.stream()
                .filter(event -> "KERNEL_STOPPED".equals(event.getMessage()))
                .forEachOrdered(event -> {
                    result.add(event);
                });
        return result;
    }
}
