/*
 * Composes several SNMP containers behind one container and relays agent, enabling, selection,
 * default-agent and difference calls to each child in list order. An action runs in three phases.
 * preAction1 gives every child its own action of the same operation and stores these in a
 * MultiUserData on the parent action. doAction1 and postAction1 read that list back and pair its
 * entries with the children by position, so the child list must stay unchanged between the pre
 * phase and the later phases.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract superclass for all SNMPManager used to display multiple Dataprocessor
 */
public abstract class AbstractMultiDataManager extends AbstractContainer {

	/**
	 * Order matters: the i-th container pairs with the i-th action stored by preAction1.
	 */
	private List<SNMPContainer> managedContainer = new ArrayList<SNMPContainer>();

	@Override
	public void setAgent(final AgentModel agent) {
		// Children receive the same agent as the composite, so all of them work against one
		// device.
		super.setAgent(agent);
		for (SNMPContainer c : managedContainer) {
			c.setAgent(agent);
		}
	}

	public int getMContainerSize() {
		return managedContainer.size();
	}

	public void add(final SNMPContainer container) {
		managedContainer.add(container);
	}

	public void remove(final SNMPContainer container) {
		managedContainer.remove(container);
	}

	public SNMPContainer get(final int index) {
		return managedContainer.get(index);
	}

	/**
	 * Matches by identity, so every container whose component is this exact panel is removed, and
	 * none is removed when nothing matches.
	 */
	void remove(final Component panel) {
		// collect first, removing while iterating would break the iteration
		List<SNMPContainer> matches = new ArrayList<SNMPContainer>();
		for (SNMPContainer c : managedContainer) {
			if (c.getComponent() == panel) {
				matches.add(c);
			}
		}
		for (SNMPContainer c : matches) {
			remove(c);
		}
	}

	public static class MultiUserData implements UserData {

		private List<Action> actionList;

		/**
		 * A null argument leaves actionList null, and any type other than MultiUserData is
		 * rejected with its class name. Otherwise the new object shares, rather than copies, the
		 * source's list.
		 */
		public MultiUserData(final UserData userObject) {
			if (userObject != null) {
				if (!(userObject instanceof MultiUserData)) {
					throw new IllegalArgumentException(userObject.getClass().getName());
				}
				MultiUserData multiObject = (MultiUserData) userObject;
				actionList = multiObject.actionList;
			}
		}

		protected MultiUserData(final List<Action> list) {
			this.actionList = list;
		}
	}

	MultiUserData createUserObject(final List<Action> actionList) {
		return new MultiUserData(actionList);
	}

	MultiUserData getUserObject(final Action action) {
		return (MultiUserData) action.getUserData();
	}

	void setUserData(final Action action, final UserData userObject) {
		action.setUserData(userObject);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void preAction1(final Action action) {
		List<Action> list = new ArrayList<Action>();

		for (SNMPContainer c : managedContainer) {
			Action action1 = createAction(action.getOperation());
			c.preAction(action1);
			// One child veto marks the parent action as not to be done and stops at once. Later
			// children get no preAction, and no user data is set, so the parent keeps whatever
			// user data it had before.
			if (!action1.isDoAction()) {
				action.setDoAction(false);
				return;
			}
			list.add(action1);
		}

		setUserData(action, createUserObject(list));
	}

	/**
	 * {@inheritDoc}
	 */
	//CHECKSTYLE:OFF
	@Override
	public void doAction1(final Action action) throws Exception {
		// Relies on preAction1 having stored one action per container. With children [A, B] and
		// stored [a, b], A runs a and B runs b; a list shorter than the children throws
		// IndexOutOfBoundsException.
		List<Action> list = getUserObject(action).actionList;

		for (int i = 0; i < managedContainer.size(); i++) {
			SNMPContainer c = managedContainer.get(i);
			Action action1 = list.get(i);
			c.doAction(action1);
		}
	}
	//CHECKSTYLE:ON

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void postAction1(final Action action) {
		// Uses the same pairing as doAction1, so each child's post phase sees the action its own
		// pre and do phases used.
		List<Action> list = getUserObject(action).actionList;

		for (int i = 0; i < managedContainer.size(); i++) {
			SNMPContainer c = managedContainer.get(i);
			Action action1 = list.get(i);
			c.postAction(action1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		for (int i = 0; i < managedContainer.size(); i++) {
			SNMPContainer c = managedContainer.get(i);
			c.setEnabled(enabled);
		}
	}

	@Override
	public void selectAttribute(final ObjectName attributeObject, final Oid index, final boolean ctrl) {
		for (int i = 0; i < managedContainer.size(); i++) {
			SNMPContainer c = managedContainer.get(i);
			c.selectAttribute(attributeObject, index, ctrl);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDefaultAgent(final AgentModel defaultAgent) {
		for (int i = 0; i < managedContainer.size(); i++) {
			SNMPContainer c = managedContainer.get(i);
			c.setDefaultAgent(defaultAgent);
		}
	}

	@Override
	public void getDifference(final List<MibTable.Delta> deltas) {
		for (int i = 0; i < managedContainer.size(); i++) {
			SNMPContainer c = managedContainer.get(i);
			c.getDifference(deltas);
		}
	}
}
