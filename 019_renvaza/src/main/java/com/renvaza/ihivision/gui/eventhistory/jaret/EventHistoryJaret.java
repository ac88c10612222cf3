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
 * Creates the main view of the event history.
 */
public class EventHistoryJaret {
    /** Timebarviewer for jaret implementation. */
    private static TimeBarViewer timeBarView;

    /** Treemodel for event history. */
    private static TreeEventModel treeModel;

    /** Dialog context. */
    private static IhvDialogContext context;

    /**
     * Sets the dialog context.
     *
     * @param context
     *            instance of {@link IhvDialogContext IhvDialogContext}
     */
    public static void setContext(IhvDialogContext context) {
        EventHistoryJaret.context = context;
    }

    /**
     * Setter for the treeModel.
     *
     * @param treeModel
     *            The treemodel.
     */
    public static void setTreeModel(TreeEventModel treeModel) {
        EventHistoryJaret.treeModel = treeModel;
    }

    /**
     * Creates the timebar view with its settings.
     *
     * @return The panel containing the control panel and the timebar view
     */
    public static javax.swing.JPanel getJaretPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // Each call builds a new viewer and rebinds the static actions to it, so the shared
        // actions always act on the most recent panel.
        timeBarView = new TimeBarViewer();
        // treeModel must be set before this call, and context too, because setComponents passes it
        // on.
        timeBarView.setModel(ModelCreator.createModel(treeModel.getRoot()));
        // Runs before setLookAndFeel so that the actions know the viewer; setLookAndFeel then
        // installs the OverlapStrategy that the actions cast to.
        setComponents();
        setLookAndFeel();
        mainPanel.add((new ControlPanel(timeBarView, new JaretDate(treeModel.getStartTimestamp()),
                new JaretDate(treeModel.getEndTimestamp()))), BorderLayout.NORTH);
        mainPanel.add(timeBarView, BorderLayout.CENTER);
        return mainPanel;
    }

    /**
     * Sets the look and feel of the timebar view.
     */
    private static void setLookAndFeel() {
        timeBarView.setTimeScalePosition(0);
        timeBarView.setHierarchyWidth(300);
        timeBarView.setDrawRowGrid(true);
        timeBarView.setOptimizeScrolling(true);
        timeBarView.setDrawOverlapping(false);
        // Initial zoom: one pixel per second, so an hour spans 3600 pixels until the user changes
        // the scale.
        timeBarView.setPixelPerSecond(1.0);
        timeBarView.setYAxisWidth(0);
        timeBarView.setLineDraggingAllowed(true);
        timeBarView.setOverlapStrategy(new OverlapStrategy(timeBarView.getDelegate()));
        // Variable heights are needed for the user-row height updates in EventHistoryActions.
        timeBarView.getTimeBarViewState().setUseVariableRowHeights(true);

        // Initially expand all nodes below the root
        timeBarView.getHierarchicalViewState().setExpandedRecursive(timeBarView.getHierarchicalModel().getRootNode(),
                true);

        // After the nodes are expanded collapse all nodes under USERS
        // subtree
        Optional<TimeBarNode> appLevel = timeBarView.getHierarchicalModel().getRootNode().getChildren().stream()
                .filter(t -> t.getRowHeader().getLabel().equals(Translator.instance().getTranslation("APPLICATION")))
                .findFirst();
        // Matches translated labels, so the headers must carry the same translated text. If
        // APPLICATION or USERS is not found, nothing is collapsed. This must follow the recursive
        // expand, which would otherwise reopen USERS.
        if (appLevel.isPresent()) {
            Optional<TimeBarNode> userLevel = appLevel.get().getChildren().stream()
                    .filter(t -> t.getRowHeader().getLabel().equals(Translator.instance().getTranslation("USERS")))
                    .findFirst();
            if (userLevel.isPresent()) {
                timeBarView.getHierarchicalViewState().setExpandedRecursive(userLevel.get(), false);
            }
        }

        // Hide ROOT entry
        timeBarView.setHideRoot(true);

        // Force to repaint Timebar if horizontal scrollbar is adjusted
        timeBarView.getXScrollBar().addAdjustmentListener(e -> {
            timeBarView._diagram.repaint();
        });
    }

    /**
     * Sets components to be used in timebar view.
     */
    private static void setComponents() {
        EventHistoryActions.setTimeBarViewer(timeBarView);
        EventHistoryActions.setContext(context);

        /*
         * Renderer
         */
        // Renderer for the hierarchical tree left side.
        timeBarView.setHierarchyRenderer(new TreeRenderer());

        // Renderer for the header in left side of every row.
        timeBarView.setHeaderRenderer(new HeaderRendererImpl());

        // Renderer for the header above the left side.
        timeBarView.setTitleRenderer(new TitleRendererImpl());

        // Renderer for the time values above the diagram.
        timeBarView.setTimeScaleRenderer(new BoxTimeScaleRendererImpl());

        // Renderer for the periods.
        timeBarView.registerTimeBarRenderer(JaretStatusPeriodEvent.class, new PeriodEventRenderer());

        // Renderer for the state periods.
        timeBarView.registerTimeBarRenderer(JaretStatePeriod.class, new PeriodEventRenderer());

        // Renderer for the simple events.
        timeBarView.registerTimeBarRenderer(JaretSimpleEvent.class, new SimpleEventRenderer());

        // title popup to expand or collapse the root hierarchy
        JPopupMenu popTitle = new JPopupMenu();
        // The root actions ignore the mouse position, so this popup needs no location listener.
        popTitle.add(EventHistoryActions.EXPAND_ALL_ROOT);
        popTitle.add(EventHistoryActions.COLLAPSE_ALL_ROOT);
        // Localization runs after the items are added, so their action keys are covered.
        Translator.instance().localizeComponent(popTitle);
        timeBarView.setTitleContextMenu(popTitle);

        /*
         * Popups
         */
        // popup to show details of period events.
        JPopupMenu popPeriodEvent = new JPopupMenu("EVENT_HISTORY_POPUP_NAME");
        popPeriodEvent.add(EventHistoryActions.DETAILS_PERIOD_EVENT);
        Translator.instance().localizeComponent(popPeriodEvent);
        // Registered per interval class; this is what lets each details action cast the selected
        // interval to that class.
        timeBarView.registerPopupMenu(JaretStatusPeriodEvent.class, popPeriodEvent);

        // popup to show details of simple events.
        JPopupMenu simpleEventDetailPopup = new JPopupMenu("EVENT_HISTORY_POPUP_NAME");
        simpleEventDetailPopup.add(EventHistoryActions.DETAILS_SIMPLE_EVENT);
        Translator.instance().localizeComponent(simpleEventDetailPopup);
        timeBarView.registerPopupMenu(JaretSimpleEvent.class, simpleEventDetailPopup);

        // popup to show details of state events.
        JPopupMenu popStateEvent = new JPopupMenu("EVENT_HISTORY_POPUP_NAME");
        popStateEvent.add(EventHistoryActions.DETAILS_STATE_PERIOD_EVENT);
        Translator.instance().localizeComponent(popStateEvent);
        timeBarView.registerPopupMenu(JaretStatePeriod.class, popStateEvent);

        // default hierarchy popup
        JPopupMenu popHier = new JPopupMenu();
        // Required by EXPAND_ALL_CHILDREN and COLLAPSE_ALL_CHILDREN, which read the location this
        // listener stores; no other popup sets it.
        popHier.addAncestorListener(EventHistoryActions.REMEMBER_MOUSE_LOCATION);
        popHier.add(EventHistoryActions.EXPAND_ALL_CHILDREN);
        popHier.add(EventHistoryActions.COLLAPSE_ALL_CHILDREN);
        Translator.instance().localizeComponent(popHier);
        timeBarView.setHierarchyContextMenu(popHier);
    }
}
