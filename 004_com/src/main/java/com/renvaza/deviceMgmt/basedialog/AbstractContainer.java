package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.BitSet;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Abstract superclass for all SNMPDialogWorker
 */
public abstract class AbstractContainer implements SNMPContainer {

	private EventListenerList listenerList = new EventListenerList();

	/** Logger */
	protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());

	/**
	 * The field refers to the shared Operation.ALL_OPERATIONS object itself, not a copy. Changing
	 * its bits here would change them for every container still using the default. setButtonSet
	 * also stores the caller's set by reference.
	 */
	private BitSet operationSet = Operation.ALL_OPERATIONS;

	private AgentModel agent;

	/** shared properties */
	protected static final Properties PROPERTIES = new Properties();

	/**
	 * Sets the properties
	 * @param key key of the property
	 * @param value value
	 */
	public static void setProperty(final String key, final Object value) {
		PROPERTIES.put(key, value);
	}

	/**
	 * Set the device
	 * @param agent device
	 */
	@Override
	public void setAgent(final AgentModel agent) {
		this.agent = agent;
	}

	/**
	 * Get the agent
	 * @return agent
	 */
	public AgentModel getAgent() {
		return agent;
	}

	/**
	 * The container itself is the event source for property change notifications.
	 */
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void backgroundExceptionOccured(final Action action, final Exception exception) {
		// The dialog is positioned relative to this container's component.
		BaseDialogUtilities.showExceptionDialog(getComponent(), exception);
	}

	@Override
	public void assureDisplayed(final SNMPContainer container) {
		// do nothing at default
	}

	/**
	 * Gets the {@link DataPanel}, which contains the component of this container.
	 *
	 * @return DataPanel, which contains this container
	 */
	public DataPanel getDataPanel() {
		Container panel = getComponent();
		// Walks up the parent chain from the component. The result is null when getComponent
		// returns null or no ancestor is a DataPanel.
		while (panel != null && !(panel instanceof DataPanel)) {
			panel = panel.getParent();
		}
		if (panel instanceof DataPanel) {
			return (DataPanel) panel;
		}
		return null;
	}

	Action createAction(final Operation operation) {
		return new Action(operation);
	}

	/**
	 * @param set new button set
	 */
	public void setButtonSet(final BitSet set) {
		operationSet = set;
	}

	/**
	 * Method to do the pre actions (pre-Read, user interaction).
	 * @param action Action-object assigned to this action
	 */
	@Override
	public final void preAction(final Action action) {
		final Operation operation = action.getOperation();
		// Operations whose id bit is clear in operationSet are skipped silently, and the subclass
		// hook never sees them. Because the method is final, subclasses cannot bypass this filter.
		if (operationSet.get(operation.getId())) {
			preAction1(action);
		}
	}

	/**
	 * Method to do the action (write, read ...).
	 * @param action Action-object assigned to this action
	 * @throws Exception if there was something wrong
	 */
	@Override
	public final void doAction(final Action action) throws Exception {
		final Operation operation = action.getOperation();
		if (operationSet.get(operation.getId())) {
			doAction1(action);
		}
	}

	/**
	 * Method to do the post actions (post-Read, error handling ...).
	 * @param action Action-object assigned to this action
	 */
	@Override
	public final void postAction(final Action action) {
		final Operation operation = action.getOperation();
		if (operationSet.get(operation.getId())) {
			postAction1(action);
		}
	}

	/**
	 * The hooks below run only for operations enabled in operationSet.
	 */
	protected abstract void preAction1(Action action);

	protected abstract void doAction1(Action action) throws Exception;

	protected abstract void postAction1(Action action);

	/**
	 * Removes a HyperlinkListener.
	 *
	 * @param listener the HyperlinkListener
	 */
	@Override
	public void removeHyperlinkListener(final HyperlinkListener listener) {
		listenerList.remove(HyperlinkListener.class, listener);
	}

	/**
	 * Adds a HyperlinkListener.
	 *
	 * @param listener the HyperlinkListener
	 */
	@Override
	public void addHyperlinkListener(final HyperlinkListener listener) {
		listenerList.add(HyperlinkListener.class, listener);
	}

	/**
	 * Fires a HyperlinkEvent.
	 *
	 * @param event the HyperlinkEvent
	 */
	protected void fireHyperlinkUpdate(final HyperlinkEvent event) {
		final Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// EventListenerList stores a flat array of pairs: index i holds the listener class and
			// i + 1 the listener. That is why the loop starts at length - 2 and steps by 2.
			if (listeners[i] == HyperlinkListener.class) {
				((HyperlinkListener) listeners[i + 1]).hyperlinkUpdate(event);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		// Subclasses can override
	}

	@Override
	public void selectAttribute(final ObjectName attributeObject, final Oid index, final boolean ctrl) {
		// Subclasses can override
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDefaultAgent(final AgentModel defaultAgent) {
		// Subclasses can override
	}

	@Override
	public void getDifference(final List<MibTable.Delta> deltas) {
		// Subclasses can override
	}

	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		changes.addPropertyChangeListener(propertyName, listener);
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}
}
