/*
 * Builds the event history panel. At construction it fetches events from the bridge: live events
 * converted for the context's project when an event list is connected, and the bridge's mock data
 * otherwise. With no events, construction stops early, no components are created and isInitialised
 * reports false, so callers must check it before showing the panel. Otherwise the events become a
 * TreeEventModel, time-filtered when connected, with icon display info refreshed on its root. The
 * panel from EventHistoryJaret is then placed in a scroll pane, and the model can also be printed
 * to a stream.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryBridge;
import com.renvaza.ihivision.gui.eventhistory.IconResourceHelper;
import com.renvaza.ihivision.gui.eventhistory.IhvEvent2HistoryEventConverter;
import com.renvaza.ihivision.gui.eventhistory.jaret.EventHistoryJaret;

import hmi.eventhistory.model.Event;
import hmi.eventhistory.model.ModelOutput;
import hmi.eventhistory.model.TreeEventModel;
import hmi.eventhistory.utils.PlainEventsDumper;
import hmi.eventhistory.utils.TreeModelConsoleOutput;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.PrintStream;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

/**
 * Central container for Event History Manager GUI stuff.
 */
public class DialogEventHistory extends HPanel implements EditModeInfoListener, ModelOutput {

    /**
     * Timing details are logged at FINE level only.
     */
    private static final Logger LOGGER = Logger.getLogger(DialogEventHistory.class.getName());
    private final EventHistoryBridge bridge;
    private TreeEventModel model;
    private final IhvDialogContext context;
    /**
     * Final and set on both constructor paths; false means the panel has no content.
     */
    private final boolean initialised;


    public DialogEventHistory(IhvDialogContext ctx, EventHistoryBridge br) {
        super(ctx);
        this.bridge = br;
        this.context = ctx;
        setName("DIALOG_EVENT_HISTORY");

        // Events are fetched before any component is built, so empty data costs no GUI work;
        // jScrollPane1 then stays null and display must not be called on such an instance.
        Collection<Event> eventData = getEvents();
        if (eventData == null || eventData.isEmpty()) {
            initialised = false;
            return;
        }
        initComponents();
        buildGuiContent(eventData);
        initialised = true;
    }

    /**
     * Builds EventHistory GUI components content.
     * @param eventData source event data
     */
    private void buildGuiContent(Collection<Event> eventData) {
        // The model field is set first because display reads it.
        setModel(buildEventModel(eventData));
        display();
    }

    /**
     * Converts the given collection of plain events into a typed model.
     * @param eventData source data
     * @return the converted model
     */
    private TreeEventModel buildEventModel(Collection<Event> eventData) {
        final TreeEventModel result = new TreeEventModel();
        // Only a connected event list gets the bridge's time filter; mock data is used unfiltered.
        if (bridge.isEventListConnected()) {
            result.setUp(eventData, bridge.getTimeFilterData());
        } else {
            result.setUp(eventData);
        }
        // The measured time covers model building and the icon update, not setUp.
        final long t0 = System.currentTimeMillis();
        result.buildModel();
        IconResourceHelper.updateDisplayInfo(result.getRoot());
        final long t1 = System.currentTimeMillis();

        LOGGER.log(Level.FINE, "Event history processing details: model building: {0} msec", new Object[]{(t1 - t0)});
        return result;
    }

    /**
     * Retrieves event data from the given bridge.
     * If no event list is connected, mock data is returned.
     * @return available events
     */
    private Collection<Event> getEvents() {
        final Collection<Event> ehmEvents;
        final long t0 = System.currentTimeMillis();
        if (bridge.isEventListConnected()) {
            // Fully qualified because the imported hmi Event type has the same simple name.
            final Collection<com.renvaza.ihivision.model.corba.events.Event> events = bridge.getEvents();
            ehmEvents = IhvEvent2HistoryEventConverter.convertAllIhvEvents(events, context.getProject());
        } else {
            ehmEvents = bridge.getMockData();
        }
        final long t1 = System.currentTimeMillis();
        LOGGER.log(Level.FINE, "Event history processing details: events conversion: {0} msec;", new Object[]{(t1 - t0)});
        return ehmEvents;
    }

    /**
     * Called when the window is being closed by user.
     */
    public void messageClosing() {
        // Closing the window is treated as a normal release of this panel.
        release(ReleaseContext.NORMAL);
    }

    @Override
    public void release(ReleaseContext context) {


        super.release(context);
    }

    /**
     * Edit mode changes are ignored by this panel.
     */
    @Override
    public void processCBData(final EditModeInfo cbData) {
    }


    /**
     * Builds and deploys the contained components.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        add(jScrollPane1, gridBagConstraints);

    }

    /**
     * Sets the model that is being displayed henceforth.
     */
    public void setModel(Object model) {
        // The argument is cast, so anything other than a TreeEventModel or null throws
        // ClassCastException.
        this.model = (TreeEventModel) model;
    }

    /**
     * Returns the current model.
     */
    public Object getHistoryModel() {
        return model;
    }

    /**
     * Displays model on the tree view.
     */
    public void display() {
        // Model and context are handed to the static EventHistoryJaret before its panel is fetched
        // and shown in the scroll pane.
        EventHistoryJaret.setTreeModel(model);
        EventHistoryJaret.setContext(context);
        jScrollPane1.setViewportView(EventHistoryJaret.getJaretPanel());
    }

    public void printToStream(PrintStream stream, boolean verboseOutput, int detaLevel) {
        // A fresh printer per call walks the current model; the flag and level go straight through
        // to it.
        TreeModelConsoleOutput printer = new TreeModelConsoleOutput();
        printer.setModel(model);
        printer.printToStream(stream, verboseOutput, detaLevel);
    }


    private void printPlainEvents(PrintStream stream, Collection<Event> ehmEvents) {
        // Dumps the raw events non-verbosely at level 0.
        PlainEventsDumper dumper = new PlainEventsDumper(ehmEvents);
        dumper.printToStream(stream, false, 0);
    }


    @Override
    public String getHelpTag() {
        return "DialogEventHistory";
    }

    /* Tells whether this dialog is ready for use immediately after construction */
    public boolean isInitialised() {
        // Lets the opener refuse to show a panel built without data.
        return initialised;
    }
    // Variables declaration - do not modify
    private JScrollPane jScrollPane1;

}
