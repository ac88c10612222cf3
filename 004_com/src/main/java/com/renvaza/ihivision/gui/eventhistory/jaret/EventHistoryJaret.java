/*
 * Builds the event-history timeline panel: a JAReT TimeBarViewer filled from a TreeEventModel,
 * with a ControlPanel above it. setContext and setTreeModel store their inputs in static fields
 * that getJaretPanel reads. getJaretPanel creates the viewer, then registers renderers and context
 * menus and shares the viewer with EventHistoryActions. It then applies display settings and the
 * initial expansion state. Each call replaces the shared viewer, so the actions always act on the
 * most recently built panel.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.eventhistory.jaret.components.ControlPanel;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatePeriod;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatusPeriodEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.ModelCreator;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.BoxTimeScaleRendererImpl;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.HeaderRendererImpl;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.OverlapStrategy;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.PeriodEventRenderer;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.SimpleEventRenderer;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.TitleRendererImpl;
import com.renvaza.ihivision.gui.eventhistory.jaret.renderers.TreeRenderer;

import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import hmi.eventhistory.model.TreeEventModel;

import java.awt.BorderLayout;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The EventHistoryJaret adds all necessary JAReT components to a JPanel.
 */

public class EventHistoryJaret {

    /**
     * Replaced on each getJaretPanel call and handed to EventHistoryActions in setComponents.
     */
    private static TimeBarViewer timeBarView;
    private static TreeEventModel treeModel;
    private static IhvDialogContext context;

    public static void setContext(IhvDialogContext ctx) {
        context = ctx;
    }

    public static void setTreeModel(TreeEventModel model) {
        treeModel = model;
    }

    /**
     * setTreeModel must be called first; with no model set, treeModel.getRoot() throws a
     * NullPointerException.
     */
    public static JPanel getJaretPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        timeBarView = new TimeBarViewer();
        timeBarView.setModel(ModelCreator.createModel(treeModel.getRoot()));

        // Renderers, menus and the action wiring go in first; setLookAndFeel then sets display
        // options and expansion state on the populated model.
        setComponents();
        setLookAndFeel();

        // The control panel receives the model's start and end timestamps as JaretDates, alongside
        // the viewer it controls.
        panel.add(
            new ControlPanel(
                timeBarView,
                new JaretDate(treeModel.getStartTimestamp()),
                new JaretDate(treeModel.getEndTimestamp())),
            BorderLayout.NORTH);
        panel.add(timeBarView, BorderLayout.CENTER);

        return panel;
    }

    private static void setLookAndFeel() {
        timeBarView.setTimeScalePosition(0);
        // The hierarchy column is 300 pixels wide, and at 1.0 pixel per second one minute of time
        // spans 60 pixels.
        timeBarView.setHierarchyWidth(300);
        timeBarView.setDrawRowGrid(true);
        timeBarView.setOptimizeScrolling(true);
        timeBarView.setDrawOverlapping(false);
        timeBarView.setPixelPerSecond(1.0);
        timeBarView.setYAxisWidth(0);
        timeBarView.setLineDraggingAllowed(true);
        // EventHistoryActions casts the overlap strategy to OverlapStrategy when recomputing row
        // heights, so it must stay of this type.
        timeBarView.setOverlapStrategy(new OverlapStrategy(timeBarView.getDelegate()));
        // Variable row heights let rows differ in height rather than share one fixed height.
        timeBarView.getTimeBarViewState().setUseVariableRowHeights(true);

        // Opens the whole tree first, so the collapse below closes only the Users subtree.
        timeBarView
            .getHierarchicalViewState()
            .setExpandedRecursive(timeBarView.getHierarchicalModel().getRootNode(), true);
        // Nodes are matched by label against translated text, so only a root child labelled with
        // the current translation of APPLICATION is found; if several match, the first one is
        // used.
        Optional<TimeBarNode> applicationNode =
            timeBarView
                .getHierarchicalModel()
                .getRootNode()
                .getChildren()
                .stream()
                .filter(n -> n.getRowHeader()
                .getLabel()
                .equals(Translator.instance().getTranslation("APPLICATION")))
                .findFirst();
        if (applicationNode.isPresent()) {
            Optional<TimeBarNode> usersNodeOptional =
                applicationNode
                    .get()
                    .getChildren()
                    .stream()
                    .filter(n -> n.getRowHeader()
                    .getLabel()
                    .equals(Translator.instance().getTranslation("USERS")))
                    .findFirst();
            // If either node is missing, the tree simply stays fully expanded.
            if (usersNodeOptional.isPresent()) {
                timeBarView
                    .getHierarchicalViewState()
                    .setExpandedRecursive(usersNodeOptional.get(), false);
            }
        }
        // With the root hidden, its children appear as the top rows, and the root expand and
        // collapse actions are reached through the title context menu.
        timeBarView.setHideRoot(true);
        // Repaint the diagram whenever the horizontal scroll bar moves
        timeBarView.getXScrollBar().addAdjustmentListener(e -> timeBarView._diagram.repaint());
    }

    private static void setComponents() {
        // Must run before any menu is used, because every action reads these static fields.
        EventHistoryActions.setTimeBarViewer(timeBarView);
        EventHistoryActions.setContext(context);
        timeBarView.setHierarchyRenderer(new TreeRenderer());
        timeBarView.setHeaderRenderer(new HeaderRendererImpl());
        timeBarView.setTitleRenderer(new TitleRendererImpl());
        timeBarView.setTimeScaleRenderer(new BoxTimeScaleRendererImpl());
        // Both period model types are drawn by the same renderer, while simple events have their
        // own.
        timeBarView.registerTimeBarRenderer(JaretStatusPeriodEvent.class, new PeriodEventRenderer());
        timeBarView.registerTimeBarRenderer(JaretStatePeriod.class, new PeriodEventRenderer());
        timeBarView.registerTimeBarRenderer(JaretSimpleEvent.class, new SimpleEventRenderer());

        // RootNode ContextMenu
        JPopupMenu rootMenu = new JPopupMenu();
        rootMenu.add(EventHistoryActions.EXPAND_ALL_ROOT);
        rootMenu.add(EventHistoryActions.COLLAPSE_ALL_ROOT);
        // Localizing after the actions are added turns their key names into translated menu text.
        Translator.instance().localizeComponent(rootMenu);
        timeBarView.setTitleContextMenu(rootMenu);

        // PeriodEvent ContextMenu
        JPopupMenu periodEventMenu = new JPopupMenu("EVENT_HISTORY_POPUP_NAME");
        periodEventMenu.add(EventHistoryActions.DETAILS_PERIOD_EVENT);
        Translator.instance().localizeComponent(periodEventMenu);
        // Popup menus are registered per interval class, which is what lets each details action
        // cast the selection to a single type.
        timeBarView.registerPopupMenu(JaretStatusPeriodEvent.class, periodEventMenu);

        // SimpleEvent ContextMenu
        JPopupMenu simpleEventMenu = new JPopupMenu("EVENT_HISTORY_POPUP_NAME");
        simpleEventMenu.add(EventHistoryActions.DETAILS_SIMPLE_EVENT);
        Translator.instance().localizeComponent(simpleEventMenu);
        timeBarView.registerPopupMenu(JaretSimpleEvent.class, simpleEventMenu);

        // State Period Events menu
        JPopupMenu statePeriodEventMenu = new JPopupMenu("EVENT_HISTORY_POPUP_NAME");
        statePeriodEventMenu.add(EventHistoryActions.DETAILS_STATE_PERIOD_EVENT);
        Translator.instance().localizeComponent(statePeriodEventMenu);
        timeBarView.registerPopupMenu(JaretStatePeriod.class, statePeriodEventMenu);

        // Node ContextMenu
        JPopupMenu nodeMenu = new JPopupMenu();
        // The listener records the pointer position when this menu opens, and the expand and
        // collapse children actions use that position to find the row that was clicked.
        nodeMenu.addAncestorListener(EventHistoryActions.REMEMBER_MOUSE_LOCATION);
        nodeMenu.add(EventHistoryActions.EXPAND_ALL_CHILDREN);
        nodeMenu.add(EventHistoryActions.COLLAPSE_ALL_CHILDREN);
        Translator.instance().localizeComponent(nodeMenu);
        timeBarView.setHierarchyContextMenu(nodeMenu);
    }
}
