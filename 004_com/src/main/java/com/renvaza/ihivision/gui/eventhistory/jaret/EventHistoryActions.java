/*
 * Builds the Swing actions behind the event-history timeline's context menus, plus one listener
 * that records where the pointer was when a menu opened. Every action works on the viewer and
 * dialog context stored in static fields by the setters, so the setters must run before any menu
 * is used. The detail actions read the viewer's first selected interval and open an
 * EventDetailsWindow for it. The expand and collapse actions change the viewer's hierarchical view
 * state, and the per-node ones also update user-row flags and recompute row heights.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret;

import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.eventhistory.jaret.components.EventDetailsWindow;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEventDetails;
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

public class EventHistoryActions {

    /**
     * Shared by every action below; until setTimeBarViewer runs it is null, and any action would
     * throw a NullPointerException.
     */
    private static TimeBarViewer timeBarView;

    private static IhvDialogContext context;

    /**
     * Set in screen coordinates when the node menu is shown; the per-node actions then convert
     * this same Point to viewer coordinates in place.
     */
    private static Point lastMouseLocationOnScreen;

    static void setTimeBarViewer(TimeBarViewer timeBarViewer) {
        timeBarView = timeBarViewer;
    }

    static void setContext(IhvDialogContext ctx) {
        context = ctx;
    }

    /**
     * Registered only on the JaretSimpleEvent popup, which is why the first selected interval is
     * cast to that type without a check.
     */
    public static AbstractAction DETAILS_SIMPLE_EVENT = new AbstractAction("EVENT_HISTORY_DETAILS") {
        @Override
        public void actionPerformed(ActionEvent e) {
            JaretSimpleEvent selectedEvent =
                (JaretSimpleEvent) timeBarView.getSelectionModel().getSelectedIntervals().get(0);
            String titleKey = "EVENT_HISTORY_APP_INFO_DETAILS";
            // TRAP events get their own dialog title key; every other category falls back to the
            // application-info key.
            if (selectedEvent.getCategory() == Category.TRAP) {
                titleKey = "EVENT_HISTORY_TRAP_DETAILS";
            }
            // With exactly one detail entry, that entry is opened directly; a list of size 0 or 3
            // opens the whole event instead.
            if (selectedEvent.getEventDetailList().size() == 1) {
                EventDetailsWindow.openDialog(
                    SwingUtilities.windowForComponent(timeBarView),
                    context,
                    (JaretSimpleEventDetails) selectedEvent.getEventDetailList().get(0),
                    titleKey);
            } else {
                EventDetailsWindow.openDialog(
                    SwingUtilities.windowForComponent(timeBarView),
                    context,
                    selectedEvent,
                    titleKey);
            }
        }
    };
    /**
     * Same pattern for status periods, always with the period title key.
     */
    public static AbstractAction DETAILS_PERIOD_EVENT = new AbstractAction(
        "EVENT_HISTORY_DETAILS") {
        @Override
        public void actionPerformed(ActionEvent e) {
            JaretStatusPeriodEvent selectedEvent =
                (JaretStatusPeriodEvent) timeBarView.getSelectionModel().getSelectedIntervals().get(0);
            EventDetailsWindow.openDialog(
                SwingUtilities.windowForComponent(timeBarView),
                context,
                selectedEvent,
                "EVENT_HISTORY_PERIOD_DETAILS");
        }
    };
    
    public static AbstractAction DETAILS_STATE_PERIOD_EVENT = new AbstractAction(
        "EVENT_HISTORY_DETAILS") {
        @Override
        public void actionPerformed(ActionEvent e) {
            JaretStatePeriod selectedEvent =
                (JaretStatePeriod) timeBarView.getSelectionModel().getSelectedIntervals().get(0);
            EventDetailsWindow.openDialog(
                SwingUtilities.windowForComponent(timeBarView),
                context,
                selectedEvent,
                "EVENT_HISTORY_STATE_DETAILS");
        }
    };

    /**
     * Walks only the root's direct children, but setExpandedRecursive also opens every descendant;
     * the root node itself is left untouched.
     */
    public static AbstractAction EXPAND_ALL_ROOT = new AbstractAction("EVENT_HISTORY_EXPAND") {
        @Override
        public void actionPerformed(ActionEvent e) {
            timeBarView
                .getHierarchicalModel()
                .getRootNode()
                .getChildren()
                .forEach(
                (c) -> {
                timeBarView
                    .getHierarchicalViewState()
                    .setExpandedRecursive(c, true);
                });
        }
    };

    public static AbstractAction COLLAPSE_ALL_ROOT = new AbstractAction("EVENT_HISTORY_COLLAPSE") {
        @Override
        public void actionPerformed(ActionEvent e) {
            timeBarView
                .getHierarchicalModel()
                .getRootNode()
                .getChildren()
                .forEach(
                (c) -> {
                timeBarView
                    .getHierarchicalViewState()
                    .setExpandedRecursive(c, false);
                });
        }
    };

    public static AbstractAction EXPAND_ALL_CHILDREN = new AbstractAction("EVENT_HISTORY_EXPAND") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // convertPointFromScreen rewrites the stored Point, so after this call it holds viewer
            // coordinates rather than screen coordinates.
            SwingUtilities.convertPointFromScreen(
                lastMouseLocationOnScreen,
                timeBarView);
            // Finds the row under the pointer's converted y position; the hierarchy menu rows are
            // TimeBarNodes.
            TimeBarNode hierarchyNode =
                (TimeBarNode) timeBarView.getRowForY(lastMouseLocationOnScreen.y);
            timeBarView
                .getHierarchicalViewState()
                .setExpandedRecursive(hierarchyNode, true);
            // Keeps the user-row flags in step with the view state that was just changed.
            setUsersExpanded(hierarchyNode, true);
        }
    };

    public static AbstractAction COLLAPSE_ALL_CHILDREN = new AbstractAction(
        "EVENT_HISTORY_COLLAPSE") {
        @Override
        public void actionPerformed(ActionEvent e) {
            SwingUtilities.convertPointFromScreen(
                lastMouseLocationOnScreen,
                timeBarView);
            TimeBarNode hierarchyNode =
                (TimeBarNode) timeBarView.getRowForY(lastMouseLocationOnScreen.y);
            timeBarView
                .getHierarchicalViewState()
                .setExpandedRecursive(hierarchyNode, false);
            setUsersExpanded(hierarchyNode, false);
        }
    };

    /**
     * ancestorAdded runs when the popup is added to a shown hierarchy, which captures the pointer
     * at the moment the menu opens.
     */
    public static AncestorListener REMEMBER_MOUSE_LOCATION = new AncestorListener() {

        @Override
        public void ancestorAdded(AncestorEvent event) {
            lastMouseLocationOnScreen = MouseInfo.getPointerInfo().getLocation();
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {
        }
    };

    /**
     * Depending on whether a per-node action has run since the menu opened, the returned point
     * holds screen or viewer coordinates.
     */
    public static Point getRememberedMouseLocation() {
        return lastMouseLocationOnScreen;
    }

    /**
     * If the node is itself a user row, only its own flag is set; otherwise every child gets the
     * flag, but only when all children are user rows, so one non-user child means no child flag
     * changes. A childless node passes allMatch but has nothing to update.
     */
    private static void setUsersExpanded(TimeBarNode hierarchyNode, boolean expanded) {
        final RowHeader header = (RowHeader) hierarchyNode.getRowHeader();
        if (header.isUserRow()) {
            header.setUserRowExpanded(expanded);
        } else if (hierarchyNode
            .getChildren()
            .stream()
            .allMatch(c -> ((RowHeader) c.getRowHeader()).isUserRow())) {
            hierarchyNode.getChildren().forEach(c -> {
                ((RowHeader) c.getRowHeader()).setUserRowExpanded(expanded);
            });
        }
        ((OverlapStrategy) timeBarView.getOverlapStrategy()).updateRowHeights();
    }
}
