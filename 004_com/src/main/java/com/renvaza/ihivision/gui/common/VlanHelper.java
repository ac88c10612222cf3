/*
 * Tracks whether a figure belongs to the selected VLAN, where a negative id selects all. When that
 * membership flips, it queues owner.changed() on the Swing event thread.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.common.draw.framework.Figure;

import javax.swing.SwingUtilities;

public class VlanHelper {

	private int[] vlanIds;

	private boolean inSelectedVlan;

	private int selectedVlanId = -1;

	private final Figure owner;

	public VlanHelper(final Figure owner, final int[] vlanIds) {
		this.vlanIds = vlanIds;
		this.owner = owner;
		// owner must be set before this call. With -1, membership becomes true, which differs from
		// the default false, so construction always queues a change.
		setSelectedVlan(selectedVlanId);
	}

	public static boolean isInSelectedVlan(final int[] vlanIds, int selectedVlan) {
		// A negative selection matches any figure, even one with an empty id array.
		if( selectedVlan < 0 ) {
			return true;
		}
		for( final int vlan : vlanIds ) {
			if( vlan==selectedVlan ) {
				return true;
			}
		}
		return false;
	}

	public void setVlanIds(final int[] vlanIds) {
		final boolean selectedVlan = isInSelectedVlan();
		this.vlanIds = vlanIds;
		this.inSelectedVlan = isInSelectedVlan(getVlanIds(), selectedVlanId);
		if (selectedVlan != isInSelectedVlan()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					owner.changed();
				}
			});

		}
	}

	public final void setSelectedVlan(final int vlanId) {
		final boolean selected = inSelectedVlan;
		selectedVlanId = vlanId;
		inSelectedVlan = isInSelectedVlan(getVlanIds(), selectedVlanId);
		if (selected != isInSelectedVlan()) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					owner.changed();
				}
			});
		}
	}

	public int[] getVlanIds() {
		return vlanIds;
	}

	public int getSelectedVlanId() {
		return selectedVlanId;
	}

	public boolean isInSelectedVlan() {
		return inSelectedVlan;
	}

}
