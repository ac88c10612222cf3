package com.renvaza.ihivision.gui.eventhistory.jaret;

import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.eventhistory.jaret.components.EventDetailsWindow;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatePeriod;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatusPeriodEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.RowHeader;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.OverlapStrategy;

import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import hmi.eventhistory.model.Category;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Actions to show details of the events and to expand or collapse the hierarchy.
 *
 */
public class EventHistoryActions {
    /** Time bar viewer of the jaret component. */
    private static TimeBarViewer timeBarView;

    /** Dialog context. */
    private static IhvDialogContext context;

    /**
     * Setter for the timeBarViewer.
     *
     * @param timeBarView
     *            The time bar viewer.
     */
    static void setTimeBarViewer(TimeBarViewer timeBarView) {
        // Must be called before any action below fires, because every action dereferences this
        // viewer; EventHistoryJaret.setComponents does this for each new viewer.
        EventHistoryActions.timeBarView = timeBarView;
    }

    /**
     * Sets dialog context.
     * 
     * @param context
     *            Dialog context
     */
    static void setContext(IhvDialogContext context) {
        // Holds whatever context was passed at the time of the call; a later change elsewhere is
        // not picked up.
        EventHistoryActions.context = context;
    }

    /**
     *
     * Action {EVENT_HISTORY_DETAILS} is responsible for displaying details of
     * all simple events.
     *
     */
    public static AbstractAction DETAILS_SIMPLE_EVENT = new AbstractAction("EVENT_HISTORY_DETAILS") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Assumes at least one interval is selected and that the first is a JaretSimpleEvent;
            // this action is only added to the popup registered for JaretSimpleEvent, so the cast
            // fits there.
            final JaretSimpleEvent source = (JaretSimpleEvent) timeBarView.getSelectionModel().getSelectedIntervals()
                    .get(0);

            String title = "EVENT_HISTORY_APP_INFO_DETAILS";
            // Only TRAP gets the trap title; every other category falls back to the application
            // info title.
            if (source.getCategory() == Category.TRAP) {
                title = "EVENT_HISTORY_TRAP_DETAILS";
            }

            // With exactly one detail entry that entry opens directly; zero or several entries
            // open the dialog for the whole event.
            if (source.getEventDetailList().size() == 1) {
                EventDetailsWindow.openDialog(SwingUtilities.windowForComponent(timeBarView), context,
                        source.getEventDetailList().get(0), title);
            } else {
                EventDetailsWindow.openDialog(SwingUtilities.windowForComponent(timeBarView), context, source, title);
            }
        }
    };

    /**
     *
     * Action {EVENT_HISTORY_DETAILS} is responsible for displaying details of
     * all period events.
     *
     */
    public static AbstractAction DETAILS_PERIOD_EVENT = new AbstractAction("EVENT_HISTORY_DETAILS") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Relies on the same selection rule; this action sits only in the popup registered for
            // JaretStatusPeriodEvent.
            final JaretStatusPeriodEvent source = (JaretStatusPeriodEvent) timeBarView.getSelectionModel()
                    .getSelectedIntervals().get(0);
            EventDetailsWindow.openDialog(SwingUtilities.windowForComponent(timeBarView), context, source,
                    "EVENT_HISTORY_PERIOD_DETAILS");
        }
    };

    /**
     *
     * Action {EVENT_HISTORY_DETAILS} is responsible for displaying details of
     * all state period events.
     *
     */
    public static AbstractAction DETAILS_STATE_PERIOD_EVENT = new AbstractAction("EVENT_HISTORY_DETAILS") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Registered only for JaretStatePeriod, so the first selected interval has that type
            // here.
            final JaretStatePeriod source = (JaretStatePeriod) timeBarView.getSelectionModel().getSelectedIntervals()
                    .get(0);
            EventDetailsWindow.openDialog(SwingUtilities.windowForComponent(timeBarView), context, source,
                    "EVENT_HISTORY_STATE_DETAILS");
        }
    };

    /**
     *
     * Action {EVENT_HISTORY_EXPAND} is responsible for expanding all events in
     * the root hierarchy.
     *
     **/
    public static AbstractAction EXPAND_ALL_ROOT = new AbstractAction("EVENT_HISTORY_EXPAND") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Iterates the root's children rather than the root itself; the root row is hidden, so
            // each visible top-level subtree is expanded.
            timeBarView.getHierarchicalModel().getRootNode().getChildren().forEach(
                    node -> timeBarView.getHierarchicalViewState().setExpandedRecursive(node, true));
        }
    };

    /**
     *
     * Action {EVENT_HISTORY_COLLAPSE} is responsible for collapsing details of
     * all events in the root hierarchy.
     *
     **/
    public static AbstractAction COLLAPSE_ALL_ROOT = new AbstractAction("EVENT_HISTORY_COLLAPSE") {
        @Override
        public void actionPerformed(ActionEvent e) {
            timeBarView.getHierarchicalModel().getRootNode().getChildren().forEach(
                    node -> timeBarView.getHierarchicalViewState().setExpandedRecursive(node, false));
        }
    };

    /** Store last mouse location. */
    private static Point lastMouseLocationOnScreen;

    /**
     *
     * Action {EVENT_HISTORY_EXPAND} is responsible for expanding all events in
     * the selected hierarchy.
     *
     **/
    public static AbstractAction EXPAND_ALL_CHILDREN = new AbstractAction("EVENT_HISTORY_EXPAND") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Converts the stored point in place, so afterwards it holds viewer coordinates, not
            // screen coordinates. It is null unless REMEMBER_MOUSE_LOCATION has fired on the
            // hierarchy popup.
            SwingUtilities.convertPointFromScreen(lastMouseLocationOnScreen, timeBarView);

            // The y value is the position of the right-click that opened the popup, not the
            // position of the menu item click.
            TimeBarNode node = (TimeBarNode) (timeBarView.getRowForY(lastMouseLocationOnScreen.y));
            if (node == null) {
                return;
            }
            timeBarView.getHierarchicalViewState().setExpandedRecursive(node, true);
            // The expansion state alone does not update the user-row headers; they have to be set
            // as well.
            setUsersExpanded(node, true);
        }
    };

    /**
     *
     * Action {EVENT_HISTORY_COLLAPSE} is responsible for collapsing all events
     * in the selected hierarchy.
     *
     **/
    public static AbstractAction COLLAPSE_ALL_CHILDREN = new AbstractAction("EVENT_HISTORY_COLLAPSE") {
        @Override
        public void actionPerformed(ActionEvent e) {
            SwingUtilities.convertPointFromScreen(lastMouseLocationOnScreen, timeBarView);

            TimeBarNode node = (TimeBarNode) (timeBarView.getRowForY(lastMouseLocationOnScreen.y));
            if (node == null) {
                return;
            }
            timeBarView.getHierarchicalViewState().setExpandedRecursive(node, false);
            setUsersExpanded(node, false);
        }
    };

    /** Ancestor listener to remember the mouse location. */
    public static AncestorListener REMEMBER_MOUSE_LOCATION = new AncestorListener() {
        @Override
        public void ancestorAdded(AncestorEvent event) {
            // Fires when the popup is added to a shown hierarchy, so this captures the pointer at
            // the moment the menu opens.
            lastMouseLocationOnScreen = MouseInfo.getPointerInfo().getLocation();
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
            // not used
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {
            // not used
        }
    };

    /**
     * Getter for the remembered mouse location. This is used in conjunction
     * with an ancestor listener on a PopupMenu. Use this only in conjunction
     * with the provided popup menu that has an ancestor listener applied!. This
     * cannot be applied to another popup menu.
     *
     *
     * @return The remembered mouse location
     */
    public static Point getRememberedMouseLocation() {
        return lastMouseLocationOnScreen;
    }

    /**
     * Helper method to do user expand/collapse also for the node and its
     * children and the associated row header rows.
     *
     * @param usersNode
     *            TimeBarNode representing the USERS entry
     * @param expanded
     *            TRUE to expand otherwise FALSE
     */
    private static void setUsersExpanded(TimeBarNode usersNode, boolean expanded) {
        // Assumes every row header is a RowHeader and the viewer uses OverlapStrategy;
        // setLookAndFeel installs it.
        RowHeader rowHeader = (RowHeader) usersNode.getRowHeader();
        // A user row only updates its own header. A parent updates its children only when all of
        // them are user rows; with no children allMatch is true and the loop does nothing.
        if (rowHeader.isUserRow()) {
            rowHeader.setUserRowExpanded(expanded);
        } else if (usersNode.getChildren().stream().allMatch(t -> ((RowHeader) t.getRowHeader()).isUserRow())) {
            usersNode.getChildren().forEach(t -> {
                RowHeader childRowHeader = (RowHeader) t.getRowHeader();
                childRowHeader.setUserRowExpanded(expanded);
            });
        }
        ((OverlapStrategy) timeBarView.getOverlapStrategy()).updateRowHeights();
    }
}
