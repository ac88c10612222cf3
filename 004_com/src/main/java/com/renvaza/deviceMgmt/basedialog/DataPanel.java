/*
 * Builds a Swing panel that hosts an SNMP container model between a header banner and a row of
 * buttons with a progress footer, and runs model operations such as load and write off the event
 * dispatch thread. Every model operation or background job first tries the panel's own
 * non-reentrant lock. When the lock is already held, the request is queued in runnables. execNext
 * starts it once the running worker's done method has reported progress, notified the model and
 * observers, and released the lock. The model must be attached through setModel or applyModel
 * before any operation, and setAgent pushes the agent into the model and banner without loading.
 * Hyperlink events from the model and the company logo are forwarded to the panel's own listeners,
 * and an optional hook reloads the data periodically while the panel is visible.
 */
package com.renvaza.deviceMgmt.basedialog;

import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHTX_ALL;
import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_NONE;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Weight;
import com.renvaza.deviceMgmt.basedialog.InformationPane.Type;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Mode;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel.HyperlinkResolver;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;
import com.renvaza.deviceMgmt.utils.TimeLabel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl.AccessControlException;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl.ViewType;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel.UserSubSystemException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Base dialog panel for SNMP dialogs.
 *
 * It contains a {@link SNMPContainer} model, a button area at the bottom of the dialog
 * and a panel at the top with the icon, title and company logo.
 */
public class DataPanel extends JPanel implements AgentModelViewer, WebDialogInterface, HyperlinkCreator, Lock, HyperlinkListener {
    private final static Logger logger = LogHelper.getLogger(DataPanel.class.getPackage().getName());

    
    /**
     * Callback run before load requests and after operations started through
     * doOperation(Operation, Mode) complete; the default adapter does nothing and
     * setPeriodicReloader replaces it.
     */
    private DataPanel.OperationHook operationHook = new OperationHookAdapter();
    private Class<?> wizardClass;
    private SNMPContainer model;
    private DialogBanner dialogBanner;

    private final String title;
    public String helpName;

    private ButtonArea buttonArea;

    private final InformationPane infoPane = new InformationPane();
    private AgentModel agent;

    /**
     * Requests that arrived while the lock was held, kept in arrival order; execNext removes and
     * starts only the head entry, and each finished entry starts the next one. Only touched on the
     * event dispatch thread, as the asserts on the entry points require.
     */
    private final List<DataRunnable> runnables = new ArrayList<DataRunnable>();
    
    /**
     * Holds every visible child of the panel; while it is locked through setLocked, load requests
     * are dropped rather than queued.
     */
    private final LockPane lockPane = new LockPane();
    
    /**
     * Shared default agent copied into each panel at construction, so setStaticAgent affects only
     * panels created afterwards.
     */
    private static AgentModel AGENT;
    /**
     * Set by enabledSnapshotMode and not cleared by any method here; while true, starting and
     * stopping progress leave the enabled state of buttons and model untouched, so they stay
     * disabled.
     */
    private boolean snapShotMode = false;
    /**
     * Decides in initGUI whether the button rows and the info footer are laid out at all.
     */
    private final boolean displayInfoPane;

    /**
     * Create a new dialog with the specified title and button configuration. By default, the
     * help support buttons will be displayed.
     * @param title The title of the dialog
     * @param buttons A BitSet with boolean values specifying which button should be displayed.
     */
    public DataPanel(String title, BitSet buttons) {
        // Delegates with the help support button set, so whether the info pane is shown is decided
        // by the three-argument constructor.
        this(title, buttons, ButtonArea.Support.HELP_BUTTON_SET);
    }

    /**
     * Create a new dialog with the specified title and button configuration.
     * @param title The title of the dialog
     * @param buttons A BitSet with boolean values specifying which button should be displayed.
     * @param supportButtons A BitSet with boolean values specifying which support button should be displayed.
     * @param displayInfoPane Show info pane with progress bar at the bottom of the dialog.
     */
    public DataPanel(String title, BitSet buttons, BitSet supportButtons, boolean displayInfoPane) {
        this.title = title;
        this.displayInfoPane = displayInfoPane;
        this.agent = AGENT;
        initGUI(buttons, supportButtons);
    }

    public DataPanel(String title, BitSet buttons, BitSet supportButtons) {
        this.title = title;
        // The info pane and button rows are shown unless both sets are empty; for example, empty
        // buttons with one support bit set still gives true.
        this.displayInfoPane = !(buttons.isEmpty() && supportButtons.isEmpty());
        this.agent = AGENT;
        initGUI(buttons, supportButtons);
    }

    /** {@inheritDoc} */
    public void selectAttribute(ObjectName attrName, Oid rowName, boolean focus) {
        // Requires a model to be attached; the same holds for the other methods below that
        // delegate to model.
        model.selectAttribute(attrName, rowName, focus);
    }

    @Override
    public void setDefaultAgent(AgentModel agent) {
        model.setDefaultAgent(agent);
    }

    /**
     * Returns true, if model is equal to configuration set by <code>setDefaultAgent()</code>.
     */
    public boolean isEqualToDefaultConfig() {
        // Collects differences into a fresh list; an empty list means the model matches the
        // configuration set by setDefaultAgent.
        List<MibTable.Delta> deltas = new ArrayList<MibTable.Delta>();
        getDifference(deltas);
        return deltas.isEmpty();
    }

    /** {@inheritDoc} */
    public void getDifference(List<MibTable.Delta> deltas) {
        model.getDifference(deltas);
    }

    public void setLocked(boolean locked, String title) {
        lockPane.setLocked(locked, title);
    }

    public void applyModel(SNMPContainer model) {
        this.setModel(model);
        // setModel must run first, because both lookups search the newly attached model; the
        // component is wrapped in a scroll pane only when neither lookup returns a model.
        final boolean createScrollPane = this.getModel(TableContainer.class) == null &&
                                   this.getModel(TabbedPaneManager.class) == null;

        this.addMainModelComponent(model.getComponent(), createScrollPane);
    }

    public void setModel(SNMPContainer model) {
        // Attaches the model only once; a second call throws, even with the same model. An agent
        // set earlier is pushed now, and the panel registers itself so hyperlinks from the model
        // reach this panel's listeners via hyperlinkUpdate.
        if (this.model != null) {
            throw new IllegalStateException("Model is already set");
        }
        if (model == null) {
            throw new IllegalArgumentException("Model is NULL");
        }
        this.model = model;
        if (agent != null) {
            this.model.setAgent(agent);
        }
        model.addHyperlinkListener(this);
    }

    public SNMPContainer getModel(Class<?> clazz) {
        return BaseDialogUtilities.getModel(clazz, model);
    }

    public void addMainModelComponent() {
        // Adds the model's component without a scroll pane.
        addMainModelComponent(model.getComponent(), false);
    }

    private static GridBagConstraints getGridBagMainConstraints() {
        // Places the main content at column 1, row 2, spanning two columns and taking all extra
        // space, between the banner in row 1 and the buttons in row 3.
        return new GridBagConstraintsExt(
                 new Point(1, 2),
                 new Dimension(2, 1),
                 new Weight(1.0, 1.0),
                 Fill.both
                 );
    }

    public void addMainModelComponent(Component modelComponent, boolean createScrollPane) {
        Component modelComponent2 = modelComponent;
        if (createScrollPane) {
            modelComponent2 = new JScrollPane(modelComponent);
        }
        addMainModelComponent(modelComponent2, getGridBagMainConstraints());
    }

    public void assureDisplayed(SNMPContainer model) {
        this.model.assureDisplayed(model);
    }

    public void addMainModelComponent(Component modelComponent) {
        // Always wraps the component in a scroll pane, unlike the no-argument variant.
        addMainModelComponent(modelComponent, true);
    }

    private void addMainModelComponent(Component modelComponent, Object constraints) {
        // Content goes into lockPane, whose grid layout initGUI sets up, not into this panel's
        // BorderLayout.
        lockPane.add(modelComponent, constraints);
    }

    private void doOperationIntern(Action action, Mode mode, OperationObserver opObserver) {
    	// Runs with the lock already held by the caller; preAction always runs first, then the
    	// Action's isDoAction decides whether any work is started.
    	Operation operation = action.getOperation();
    	model.preAction(action);

        if (action.isDoAction()) {
            if (mode == Mode.ASYNCHRON) {
                logger.finest("call fireStartProgress");
                // The progress text key comes from getProgressEventType; the worker's done method
                // later stops progress and releases the lock.
                startProgress(BaseDialogUtilities.getString(getProgressEventType(operation)));
                createContainerWorker(action, opObserver).execute();
            }
        }
        else {
            // Nothing to do: the observer is told at once and the lock is passed on to the next
            // queued request, without progress display or operation events.
            callFinished(opObserver);
            unlock();
            execNext();
        }
    }
    
    private DialogBanner getHeaderPanel() {
        // Created lazily on first use from initGUI, setIcon or setAgent, so all of them share one
        // banner. Clicking the company label sends an ACTIVATED event with the company link and no
        // description to the hyperlink listeners.
        if (dialogBanner == null) {
            dialogBanner = new DialogBanner(title);
            dialogBanner.getCompanyLabel().addMouseListener(new MouseAdapter() {
               @Override
               public void mouseClicked(MouseEvent e) {
                   fireHyperlinkUpdate(new HyperlinkEvent(DataPanel.this, HyperlinkEvent.EventType.ACTIVATED, null,
                                                          CompanyDefaults.getCompanyLink()));
               }
            });
        }
        return dialogBanner;
    }

    @Override
    public void addHyperlinkListener(HyperlinkListener listener) {
        // Uses the listenerList inherited from JComponent, shared with operation listeners and
        // told apart by class.
        listenerList.add(HyperlinkListener.class, listener);
    }
    
    protected void fireHyperlinkUpdate(HyperlinkEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            // The list stores pairs of class and listener, so i steps by two from the last pair;
            // with two listeners registered the array has four entries and i takes 2 then 0,
            // checking the class at i and calling the listener at i+1.
            if (listeners[i] == HyperlinkListener.class) {                
                ((HyperlinkListener)listeners[i+1]).hyperlinkUpdate(e);              
            }          
        }
    }

    @Override
    public void addOperationListener(OperationListener listener) {
        listenerList.add(OperationListener.class, listener);
        
    }
    
    /**
     * Same pair walk as fireHyperlinkUpdate; called only from ContainerWorker.done, after both
     * success and failure.
     */
    private void fireOperationUpdate(OperationEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == OperationListener.class) {                
                ((OperationListener)listeners[i+1]).operationOccured(e);              
            }          
       }
    }
    
    public void setIcon(Icon icon) {
        getHeaderPanel().setIcon(icon);
    }

    public ButtonArea getButtonArea() {
        return buttonArea;
    }

    private void initGUI(BitSet buttons, BitSet supportButtons) {
        // The outer layout holds lockPane in the center; lockPane's grid has the banner in row 1,
        // the main model in row 2 (added later by addMainModelComponent), main and east buttons in
        // row 3 and the footer in row 4.
        setLayout(new BorderLayout());
        
        add(lockPane, BorderLayout.CENTER);        
        lockPane.setLayout(new GridBagLayout());
        lockPane.add(getHeaderPanel(), 
                new GridBagConstraintsExt(
                new Point(1, 1), 
                new Dimension(2, 1), 
                GridBagConstraintsExt.WEIGHTX_ALL,  
                GridBagConstraintsExt.Fill.horizontal));
        
        // The ButtonArea is created and gets its support buttons even when displayInfoPane is
        // false; only its panels are left out of the layout.
        buttonArea = new ButtonArea(this, buttons);
        if (displayInfoPane) {
            lockPane.add(buttonArea.getMainButtons(),
                                        new GridBagConstraintsExt(new Point(1, 3), WEIGHTX_ALL));
            lockPane.add(buttonArea.getEastButtons(),
                                        new GridBagConstraintsExt(new Point(2, 3)));
            
            // With this company flag the footer is one panel holding info label, clock, company
            // image and working bar side by side across both columns; otherwise only the info
            // label and working bar are placed, in columns 1 and 2.
            boolean copyFoot = CompanyDefaults.getBoolean("DIALOG_FOOTER_SHOW_DATE_AND_LOGO");
            if (copyFoot) {
            	JPanel pnl = new JPanel(new GridBagLayout());
            	pnl.add(infoPane.getInfoLabel(), new GridBagConstraintsExt(new Point(0, 0), WEIGHTX_ALL, Anchor.west, Fill.both));
            	pnl.add(new TimeLabel(), new GridBagConstraintsExt(new Point(1, 0), new Insets(0, 0, 0, 10), WEIGHT_NONE, Anchor.east, Fill.none));
            	pnl.add(new JLabel(DataLoader.getImage(CompanyDefaults.getString("DIALOG_FOOTER_COMPANY_BITMAP"))), 
            			new GridBagConstraintsExt(new Point(2, 0), new Insets(0, 0, 0, 10), WEIGHT_NONE, Anchor.east, Fill.none));
            	pnl.add(infoPane.getWorkingBar(), new GridBagConstraintsExt(new Point(3, 0), WEIGHT_NONE, Anchor.east, Fill.none));
            	
            	lockPane.add(pnl,
                        new GridBagConstraintsExt(new Point(1, 4), new Dimension(2, 1), WEIGHTX_ALL, Fill.horizontal));
            }
            else {
	            lockPane.add(infoPane.getInfoLabel(),
	                    new GridBagConstraintsExt(new Point(1, 4), WEIGHTX_ALL, Anchor.west, Fill.both));

	            lockPane.add(infoPane.getWorkingBar(),
	                    new GridBagConstraintsExt(new Point(2, 4), Anchor.east));
            
            }
        }
        getButtonArea().initSupportButtons(supportButtons);
    }

    public AgentModel getAgent() {
        return agent;
    }

    /**
     * If the agent is set, the <code>load</code> method must be called manually
     * to display the data.
     * @param agent
     * @throws AttributeNotDefinedException
     */
    public void setAgent(AgentModel agent) throws AttributeNotDefinedException {
        // Rejects null; unlike setModel, this may be called repeatedly.
        if (agent == null) {
            throw new IllegalArgumentException("Agent is NULL");
        }
        this.agent = agent;
		try {
			// Probes write access on a fixed OID; only a NOT_IN_VIEW access error switches the
			// buttons to read-only mode, while other access errors and user subsystem errors leave
			// the mode as it is. This method never switches read-only mode back off.
			agent.getSecurityModel().isAccessAllowed(ViewType.WRITE_VIEW, new Oid("1.3.6.1.2.1.1.4.0"));
		} catch (UserSubSystemException e) {
		} catch (AccessControlException e) {
			if (e.getError() == AccessControlException.Error.NOT_IN_VIEW) {
				getButtonArea().setReadOnlyMode();
			}
		}
		
        // When no model is attached yet, setModel pushes this agent later.
        if (model != null) {
            model.setAgent(agent);
        }
        getHeaderPanel().setAgent(agent);
    }

    /**
     * Load values from the model
     */
    public void load() {
        // Goes through the private doOperation, which calls the hook's preOperation and skips the
        // load while lockPane is locked.
        assert EventQueue.isDispatchThread();
        doOperation(Operation.LOAD);
    }

    /**
     * Package-private and non-final, so a subclass in this package can supply its own Action.
     */
    Action createAction(Operation operation) {
        return new Action(operation);
    }

    @Override
    public void removeHyperlinkListener(HyperlinkListener listener) {
        listenerList.remove(HyperlinkListener.class, listener);
    }

    @Override
    public void makeVisible(String itemName) {
        System.err.println("ToDo: makeVisible");
    }

    @Override
    public void setHyperlinkResolver(HyperlinkResolver hyperlinkResolver) {
        // The help window is a shared instance; getHelpWindow sets this panel's agent on it on
        // every call.
        getHelpWindow().setHyperlinkResolver(hyperlinkResolver);
    }

    public void doOperation(final Operation operation, Mode mode, OperationObserver observer) {
        // Entry point that lets a caller supply its own observer in place of the hook callback.
        assert EventQueue.isDispatchThread();
        doOperation(createAction(operation), mode, observer);
    }

    public void doOperation(final Operation operation, Mode mode) {
        // Reports completion to the operation hook; this is how PeriodicReloader learns that an
        // operation ended.
        doOperation(operation, mode, new OperationObserver() {
                                         public void finished() {
                                             operationHook.operationPerformed(operation);
                                         }
                                     });
    }
 
    private static String getProgressEventType(Operation operation) {
        // Maps an operation to a progress resource key; NEXT, PREVIOUS and any other value fall
        // through to null.
        switch (operation) {
            case LOAD :
                return "progress.load";
            case WRITE :
                return "progress.write";
            case CREATE :
                return "progress.create";
            case REMOVE :
                return "progress.delete";
            case DUPLICATE:
                return "progress.duplicate";
            case MOVEUP :
            case MOVEDOWN :
                return "progress.genericOperation";
            default :
                return null;
        }
    }

    final void doOperation(Action action, Mode mode) {
        doOperation(action, mode, null);
    }

    /**
     * Do an operation on the model.
     * @param action
     * @param mode
     * @param opObserver
     */
    final void doOperation(Action action, Mode mode, OperationObserver opObserver) {
        assert EventQueue.isDispatchThread();
        // tryLock never blocks: if no operation or background job is running, this one starts now;
        // otherwise it waits in runnables. For example, a write requested during a running load is
        // queued, and the load's done method unlocks and starts it.
        if (tryLock()) {
            doOperationIntern(action, mode, opObserver);
        }
        else {
            runnables.add(new ContainerRunner(action, mode, opObserver));
        }
    }

    private void callFinished(OperationObserver opObserver) {
        // Observers are optional; doOperation(Action, Mode) passes null.
        if (opObserver != null) {
            opObserver.finished();
        }
    }

    private void execNext() {
        // Called right after unlock; it locks again before starting the head entry so the lock
        // stays held for it. It starts only one entry, and the rest follow as each one finishes.
        // With an empty queue the lock simply stays free.
        if (!runnables.isEmpty()) {
            DataRunnable dataRunnable = runnables.remove(0);
            lock();
            if (dataRunnable instanceof BackgroundRunner) {
                BackgroundRunner<?> backgroundRunner = (BackgroundRunner)dataRunnable;
                new BackgroundWorker(backgroundRunner).execute();
            }
            else if(dataRunnable instanceof ContainerRunner) {
                ContainerRunner runner = (ContainerRunner)dataRunnable;
                doOperationIntern(runner.action, runner.mode, runner.opObserver);
            }            
        }
    }

    private void doOperation(final Operation operation) {
        // Used by load, and so by PeriodicReloader; preOperation runs even when the load is then
        // skipped because lockPane is locked.
        operationHook.preOperation(operation);
        if (!lockPane.isLocked()) {
            doOperation(operation, Mode.ASYNCHRON);
        }
    }

    private SwingWorker<Void, Integer> createContainerWorker(Action action, OperationObserver opObserver) {
        return new ContainerWorker(action, opObserver);
    }

    /**
     * Runs model.doAction on a worker thread; its done method fires the operation event, calls the
     * observer, unlocks and starts the next queued request, whatever the outcome.
     */
    protected class ContainerWorker extends SwingWorker<Void, Integer> {
        private final Action action;
        private final OperationObserver opObserver;

        protected ContainerWorker(Action action, OperationObserver opObserver) {
            this.action = action;
            this.opObserver = opObserver;
        }

        @Override
        protected Void doInBackground() throws Exception {
            // The Swing timer fires on the event dispatch thread every 500 ms and publishes
            // increasing ids; process ignores the values and only advances the progress display.
            Timer timer = new Timer(500,
                                     new ActionListener() {
                                           private int id = 1;

                                           public void actionPerformed(ActionEvent ev) {
                                               publish(id);
                                               id++;
                                           }
                                       }
            );
            timer.start();
            
            // finally stops the timer whether doAction returns or throws.
            try {
                model.doAction(action);
            }
            finally {
                timer.stop();
            }
            
            return null;
        }

        @Override
        public void done() {
            // get rethrows any exception from doInBackground wrapped in ExecutionException, which
            // routes failures to the catch branch, where the model is told of the exception
            // instead of running postAction.
            try {
                get();
                logger.finest("call fireStopProgress");
                stopProgress(Type.progress_ok, BaseDialogUtilities.getString("progress.ok"));
                model.postAction(action);
            } catch (Exception e) {
                logger.finest("call fireStopProgress");
                stopProgress(Type.progress_failed, BaseDialogUtilities.getString("progress.failed"));
                model.backgroundExceptionOccured(action, e);
                
            } finally {
                // The order matters: unlock must come before execNext, because execNext locks
                // again before running the next request.
                fireOperationUpdate(new OperationEvent(DataPanel.this, action));
                
                callFinished(opObserver);
                unlock();
                execNext();
            }
        }

        @Override
        protected void process(List<Integer> chunks) {
            inProgress();
        }
    }

    public void write() {
        // The public operations skip the preOperation hook and the lockPane check that load
        // applies, but still report to the hook when finished.
        doOperation(Operation.WRITE, Mode.ASYNCHRON);
    }

    public void create() {
        doOperation(Operation.CREATE, Mode.ASYNCHRON);
    }

    public void next() {
        doOperation(Operation.NEXT, Mode.ASYNCHRON);
    }

    public void previous() {
        doOperation(Operation.PREVIOUS, Mode.ASYNCHRON);
    }

    public void remove() {
        doOperation(Operation.REMOVE, Mode.ASYNCHRON);
    }

    public void moveup() {
        doOperation(Operation.MOVEUP, Mode.ASYNCHRON);
    }

    public void movedown() {
        doOperation(Operation.MOVEDOWN, Mode.ASYNCHRON);
    }

    public void duplicate() {
        doOperation(Operation.DUPLICATE, Mode.ASYNCHRON);
    }

    public void destroy() {
    }

    public void showHelpWindow() {
        getHelpWindow().show(getHelpName(), null);
    }

    public void showWizard() {
        // The wizard class needs a public constructor taking a Component and receives this panel's
        // root component; any failure while creating or running it is shown in an exception
        // dialog.
        AbstractWizard wizard = null;        
        try {
            Constructor<?> c = wizardClass.getConstructor(Component.class);
            wizard = (AbstractWizard)c.newInstance(SwingUtilities.getRoot(this));            
            wizard.run(this, agent);
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(getParent(), e);
        }
    }

    public String getHelpName() {
        return helpName;
    }

    public void setHelpName(String helpName) {
        this.helpName = helpName;
    }

    public void setWizard(Class<?> wizardClass) {
        if (wizardClass == null) {
            throw new IllegalArgumentException("Wizard must not be NULL");
        }
        this.wizardClass = wizardClass;
    }
    
    private HelpWindow getHelpWindow() {
        // Shared instance; the current agent is set on each access so the help content follows
        // this panel.
        HelpWindow helpWindow = HelpWindow.getInstance();
        helpWindow.setAgent(getAgent());
        return helpWindow;
    }

    private void startProgress(String text) {
        // Disables buttons and model while work runs, except in snapshot mode, where they are
        // already disabled and must stay so.
        if (!snapShotMode) {
            getButtonArea().setEnabled(false);
            model.setEnabled(false);
        }
        infoPane.startProgress(text);
    }

    private void stopProgress(Type type, String text) {
        // Counterpart of startProgress; in snapshot mode re-enabling is skipped so the snapshot
        // stays read-only.
        if (!snapShotMode) {
            getButtonArea().setEnabled(true);
            model.setEnabled(true);
        }
        infoPane.stopProgress(type, text);
    }

    private void inProgress() {
        infoPane.inProgress();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Relays hyperlinks from the model to this panel's own listeners.
        fireHyperlinkUpdate(e);
    }

    public void writeSynchron() {
        doSynchron(Operation.WRITE);
    }

    public void loadSynchron() {
        doSynchron(Operation.LOAD);
    }

    /**
     * Runs the operation asynchronously but blocks the caller by pumping the event queue itself
     * until the FinishedEvent posted by the observer arrives, so repaints and the worker's done
     * method still run meanwhile. This observer replaces the hook callback, so operationPerformed
     * is not called. If the operation has nothing to do, the event is posted before the loop
     * starts and is picked up after any earlier events.
     */
    private void doSynchron(Operation operation) {
        assert EventQueue.isDispatchThread();
        
        doOperation(operation, Mode.ASYNCHRON, new OperationObserver() {
            public void finished() {
                getToolkit().getSystemEventQueue().postEvent(new FinishedEvent(DataPanel.this));
            }
        });
        
        try {
            EventQueue queue = getToolkit().getSystemEventQueue();
            while (true) {
                AWTEvent ev = queue.getNextEvent();
                if (ev instanceof FinishedEvent) {
                    return;
                }

                Object src = ev.getSource();
                // ActiveEvents such as invocation events dispatch themselves, other events go to
                // their Component or MenuComponent source, and anything else is only reported on
                // standard error.
                if (ev instanceof ActiveEvent) {
                    ((ActiveEvent)ev).dispatch();
                }
                else if (src instanceof Component) {
                    ((Component)src).dispatchEvent(ev);
                }
                else if (src instanceof MenuComponent) {
                    ((MenuComponent)src).dispatchEvent(ev);
                }
                else {
                    System.err.println("Unable to dispatch: " + ev);
                }
            }
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void enabledSnapshotMode() {
        // The flag is set first so that later progress calls do not re-enable anything; each child
        // container is then disabled recursively.
        snapShotMode = true;
        setEnabled(false);
        for(Component c : getComponents()) {
            if (c instanceof Container) {
                setDisabled((Container)c);                
            }
        }
    }

    public boolean isSnapshotMode() {
        return snapShotMode;
    }

    public static void setDisabled(Container c) {
        // Tabbed panes, scroll bars and spinners keep their enabled state, but their children are
        // still visited and disabled.
        if ((!(c instanceof JTabbedPane)) &&
            (!(c instanceof JScrollBar)) &&
            (!(c instanceof JSpinner))) {
            c.setEnabled(false);
        }
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                setDisabled((Container)child);
            }
        }
    }

    /** {@inheritDoc} */
    public void showValues() {
    }

 
    /**
     * Contract for jobs passed to runInBackground: doInBackground runs on a worker thread, then
     * done receives its result or backgroundExceptionOccured receives the exception, on the event
     * dispatch thread; getStartInfo supplies the progress text shown at start.
     */
    public interface BackgroundRunner<T> extends DataRunnable {
        T doInBackground() throws Exception;
        void done(T t);
        void backgroundExceptionOccured(Exception e);
        String getStartInfo();
    }
    
    /**
     * Same lock-or-queue rule as doOperation, so background jobs and model operations run one at a
     * time.
     */
    public void runInBackground(DataPanel.BackgroundRunner<?> backgroundRunner) {
        assert EventQueue.isDispatchThread();
        if (tryLock()) {
            new BackgroundWorker(backgroundRunner).execute();
        }
        else {
            runnables.add(backgroundRunner);
        }
    }
    
    private class BackgroundWorker extends SwingWorker<Object, Integer> {
        private final BackgroundRunner backgroundRunnable;

        private BackgroundWorker(BackgroundRunner backgroundRunnable) {
            this.backgroundRunnable = backgroundRunnable;
            // Progress starts in the constructor, so the worker must be built on the event
            // dispatch thread; runInBackground and execNext both do so.
            startProgress(this.backgroundRunnable.getStartInfo());
        }

        @Override
        protected Object doInBackground() throws Exception {
            Timer timer = new Timer(500,
                                     new ActionListener() {
                                           private int id = 1;

                                           public void actionPerformed(ActionEvent ev) {
                                               publish(id);
                                               id++;
                                           }
                                       }
            );
            timer.start();
            
            try {
                return backgroundRunnable.doInBackground();
            }
            finally {
                timer.stop();
            }
        }

        @Override
        public void done() {
            // Unlike ContainerWorker, no operation event is fired and no observer is called; the
            // lock is still released and the next request started.
            try {
                Object result = get();
                stopProgress(Type.progress_ok, BaseDialogUtilities.getString("progress.ok"));
                backgroundRunnable.done(result);
            } catch (Exception e) {
                stopProgress(Type.progress_failed, BaseDialogUtilities.getString("progress.failed"));
                backgroundRunnable.backgroundExceptionOccured(e);
            } finally {
                unlock();
                execNext();
            }
        }

        @Override
        protected void process(List<Integer> chunks) {
            inProgress();
        }
    }

    /** Synchronization control */
    private static class Sync extends AbstractQueuedSynchronizer {
        // Report if this thread holds this lock
        @Override
        protected boolean isHeldExclusively() {
            // State 1 means held; only the state is checked, so isLocked reports true whichever
            // thread acquired the lock.
            return getState() == 1;
        }

        // Acquire the lock if state is zero
        @Override
        public boolean tryAcquire(int acquires) {
            assert acquires == 1; // Otherwise unused
            // Compare-and-set from 0 to 1 makes the lock non-reentrant: a second tryLock on the
            // event dispatch thread fails, which is what sends requests to the queue.
            if (compareAndSetState(0, 1)) {
                setExclusiveOwnerThread(Thread.currentThread());
                return true;
            }
            return false;
        }

        // Release the lock by setting state to zero
        protected boolean tryRelease(int releases) {
            assert releases == 1; // Otherwise unused
            // Releasing a free lock throws IllegalMonitorStateException; the owner thread is not
            // checked, so any thread may release.
            if (getState() == 0) throw new IllegalMonitorStateException();
            setExclusiveOwnerThread(null);
            setState(0);
            return true;
        }

        // Provide a Condition
        Condition newCondition() { return new ConditionObject(); }
    }

    // The sync object does all the hard work. We just forward to it.
    private final Sync sync = new Sync();

    public void lock() {
        // Blocks in the synchronizer's queue until the lock is free; execNext uses it right after
        // an unlock.
        sync.acquire(1);
    }

    public boolean tryLock() {
        // Calls tryAcquire directly, so it never queues and returns false at once when the lock is
        // held.
        return sync.tryAcquire(1);
    }

    public void unlock() {
        sync.release(1);
    }

    public Condition newCondition() {
        return sync.newCondition();
    }

    public boolean isLocked() {
        return sync.isHeldExclusively();
    }

    public boolean hasQueuedThreads() {
        return sync.hasQueuedThreads();
    }

    public void lockInterruptibly() throws InterruptedException {
        sync.acquireInterruptibly(1);
    }

    public boolean tryLock(long timeout, TimeUnit unit) throws InterruptedException {
        // Timed variant: the timeout is converted to nanoseconds for the synchronizer.
        return sync.tryAcquireNanos(1, unit.toNanos(timeout));
    }

    /**
     * Keeps the arguments of a doOperation call that found the lock held, until execNext replays
     * them through doOperationIntern.
     */
    private static class ContainerRunner implements DataRunnable {
        private Action action;
        private Mode mode;
        private OperationObserver opObserver;

        private ContainerRunner(Action action, Mode mode, OperationObserver opObserver) {
            this.action = action;
            this.mode = mode;
            this.opObserver = opObserver;
        }
    }
    
    /**
     * Base for background jobs: failures are shown in an exception dialog over the given
     * component, the start text is the generic progress text, and done does nothing by default.
     */
    public static abstract class AbstractBackgroundRunner<T> implements DataPanel.BackgroundRunner<T> {
        private final Component parentForMessageDialog;
        
        private final PropertyChangeSupport propertyChangeSupport;
        
        public AbstractBackgroundRunner(Component parentForMessageDialog) {
            this.parentForMessageDialog = parentForMessageDialog;
            // Property change events use this runner as their source.
            propertyChangeSupport = new DataWorkerPropertyChangeSupport(this);
        }

        @Override
        public void backgroundExceptionOccured(Exception e) {
            BaseDialogUtilities.showExceptionDialog(getParentForMessageDialog(), e);
        }

        @Override
        public String getStartInfo() {
            return BaseDialogUtilities.getString("progress.genericOperation");
        }

        protected Component getParentForMessageDialog() {
            return parentForMessageDialog;
        }

        public void done(T t) {
        }            
        
        private class DataWorkerPropertyChangeSupport extends PropertyChangeSupport {

            DataWorkerPropertyChangeSupport(Object sourceBean) {
                super(sourceBean);
            }

            @Override
            public void firePropertyChange(final PropertyChangeEvent evt) {
                // Must run on a worker thread, because EventQueue.invokeAndWait throws an Error
                // when called from the event dispatch thread. It blocks until listeners have run
                // on that thread; interruption or a listener exception is rethrown as
                // RuntimeException.
                assert !EventQueue.isDispatchThread();
                try {
                    EventQueue.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            DataWorkerPropertyChangeSupport.super.firePropertyChange(evt);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            
        }    
        public final void firePropertyChange(String propertyName,
                                               Object oldValue,
                                               Object newValue) {
            // For use inside doInBackground; listeners are notified on the event dispatch thread
            // while the worker waits.
            assert !EventQueue.isDispatchThread();
            getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
        }

        public final void addPropertyChangeListener(PropertyChangeListener listener) {
            getPropertyChangeSupport().addPropertyChangeListener(listener);
        }

        public final PropertyChangeSupport getPropertyChangeSupport() {
            return propertyChangeSupport;
        }

    }

    public static interface OperationHook {
        
        /**
         * setVisible is relayed from the panel's setVisible, preOperation runs before each load
         * request, and operationPerformed runs after each operation started through
         * doOperation(Operation, Mode) completes.
         */
        void setVisible(boolean visible);
        
        void operationPerformed(Operation operation);
        
        void preOperation(Operation operation);
    }
    
    public static class OperationHookAdapter implements OperationHook {
        public void setVisible(boolean visible) {}

        public void operationPerformed(Operation operation) {}

        public void preOperation(Operation operation) {}        
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        // The hook is told after the component's own visibility has changed.
        operationHook.setVisible(aFlag);
    }
    
    public void setPeriodicReloader(final int seconds) {
        // Replaces any previous hook; the reloader starts on the next setVisible(true). For
        // example, 30 seconds gives a 30000 ms period and a fixed 10000 ms initial timer delay.
        operationHook = new PeriodicReloader(seconds, 10);
    }
    
    /**
     * stopRequested starts true, so no timer runs before the panel is shown.
     */
    private class PeriodicReloader extends OperationHookAdapter {
        private final int delay;
        private final int initialDelay;
        private Long nextLoadingTime;
        private Timer timer;
        private boolean stopRequested = true;

        public PeriodicReloader(int delaySeconds, int initialDelaySeconds) {
            this.delay = delaySeconds*1000;
            this.initialDelay = initialDelaySeconds*1000;
        }

        @Override
        public void operationPerformed(Operation operation) {
            // Every finished operation, including the reload itself, discards the timer; while
            // visible, a new one is built with a fresh deadline and its initial delay, so the
            // countdown restarts after each operation.
            stopTimer();
            if (!stopRequested) {
                startTimer();
            }
        }

        private void initNextLoadingTime() {
            // Deadline in milliseconds since the epoch: now plus the period.
            nextLoadingTime = System.currentTimeMillis()+delay;
        }

        private void startTimer() {
            if (timer == null) {
                // Ticks every 500 ms on the event dispatch thread after the initial delay; when
                // the deadline is reached it loads and sets a new deadline, otherwise it shows the
                // remaining whole seconds, so 12400 ms left shows 12 s. Coalescing merges ticks
                // that pile up.
                timer = new Timer(500,
                                   new ActionListener() {
                                   public void actionPerformed(ActionEvent ev) {
                                       long currentTime = System.currentTimeMillis();
                                       if (currentTime >= nextLoadingTime) {
                                           load();
                                           initNextLoadingTime();
                                       }
                                       else {
                                            infoPane.setInformationText(
                                               BaseDialogUtilities.getString("progress.reloadingData.text")+" "
                                               +(nextLoadingTime - currentTime)/1000L+" s");
                                       }
                                   }
                               });
                timer.setInitialDelay(initialDelay);
                timer.setCoalesce(true);
            }
            // Calling again while a timer exists only moves the deadline forward.
            initNextLoadingTime();
            if (!timer.isRunning()) {
                timer.start();
            }
        }

        private void stopTimer() {
            if (timer != null) {
                timer.stop();
                // Dropping the reference makes the next startTimer build a new timer, so its
                // initial delay applies again.
                timer = null;
            }
        }        

        @Override
        public void setVisible(boolean visible) {
            // Showing starts the countdown and loads at once; hiding stops the timer and keeps
            // operationPerformed from restarting it.
            if (visible) {
                stopRequested = false;
                startTimer();
                // initial load
                load();
            } else {
                stopTimer();
                stopRequested = true;
            }
        }
    }
    
    public static void setStaticAgent(AgentModel agentModel) {
        AGENT = agentModel;
    }
    
    /**
     * Marker type for queue entries; execNext handles BackgroundRunner and ContainerRunner.
     */
    private static interface DataRunnable {
    }

    /**
     * Called on the event dispatch thread when an operation ends, after success or failure.
     */
    public interface OperationObserver {
        void finished();
    }

}
