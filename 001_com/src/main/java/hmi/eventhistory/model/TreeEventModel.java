package hmi.eventhistory.model;

import com.renvaza.common.utils.tablefilter.TimeFilterData;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class that will contain the trees with events used in GUI.
 *
 */
public class TreeEventModel implements Serializable {

    private TreeEventNode root;
    private long startTimestamp;
    private long endTimestamp;

    public TreeEventModel() {
        // The "ROOT" identifier with a null parent is exactly what TreeEventNode.isRoot checks
        // for.
        root = new TreeEventNode("ROOT", null);
        this.startTimestamp = 0L;// set upon setUp(..) call
        this.endTimestamp = 0L;// set upon setUp(..) call
    }

    public TreeEventNode getRoot() {
        return root;
    }

    /**
     * Method to add events to tree according to path. eg: the first event is
     * for path /A/B/C/D Root will become actually root A will become a child of
     * root B will become child of A C will become child of B D will become
     * child of C event will be added to D events.
     *
     * @param events to be added.
     */
    private void addEvents(Collection<Event> events) {
        // Each path component becomes one tree level, so events with a common path prefix share
        // the same nodes. An event whose path splits into no components is stored on the root
        // itself.
        events.forEach((Event event) -> {
            String[] pathComponents = ModelStructure.splitEventPathComponentsAdvanced(event.getPath());
            TreeEventNode current = root;
            for (String patComp : pathComponents) {
                current = getOrCreateChildToNode(patComp, current);
            }
            current.addEvent(event); // add event to last path component
        });
    }

    /**
     * Clears model data (events, states, internal structure ...).
     */
    public void clear() {
        // Replacing the root drops the events, the states and the display info together.
        this.root = new TreeEventNode("ROOT", null);
        this.startTimestamp = 0L;
        this.endTimestamp = 0L;
    }

    /**
     * Method that finds out timestamp min and max.
     *
     * @param events should not be null.
     * @param filterData can be null.
     */
    public void setUp(Collection<Event> events, TimeFilterData filterData) {
        // With no filter, the range runs from the earliest event (0 when there are none) to now.
        if (filterData == null) {
            // find out first event timestamp.
            this.startTimestamp = findFirstEventTimestamp(events);
            this.endTimestamp = System.currentTimeMillis();
        } else {
            // Each bound falls back on its own, so a filter with only one date still gets the
            // other bound from the events or from the clock.
            this.startTimestamp = filterData.getFirstDate() == null
                    ? findFirstEventTimestamp(events)
                    : filterData.getFirstDate().getTime();
            this.endTimestamp = filterData.getSecondDate() == null
                    ? System.currentTimeMillis()
                    : filterData.getSecondDate().getTime();
        }
        // Events are added to the tree that already exists. Calling setUp twice without clear()
        // keeps the earlier events, but the bounds are overwritten.
        addEvents(events);
    }

    /**
     * Calls setUp with a null period filter.
     *
     * @param events
     */
    public void setUp(Collection<Event> events) {
        setUp(events, null);
    }

    /**
     * Builds the model once data was retrieved and tree structure was built. It
     * will process the data for a better presentation in gui.
     */
    public void buildModel() {
        // Only this entry point skips an empty tree. The package-private overload runs on any
        // tree.
        if (isEmpty()) {
            return; // no model no need to work
        }
        buildModel(true, 
                true,
                true);
    }

    /**
     * Method that will "package" displa info for existing tree. Should be
     * called when all existing events were added and tree model was set up.
     * Detailed operations will be executed inside, based on passed parameters.
     *
     * @param prepareDisplayInfo if true, then {@link TreeEventNode#prepareDisplayInfo
     * } will be called
     * @param convertStatusEvents if true, then {@link TreeEventNode#convertStatusChange2StatusPeriodEvent
     * } will be called
     * @param userEventsProcessing if true, then {@link TreeEventNode#additionalUserEventsProcessing}
     * will be called
     */
    void buildModel(boolean prepareDisplayInfo, boolean convertStatusEvents, boolean userEventsProcessing) {
        // Display info is set before adjustNodeStructure reorders the children, so
        // setUsersSortInfos still sees the children in insertion order.
        if (prepareDisplayInfo) {
            root.prepareDisplayInfo(0);
        }
        root.adjustNodeStructure();
        if (convertStatusEvents) {
            // The model endTimestamp closes the last status period of each node. Conversion has to
            // come before buildState, which reads only StatusPeriodEvents.
            root.convertStatusChange2StatusPeriodEvent(this.endTimestamp);
        }
        if (userEventsProcessing) {
            root.additionalUserEventsProcessing(startTimestamp, endTimestamp);
        }
        buildState();
    }

    protected void buildState() {
        // Level 0 is the root. States are built for nodes at depth 2, covering each one's whole
        // subtree.
        root.buildState(0);
    }

    /**
     * Method to obtain already existing child to provided node. if not exits
     * then it is created.
     *
     * @param identifier id for child to be retrieved.
     * @param node node whose children should be inspected.
     * @return non null value for children
     */
    private TreeEventNode getOrCreateChildToNode(String identifier, TreeEventNode node) {
        TreeEventNode result = null;
        List<TreeEventNode> children = node.getChildren();
        // The short-circuit is needed because getChildrenNames returns null when there are no
        // children. If the name is new, a child is created and appended.
        if (children == null || !node.getChildrenNames().contains(identifier)) { // will create
            result = new TreeEventNode(identifier, node);
            node.addChild(result);
        } else {
            for (TreeEventNode child : children) {
                if (identifier.equals(child.getIdentif())) {
                    result = child;
                }
            }
        }
        return result;
    }

    /**
     * Method that will find out the first event timestamp.
     *
     * @param events events to be scanned
     * @return first event timestamp or 0 if event list is null or empty.
     */
    private long findFirstEventTimestamp(Collection<Event> events) {
        if (events == null || events.isEmpty()) {
            return 0;
        }
        // Long.MAX_VALUE is only a starting point, because a non-empty collection always lowers
        // it.
        long result = Long.MAX_VALUE;
        Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext()) {// minimum search
            long crt = iterator.next().getTimestamp();
            if (crt < result) {
                result = crt;
            }
        }
        return result;
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    public long getEndTimestamp() {
        return this.endTimestamp;
    }

    public boolean isEmpty() {
        // Children is null until the first event is added, so both null and empty mean the tree is
        // empty.
        return root.getChildren() == null || root.getChildren().isEmpty();
    }
}
